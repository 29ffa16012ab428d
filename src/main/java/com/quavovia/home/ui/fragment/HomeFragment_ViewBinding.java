/*
 * Connects HomeFragment's view fields to views in an inflated layout and releases them again, as a
 * ButterKnife Unbinder. The constructor fills every field from the source view, and unbind clears
 * them; each binding can be unbound only once.
 */
package com.quavovia.home.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup finds the id in source and casts it to the given class. The quoted string names
    // the field in the error raised when a view is absent or has the wrong type, so a layout
    // missing any of these ids fails here.
    target.home_search = Utils.findRequiredViewAsType(source, R.id.home_search, "field 'home_search'", RelativeLayout.class);
    target.home_search_text = Utils.findRequiredViewAsType(source, R.id.home_search_text, "field 'home_search_text'", TextView.class);
    target.home_recommend_list = Utils.findRequiredViewAsType(source, R.id.home_recommend_list, "field 'home_recommend_list'", EasyRecyclerView.class);
    target.home_layout_title = Utils.findRequiredViewAsType(source, R.id.home_layout_title, "field 'home_layout_title'", RelativeLayout.class);
    target.home_location_city = Utils.findRequiredViewAsType(source, R.id.home_location_city, "field 'home_location_city'", TextView.class);
    target.home_search_arrow = Utils.findRequiredViewAsType(source, R.id.home_search_arrow, "field 'home_search_arrow'", ImageView.class);
    // This view is bound without a cast, so the field is a plain View.
    target.home_layout_statusBar = Utils.findRequiredView(source, R.id.home_layout_statusBar, "field 'home_layout_statusBar'");
    target.home_layout_location = Utils.findRequiredViewAsType(source, R.id.home_layout_location, "field 'home_layout_location'", LinearLayout.class);
    // The field name differs from its id: it takes the shared empty_view id.
    target.home_empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'home_empty_view'");
    target.layout_home = Utils.findRequiredViewAsType(source, R.id.layout_home, "field 'layout_home'", RelativeLayout.class);
    target.home_search_img = Utils.findRequiredViewAsType(source, R.id.home_search_img, "field 'home_search_img'", ImageView.class);
    target.home_tv_search_content = Utils.findRequiredViewAsType(source, R.id.home_tv_search_content, "field 'home_tv_search_content'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing makes any repeated call throw above.
    this.target = null;

    // After this the fragment no longer holds references to the layout's views.
    target.home_search = null;
    target.home_search_text = null;
    target.home_recommend_list = null;
    target.home_layout_title = null;
    target.home_location_city = null;
    target.home_search_arrow = null;
    target.home_layout_statusBar = null;
    target.home_layout_location = null;
    target.home_empty_view = null;
    target.layout_home = null;
    target.home_search_img = null;
    target.home_tv_search_content = null;
  }
}
