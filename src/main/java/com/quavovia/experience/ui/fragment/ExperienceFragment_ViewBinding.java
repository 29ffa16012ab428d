/*
 * Binds ExperienceFragment's five view fields to the views in its layout and clears them again.
 * The constructor looks up each id in source and fails with an error naming the field if a view is
 * missing or of the wrong type. unbind nulls the same fields and throws if called a second time.
 */
package com.quavovia.experience.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;

import com.quavovia.paile.R;

public class ExperienceFragment_ViewBinding implements Unbinder {
  private ExperienceFragment target;

  public ExperienceFragment_ViewBinding(ExperienceFragment target, View source) {
    this.target = target;

    target.tv_apply = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exp_tv_apply, "field 'tv_apply'", RadioButton.class);
    target.tv_applied = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exp_tv_applied, "field 'tv_applied'", RadioButton.class);
    target.view_ruler1 = butterknife.internal.Utils.findRequiredView(source, R.id.exp_rule_diver1, "field 'view_ruler1'");
    target.view_ruler2 = butterknife.internal.Utils.findRequiredView(source, R.id.exp_rule_diver2, "field 'view_ruler2'");
    target.layout_ruler_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exp_rule_content, "field 'layout_ruler_content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExperienceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target is what makes a later unbind hit the exception above.
    this.target = null;

    target.tv_apply = null;
    target.tv_applied = null;
    target.view_ruler1 = null;
    target.view_ruler2 = null;
    target.layout_ruler_content = null;
  }
}
