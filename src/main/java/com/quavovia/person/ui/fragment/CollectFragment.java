/*
 * Shows the user's collected goods in a pull-to-refresh list. initList builds the adapter and
 * list, then either requests the collection from the server or, when offline, swaps the list for
 * the empty view with a no-network image. A response with items keeps them in shopList and adds
 * them to the adapter, and an empty one shows the empty view instead. Item taps read shopList by
 * position to toast the item's description. Pulling to refresh only redraws what the adapter
 * already holds.
 */
package com.quavovia.person.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.person.adapter.CollectShopAdapter;
import com.quavovia.person.bean.CollectShopBean;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品收藏列表
 */
public class CollectFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;

    // 商品列表适配器
    private CollectShopAdapter adapter;

    //用户收藏的店铺的列表
    private List<CollectShopBean> shopList;

    /**
     * Bound by CollectFragment_ViewBinding from the layout; each branch in initList and the
     * response handler shows one of these two views and hides the other.
     */
    @BindView(R.id.collect_shop_recyclerview)
    EasyRecyclerView collect_shop_recyclerview;

    @BindView(R.id.empty_view)
    View collect_empty_view;

    @Override
    protected String getTitleText() {
        return "商品收藏";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_collect, null);
        return rootView;
    }

    @Override
    public void initViews() {
        initList();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Being clickable, the empty view consumes touches on it, so they do not reach views laid
        // out behind it.
        collect_empty_view.setClickable(true);
    }

    @Override
    public void onRefresh() {
        // Only redraws the items already in the adapter; no new request is sent, so server-side
        // changes appear only when initList runs again.
        adapter.notifyDataSetChanged();
    }





    private void initList(){



        adapter = new CollectShopAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        collect_shop_recyclerview.setLayoutManager(layoutManager);
        collect_shop_recyclerview.setItemAnimator(new DefaultItemAnimator());



        collect_shop_recyclerview.setAdapter(adapter);
        collect_shop_recyclerview.setRefreshListener(this);
        collect_shop_recyclerview.getSwipeToRefresh().setColorSchemeColors(getActivity().getResources().getColor(R.color.login_orange_text_color));




        //添加Item的点击事件
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes shopList directly; this lines up with the adapter because the
                // adapter is filled once, from shopList, by a single addAll.
                ToastUtil.show(activity, shopList.get(position).getGoods_desc());
            }
        });

        //判断有没有网络
        if(AppUtils.isNetworkAvailable(MyApplication.instance)){
            loadCollectedShops();
        }else{
            collect_shop_recyclerview.setVisibility(View.GONE);
            collect_empty_view.setVisibility(View.VISIBLE);
            showErrorView(R.drawable.empty_net,"糟糕，断网了~",null,null);

        }

    }

    private void loadCollectedShops() {
        ApiService apiService = ApiClient.getService();


        // TreeMap keeps the keys sorted, so the parameters go out as city, token, type.
        Map<String, String> map = new TreeMap<>();
        map.put("city", MyApplication.selectedCityId);
        map.put("type", "1");
        // Requires a logged-in user: loginUser must be set before this runs.
        map.put("token", MyApplication.loginUser.getToken());

        Call<HttpResposeBean<List<CollectShopBean>>> call = apiService.getCollect(map);
        call.enqueue(new Callback<HttpResposeBean<List<CollectShopBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<CollectShopBean>>> call, Response<HttpResposeBean<List<CollectShopBean>>> response) {
                // Retrofit gives a null body for non-2xx responses; that case and a null data
                // field leave the screen unchanged.
                HttpResposeBean<List<CollectShopBean>> bean = response.body();
                if (bean != null && bean.data != null) {
                    shopList = bean.data;
                    // An empty data list shows the empty view with the no-collection image instead
                    // of the list.
                    if(shopList != null && shopList.size() > 0){
                        collect_shop_recyclerview.setVisibility(View.VISIBLE);
                        collect_empty_view.setVisibility(View.GONE);
                        adapter.addAll(shopList);
                    }else{
                        collect_shop_recyclerview.setVisibility(View.GONE);
                        collect_empty_view.setVisibility(View.VISIBLE);
                        showErrorView(R.drawable.empty_collect,"暂无收藏~",null,null);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<CollectShopBean>>> call, Throwable throwable) {
                // On failure only a toast is shown; the list and the empty view keep their current
                // visibility.
                ToastUtil.show(activity,"网络出错，请稍后再试~");
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
