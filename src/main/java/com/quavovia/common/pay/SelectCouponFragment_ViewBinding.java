/*
 * Assigns the tab bar and the pager of SelectCouponFragment from a root view, throwing if either
 * is missing or has the wrong type, and sets both fields back to null on unbind.
 */
package com.quavovia.common.pay;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class SelectCouponFragment_ViewBinding implements Unbinder {
  private SelectCouponFragment target;

  public SelectCouponFragment_ViewBinding(SelectCouponFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_payCoupon, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_payCoupon, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SelectCouponFragment target = this.target;
    // unbind is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
