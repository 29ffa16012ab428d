/*
 * Backs a two-page pager: position 0 builds an AbleCouponFragment and position 1 an
 * UnAbleCouponFragment. Both receive the CouponsBean passed to the constructor, and titles
 * supplies each page's label by the same index.
 */
package com.quavovia.common.pay.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.pay.view.AbleCouponFragment;
import com.quavovia.common.pay.view.UnAbleCouponFragment;

public class CouponPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order must match getItem: entry 0 labels the usable page, entry 1 the unusable one.
     */
    private String[] titles = {"可用优惠券", "不可用优惠券"};
    private CouponsBean coupons;

    public CouponPagerAdapter(FragmentManager fm,CouponsBean coupons) {
        super(fm);
        this.coupons = coupons;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0){
            fragment = new AbleCouponFragment();
            ((AbleCouponFragment)fragment).setCoupons(coupons);
        }else if (1 == position) {
            fragment = new UnAbleCouponFragment();
            ((UnAbleCouponFragment)fragment).setCoupons(coupons);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Keep equal to titles.length and to the positions getItem handles.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
