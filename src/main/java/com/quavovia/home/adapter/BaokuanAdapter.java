/*
 * Shows featured-offer cards from HomeBean.BaokuanBean items through EasyRecyclerView's
 * RecyclerArrayAdapter. The library asks OnCreateViewHolder for a BaokuanViewHolder, then passes
 * each item to its setData, which fills the image, name, address, review count and both prices.
 * Taps on the image and on the buy button go to a single OnBaokuanClickListener, along with the
 * row's adapter position at the moment of the tap.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovia.home.bean.HomeBean;
import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class BaokuanAdapter extends RecyclerArrayAdapter<HomeBean.BaokuanBean> {

    private Context context;
    /**
     * The holders read this when a tap happens, not when they are built, so a listener set after
     * rows exist still receives taps. While it is null, taps are dropped.
     */
    private BaokuanAdapter.OnBaokuanClickListener listener;

    public BaokuanAdapter(Context context){
        super(context);
        this.context = context;
    }

    public void setListener(BaokuanAdapter.OnBaokuanClickListener listener){
        this.listener = listener;
    }

    /**
     * Both callbacks receive getAdapterPosition() as of the tap, which is RecyclerView.NO_POSITION
     * (-1) while adapter updates are pending.
     */
    public interface OnBaokuanClickListener{
        void onImageClick(int position);
        void onBuyNowClick(int position);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaokuanAdapter.BaokuanViewHolder holder = new BaokuanAdapter.BaokuanViewHolder(parent);
        return holder;
    }

    /**
     * Binds one card; the library calls setData with the item for the position being shown.
     */
    private class BaokuanViewHolder extends BaseViewHolder {

        private SimpleDraweeView image;
        private TextView address;
        private TextView mapAddress;
        private TextView evaluation;
        private TextView price;
        private TextView oldPrice;
        private TextView buyNowButton;

        public BaokuanViewHolder(ViewGroup parent){
            super(parent,R.layout.item_home_recommend);
            image = (SimpleDraweeView) $(R.id.home_recommend_img);
            address = (TextView) $(R.id.home_address);
            mapAddress = (TextView) $(R.id.map_address);
            evaluation = (TextView) $(R.id.home_evaluation);
            price = (TextView) $(R.id.recommend_money);
            oldPrice = (TextView) $(R.id.home_old_money);
            // Set once here because the flag stays on the view across rebinds, so every card shows
            // its old price struck through.
            oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            buyNowButton = (TextView) $(R.id.home_recommend_buynow);
        }

        public void bindBaokuan(HomeBean.BaokuanBean bean){
            image.setImageURI(bean.getImg());
            address.setText(bean.getGoods_name());
            mapAddress.setText(bean.getAddr());
            // The grade value is shown followed by a fixed Chinese suffix.
            evaluation.setText(bean.getGoods_grade()+"条点评");
            price.setText("¥"+bean.getSale_price());
            oldPrice.setText("¥"+bean.getGoods_price());
            // New listeners replace the previous ones on each bind, so a recycled holder reports
            // taps under its current position.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onImageClick(getAdapterPosition());
                    }
                }
            });
            buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onBuyNowClick(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(Object data) {
            HomeBean.BaokuanBean bean = (HomeBean.BaokuanBean)data;
            bindBaokuan(bean);
        }
    }
}
