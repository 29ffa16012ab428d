/*
 * Shows one paged, pull-to-refresh list of experience items. Tab type 11 lists items open for
 * application from getExpGoods, and tab type 12 the user's own applications from getMyApply.
 * initViews sets up the recycler view and the no-network layout, then setupAdapter picks the
 * adapter and loads the first page. The adapter footer triggers onMoreShow to load the next page,
 * while onRefresh and the retry button reset page to 1; both paths end in showData. The static
 * tabType chooses the list at setup and on every later load, and needReload lets the host force a
 * refresh in onResume.
 */
package com.quavovia.experience.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.experience.adapter.ExperienceTabAdapter;
import com.quavovia.experience.bean.ExperienceTabBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @describe 已报名和报名中的Fragment
 */

public class ExperienceTabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,RecyclerArrayAdapter.OnMoreListener {
    private View rootView;
    EasyRecyclerView recyclerView;
    private LinearLayout notNetworkLayout;
    private ImageView emptyImage;
    private Button refreshButton;
    private LinearLayout emptyLayout;
    private Context context;
    private ExperienceTabAdapter adapter;
    /**
     * Static, so every instance shares it: newInstance and ExperienceFragment's tab clicks set it,
     * and setupAdapter, onRefresh and onMoreShow read it to choose between list 11 and list 12.
     */
    static public int tabType=0;
    private List<ExperienceTabBean> tabList=new ArrayList<ExperienceTabBean>();
    /**
     * page is 1-based and sent with each request. pageSize is the item count asked for per page,
     * and a shorter first page stops further loading.
     */
    private int page=1;
    private int pageSize=10;
    /**
     * Set by ExperienceFragment after a successful application and consumed once in onResume().
     */
    public boolean needReload=false;
    public static ExperienceTabFragment newInstance(int type){
        tabType=type;
        ExperienceTabFragment fragment=new ExperienceTabFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_experience_tab, container, false);
        // context must be set before initViews, which hands it to the layout manager and the
        // adapter.
        context=getActivity();
        initViews();
        return rootView;
    }
    private void initViews(){
        recyclerView=(EasyRecyclerView)rootView.findViewById(R.id.exp_tab_recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setRefreshListener(this);
        notNetworkLayout=(LinearLayout)rootView.findViewById(R.id.default_not_netWrok);
        emptyImage=(ImageView)rootView.findViewById(R.id.empty_img);
        refreshButton=(Button)rootView.findViewById(R.id.btn_notNetWork_refresh);
        refreshButton.setOnClickListener(this);
        emptyLayout=(LinearLayout)rootView.findViewById(R.id.default_list_empty);
        // Without a network the no-network layout is shown and the empty image is raised by
        // lowering its top margin by 80dp in pixels, e.g. 240 px at density 3.0. The first load
        // still runs afterwards.
        if(AppUtils.isNetworkAvailable(MyApplication.instance)){
            notNetworkLayout.setVisibility(View.GONE);
        }else{
            notNetworkLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = emptyImage.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.topMargin-=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                emptyImage.setLayoutParams(mlp);
            }
        }
        setupAdapter();
        recyclerView.getSwipeToRefresh().setColorSchemeColors(getActivity().getResources().getColor(R.color.login_orange_text_color));
    }
    private void setupAdapter(){
        // Builds the adapter in the mode matching tabType and starts the first page of that list.
        // setMore then adds the view_more footer and registers this fragment, whose onMoreShow
        // loads further pages.
        switch (tabType){
            case 11:
                adapter=new ExperienceTabAdapter(context,tabList,11);
                loadApplyList();
                break;
            case 12:
                adapter=new ExperienceTabAdapter(context,tabList,12);
                loadAppliedList();
                break;
        }
        adapter.setMore(R.layout.view_more,this);
        recyclerView.setAdapter(adapter);
    }
    //报名中
    private void loadApplyList(){
        // Only code 0 with a non-null list reaches showData, and code 0 without data stops the
        // footer. Code 1 shows the empty layout and stops more loading, while other codes only
        // refresh the adapter.
        ApiClient.getService()
                .getExpGoods(buildCityParams())
                .enqueue(new Callback<HttpResposeBean<List<ExperienceTabBean>>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<List<ExperienceTabBean>>> call, Response<HttpResposeBean<List<ExperienceTabBean>>> response) {
                        HttpResposeBean<List<ExperienceTabBean>> entity=response.body();
                        Log.e("ExperienceTabFragment",entity == null ? "no response body" : String.valueOf(entity.message));
                        if(entity!=null&&entity.code==0){
                            List<ExperienceTabBean> tmp_data= entity.data;
                            if (tmp_data != null) {
                                showData(tmp_data);
                            }
                            else{
                                adapter.stopMore();
                            }
                        }else if (entity==null) {
                            // No body (e.g. an HTTP error status): handled as a failed request.
                            onFailure(call, new IOException("no response body"));
                        }else {
                            Log.e("exp","code码："+entity.code);
                            if (entity.code==1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                                adapter.stopMore();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<List<ExperienceTabBean>>> call, Throwable t) {
                        adapter.notifyDataSetChanged();
                        adapter.stopMore();
                        ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                        Log.e("ExperienceTabFragment","申请"+t.toString());
                    }
                });
    }
    /**
     * The key enum carries pageSize; TreeMap sorts the keys, so they go out as city, enum, page.
     */
    private Map<String, String> buildCityParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("city", MyApplication.selectedCityId);
        params.put("page", page + "");
        params.put("enum", pageSize + "");
        return params;
    }
    //已报名
    private void loadAppliedList(){
        // Unlike the open list, a null list with code 0 here shows the empty layout, and a
        // non-null list hides it before showData.
        ApiClient.getService()
                .getMyApply(buildAppliedParams())
                .enqueue(new Callback<HttpResposeBean<List<ExperienceTabBean>>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<List<ExperienceTabBean>>> call, Response<HttpResposeBean<List<ExperienceTabBean>>> response) {
                        HttpResposeBean<List<ExperienceTabBean>> entity=response.body();
                        if(entity!=null&&entity.code==0){
                            List<ExperienceTabBean> tmp_data= entity.data;
                            if (tmp_data != null) {
                                emptyLayout.setVisibility(View.GONE);
                                showData(tmp_data);
                            }else{
                                emptyLayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                                adapter.stopMore();
                            }
                        }else if (entity==null) {
                            onFailure(call, new IOException("no response body"));
                        }else {
                            Log.e("exp","code码："+entity.code);
                            if (entity.code==1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                                adapter.stopMore();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<List<ExperienceTabBean>>> call, Throwable t) {
                        adapter.notifyDataSetChanged();
                        adapter.stopMore();
                        ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                        Log.e("ExperienceTabFragment","已报名"+t.toString());
                    }
                });
    }
    private Map<String, String> buildAppliedParams() {
        Map<String, String> params = new TreeMap<>();
        // The token is added only for a logged-in user who has one; otherwise the request carries
        // city and paging alone.
        if (MyApplication.isLoggedIn&&MyApplication.loginUser.getToken()!=null){
            params.put("token", MyApplication.loginUser.token);
        }
        params.put("city", MyApplication.selectedCityId);
        params.put("page", page + "");
        params.put("enum", pageSize + "");
        return params;
    }

    private void showData(List<ExperienceTabBean> tmp_data) {
        // The first page clears old items before adding the new ones. A first page shorter than
        // pageSize, e.g. 7 of 10, also takes adapter.stopMore(). Empty layout toggling applies only
        // to tab 12.
        if(page==1){
            adapter.clear();
            adapter.addAll(tmp_data);
            adapter.notifyDataSetChanged();
            Log.e("ExperienceTabFragment",""+tmp_data.size());
            if(tmp_data.size()==0&&tabType==12){
                emptyLayout.setVisibility(View.VISIBLE);
            }else if(tabType==12){
                emptyLayout.setVisibility(View.GONE);
            }
            if(tmp_data.size()<pageSize) adapter.stopMore();
            if(tabType==11)
                adapter.notifyDataSetChanged();
            else
                adapter.notifyDataSetChanged();
        }else{
            // Later pages only append, since onMoreShow has already moved page past 1.
            adapter.addAll(tmp_data);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onRefresh() {
        // Without a network nothing is requested and page keeps its value. With one, page goes
        // back to 1 so showData clears the list before adding the reply.
        if(!AppUtils.isNetworkAvailable(MyApplication.instance)){
            notNetworkLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }else{
            notNetworkLayout.setVisibility(View.GONE);
            page=1;
            if (tabType==11) {
                loadApplyList();
            } else
                loadAppliedList();
        }
    }


    @Override
    public void onMoreShow() {
        // page is raised before the request, so the first footer show after page 1 asks for page
        // 2.
        page++;
        if (tabType==11) {
            loadApplyList();
        } else
            loadAppliedList();
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh goes through onRefresh, so with no network it only shows the no-network
        // layout, and the flag is cleared either way.
        if (needReload) {
            onRefresh();
            needReload=false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The retry button in the no-network layout takes the same path as pull-to-refresh.
            case R.id.btn_notNetWork_refresh:
                onRefresh();
                break;
        }
    }
}
