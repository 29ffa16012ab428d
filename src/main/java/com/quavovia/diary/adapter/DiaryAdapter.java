/*
 * RecyclerArrayAdapter for diary entries: each row shows a diary's logo, title and comment count,
 * and tapping a row opens WebViewActivity for that diary's id. Rows use the private
 * DiaryViewHolder, which routes setData to bind and keeps the bound bean for its click handler.
 */
package com.quavovia.diary.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavovia.diary.bean.DiaryBean;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class DiaryAdapter extends RecyclerArrayAdapter<DiaryBean> {
    private Context context;
    public DiaryAdapter(Context context, List<DiaryBean> objects) {
        super(context, objects);
        // Kept for the row click, which starts the activity from this context.
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiaryViewHolder(parent);
    }

    private class DiaryViewHolder extends BaseViewHolder implements View.OnClickListener{
        /**
         * Java runs these initializers after the super constructor has inflated
         * item_recycler_diary, so $ can find the child views inside itemView.
         */
        FrameLayout itemLayout = (FrameLayout) $(R.id.diary_item);
        SimpleDraweeView imageView = (SimpleDraweeView) $(R.id.diary_item_image);
        TextView titleView = (TextView) $(R.id.diary_item_title);
        TextView commentsView = (TextView) $(R.id.diary_item_comments);

        DiaryBean bean;

        public DiaryViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recycler_diary);
        }

        public void bind(DiaryBean diaryBean) {
            super.setData(diaryBean);
            imageView.setImageURI(diaryBean.topic_logo);
            titleView.setText(diaryBean.topic_title);
            commentsView.setText(diaryBean.topic_sum_comment);
            imageView.setImageURI(diaryBean.topic_logo);
            // Saved because onClick runs later and must know which diary the row shows now; when a
            // holder is reused, bind overwrites it.
            this.bean = diaryBean;
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object data) {
            bind((DiaryBean) data);
        }

        @Override
        public void onClick(View v) {
            Log.e("webView1","日记" + bean.id);
            // "1" and 300 are fixed for every row; only the diary id changes.
            WebViewActivity.startWithGoods(context, "1", 300, bean.id);
        }
    }

}
