/*
 * Shows a list of coupons in which one holder kind serves every row. That kind is chosen by the
 * viewType passed to the three-argument constructor, not by the library's per-row view type. 411
 * builds the plain coupon row, 412 builds the same layout with the used icon made visible, and 413
 * builds the expired layout, which only fills in text. The first two holders colour the left strip
 * and the amount block by the bean's type field: "0" gives one colour and any other value gives
 * the other.
 */
package com.quavovia.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovia.paile.R;
import com.quavovia.person.bean.CouponBean;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class CouponAdapter extends RecyclerArrayAdapter<CouponBean>{
    /**
     * Selects the holder kind for all rows; only the three-argument constructor assigns it.
     */
    private int viewType;

    public CouponAdapter(Context context, List<CouponBean> data, int viewType) {
        // this(...) must be the first statement, so the list is handed to the base adapter before
        // the holder kind is recorded.
        this(context, data);
        this.viewType = viewType;
    }

    public CouponAdapter(Context context, List<CouponBean> data) {
        super(context, data);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        com.jude.easyrecyclerview.adapter.BaseViewHolder viewHolder = null;
        // the coupon state given to the adapter decides the holder
        switch (this.viewType){
            case 411:
                viewHolder = new CouponViewHolder(parent, R.layout.item_coupon);
                break;
            case 412:
                viewHolder = new CouponUsedViewHolder(parent, R.layout.item_coupon);
                break;
            case 413:
                viewHolder = new CouponExpiredViewHolder(parent, R.layout.item_coupon_expire);
                break;
        }
        // Stays null for any value other than 411, 412 or 413.
        return viewHolder;
    }

    class CouponViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder{
        TextView titleText = (TextView) $(R.id.tv_coupon_title);
        TextView limitText = (TextView) $(R.id.tv_limitMoney);
        TextView indateText = (TextView) $(R.id.tv_coupon_indate);
        TextView moneyText = (TextView) $(R.id.tv_coupon_money);
        View leftView = $(R.id.view_coupon_left);
        RelativeLayout moneyLayout = (RelativeLayout) $(R.id.layout_coupon_money);
        public CouponViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        public void bind(CouponBean bean){
            // The base setData is called explicitly because setData is overridden below to route
            // here, so the library's own handling still runs.
            super.setData(bean);
            titleText.setText(bean.title);
            limitText.setText(bean.full_price);
            moneyText.setText(bean.price);
            // Builds the validity line as the label, then start, a hyphen and end; for example,
            // start "A" and end "B" give "有效期：A-B".
            indateText.setText(String.format("有效期：%s-%s", bean.start_time, bean.end_time));
            // bean.type must be non-null because equals is called on it. Both views get the same
            // opaque colour, so the strip and the amount block always match.
            if (bean.type.equals("0")){
                leftView.setBackgroundColor(0xFF5B70D8);
                moneyLayout.setBackgroundColor(0xFF5B70D8);
            }else {
                leftView.setBackgroundColor(0xFFFFC33E);
                moneyLayout.setBackgroundColor(0xFFFFC33E);
            }
        }
        @Override
        public void setData(Object data) {
            bind((CouponBean) data);
        }
    }

    class CouponUsedViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder{
        TextView titleText = (TextView) $(R.id.tv_coupon_title);
        TextView limitText = (TextView) $(R.id.tv_limitMoney);
        TextView indateText = (TextView) $(R.id.tv_coupon_indate);
        TextView moneyText = (TextView) $(R.id.tv_coupon_money);
        ImageView usedIcon = (ImageView) $(R.id.iv_coupon_used);
        View leftView = $(R.id.view_coupon_left);
        RelativeLayout moneyLayout = (RelativeLayout) $(R.id.layout_coupon_money);
        public CouponUsedViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        public void bind(CouponBean bean){
            super.setData(bean);
            // Shown on every bind; this holder is only built for the 412 list, so nothing ever
            // hides it.
            usedIcon.setVisibility(View.VISIBLE);
            titleText.setText(bean.title);
            limitText.setText(bean.full_price);
            indateText.setText(String.format("有效期：%s-%s", bean.start_time, bean.end_time));
            moneyText.setText(bean.price);
            // The same type-based colouring as the unused-coupon holder, so used coupons keep
            // their type colour under the used icon.
            if (bean.type.equals("0")){
                leftView.setBackgroundColor(0xFF5B70D8);
                moneyLayout.setBackgroundColor(0xFF5B70D8);
            }else {
                leftView.setBackgroundColor(0xFFFFC33E);
                moneyLayout.setBackgroundColor(0xFFFFC33E);
            }
        }
        @Override
        public void setData(Object data) {
            bind((CouponBean) data);
        }

    }

    class CouponExpiredViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder{
        TextView indateText = (TextView) $(R.id.tv_coupon_indate);
        TextView limitText = (TextView) $(R.id.tv_limitMoney);
        TextView titleText = (TextView) $(R.id.tv_coupon_title);
        TextView priceText = (TextView) $(R.id.tv_coupon_expire_money);
        public CouponExpiredViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        /**
         * Unlike the other two holders, this one neither calls the base setData nor sets colours;
         * it only fills the four text views of the expired layout.
         */
        public void bind(CouponBean bean){
            titleText.setText(bean.title);
            limitText.setText(bean.full_price);
            indateText.setText(String.format("有效期：%s-%s", bean.start_time, bean.end_time));
            priceText.setText(bean.price);
        }
        @Override
        public void setData(Object data) {
            bind((CouponBean) data);
        }

    }
}
