/*
 * Connects PersonFragment's 27 view fields to the views of an inflated layout and later releases
 * them. The constructor looks each id up in source and assigns the cast view to the matching field
 * of target. unbind clears every one of those fields and the stored target, and may be called only
 * once.
 */
package com.quavovia.person.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implements ButterKnife's Unbinder, so whoever created the binding can call unbind when the view
 * is torn down; after that the fragment no longer holds views of the old layout.
 */
public class PersonFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; null marks that the bindings have already been
     * cleared.
     */
    private PersonFragment target;

    /**
     * source must contain every listed id. findRequiredViewAsType throws IllegalStateException
     * when an id is absent or the view has another type, using the quoted description to name the
     * field. A failure stops at the first bad id and leaves the earlier fields set.
     */
    public PersonFragment_ViewBinding(PersonFragment target, View source) {
        this.target = target;

        // The fields have no access modifier in PersonFragment, so this class, in the same
        // package, can assign them directly.
        target.iv_head = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_head, "field 'iv_head'", SimpleDraweeView.class);
        target.tv_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_name, "field 'tv_name'", TextView.class);
        target.tv_sex = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_sex, "field 'tv_sex'", TextView.class);
        target.tv_age = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_age, "field 'tv_age'", TextView.class);
        target.tv_money = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_money, "field 'tv_money'", TextView.class);
        target.tv_vipStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_vipStatus, "field 'tv_vipStatus'", TextView.class);
        target.tv_konwClue = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_person_konw_clue, "field 'tv_konwClue'", TextView.class);
        target.layout_coupon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_coupon, "field 'layout_coupon'", LinearLayout.class);
        target.layout_recharge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_recharge, "field 'layout_recharge'", LinearLayout.class);
        target.layout_collect = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_collect, "field 'layout_collect'", LinearLayout.class);
        target.layout_obligation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_obligation, "field 'layout_obligation'", LinearLayout.class);
        target.layout_use = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_use, "field 'layout_use'", LinearLayout.class);
        target.layout_evaluation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_evaluation, "field 'layout_evaluation'", LinearLayout.class);
        target.layout_refund = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_refund, "field 'layout_refund'", LinearLayout.class);
        target.layout_all_comment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_all_comments, "field 'layout_all_comment'", LinearLayout.class);
        target.layout_feedback = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_feedback, "field 'layout_feedback'", LinearLayout.class);
        target.layout_business = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_business, "field 'layout_business'", LinearLayout.class);
        target.layout_about = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_about, "field 'layout_about'", LinearLayout.class);
        target.layout_faq = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_faq, "field 'layout_faq'", LinearLayout.class);
        target.layout_clearCache = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_clearCache, "field 'layout_clearCache'", LinearLayout.class);
        target.layout_logout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_logout, "field 'layout_logout'", LinearLayout.class);
        target.tv_cacheSize = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.person_appCacheSize, "field 'tv_cacheSize'", TextView.class);
        target.iv_isVip = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_person_isVip, "field 'iv_isVip'", ImageView.class);
        target.tv_obligation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_person_obligation, "field 'tv_obligation'", TextView.class);
        target.tv_use = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_person_use, "field 'tv_use'", TextView.class);
        target.tv_evaluation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_person_evaluation, "field 'tv_evaluation'", TextView.class);
        target.tv_refund = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_person_refund, "field 'tv_refund'", TextView.class);
    }

    /**
     * Nulls the stored target and all 27 fields so the fragment stops referencing the old view
     * tree; a second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        PersonFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call to unbind hits the guard above even while
        // this one is still running.
        this.target = null;

        // From here every bound field in PersonFragment is null until a new binding is made, which
        // is why loginEventBus tests iv_head before drawing.
        target.iv_head = null;
        target.tv_name = null;
        target.tv_sex = null;
        target.tv_age = null;
        target.tv_money = null;
        target.tv_vipStatus = null;
        target.tv_konwClue = null;
        target.layout_coupon = null;
        target.layout_recharge = null;
        target.layout_collect = null;
        target.layout_obligation = null;
        target.layout_use = null;
        target.layout_evaluation = null;
        target.layout_refund = null;
        target.layout_all_comment = null;
        target.layout_feedback = null;
        target.layout_business = null;
        target.layout_about = null;
        target.layout_faq = null;
        target.layout_clearCache = null;
        target.layout_logout = null;
        target.tv_cacheSize = null;
        target.iv_isVip = null;
        target.tv_obligation = null;
        target.tv_use = null;
        target.tv_evaluation = null;
        target.tv_refund = null;
    }
}
