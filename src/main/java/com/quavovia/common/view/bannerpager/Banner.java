/*
 * A fluent banner view: configure it with setImages, setImageLoader and setPageListener, then call
 * start. start builds every page at once and hands them to a ViewPager that fills the frame. Pages
 * are rebuilt only by start, so changes made after it need another start call.
 */
package com.quavovia.common.view.bannerpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavovia.common.view.bannerpager.listener.PageListener;
import com.quavovia.common.view.bannerpager.loader.BannerLoader;
import com.quavovia.paile.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list of images, each made and filled by the given BannerLoader. The PageListener gets
 * the 0-based index of a page when that page is tapped.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    /**
     * A private list filled from the caller's, so later edits to that list do not reach the pages.
     */
    private final List<Object> images = new ArrayList<>();
    private BannerLoader imageLoader;
    private PageListener pageListener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageList) {
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
        return this;
    }

    public Banner setImageLoader(BannerLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    public Banner setPageListener(PageListener listener) {
        this.pageListener = listener;
        return this;
    }

    /**
     * Builds one page per image through the loader and shows the first one.
     */
    @SuppressWarnings("unchecked")
    public Banner start() {
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            // imageLoader must be set before start whenever images is non-empty; an empty list
            // builds no pages and never touches the loader.
            View page = imageLoader.createView(getContext());
            imageLoader.load(getContext(), images.get(i), page);
            // Copied into a final local so each click reports its own page; the third page reports
            // 2.
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pageListener is read at tap time, so it may be set or changed after start.
                    if (pageListener != null) {
                        pageListener.onPageClick(position);
                    }
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        viewPager.setCurrentItem(0);
        return this;
    }
}
