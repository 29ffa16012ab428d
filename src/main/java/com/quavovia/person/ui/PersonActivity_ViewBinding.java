/*
 * Fills PersonActivity.layout_content from source on construction, failing with a message naming
 * the field if layout_person_content is absent or of another type. unbind clears the field and
 * drops the target; a second call throws IllegalStateException.
 */
package com.quavovia.person.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovia.paile.R;

public class PersonActivity_ViewBinding implements Unbinder {

    private com.quavovia.person.ui.PersonActivity target;

    public PersonActivity_ViewBinding(com.quavovia.person.ui.PersonActivity target, View source) {
        this.target = target;

        target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_person_content, "field 'layout_content'", FrameLayout.class);

    }

    @Override
    public void unbind() {
        com.quavovia.person.ui.PersonActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.layout_content = null;
        }
    }
}
