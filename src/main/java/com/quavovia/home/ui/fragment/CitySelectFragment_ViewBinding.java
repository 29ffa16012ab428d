/*
 * Butter Knife binding that fills CitySelectFragment's two view fields from the source view on
 * construction and sets them back to null in unbind; a view that is missing or of the wrong type
 * makes construction throw.
 */
package com.quavovia.home.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class CitySelectFragment_ViewBinding implements Unbinder {
  private CitySelectFragment target;

  public CitySelectFragment_ViewBinding(CitySelectFragment target, View source) {
    this.target = target;

    target.city_select_recyclerview = Utils.findRequiredViewAsType(source, R.id.city_select_recyclerview, "field 'city_select_recyclerview'", RecyclerView.class);
    target.current_city = Utils.findRequiredViewAsType(source, R.id.current_city, "field 'current_city'", TextView.class);
  }

  @Override
  public void unbind() {
    CitySelectFragment target = this.target;
    // A second unbind call throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.city_select_recyclerview = null;
    target.current_city = null;
  }
}
