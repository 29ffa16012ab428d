/*
 * Shows product cards from HotStyleBean items through EasyRecyclerView's RecyclerArrayAdapter:
 * image, name, shop address, distance, current price and struck-through old price. Each holder
 * remembers the bean it was last bound to. A tap anywhere on the card calls
 * WebViewActivity.startWithGoods with that bean's gid, so the adapter exposes no click listener of
 * its own.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovia.home.bean.HotStyleBean;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class HotStyleAdapter extends RecyclerArrayAdapter<HotStyleBean> {
    private Context context;

    public HotStyleAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new HotStyleViewHolder(parent);
        return holder;
    }

    private class HotStyleViewHolder extends BaseViewHolder implements View.OnClickListener {

        private SimpleDraweeView image;
        private TextView address;
        private TextView mapAddress;
        private TextView distance;
        private TextView price;
        private TextView oldPrice;

        /**
         * Set on every bind, so a recycled holder opens the item it shows now, not the one it was
         * first bound to.
         */
        private HotStyleBean selectedBean;

        public HotStyleViewHolder(ViewGroup parent){
            super(parent,R.layout.item_recommend_list);
            image = (SimpleDraweeView) $(R.id.recommend_img);
            address = (TextView) $(R.id.recommend_address);
            mapAddress = (TextView) $(R.id.recommend_map_address);
            distance = (TextView) $(R.id.recommend_distance);
            price = (TextView) $(R.id.recommend_money);
            oldPrice = (TextView) $(R.id.recommend_old_money);
            // Applied once at creation; the strike-through stays on the view across rebinds.
            oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void bindBean(HotStyleBean bean){
            selectedBean = bean;
            image.setImageURI(bean.getGoods_img());
            address.setText(bean.getGoods_name());
            mapAddress.setText(bean.getStore_sadd());
            distance.setText(bean.getDistance());
            price.setText("￥"+bean.getSale_price());
            oldPrice.setText("￥"+bean.getGoods_price());
            // The holder itself is the listener, so repeated binds just register the same object
            // again.
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object data) {
            HotStyleBean bean = (HotStyleBean)data;
            bindBean(bean);
        }

        @Override
        public void onClick(View view) {
            // Only a default branch exists, so a tap routed here opens the goods page whatever the
            // view's id. The fixed arguments "1" and 100 go along with the bean's gid.
            switch(view.getId()){
                default:
                    WebViewActivity.startWithGoods(context,"1",100,selectedBean.getGid());
                    break;
            }
        }
    }
}
