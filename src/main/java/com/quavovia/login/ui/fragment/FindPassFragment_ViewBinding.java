/*
 * Binds FindPassFragment's two delete icons and two underline views by id from the inflated view,
 * and unbind sets those fields back to null.
 */
package com.quavovia.login.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class FindPassFragment_ViewBinding implements Unbinder {
  private FindPassFragment target;

  public FindPassFragment_ViewBinding(FindPassFragment target, View source) {
    this.target = target;

    // Utils.findRequiredView and findRequiredViewAsType throw IllegalStateException naming the
    // field when the id is missing from source.
    target.find_phone_img_delete = Utils.findRequiredViewAsType(source, R.id.find_phone_img_delete, "field 'find_phone_img_delete'", ImageView.class);
    target.find_phone_confirm_img_delete = Utils.findRequiredViewAsType(source, R.id.find_phone_confirm_img_delete, "field 'find_phone_confirm_img_delete'", ImageView.class);
    target.line_find_phone = Utils.findRequiredView(source, R.id.line_find_phone, "field 'line_find_phone'");
    target.line_find_phone_confirm = Utils.findRequiredView(source, R.id.line_find_phone_confirm, "field 'line_find_phone_confirm'");
  }

  @Override
  public void unbind() {
    FindPassFragment target = this.target;
    // target is cleared after the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.find_phone_img_delete = null;
    target.find_phone_confirm_img_delete = null;
    target.line_find_phone = null;
    target.line_find_phone_confirm = null;
  }
}
