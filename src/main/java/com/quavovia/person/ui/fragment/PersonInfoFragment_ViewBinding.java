/*
 * Connects PersonInfoFragment's view fields to an inflated layout: the constructor looks up each
 * id in source and stores the typed view in the matching field of target, and unbind clears those
 * fields and drops the target.
 */
package com.quavovia.person.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PersonInfoFragment_ViewBinding implements Unbinder {
  private PersonInfoFragment target;

  /**
   * findRequiredViewAsType uses each description string to name the field in the error it raises
   * when an id is missing or has another view type.
   */
  public PersonInfoFragment_ViewBinding(PersonInfoFragment target, View source) {
    this.target = target;

    target.person_info_header = Utils.findRequiredViewAsType(source, R.id.person_info_header, "field 'person_info_header'", SimpleDraweeView.class);
    target.info_sex_boy = Utils.findRequiredViewAsType(source, R.id.info_sex_boy, "field 'info_sex_boy'", RelativeLayout.class);
    target.info_sex_girl = Utils.findRequiredViewAsType(source, R.id.info_sex_girl, "field 'info_sex_girl'", RelativeLayout.class);
    target.person_info_save = Utils.findRequiredViewAsType(source, R.id.person_info_save, "field 'person_info_save'", TextView.class);
    target.person_info_back = Utils.findRequiredViewAsType(source, R.id.person_info_back, "field 'person_info_back'", RelativeLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_changePersonInfo_name, "field 'et_name'", EditText.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.et_changePersonInfo_phone, "field 'tv_phone'", TextView.class);
    target.et_babyName = Utils.findRequiredViewAsType(source, R.id.et_changePersonInfo_babyName, "field 'et_babyName'", EditText.class);
    target.layout_time = Utils.findRequiredViewAsType(source, R.id.layout_personInfo_time, "field 'layout_time'", RelativeLayout.class);
    target.tv_birth = Utils.findRequiredViewAsType(source, R.id.tv_personInfo_birth, "field 'tv_birth'", TextView.class);
    target.layout_phone = Utils.findRequiredViewAsType(source, R.id.layout_personInfo_phone, "field 'layout_phone'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PersonInfoFragment target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws, and each
    // binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to views of the layout it was bound
    // to.
    target.person_info_header = null;
    target.info_sex_boy = null;
    target.info_sex_girl = null;
    target.person_info_save = null;
    target.person_info_back = null;
    target.et_name = null;
    target.tv_phone = null;
    target.et_babyName = null;
    target.layout_time = null;
    target.tv_birth = null;
    target.layout_phone = null;
  }
}
