package com.quavovia.common.pay.view;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.pay.coupon.UsableCouponAdapter;
import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.a.e;

import org.greenrobot.eventbus.c_2;

/**
 * <p>可用优惠券 </p>
 */

public class AbleCouponFragment extends BaseFragment {


    @BindView(R.id.conpons_empty_view)
    View conpons_empty_view;


    private View rootView3;
    private EasyRecyclerView recyclerView;
    private UsableCouponAdapter adapter;
    /**
     * Must be set through setCoupons before initData runs, because initData reads it with no null
     * check.
     */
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
        rootView3 = inflater.inflate(R.layout.fragment_pay_able_coupon, null);
        return rootView3;
    }

    public void setCoupons(CouponsBean coupons) {
        this.coupons = coupons;
    }

    @Override
    public void initViews() {
        recyclerView = (EasyRecyclerView) rootView3.findViewById(R.id.recyclerView_payCoupon);
        // A clickable view consumes the touches it receives, so taps on the empty view do not fall
        // through to views beneath it.
        conpons_empty_view.setClickable(true);
    }

    @Override
    public void initData() {
        // A null or empty usable list shows the empty view and returns early, so no adapter and no
        // item click listener are attached.
        if (coupons.getUsable() == null || coupons.getUsable().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            conpons_empty_view.setVisibility(View.VISIBLE);
            showEmptyView(R.drawable.empty_conpons, "暂无优惠券~",null,null);
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(b()));
        adapter = new UsableCouponAdapter(c());
        adapter.a(coupons.getUsable());
        adapter.c();
        recyclerView.setAdapter(adapter);
        // The tapped position indexes coupons.getUsable() directly, so this list must not change
        // while the page is showing.
        adapter.a(new e.c_2() {
            @Override
            public void a(int position) {
                // publish the selected coupon on the event bus, then leave this page
                c_2.a().d(coupons.getUsable().get(position));
                popBack();
            }
        });
    }

    @Override
    public void initListeners() {

    }
}
