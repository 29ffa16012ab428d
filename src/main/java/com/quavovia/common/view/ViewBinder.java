/*
 * Inflates a layout with no parent and fills it through chained calls that set text and click
 * listeners by view id. inflateLayout must come first, because the other methods use the
 * ViewFinder it creates over the new root view.
 */
package com.quavovia.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavovia.common.util.ViewFinder;

public class ViewBinder {
    private Context context;
    private View rootView;
    private ViewFinder viewFinder;

    public ViewBinder inflateLayout(Context context, int layout) {
        this.context = context;
        rootView = View.inflate(this.context, layout, null);
        viewFinder = new ViewFinder(rootView);
        return this;
    }

    public View getRootView() {
        return rootView;
    }

    public ViewBinder bindText(int viewId, String text) {
        TextView textView = viewFinder.findTextView(viewId);
        // Throws IllegalArgumentException when the id yields no text view rather than skipping it;
        // bindClickListener checks the same way before setting a listener.
        if (textView == null) {
            throw new IllegalArgumentException("绑定点击视图的事件不存在");
        }
        textView.setText(text);
        return this;
    }

    public ViewBinder bindClickListener(int viewId, View.OnClickListener listener) {
        if (viewFinder.findView(viewId) == null) {
            throw new IllegalArgumentException("绑定点击事件的视图不存在");
        }
        viewFinder.setOnClick(viewId, listener);
        return this;
    }

}
