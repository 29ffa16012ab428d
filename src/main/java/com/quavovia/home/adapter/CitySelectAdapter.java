/*
 * Lists cities as buttons, one per CityBean, each labelled with its city name. setCities swaps in
 * a new list and redraws every row. A button tap reaches OnItemClickListener with the holder's
 * adapter position, which indexes that same list. Each holder copies the listener when it is
 * created, so setOnItemClickListener must be called before the first layout for every row to
 * report taps.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavovia.home.bean.CityBean;
import com.quavovia.paile.R;

import java.util.ArrayList;
import java.util.List;

public class CitySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;

    /**
     * After setCities this is the caller's own list, not a copy, so the caller's later edits show
     * up on the next bind. Passing null to setCities makes getItemCount throw.
     */
    private List<CityBean> cities;

    public CitySelectAdapter(Context context){
        this.context = context;
        cities = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCity((CityViewHolder)holder,position);
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_city,parent,false);
        // Passes the listener as it stands now; holders built before a later
        // setOnItemClickListener keep the old one, possibly null.
        CityViewHolder holder = new CityViewHolder(view,listener);
        return holder;
    }

    public void bindCity(CityViewHolder holder,int position){
        CityBean city = cities.get(position);
        holder.cityButton.setText(city.getCity_name());
    }

    public void setCities(List<CityBean> cities){
        this.cities = cities;
        // Replacing the list can change any row, so everything is redrawn.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        Button cityButton;
        OnItemClickListener listener;

        public CityViewHolder(View itemView,OnItemClickListener listener){
            super(itemView);
            this.listener = listener;
            cityButton = (Button)itemView.findViewById(R.id.city_select_btn);
            // Only the button is clickable, so taps elsewhere in the row are not reported.
            cityButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(listener!=null){
                listener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
