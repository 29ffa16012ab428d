/*
 * Shows the unusable coupons from a CouponsBean in a list with no item click handling, or an empty
 * state when there are none. setCoupons must run before initData, which reads the bean without a
 * null check. initViews must run first so the recycler view exists, and the empty view comes from
 * UnAbleCouponFragment_ViewBinding.
 */
package com.quavovia.common.pay.view;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.pay.coupon.NousableCouponAdapter;
import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * <p>不可用优惠券 </p>
 */

public class UnAbleCouponFragment extends BaseFragment {


    @BindView(R.id.conpons_empty_view)
    View conpons_empty_view;


    private View rootView;
    private EasyRecyclerView recyclerView;
    private NousableCouponAdapter adapter;
    private CouponsBean coupons;


    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_pay_coupon2, null);
        return rootView;    }

    public void setCoupons(CouponsBean coupons) {
        this.coupons = coupons;
    }

    @Override
    public void initViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recyclerView_payCoupon);
        conpons_empty_view.setClickable(true);
    }

    @Override
    public void initData() {
        // Null and empty lists are treated alike: the list is hidden, the empty view shown and no
        // adapter created, so adapter stays null.
        if (coupons.getNousable() == null || coupons.getNousable().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            conpons_empty_view.setVisibility(View.VISIBLE);
            showEmptyView(R.drawable.empty_conpons, "暂无优惠券~",null,null);
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NousableCouponAdapter(getActivity());
        // Items are added before setAdapter, so the list already holds every coupon when it is
        // attached.
        adapter.addAll(coupons.getNousable());
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {

    }
}
