/*
 * Binds an order for the refund list, showing store, goods name, quantity, the order time after
 * the "下单时间：" label, and the status text. onClick casts the context to PersonActivity and adds an
 * OrderDetailFragment for the order's sn to layout_person_content on the back stack.
 */
package com.quavovia.person.holder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovia.paile.R;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.OrderDetailFragment;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderRefundViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder implements View.OnClickListener {

    private TextView storeText = (TextView) $(R.id.tv_orderAll_title);
    private TextView ctimeText = (TextView) $(R.id.tv_refund_cTime);
    private TextView statusText = (TextView) $(R.id.tv_orderAll_state);
    private SimpleDraweeView image = (SimpleDraweeView) $(R.id.iv_orderAll_icon);
    private TextView contentText = (TextView) $(R.id.tv_orderAll_content);
    private TextView countText = (TextView) $(R.id.tv_orderAll_count);

    private OrderBean order;
    private Context context;

    public OrderRefundViewHolder(ViewGroup parent, int resourceId) {
        super(parent, resourceId);
    }

    /**
     * The two-argument constructor leaves context null, and onClick casts context to
     * PersonActivity.
     */
    public OrderRefundViewHolder(ViewGroup parent, int resourceId, Context context){
        this(parent, resourceId);
        this.context = context;
    }

    public void bind(OrderBean order){
        super.setData(order);
        this.order = order;
        // trim() requires store_name and goods_name to be non-null.
        storeText.setText(order.store_name.trim());
        contentText.setText(order.goods_name.trim());
        countText.setText("数量   X" + order.sum);
        ctimeText.setText("下单时间：" + order.ctime);
        statusText.setText(order.status);
    }

    @Override
    public void setData(Object data) {
        bind((OrderBean) data);
    }

    @Override
    public void onClick(View v) {
        // There is only a default branch, so any view whose clicks are routed here opens the order
        // detail.
        switch (v.getId()) {
            default:
                PersonActivity activity = (PersonActivity) context;
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft;
                ft = fm.beginTransaction();
                // add keeps the list fragment underneath, and popping the back stack removes the
                // detail again.
                ft.add(R.id.layout_person_content, OrderDetailFragment.newInstance(order.order_sn));
                ft.addToBackStack("");
                ft.commit();
                break;
        }
    }
}
