/*
 * Concrete banner loader that treats each item as an image URL string: it sets a bundled default
 * picture and then requests the URL; any non-String item throws ClassCastException in load.
 */
package com.quavovia.common.view.bannerpager.loader;

import android.content.Context;

import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 默认的轮播图加载器
 */
public class DefaultBannerLoader extends BaseBannerLoader{

    @Override
    public void load(Context context, Object url, SimpleDraweeView imageView) {
        // 默认图片
        imageView.setImageResource(R.drawable.default_banner);
        imageView.setImageURI((String)url);
    }

}
