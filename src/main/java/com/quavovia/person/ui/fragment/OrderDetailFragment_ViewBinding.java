/*
 * Assigns OrderDetailFragment's five annotated fields, three text views, the QR image view and the
 * back area, from views found by id in source, and unbind clears them. Each lookup fails if the id
 * is missing or the type differs.
 */
package com.quavovia.person.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  private OrderDetailFragment target;

  public OrderDetailFragment_ViewBinding(OrderDetailFragment target, View source) {
    this.target = target;

    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_orderDetail_price, "field 'tv_price'", TextView.class);
    target.tv_goodName = Utils.findRequiredViewAsType(source, R.id.tv_orderDetail_goodName, "field 'tv_goodName'", TextView.class);
    target.tv_orderSn = Utils.findRequiredViewAsType(source, R.id.tv_orderDetail_orderSn, "field 'tv_orderSn'", TextView.class);
    target.iv_QR = Utils.findRequiredViewAsType(source, R.id.iv_OrderDetail_QR, "field 'iv_QR'", SimpleDraweeView.class);
    target.layout_back = Utils.findRequiredViewAsType(source, R.id.title_base_left, "field 'layout_back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderDetailFragment target = this.target;
    // unbind succeeds once: target is nulled first, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's view references after unbinding.
    target.tv_price = null;
    target.tv_goodName = null;
    target.tv_orderSn = null;
    target.iv_QR = null;
    target.layout_back = null;
  }
}
