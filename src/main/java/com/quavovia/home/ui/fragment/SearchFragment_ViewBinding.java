/*
 * Connects SearchFragment's view fields to the views with matching ids under a given root, and
 * clears them again on unbind. The constructor looks up each id once. A missing view, or one of
 * the wrong type, makes the lookup throw an exception naming the field, so the layout must contain
 * every id. unbind sets each field to null so the fragment drops its view references, and it can
 * be called only once per instance.
 */
package com.quavovia.home.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * Each instance serves one fragment and one root view. target is its only state and also marks
 * whether the bindings are still in place.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Views bound to fields typed as plain View are assigned without a type check; every other view
   * is cast to its field's widget class.
   */
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.search_empty_view = Utils.findRequiredView(source, R.id.search_empty_view, "field 'search_empty_view'");
    target.search_satusbar = Utils.findRequiredView(source, R.id.search_satusbar, "field 'search_satusbar'");
    target.search_et_content = Utils.findRequiredViewAsType(source, R.id.search_et_content, "field 'search_et_content'", EditText.class);
    target.layout_search_back = Utils.findRequiredViewAsType(source, R.id.layout_search_back, "field 'layout_search_back'", RelativeLayout.class);
    target.search_layout_class = Utils.findRequiredViewAsType(source, R.id.search_layout_class, "field 'search_layout_class'", RelativeLayout.class);
    target.search_layout_nearby = Utils.findRequiredViewAsType(source, R.id.search_layout_nearby, "field 'search_layout_nearby'", RelativeLayout.class);
    target.search_layout_sequenc = Utils.findRequiredViewAsType(source, R.id.search_layout_sequenc, "field 'search_layout_sequenc'", RelativeLayout.class);
    target.search_show_view = Utils.findRequiredViewAsType(source, R.id.search_show_view, "field 'search_show_view'", LinearLayout.class);
    // The recyclerView field is bound to the search_recyclerView id, the one field whose name
    // differs from its id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerView, "field 'recyclerView'", EasyRecyclerView.class);
    target.linear_layout_search = Utils.findRequiredViewAsType(source, R.id.linear_layout_search, "field 'linear_layout_search'", LinearLayout.class);
    target.search_text_ok = Utils.findRequiredViewAsType(source, R.id.search_text_ok, "field 'search_text_ok'", TextView.class);
    target.search_text_class = Utils.findRequiredViewAsType(source, R.id.search_text_class, "field 'search_text_class'", TextView.class);
    target.search_text_nearby = Utils.findRequiredViewAsType(source, R.id.search_text_nearby, "field 'search_text_nearby'", TextView.class);
    target.search_text_sort = Utils.findRequiredViewAsType(source, R.id.search_text_sort, "field 'search_text_sort'", TextView.class);
    target.class_arrow = Utils.findRequiredViewAsType(source, R.id.class_arrow, "field 'class_arrow'", ImageView.class);
    target.nearby_arrow = Utils.findRequiredViewAsType(source, R.id.nearby_arrow, "field 'nearby_arrow'", ImageView.class);
    target.sort_arrow = Utils.findRequiredViewAsType(source, R.id.sort_arrow, "field 'sort_arrow'", ImageView.class);
    target.search_img_delete = Utils.findRequiredViewAsType(source, R.id.search_img_delete, "field 'search_img_delete'", ImageView.class);
    target.layout_content_fragmen = Utils.findRequiredViewAsType(source, R.id.layout_content_fragmen, "field 'layout_content_fragmen'", FrameLayout.class);
    target.view_class_line = Utils.findRequiredView(source, R.id.view_class_line, "field 'view_class_line'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so this object drops its reference to the fragment.
    this.target = null;

    target.search_empty_view = null;
    target.search_satusbar = null;
    target.search_et_content = null;
    target.layout_search_back = null;
    target.search_layout_class = null;
    target.search_layout_nearby = null;
    target.search_layout_sequenc = null;
    target.search_show_view = null;
    target.recyclerView = null;
    target.linear_layout_search = null;
    target.search_text_ok = null;
    target.search_text_class = null;
    target.search_text_nearby = null;
    target.search_text_sort = null;
    target.class_arrow = null;
    target.nearby_arrow = null;
    target.sort_arrow = null;
    target.search_img_delete = null;
    target.layout_content_fragmen = null;
    target.view_class_line = null;
  }
}
