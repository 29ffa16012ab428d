/*
 * Looks up views by id either under a given View or in an Activity's window. The source is chosen
 * once at construction through a private Finder delegate, so the same lookup calls work for both.
 */
package com.quavovia.common.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ViewFinder {
	private final Finder finder;

    public ViewFinder(Activity activity) {
        this(activity.getWindow());
    }

    public ViewFinder(View view) {
        finder = new ViewDelegate(view);
    }

    @SuppressWarnings("unused")
	public ViewFinder(Window window) {
        finder = new WindowDelegate(window);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // The cast is unchecked, so a wrong target type shows up as a ClassCastException where the
        // result is assigned.
        return (V) finder.findView(id);
    }
    
    public View setOnClick(int id, View.OnClickListener listener){
    	View view = findView(id);
    	// The id must exist under the finder's root; otherwise findView returns null and this call
    	// throws.
    	view.setOnClickListener(listener);
    	
    	return view;
    }

    public TextView findTextView(int id) {
        return findView(id);
    }

    private interface Finder {
        View findView(int id);
    }

    private static class ViewDelegate implements Finder {
        private final View view;

        ViewDelegate(View v) {
            view = v;
        }
        
        @Override
        public View findView(int id) {
        	
        	return view.findViewById(id);
        }

    }
    private static class WindowDelegate implements Finder {
        private final Window window;

        WindowDelegate(Window w) {
            window = w;
        }

        @Override
        public View findView(int id) {
        	
        	return window.findViewById(id);
        }

    }
}
