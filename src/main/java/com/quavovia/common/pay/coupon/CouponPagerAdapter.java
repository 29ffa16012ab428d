package com.quavovia.common.pay.coupon;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;

import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.pay.view.AbleCouponFragment;
import com.quavovia.common.pay.view.UnAbleCouponFragment;

/**
 * Two fixed pages. Page 0 lists usable coupons and page 1 lists unusable ones, and both fragments
 * get the same CouponsBean.
 */
public class CouponPagerAdapter extends u {

    private String[] titles = {"可用优惠券", "不可用优惠券"};
    private CouponsBean coupons;

    public CouponPagerAdapter(q fm,CouponsBean coupons) {
        super(fm);
        this.coupons = coupons;
    }

    @Override
    public l a(int position) {
        // Any position other than 0 or 1 returns null. The count of 2 keeps positions in range.
        l fragment = null;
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
    public int b() {
        return 2;
    }

    @Override
    public CharSequence c(int position) {
        // titles is indexed by position, so it must stay in step with the page count.
        return titles[position];
    }

}
