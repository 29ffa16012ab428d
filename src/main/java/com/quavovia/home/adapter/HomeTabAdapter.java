/*
 * Shows icon-and-label tabs from HomeBean.IconBean items, each tab a quarter of the display width.
 * The list comes in through the constructor and is used as given; nothing here calls a notify
 * method, so changes to it need the caller to notify. A tap anywhere on a tab goes to
 * OnItemClickListener with the adapter position, which is the index into that list.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovia.home.bean.HomeBean;
import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HomeBean.IconBean> tabs;
    private OnItemClickListener listener;

    public HomeTabAdapter(Context context,List<HomeBean.IconBean> tabs){
        this.context = context;
        // Neither copied nor null-checked; getItemCount reads its size, so a null list throws as
        // soon as the RecyclerView asks for the count.
        this.tabs = tabs;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder)holder,position);
    }

    public TabViewHolder createTabViewHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tablist,parent,false);
        WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        // Width is the display width divided by four in integer pixels. For example, 1080 px gives
        // 270 px per tab, so four tabs span the screen and any further tabs lie beyond it. Height
        // follows the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth()/4,LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // The listener is captured here, so setOnItemClickListener must come before tabs are first
        // created, or those tabs won't report taps.
        TabViewHolder holder = new TabViewHolder(view,listener);
        return holder;
    }

    public void bindTab(TabViewHolder holder,int position){
        // The icon URL goes to Fresco's SimpleDraweeView, which loads the image asynchronously.
        holder.icon.setImageURI(tabs.get(position).getImgurl());
        holder.label.setText(tabs.get(position).getText());
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        OnItemClickListener listener;
        SimpleDraweeView icon;
        TextView label;

        public TabViewHolder(View view,OnItemClickListener listener){
            super(view);
            this.listener = listener;
            // The whole tab view is clickable, not just the icon or the label.
            view.setOnClickListener(this);
            icon = (SimpleDraweeView)view.findViewById(R.id.home_tab_icon);
            label = (TextView)view.findViewById(R.id.home_tab_text);
        }

        @Override
        public void onClick(View view) {
            if(listener!=null){
                listener.onItemClick(view,getAdapterPosition());
            }
        }
    }
}
