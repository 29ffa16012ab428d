/*
 * Contract for banner loaders: createView builds the view for one page, and load fills that view
 * from an item of any type. It extends Serializable, so every implementation must be serializable
 * too.
 */
package com.quavovia.common.view.bannerpager.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface BannerLoader<T extends View> extends Serializable {

    /**
     * create image view
     */
    T createView(Context context);

    /**
     * load image for imageView
     */
    void load(Context context, Object object, T imageView);
}
