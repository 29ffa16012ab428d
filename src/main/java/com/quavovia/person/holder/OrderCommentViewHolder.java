/*
 * Binds an order for the comment list and wires two buttons. The comment button hides the current
 * fragment in layout_person_content and adds a CommentFragment for the order; the buy button
 * starts WebViewActivity for the order's goods id. The comment button is hidden when the status is
 * "已评价". The listeners are attached once in the constructor and read the order field that each
 * bind replaces, so a recycled row acts on whichever order it shows now.
 */
package com.quavovia.person.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.CommentFragment;
import com.quavovia.person.ui.fragment.OrderDetailFragment;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderCommentViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder implements View.OnClickListener{

    private TextView storeText = (TextView) $(R.id.tv_orderComment_title);
    private SimpleDraweeView image = (SimpleDraweeView) $(R.id.iv_orderComment_icon);
    private TextView contentText = (TextView) $(R.id.tv_orderComment_content);
    private TextView countText = (TextView) $(R.id.tv_orderComment_count);
    private TextView newPriceText = (TextView) $(R.id.tv_orderComment_newPrice);
    private TextView oldPriceText = (TextView) $(R.id.tv_orderComment_oldPrice);
    private TextView commentButton;
    private TextView buyButton;
    private Context context;

    private OrderBean order;

    public OrderCommentViewHolder(ViewGroup parent, int resourceId) {
        super(parent, resourceId);
        // setFlags replaces the paint flags with strike-through alone; bind applies the same flag
        // again on every row.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        commentButton = (TextView) $(R.id.item_orderComment_comment);
        buyButton = (TextView) $(R.id.item_orderComment_buy);
        // Registered once per holder; onClick tells the two buttons apart by view id.
        commentButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    public OrderCommentViewHolder(ViewGroup parent, int resourceId, Context context){
        this(parent, resourceId);
        // onClick casts this context to PersonActivity, so the holder needs this constructor and a
        // PersonActivity context.
        this.context = context;
    }

    public void bind(OrderBean order){
        super.setData(order);
        this.order = order;
        storeText.setText(order.store_name.trim());
        contentText.setText(order.goods_name.trim());
        image.setImageURI(order.goods_img);
        countText.setText("数量   X" + order.sum);
        oldPriceText.setText("¥" + order.goods_price);
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        newPriceText.setText("¥" + order.sale_price);
        // Made visible first because a recycled holder may have hidden it for an order that was
        // already reviewed.
        commentButton.setVisibility(View.VISIBLE);
        if (order.status.equals("已评价")) commentButton.setVisibility(View.GONE);
    }

    @Override
    public void setData(Object data) {
        bind((OrderBean) data);
    }

    @Override
    public void onClick(View v) {
        // The outer switch on itemView's id has only a default branch, so the inner switch on the
        // clicked view decides what happens.
        switch (itemView.getId()) {
            default:
                PersonActivity activity = (PersonActivity) context;
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft;
                ft = fm.beginTransaction();
                switch (v.getId()) {
                    case R.id.item_orderComment_comment:
                        // Hiding rather than removing keeps the list fragment, so a back press
                        // brings it back.
                        ft.hide(fm.findFragmentById(R.id.layout_person_content));
                        CommentFragment commentFragment = CommentFragment.newInstance(order.order_sn);
                        commentFragment.setIconUri(order.goods_img);
                        ft.add(R.id.layout_person_content, commentFragment);
                        ft.addToBackStack("");
                        break;
                    case R.id.item_orderComment_buy:
                        // Starts an activity instead of changing fragments; the commit below then
                        // runs on a transaction with no operations added.
                        WebViewActivity.startWithGoods(activity,"1",100,order.gid);
                        break;
                    default:
                        // Any other clicked id opens the order detail for order_sn and puts it on
                        // the back stack.
                        ft.add(R.id.layout_person_content, OrderDetailFragment.newInstance(order.order_sn));
                        ft.addToBackStack("");
                        break;
                }
                ft.commit();
                break;
        }
    }
}
