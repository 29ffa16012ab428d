/*
 * Binds an order awaiting payment, always labelling it "待付款" whatever the order's own status, and
 * shows the pay button and bottom bar. A pay tap asks DateUtil for the time left from order.stime.
 * If time is left, it replaces the container's fragment with a PayOrderFragment carrying the
 * order's sn, name, image and sale price plus a minutes-and-seconds countdown. Otherwise it shows
 * a toast and does nothing else. Any other clicked id adds an OrderDetailFragment to the back
 * stack.
 */
package com.quavovia.person.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.common.pay.PayOrderFragment;
import com.quavovia.common.pay.bean.GoodOrderBean;
import com.quavovia.common.util.DateUtil;
import com.quavovia.paile.R;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.OrderDetailFragment;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderPayViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder implements View.OnClickListener{

    private TextView payButton = (TextView) $(R.id.item_orderAll_pay);
    private RelativeLayout bottomLayout = (RelativeLayout) $(R.id.item_orderAll_bottom);
    private TextView storeText = (TextView) $(R.id.tv_orderAll_title);
    private TextView statusText = (TextView) $(R.id.tv_orderAll_state);
    private SimpleDraweeView image = (SimpleDraweeView) $(R.id.iv_orderAll_icon);
    private TextView contentText = (TextView) $(R.id.tv_orderAll_content);
    private TextView countText = (TextView) $(R.id.tv_orderAll_count);
    private TextView oldPriceText = (TextView) $(R.id.tv_orderAll_oldPrice);
    private TextView newPriceText = (TextView) $(R.id.tv_orderAll_newPrice);
    private Context context;

    private OrderBean order;

    public OrderPayViewHolder(ViewGroup parent, int resourceId) {
        super(parent, resourceId);
        // Made visible once at construction and never hidden by bind, so every row of this holder
        // keeps the pay button and bottom bar.
        payButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(this);
    }

    public OrderPayViewHolder(ViewGroup parent, int resourceId, Context context){
        this(parent, resourceId);
        // onClick casts this context to PersonActivity, so it must be that activity.
        this.context = context;
    }

    /**
     * Treats time as milliseconds: 125000 gives 2 minutes here and 5 seconds below.
     */
    private long minutes(long time){
        return time/1000/60;
    }

    private long seconds(long time){
        return time/1000%60;
    }

    public void bind(OrderBean order){
        super.setData(order);
        this.order = order;
        storeText.setText(order.store_name.trim());
        contentText.setText(order.goods_name.trim());
        image.setImageURI(order.goods_img);
        countText.setText("数量   X" + order.sum);
        oldPriceText.setText("¥" + order.goods_price);
        // setFlags replaces all paint flags with strike-through alone, and it is applied again on
        // every bind.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        newPriceText.setText("¥" + order.sale_price);
        // A fixed label; this holder never shows order.status.
        statusText.setText("待付款");
    }

    @Override
    public void setData(Object data) {
        bind((OrderBean) data);
    }

    @Override
    public void onClick(View v) {
        PersonActivity activity = (PersonActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.item_orderAll_pay:
                // A result of 0 or below means the order has expired, and returning skips the
                // commit, so the transaction begun above is dropped.
                long time = DateUtil.getLeftTime(order.stime);
                if (time <= 0) {
                    Toast.makeText(activity, "您的订单已过期", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    PayOrderFragment payOrderFragment = PayOrderFragment.newInstance(true);
                    payOrderFragment.setGoodOrder(new GoodOrderBean(order.order_sn, order.goods_name, order.goods_img, order.sale_price));
                    payOrderFragment.setCountdown(minutes(time), seconds(time));
                    // replace removes the fragments currently in the container, whereas the detail
                    // path below adds over them.
                    ft.replace(R.id.layout_person_content, payOrderFragment);
                }
                ft.addToBackStack("");
                ft.commit();
                break;
            default:
                ft.add(R.id.layout_person_content, OrderDetailFragment.newInstance(order.order_sn));
                ft.addToBackStack("");
                ft.commit();
                break;
        }
    }
}
