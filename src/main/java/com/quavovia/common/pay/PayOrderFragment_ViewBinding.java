/*
 * Connects PayOrderFragment's annotated view fields to views found by id in a source view, and
 * clears them again on unbind. The constructor looks up each id with ButterKnife's Utils helpers,
 * which throw if a required view is missing. unbind sets every field to null, which is why the
 * fragment null-checks btn_pay_sure and order_cut_time in code that can run late.
 */
package com.quavovia.common.pay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PayOrderFragment_ViewBinding implements Unbinder {
  private PayOrderFragment target;

  public PayOrderFragment_ViewBinding(PayOrderFragment target, View source) {
    this.target = target;

    target.btn_pay_sure = Utils.findRequiredViewAsType(source, R.id.btn_pay_sure, "field 'btn_pay_sure'", Button.class);
    target.layout_paytype_weichat = Utils.findRequiredViewAsType(source, R.id.layout_paytype_weichat, "field 'layout_paytype_weichat'", LinearLayout.class);
    target.layout_paytype_ali = Utils.findRequiredViewAsType(source, R.id.layout_paytype_ali, "field 'layout_paytype_ali'", LinearLayout.class);
    target.layout_paytype_paile = Utils.findRequiredViewAsType(source, R.id.layout_paytype_paile, "field 'layout_paytype_paile'", LinearLayout.class);
    target.orderinfo_img = Utils.findRequiredViewAsType(source, R.id.orderinfo_img, "field 'orderinfo_img'", SimpleDraweeView.class);
    target.orderinfo_money = Utils.findRequiredViewAsType(source, R.id.orderinfo_money, "field 'orderinfo_money'", TextView.class);
    target.orderinfo_goodname = Utils.findRequiredViewAsType(source, R.id.orderinfo_goodname, "field 'orderinfo_goodname'", TextView.class);
    // This field is a plain View, so it is looked up without a type conversion.
    target.submit_order_statusBar = Utils.findRequiredView(source, R.id.submit_order_statusBar, "field 'submit_order_statusBar'");
    target.layout_order_back = Utils.findRequiredViewAsType(source, R.id.layout_order_back, "field 'layout_order_back'", RelativeLayout.class);
    target.order_cut_time = Utils.findRequiredViewAsType(source, R.id.order_cut_time, "field 'order_cut_time'", TextView.class);
  }

  @Override
  public void unbind() {
    PayOrderFragment target = this.target;
    // The target is cleared right after this check, so a second unbind call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_pay_sure = null;
    target.layout_paytype_weichat = null;
    target.layout_paytype_ali = null;
    target.layout_paytype_paile = null;
    target.orderinfo_img = null;
    target.orderinfo_money = null;
    target.orderinfo_goodname = null;
    target.submit_order_statusBar = null;
    target.layout_order_back = null;
    target.order_cut_time = null;
  }
}
