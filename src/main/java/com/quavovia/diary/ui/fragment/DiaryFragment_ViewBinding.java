/*
 * Binder that looks up the fragment's recyclerView in the source view when constructed and clears
 * it on unbind. The first unbind sets the fragment reference to null, so a second unbind throws
 * IllegalStateException.
 */
package com.quavovia.diary.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class DiaryFragment_ViewBinding implements Unbinder {
    private DiaryFragment fragment;

    public DiaryFragment_ViewBinding(DiaryFragment fragment, View source) {
        this.fragment = fragment;
        fragment.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.diary_recyclerView, "field 'recyclerView'", EasyRecyclerView.class);
    }

    @Override
    public void unbind() {
        DiaryFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.recyclerView = null;
    }
}
