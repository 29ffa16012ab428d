/*
 * Fills RecyclerArrayAdapter rows from NousableBean coupons. OnCreateViewHolder creates one holder
 * per row, and the holder fetches its five views once. setData casts each item and calls bind,
 * which writes title, full_price, the validity range and price, then colours the money area by
 * type. The stored Context is used only to resolve those colours.
 */
package com.quavovia.common.pay.coupon;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.paile.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class NousableCouponAdapter extends RecyclerArrayAdapter<CouponsBean.NousableBean> {

    private Context context;

    public NousableCouponAdapter(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NousableCouponViewHolder(parent);
    }
    class NousableCouponViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView limitMoneyView;
        private TextView indateView;
        private TextView priceView;
        private RelativeLayout moneyLayout;

        public NousableCouponViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_able_couponslist);
            titleView = (TextView) $(R.id.able_coupon_title);
            limitMoneyView = (TextView) $(R.id.able_limitMoney);
            indateView = (TextView) $(R.id.able_coupon_indate);
            priceView = (TextView) $(R.id.able_coupon_price);
            moneyLayout = (RelativeLayout) $(R.id.able_coupon_money);
        }

        public void bind(CouponsBean.NousableBean couponBean) {
            // Must be super.setData, not setData: the override below calls bind, so calling it
            // here would recurse until the stack overflows.
            super.setData(couponBean);
            titleView.setText(couponBean.getTitle());
            limitMoneyView.setText(couponBean.getFull_price());
            // Times are joined unchanged, so a null start or end prints as the text null inside
            // the range.
            indateView.setText("有效期:" + couponBean.getStart_time() + " - " + couponBean.getEnd_time());

            // Only "0" gives blue; "1", null or any other value gives yellow. equals is called on
            // the literal, so a null type never throws.
            if ("1".equals(couponBean.getType())) {
                moneyLayout.setBackgroundColor(context.getResources().getColor(R.color.conpons_yellow));
            } else if ("0".equals(couponBean.getType())) {
                moneyLayout.setBackgroundColor(context.getResources().getColor(R.color.conpons_blue));
            }else{
                moneyLayout.setBackgroundColor(context.getResources().getColor(R.color.conpons_yellow));
            }

            priceView.setText(AppUtils.formatNumber(couponBean.getPrice(),0));
        }

        // The base holder hands over the item untyped
        @Override
        public void setData(Object data) {
            bind((CouponsBean.NousableBean) data);
        }
    }
}
