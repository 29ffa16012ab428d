/*
 * Partial BannerLoader that fixes the page view to a Fresco SimpleDraweeView. createView delegates
 * to createImageView, which subclasses can override to build a different view, while load is left
 * to subclasses.
 */
package com.quavovia.common.view.bannerpager.loader;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加载器基类
 */
public abstract class BaseBannerLoader implements BannerLoader<SimpleDraweeView> {

    /**
     * 创建图片加载view
     */
    public SimpleDraweeView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    @Override
    public SimpleDraweeView createView(Context context) {
        return createImageView(context);
    }

}
