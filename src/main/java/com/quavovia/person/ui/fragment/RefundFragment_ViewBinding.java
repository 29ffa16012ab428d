/*
 * Connects a RefundFragment's twelve view fields to views found by id in its layout, and detaches
 * them again. The constructor must run after the layout exists, since each lookup searches the
 * given source view. unbind sets every field back to null and drops the target, and a second call
 * throws.
 */
package com.quavovia.person.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class RefundFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; a null value afterwards marks the bindings as
     * cleared.
     */
    private RefundFragment target;

    public RefundFragment_ViewBinding(RefundFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent from source or
        // the view has another type, so a layout change shows up here at binding time.
        target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_refund_confirm, "field 'tv_confirm'", TextView.class);
        target.layout_back = Utils.findRequiredViewAsType(source, R.id.title_base_left, "field 'layout_back'", LinearLayout.class);
        target.tv_goodName = Utils.findRequiredViewAsType(source, R.id.tv_refund_goodName, "field 'tv_goodName'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_refund_price, "field 'tv_price'", TextView.class);
        target.layout_cause1 = Utils.findRequiredViewAsType(source, R.id.layout_refund_cause1, "field 'layout_cause1'", RelativeLayout.class);
        target.iv_cause1 = Utils.findRequiredViewAsType(source, R.id.iv_refund_cause1, "field 'iv_cause1'", ImageView.class);
        target.layout_cause2 = Utils.findRequiredViewAsType(source, R.id.layout_refund_cause2, "field 'layout_cause2'", RelativeLayout.class);
        target.iv_cause2 = Utils.findRequiredViewAsType(source, R.id.iv_refund_cause2, "field 'iv_cause2'", ImageView.class);
        target.layout_cause3 = Utils.findRequiredViewAsType(source, R.id.layout_refund_cause3, "field 'layout_cause3'", RelativeLayout.class);
        target.iv_cause3 = Utils.findRequiredViewAsType(source, R.id.iv_refund_cause3, "field 'iv_cause3'", ImageView.class);
        target.layout_cause4 = Utils.findRequiredViewAsType(source, R.id.layout_refund_cause4, "field 'layout_cause4'", RelativeLayout.class);
        target.iv_cause4 = Utils.findRequiredViewAsType(source, R.id.iv_refund_cause4, "field 'iv_cause4'", ImageView.class);
    }

    @Override
    public void unbind() {
        RefundFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind hits the check above.
        this.target = null;

        // Dropping these references lets the views be released while the fragment object lives on.
        target.tv_confirm = null;
        target.layout_back = null;
        target.tv_goodName = null;
        target.tv_price = null;
        target.layout_cause1 = null;
        target.iv_cause1 = null;
        target.layout_cause2 = null;
        target.iv_cause2 = null;
        target.layout_cause3 = null;
        target.iv_cause3 = null;
        target.layout_cause4 = null;
        target.iv_cause4 = null;
    }
}
