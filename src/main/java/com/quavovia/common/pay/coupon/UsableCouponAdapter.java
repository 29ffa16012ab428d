/*
 * Fills RecyclerArrayAdapter rows from UsableBean coupons, using the same row layout, view ids and
 * colour rules as NousableCouponAdapter. Each holder fetches its five views once in its
 * constructor. setData casts the item to UsableBean and calls bind, which writes the text fields
 * and picks the money-area colour.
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

public class UsableCouponAdapter extends RecyclerArrayAdapter<CouponsBean.UsableBean> {

    private Context context;

    public UsableCouponAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new UsableCouponViewHolder(parent);
    }

    class UsableCouponViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView limitMoneyView;
        private TextView indateView;
        private TextView priceView;
        private RelativeLayout moneyLayout;

        public UsableCouponViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_able_couponslist);
            titleView = (TextView) $(R.id.able_coupon_title);
            limitMoneyView = (TextView) $(R.id.able_limitMoney);
            indateView = (TextView) $(R.id.able_coupon_indate);
            priceView = (TextView) $(R.id.able_coupon_price);
            moneyLayout = (RelativeLayout) $(R.id.able_coupon_money);
        }

        public void bind(CouponsBean.UsableBean bean) {
            // Must stay super.setData: this class's setData calls bind, so a plain setData call
            // here would loop until a StackOverflowError.
            super.setData(bean);
            titleView.setText(bean.getTitle());
            limitMoneyView.setText(bean.getFull_price());
            // Start and end times are concatenated raw around a dash, with no date parsing.
            indateView.setText("有效期:" + bean.getStart_time() + " - " + bean.getEnd_time());

            // Worked cases: type "0" gives blue and "1" gives yellow; null or "2" fall through to
            // the last branch and also give yellow.
            if ("1".equals(bean.getType())) {
                moneyLayout.setBackgroundColor(context.getResources().getColor(R.color.conpons_yellow));
            } else if ("0".equals(bean.getType())) {
                moneyLayout.setBackgroundColor(context.getResources().getColor(R.color.conpons_blue));
            }else{
                moneyLayout.setBackgroundColor(context.getResources().getColor(R.color.conpons_yellow));
            }

            // Only the price goes through formatting; title and full_price above are shown exactly
            // as stored.
            priceView.setText(AppUtils.formatNumber(bean.getPrice(),0));
        }

        // The base holder hands over the item untyped
        @Override
        public void setData(Object data) {
            bind((CouponsBean.UsableBean) data);
        }
    }
}
