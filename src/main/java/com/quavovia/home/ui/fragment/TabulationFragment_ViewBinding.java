/*
 * Butter Knife binding for TabulationFragment: the constructor looks up three views by ID in the
 * inflated source view and stores them in the fragment's package-private fields, and unbind sets
 * them back to null. findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.quavovia.home.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class TabulationFragment_ViewBinding implements Unbinder {
    private TabulationFragment target;

    public TabulationFragment_ViewBinding(TabulationFragment target, View source) {
        this.target = target;
        target.layout_tabulation_default = Utils.findRequiredViewAsType(source, R.id.layout_tabulation_default, "field 'layout_tabulation_default'", LinearLayout.class);
        target.search_hot_recycle = Utils.findRequiredViewAsType(source, R.id.search_hot_recycle, "field 'search_hot_recycle'", RecyclerView.class);
        target.search_history_recycle = Utils.findRequiredViewAsType(source, R.id.search_history_recycle, "field 'search_history_recycle'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TabulationFragment target = this.target;
        // A second unbind on the same binding throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_tabulation_default = null;
        target.search_hot_recycle = null;
        target.search_history_recycle = null;
    }
}
