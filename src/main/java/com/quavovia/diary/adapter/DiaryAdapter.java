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
import com.jude.easyrecyclerview.a.e;

import java.util.List;

public class DiaryAdapter extends e<DiaryBean> {
    private Context context;
    public DiaryAdapter(Context context, List<DiaryBean> objects) {
        super(context, objects);
        this.context = context;
    }

    /**
     * Every viewType gets the same holder, built from item_recycler_diary.
     */
    @Override
    public com.jude.easyrecyclerview.a.a_2 c(ViewGroup parent, int viewType) {
        return new DiaryViewHolder(parent);
    }

    private class DiaryViewHolder extends com.jude.easyrecyclerview.a.a_2 implements View.OnClickListener{
        /**
         * Field initializers run after super(parent, layout) returns, so these lookups see what
         * that constructor set up.
         */
        FrameLayout itemLayout = (FrameLayout) c(R.id.diary_item);
        SimpleDraweeView imageView = (SimpleDraweeView) c(R.id.diary_item_image);
        TextView titleView = (TextView) c(R.id.diary_item_title);
        TextView commentsView = (TextView) c(R.id.diary_item_comments);

        DiaryBean bean;

        public DiaryViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recycler_diary);
        }

        /**
         * Fills the row and stores the bean, so a click opens this row's diary id.
         */
        public void bind(DiaryBean diaryBean) {
            super.b(diaryBean);
            imageView.setImageURI(diaryBean.topic_logo);
            titleView.setText(diaryBean.topic_title);
            commentsView.setText(diaryBean.topic_sum_comment);
            imageView.setImageURI(diaryBean.topic_logo);
            this.bean = diaryBean;
            // Registered again on each bind; onClick reads bean, which this bind has just
            // replaced.
            this.a.setOnClickListener(this);
        }

        @Override
        public void b(Object data) {
            bind((DiaryBean) data);
        }

        @Override
        public void onClick(View v) {
            Log.e("webView1","日记" + bean.id);
            WebViewActivity.startWithGoods(context, "1", 300, bean.id);
        }
    }

}
