/*
 * Binds RecommendFragment's list and empty view from the inflated layout and clears them on
 * unbind. A view missing from the layout fails the constructor, and a second unbind throws.
 */
package com.quavovia.home.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
    this.target = target;

    target.home_list_recommend = Utils.findRequiredViewAsType(source, R.id.home_list_recommend, "field 'home_list_recommend'", EasyRecyclerView.class);
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
  }

  @Override
  public void unbind() {
    RecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released.
    this.target = null;

    target.home_list_recommend = null;
    target.empty_view = null;
  }
}
