/*
 * Connects LoginFragment's sixteen @BindView fields to views found by id in the given view, and
 * clears them again in unbind. The constructor must get a view that contains all sixteen ids, and
 * unbind can run once per binding.
 */
package com.quavovia.login.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Each lookup goes through Utils, which throws IllegalStateException naming the field when an id
   * is absent, so a layout missing any of these views fails here rather than later when the view
   * is used.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.login_get_nummber = Utils.findRequiredViewAsType(source, R.id.login_get_nummber, "field 'login_get_nummber'", TextView.class);
    target.login_forget_nummber = Utils.findRequiredViewAsType(source, R.id.login_forget_nummber, "field 'login_forget_nummber'", TextView.class);
    target.login_type_sms = Utils.findRequiredViewAsType(source, R.id.login_type_sms, "field 'login_type_sms'", TextView.class);
    target.login_type_sms_line = Utils.findRequiredView(source, R.id.login_type_sms_line, "field 'login_type_sms_line'");
    target.login_phone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'login_phone'", EditText.class);
    target.login_phone_confirm = Utils.findRequiredViewAsType(source, R.id.login_phone_confirm, "field 'login_phone_confirm'", EditText.class);
    target.login_phone_img_delete = Utils.findRequiredViewAsType(source, R.id.login_phone_img_delete, "field 'login_phone_img_delete'", ImageView.class);
    target.login_account_img_delete = Utils.findRequiredViewAsType(source, R.id.login_account_img_delete, "field 'login_account_img_delete'", ImageView.class);
    target.login_sms_img_delete = Utils.findRequiredViewAsType(source, R.id.login_sms_img_delete, "field 'login_sms_img_delete'", ImageView.class);
    target.login_sms_confirm = Utils.findRequiredViewAsType(source, R.id.login_sms_confirm, "field 'login_sms_confirm'", EditText.class);
    // The field btn_login is bound to the id login_btn; this is the only binding here whose field
    // name and id differ.
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'btn_login'", Button.class);
    target.login_weixin = Utils.findRequiredViewAsType(source, R.id.login_weixin, "field 'login_weixin'", ImageView.class);
    target.line_login_phone = Utils.findRequiredView(source, R.id.line_login_phone, "field 'line_login_phone'");
    target.line_login_pass = Utils.findRequiredView(source, R.id.line_login_pass, "field 'line_login_pass'");
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the sixteen bound views so the fragment keeps no references to the destroyed
    // layout.
    target.login_get_nummber = null;
    target.login_forget_nummber = null;
    target.login_type_sms = null;
    target.login_type_sms_line = null;
    target.login_phone = null;
    target.login_phone_confirm = null;
    target.login_phone_img_delete = null;
    target.login_account_img_delete = null;
    target.login_sms_img_delete = null;
    target.login_sms_confirm = null;
    target.btn_login = null;
    target.login_weixin = null;
    target.line_login_phone = null;
    target.line_login_pass = null;
    target.iv_logo = null;
    target.img_close = null;
  }
}
