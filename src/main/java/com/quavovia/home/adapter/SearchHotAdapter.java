/*
 * Shows hot search terms from SearchHotBean items as buttons labelled with each name. setHotItems
 * copies the terms into the adapter's own list and redraws. A button tap gives that button the
 * selected background and reports the adapter position, which indexes the same list, to
 * OnItemClickListener.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavovia.home.bean.SearchHotBean;
import com.quavovia.paile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热点视图
 */

public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<SearchHotBean> hotItems;
    private OnItemClickListener listener;

    public SearchHotAdapter(Context context){
        this.context = context;
        hotItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; the constructor starts with an empty list, and
        // setHotItems only refills it.
        return hotItems==null?0:hotItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHotViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHot((HotViewHolder)holder,position);
    }

    public HotViewHolder createHotViewHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_hotlist,parent,false);
        // The listener is captured when the holder is built, so call setOnItemClickListener before
        // rows are first created.
        HotViewHolder holder = new HotViewHolder(view,listener);
        return holder;
    }

    public void bindHot(HotViewHolder holder,int position){
        holder.button.setText(hotItems.get(position).getName());
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void setHotItems(List<SearchHotBean> hotItems){
        // A null argument is ignored; an empty list clears the terms.
        if(hotItems!=null){
            this.hotItems.clear();
            this.hotItems.addAll(hotItems);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public class HotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        OnItemClickListener listener;
        Button button;

        public HotViewHolder(View view,OnItemClickListener listener){
            super(view);
            this.listener = listener;
            button = (Button)view.findViewById(R.id.search_hot_city);
            // Only the button reacts to taps, not the rest of the row.
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener!=null){
                // The selected background is applied only when a listener is set.
                button.setBackgroundResource(R.drawable.search_hot_select);
                listener.onItemClick(view,getAdapterPosition());
            }
        }
    }
}
