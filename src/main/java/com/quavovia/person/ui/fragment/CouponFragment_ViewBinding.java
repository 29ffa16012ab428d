/*
 * Assigns CouponFragment's six annotated view fields from views found by id in source, and unbind
 * clears the same six again. Each lookup fails if the id is missing or the view has another type,
 * so the layout must contain all six.
 */
package com.quavovia.person.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  public CouponFragment_ViewBinding(CouponFragment target, View source) {
    this.target = target;

    // After this constructor the radio group, tab buttons, content frame and back area are
    // non-null for the fragment.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_coupon, "field 'radioGroup'", RadioGroup.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_coupon_content, "field 'layout_content'", FrameLayout.class);
    target.btn_Unuse = Utils.findRequiredViewAsType(source, R.id.rBtn_coupon_Unuse, "field 'btn_Unuse'", RadioButton.class);
    target.btn_used = Utils.findRequiredViewAsType(source, R.id.rBtn_coupon_used, "field 'btn_used'", RadioButton.class);
    target.btn_expire = Utils.findRequiredViewAsType(source, R.id.rBtn_coupon_expire, "field 'btn_expire'", RadioButton.class);
    target.layout_back = Utils.findRequiredViewAsType(source, R.id.title_base_left, "field 'layout_back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CouponFragment target = this.target;
    // Only the first unbind succeeds; target is nulled before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.layout_content = null;
    target.btn_Unuse = null;
    target.btn_used = null;
    target.btn_expire = null;
    target.layout_back = null;
  }
}
