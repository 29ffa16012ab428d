/*
 * Shows the usable coupons from a CouponsBean in a list. When one is tapped, it posts that coupon
 * on the default EventBus and pops back. setCoupons must supply the bean before initData runs.
 * initViews must run before initData, because initData uses the recycler view that initViews looks
 * up. The empty view field is filled by AbleCouponFragment_ViewBinding. An empty or null usable
 * list hides the list and shows the empty state instead of building an adapter.
 */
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
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>可用优惠券 </p>
 */

public class AbleCouponFragment extends BaseFragment {


    @BindView(R.id.conpons_empty_view)
    View conpons_empty_view;


    private View rootView;
    private EasyRecyclerView recyclerView;
    private UsableCouponAdapter adapter;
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
        rootView = inflater.inflate(R.layout.fragment_pay_able_coupon, null);
        return rootView;
    }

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
        // Null and zero-size usable lists both take the empty path, so no adapter or click
        // listener is set up in that case.
        if (coupons.getUsable() == null || coupons.getUsable().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            conpons_empty_view.setVisibility(View.VISIBLE);
            showEmptyView(R.drawable.empty_conpons, "暂无优惠券~",null,null);
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UsableCouponAdapter(getActivity());
        adapter.addAll(coupons.getUsable());
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            // The position indexes the same list the adapter was filled from, in the same order,
            // so tapping the third row posts getUsable().get(2).
            @Override
            public void onItemClick(int position) {
                // publish the selected coupon on the event bus, then leave this page
                EventBus.getDefault().post(coupons.getUsable().get(position));
                popBack();
            }
        });
    }

    @Override
    public void initListeners() {

    }
}
