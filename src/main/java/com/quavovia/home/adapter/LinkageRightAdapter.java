/*
 * Backs a ListView of right-side entries, each row showing only the name from a
 * LinkageWindowBean.RightBean. setItems copies the given entries into the adapter's own list and
 * redraws. getView reuses row views through a RightViewHolder stored as the tag, so each row view
 * is inflated once and only retitled after that.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovia.home.bean.LinkageWindowBean;
import com.quavovia.paile.R;

import java.util.LinkedList;
import java.util.List;

public class LinkageRightAdapter extends BaseAdapter {

    private LinkedList<LinkageWindowBean.RightBean> items;
    private Context context;

    public LinkageRightAdapter(Context context){
        this.context = context;
        items = new LinkedList<>();
    }

    /**
     * A null argument is ignored and the current rows stay; an empty list clears them.
     */
    public void setItems(List<LinkageWindowBean.RightBean> items){
        if(items!=null){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change when setItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RightViewHolder holder;
        if(convertView==null){
            holder = new RightViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classright_list,null);
            holder.title = (TextView)convertView.findViewById(R.id.expand_item);
            convertView.setTag(holder);
        }else{
            holder = (RightViewHolder)convertView.getTag();
        }
        LinkageWindowBean.RightBean item = items.get(position);
        holder.title.setText(item.getRight_name());
        return convertView;
    }

    public class RightViewHolder{
        TextView title;
    }
}
