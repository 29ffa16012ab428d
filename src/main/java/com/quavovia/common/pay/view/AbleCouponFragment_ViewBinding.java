/*
 * Binds and clears AbleCouponFragment's empty-state view. The constructor finds it by id in the
 * source view and fails if it is missing; unbind nulls it and throws if called a second time.
 */
package com.quavovia.common.pay.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class AbleCouponFragment_ViewBinding implements Unbinder {
private AbleCouponFragment target;

public AbleCouponFragment_ViewBinding(AbleCouponFragment target, View source) {
this.target = target;

target.conpons_empty_view = Utils.findRequiredView(source, R.id.conpons_empty_view, "field 'conpons_empty_view'");
}

@Override
public void unbind() {
AbleCouponFragment target = this.target;
if (target == null) throw new IllegalStateException("Bindings already cleared.");
this.target = null;

target.conpons_empty_view = null;
}
}
