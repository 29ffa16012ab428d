/*
 * Shows the coupons passed to setCoupons as tabbed pages: initViews gives them to a
 * CouponPagerAdapter built on the child fragment manager and ties the tab bar to the pager.
 * setCoupons must be called before initViews, because the adapter receives the reference at that
 * moment and a later setCoupons call does not reach it.
 */
package com.quavovia.common.pay;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.pay.coupon.CouponPagerAdapter;
import com.quavovia.paile.R;

/**
 * 选择优惠券
 */

public class SelectCouponFragment extends BaseFragment {
    @BindView(R.id.tabLayout_payCoupon)
    TabLayout tabLayout;
    @BindView(R.id.viewPager_payCoupon)
    ViewPager viewPager;

    private View rootView;
    private CouponsBean coupons;
    CouponPagerAdapter couponAdapter;

    @Override
    protected String getTitleText() {
        return "使用优惠券";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_pay_coupon, null);
        return rootView;
    }

    public void setCoupons(CouponsBean coupons) {
        this.coupons = coupons;
    }

    @Override
    public void initViews() {
        couponAdapter = new CouponPagerAdapter(getChildFragmentManager(), coupons);
        viewPager.setAdapter(couponAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads the tabs across the bar's width instead of letting them scroll.
        tabLayout.setTabMode(tabLayout.MODE_FIXED);//固定模式
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }
}
