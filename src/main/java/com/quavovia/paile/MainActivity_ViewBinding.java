/*
 * Binds the views of MainActivity's bottom tab bar to its fields and later releases them. The
 * constructor looks up twelve views under source by id and stores them on the target: four
 * LinearLayout tabs (home, diary, experience, person), plus an ImageView and a TextView for each.
 * unbind nulls the same twelve fields and drops the target reference. Construct it once after the
 * activity's layout exists, and call unbind once when the activity is torn down.
 */
package com.quavovia.paile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses its null value to detect a second
     * call.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // given class, and the quoted string names the field in that error.
        target.btn_home = Utils.findRequiredViewAsType(source, R.id.main_btn_home, "field 'btn_home'", LinearLayout.class);
        target.btn_diary = Utils.findRequiredViewAsType(source, R.id.main_btn_diary, "field 'btn_diary'", LinearLayout.class);
        target.btn_Experience = Utils.findRequiredViewAsType(source, R.id.main_btn_experience, "field 'btn_Experience'", LinearLayout.class);
        target.btn_Person = Utils.findRequiredViewAsType(source, R.id.main_btn_person, "field 'btn_Person'", LinearLayout.class);
        target.iv_home = Utils.findRequiredViewAsType(source, R.id.main_iv_home, "field 'iv_home'", ImageView.class);
        target.tv_home = Utils.findRequiredViewAsType(source, R.id.main_tv_home, "field 'tv_home'", TextView.class);
        target.iv_diary = Utils.findRequiredViewAsType(source, R.id.main_iv_diary, "field 'iv_diary'", ImageView.class);
        target.tv_diary = Utils.findRequiredViewAsType(source, R.id.main_tv_diary, "field 'tv_diary'", TextView.class);
        target.iv_experience = Utils.findRequiredViewAsType(source, R.id.main_iv_experience, "field 'iv_experience'", ImageView.class);
        target.tv_experience = Utils.findRequiredViewAsType(source, R.id.main_tv_experience, "field 'tv_experience'", TextView.class);
        target.iv_person = Utils.findRequiredViewAsType(source, R.id.main_iv_person, "field 'iv_person'", ImageView.class);
        target.tv_person = Utils.findRequiredViewAsType(source, R.id.main_tv_person, "field 'tv_person'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local so it can be cleared before the views are released; a
        // second call sees null and throws.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field lets the views be collected even if the activity object lives on
        // after its layout is gone.
        target.btn_home = null;
        target.btn_diary = null;
        target.btn_Experience = null;
        target.btn_Person = null;
        target.iv_home = null;
        target.tv_home = null;
        target.iv_diary = null;
        target.tv_diary = null;
        target.iv_experience = null;
        target.tv_experience = null;
        target.iv_person = null;
        target.tv_person = null;
    }
}
