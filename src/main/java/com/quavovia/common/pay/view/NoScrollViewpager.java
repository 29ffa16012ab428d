/*
 * A ViewPager whose finger swiping can be switched off with setNoScroll; swiping starts switched
 * off.
 */
package com.quavovia.common.pay.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <p>新增方法：禁止滚动  </p>
 */
public class NoScrollViewpager extends ViewPager {

    private boolean noScroll = true;

    public NoScrollViewpager(Context context) {
        super(context);
    }

    public NoScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent while noScroll is true leaves touches to child
        // views, and setCurrentItem still changes pages because only touch handling is overridden.
        return noScroll ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return noScroll ? false : super.onTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
