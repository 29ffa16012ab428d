/*
 * Binds CollectFragment's list and empty-view fields to views found by id in source, and unbind
 * sets them back to null. The lookups fail if an id is missing or, for the list, the view is not
 * an EasyRecyclerView.
 */
package com.quavovia.person.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class CollectFragment_ViewBinding implements Unbinder {
  private CollectFragment target;

  public CollectFragment_ViewBinding(CollectFragment target, View source) {
    this.target = target;

    target.collect_shop_recyclerview = Utils.findRequiredViewAsType(source, R.id.collect_shop_recyclerview, "field 'collect_shop_recyclerview'", EasyRecyclerView.class);
    target.collect_empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'collect_empty_view'");
  }

  @Override
  public void unbind() {
    CollectFragment target = this.target;
    // unbind works once; target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collect_shop_recyclerview = null;
    target.collect_empty_view = null;
  }
}
