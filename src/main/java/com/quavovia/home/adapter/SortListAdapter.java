/*
 * Feeds a list widget with one row per SortBean, showing each entry's order name in a text view.
 * setSortList copies the caller's list into the adapter's own list and asks the widget to redraw.
 * getCount, getItem and getView all read that same list, so positions refer to the latest copy.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovia.home.bean.SortBean;
import com.quavovia.paile.R;

import java.util.ArrayList;
import java.util.List;

public  class SortListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so later changes to the
     * caller's list do not show until setSortList runs again.
     */
    private List<SortBean> sortList;
    public SortListAdapter(Context context) {
        this.context=context;
        sortList=new ArrayList<>();
    }
    public void setSortList(List<SortBean> sortList){
        // A null argument is ignored and the current rows stay; an empty list clears every row.
        if (sortList!=null){
            this.sortList.clear();
            this.sortList.addAll(sortList);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
// 利用ViewHolder复用视图
        ViewHolder holder;
        // A fresh row inflates the layout and caches its child views in a ViewHolder stored as the
        // view's tag; a recycled row reads the holder back, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_sortlist, null);// 填充一个布局生成view对象
            holder.leftImage = (ImageView) convertView.findViewById(R.id.img_sort_left);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.img_sort_right);
            holder.typeText = (TextView) convertView.findViewById(R.id.sort_text_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the text is bound per row; the two image views are not touched here.
        holder.typeText.setText(sortList.get(position).getOrder_name());

        return convertView;
    }

    /**
     * Holds one row's child views between getView calls; it is filled once per inflated row.
     */
    public class ViewHolder {
        ImageView leftImage;// 左侧图片
        ImageView rightImage;// 右侧图片
        TextView typeText;
    }
}
