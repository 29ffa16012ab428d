/*
 * Backs the left column of a pair of linked lists. Each LinkageWindowBean supplies a left-side
 * name and a chosen flag. getView reuses row views through a LeftViewHolder stored as the view's
 * tag, and draws chosen rows with a grey background and a visible marker. Selection is not changed
 * here; callers change the beans' flags, for example through getItems, and then call
 * notifyDataSetChanged to redraw.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovia.home.bean.LinkageWindowBean;
import com.quavovia.paile.R;

import java.util.LinkedList;
import java.util.List;

public class LinkageLeftAdapter extends BaseAdapter{

    private LinkedList<LinkageWindowBean> items;
    private Context context;
    
    public LinkageLeftAdapter(Context context){
        this.context = context;
        items = new LinkedList<>();
    }

    /**
     * Returns the live internal list, not a copy; edits made through it show only after
     * notifyDataSetChanged.
     */
    public LinkedList<LinkageWindowBean> getItems() {
        return items;
    }

    /**
     * A null argument is ignored and the current rows stay; an empty list clears them. The
     * elements are copied into the internal list, so later changes to the caller's list don't show
     * up here.
     */
    public void setItems(List<LinkageWindowBean> items){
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
        // The position doubles as the id, so ids change whenever setItems reorders or replaces the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeftViewHolder holder;
        if(convertView==null){
            holder = new LeftViewHolder();
            // Inflated without a parent, so the parent does not apply the layout params from the
            // item's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classleft_list,null);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout_class_left);
            holder.icon = (ImageView)convertView.findViewById(R.id.img_class_left);
            holder.title = (TextView)convertView.findViewById(R.id.tv_class_expand);
            holder.selectedMark = convertView.findViewById(R.id.search_left_yellow);
            convertView.setTag(holder);
        }else{
            holder = (LeftViewHolder)convertView.getTag();
        }
        LinkageWindowBean item = items.get(position);
        holder.title.setText(item.getLeftBean().getLeft_name());
        // Both branches set the background and the marker because a reused row may still show the
        // other state from its last position.
        if(items.get(position).getLeftBean().isChoose()){
            holder.layout.setBackgroundResource(R.color.grey_select_backagrground);
            holder.selectedMark.setVisibility(View.VISIBLE);
        }else{
            holder.layout.setBackgroundResource(R.color.white_background);
            holder.selectedMark.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class LeftViewHolder{
        RelativeLayout layout;
        ImageView icon;
        TextView title;
        View selectedMark;
    }
}
