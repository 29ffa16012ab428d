/*
 * Assigns the seven view fields SubmitOrdersFragment uses from a root view and sets them to null
 * on unbind. Each lookup throws if its id is missing or the view has another type, so the layout
 * must contain all seven ids. unbind clears the stored target first, so a second call throws
 * IllegalStateException instead of reaching the fragment again.
 */
package com.quavovia.common.pay;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class SubmitOrdersFragment_ViewBinding implements Unbinder {
  private SubmitOrdersFragment target;

  public SubmitOrdersFragment_ViewBinding(SubmitOrdersFragment target, View source) {
    this.target = target;

    target.btn_submit_sure = Utils.findRequiredViewAsType(source, R.id.btn_submit_sure, "field 'btn_submit_sure'", Button.class);
    // The field name layout_coupon differs from the id it is bound to, layout_submitOrder_coupon.
    target.layout_coupon = Utils.findRequiredViewAsType(source, R.id.layout_submitOrder_coupon, "field 'layout_coupon'", RelativeLayout.class);
    target.order_good_name = Utils.findRequiredViewAsType(source, R.id.order_good_name, "field 'order_good_name'", TextView.class);
    target.order_good_price = Utils.findRequiredViewAsType(source, R.id.order_good_price, "field 'order_good_price'", TextView.class);
    target.submit_text_nummber = Utils.findRequiredViewAsType(source, R.id.submit_text_nummber, "field 'submit_text_nummber'", TextView.class);
    target.order_total_money = Utils.findRequiredViewAsType(source, R.id.order_total_money, "field 'order_total_money'", TextView.class);
    target.text_ticket = Utils.findRequiredViewAsType(source, R.id.text_ticket, "field 'text_ticket'", TextView.class);
  }

  @Override
  public void unbind() {
    SubmitOrdersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's network callbacks see null views, which the null checks in
    // loadCoupons and loadOrderPrice handle.
    target.btn_submit_sure = null;
    target.layout_coupon = null;
    target.order_good_name = null;
    target.order_good_price = null;
    target.submit_text_nummber = null;
    target.order_total_money = null;
    target.text_ticket = null;
  }
}
