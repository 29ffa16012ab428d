/*
 * Connects the five view fields of PayResultFragment to views found under a given root, and clears
 * them again. The constructor throws when a required view is missing or has the wrong type. After
 * unbind the fragment's view fields are null, and the fragment's network callback checks each view
 * for null before using it.
 */
package com.quavovia.common.pay;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PayResultFragment_ViewBinding implements Unbinder {
  private PayResultFragment target;

  public PayResultFragment_ViewBinding(PayResultFragment target, View source) {
    this.target = target;

    target.order_title = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'order_title'", TextView.class);
    target.pay_ordersn = Utils.findRequiredViewAsType(source, R.id.pay_ordersn, "field 'pay_ordersn'", TextView.class);
    target.pay_result_qrcode = Utils.findRequiredViewAsType(source, R.id.pay_result_qrcode, "field 'pay_result_qrcode'", SimpleDraweeView.class);
    target.layout_result_back = Utils.findRequiredViewAsType(source, R.id.layout_result_back, "field 'layout_result_back'", RelativeLayout.class);
    target.pay_result_statusBar = Utils.findRequiredView(source, R.id.pay_result_statusBar, "field 'pay_result_statusBar'");
  }

  @Override
  public void unbind() {
    PayResultFragment target = this.target;
    // A second unbind throws here because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order_title = null;
    target.pay_ordersn = null;
    target.pay_result_qrcode = null;
    target.layout_result_back = null;
    target.pay_result_statusBar = null;
  }
}
