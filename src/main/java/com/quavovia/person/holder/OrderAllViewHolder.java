/*
 * Binds one order to a row showing store, goods, image, status text, the ¥ sale price, the
 * struck-through ¥ original price and the quantity. Taps become fragment transactions on the
 * PersonActivity's layout_person_content container. Only orders whose status is "已支付", "待支付" or
 * "已使用" get a click listener. The first opens OrderDetailFragment, the second opens
 * PayOrderFragment with the remaining time as a countdown (or shows a toast when none is left),
 * and the third hides the current fragment and adds a CommentFragment. Every screen opened this
 * way is pushed onto the back stack.
 */
package com.quavovia.person.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.common.pay.PayOrderFragment;
import com.quavovia.common.pay.bean.GoodOrderBean;
import com.quavovia.common.util.DateUtil;
import com.quavovia.paile.R;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.CommentFragment;
import com.quavovia.person.ui.fragment.OrderDetailFragment;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderAllViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder implements View.OnClickListener {

    private TextView storeText = (TextView) $(R.id.tv_orderAll_title);
    private TextView statusText = (TextView) $(R.id.tv_orderAll_state);
    private SimpleDraweeView image = (SimpleDraweeView) $(R.id.iv_orderAll_icon);
    private TextView contentText = (TextView) $(R.id.tv_orderAll_content);
    private TextView countText = (TextView) $(R.id.tv_orderAll_count);
    private TextView oldPriceText = (TextView) $(R.id.tv_orderAll_oldPrice);
    /**
     * Looked up in the constructor rather than at declaration; either way it is resolved once per
     * holder.
     */
    private TextView newPriceText;

    private OrderBean order;
    private Context context;

    public OrderAllViewHolder(ViewGroup parent, int resourceId) {
        super(parent, resourceId);
        // setFlags replaces all of the paint's flags with the strike-through flag alone, and this
        // happens once per holder, not per bind.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        newPriceText = (TextView) $(R.id.tv_orderAll_newPrice);
    }

    public OrderAllViewHolder(ViewGroup parent, int resourceId, Context context){
        this(parent, resourceId);
        // The two-argument constructor leaves context null. onClick casts context to
        // PersonActivity, so clickable rows need this constructor and a PersonActivity.
        this.context = context;
    }

    /**
     * Both helpers treat time as milliseconds and drop remainders through integer division: 125000
     * gives minutes 2 and seconds 5.
     */
    private long minutes(long time){
        return time/1000/60;
    }

    private long seconds(long time){
        return time/1000%60;
    }

    @Override
    public void setData(Object data) {
        bind((OrderBean) data);
    }

    public void bind(OrderBean order){
        super.setData(order);
        this.order = order;
        // trim() requires store_name and goods_name to be non-null, and equals below requires
        // status to be non-null.
        storeText.setText(order.store_name.trim());
        contentText.setText(order.goods_name.trim());
        image.setImageURI(order.goods_img);
        statusText.setText(order.status);
        newPriceText.setText("¥" + order.sale_price);
        oldPriceText.setText("¥" + order.goods_price);
        countText.setText("数量   X" + order.sum);
        // Reset first because a recycled holder may have been made clickable for an earlier order;
        // setOnClickListener makes the view clickable again for the three statuses.
        itemView.setClickable(false);
        if (order.status.equals("已支付") || order.status.equals("待支付") || order.status.equals("已使用")  ){
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        PersonActivity activity = (PersonActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fm.beginTransaction();
        long time;
        // The switch has only a default branch, so every click takes the status path.
        switch (v.getId()) {
            default:
                // The detail fragment is added over the current one without hiding it.
                if (order.status.equals("已支付")) {
                    ft.add(R.id.layout_person_content, OrderDetailFragment.newInstance(order.order_sn));
                } else if (order.status.equals("待支付")) {
                    // A result of 0 or below means no payment time is left, and returning here
                    // abandons the transaction before anything is committed.
                    time = DateUtil.getLeftTime(order.stime);
                    if (time <= 0) {
                        Toast.makeText(activity, "您的订单已过期", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        PayOrderFragment payOrderFragment = PayOrderFragment.newInstance(true);
                        payOrderFragment.setGoodOrder(new GoodOrderBean(order.order_sn, order.goods_name, order.goods_img, order.sale_price));
                        // For example, 125000 ms left starts the pay screen's countdown at 2
                        // minutes and 5 seconds.
                        payOrderFragment.setCountdown(minutes(time), seconds(time));
                        ft.replace(R.id.layout_person_content, payOrderFragment);
                    }
                } else if (order.status.equals("已使用")) {
                    // The current fragment is hidden rather than removed, so popping the back
                    // stack shows it again.
                    ft.hide(fm.findFragmentById(R.id.layout_person_content));
                    CommentFragment commentFragment = CommentFragment.newInstance(order.order_sn);
                    commentFragment.setIconUri(order.goods_img);
                    ft.add(R.id.layout_person_content, commentFragment);
                }
                // Puts the add, replace or hide on the back stack as one entry, so a single back
                // press undoes it.
                ft.addToBackStack("");
                ft.commit();
                break;
        }
    }
}
