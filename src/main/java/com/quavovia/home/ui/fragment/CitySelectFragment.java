/*
 * Fragment page that lets the user pick a city from a three-column grid loaded from the server.
 * setCurrentCity stores a name that initData writes into the current_city label, and
 * setOnCitySelectedListener registers who receives the pick. initViews builds the grid and starts
 * loadCities, whose response fills both cityList and the adapter. A grid click looks the city up
 * in cityList by position, reports it and pops back.
 */
package com.quavovia.home.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.home.adapter.CitySelectAdapter;
import com.quavovia.home.bean.CityBean;
import com.quavovia.paile.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.TreeMap;

/**
 * 城市选择页面
 */
public class CitySelectFragment extends BaseFragment {
    private View rootView;
    @BindView(R.id.city_select_recyclerview)
    RecyclerView city_select_recyclerview;
    @BindView(R.id.current_city)
    TextView current_city;
    CitySelectAdapter cityAdapter;
    private List<CityBean> cityList;
    private OnCitySelectedListener listener;

    public interface OnCitySelectedListener {
        void onCitySelected(CityBean city);
    }

    @Override
    public void initData() {
        // Shows whatever currentCityName holds when initData runs, so setCurrentCity has to be
        // called before that for a name to appear.
        current_city.setText(currentCityName);
    }

    String currentCityName;

    @Override
    public void initViews() {
        cityAdapter = new CitySelectAdapter(context);
        city_select_recyclerview.setLayoutManager(new GridLayoutManager(context, 3));
        city_select_recyclerview.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new CitySelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // position indexes cityList, the same list handed to the adapter in
                    // onResponse, so the tapped cell and the reported city match.
                    listener.onCitySelected(cityList.get(position));
                }
                // Pops back after every click, whether or not a listener is registered.
                popBack();
            }
        });
        loadCities();
    }

    @Override
    public void initListeners() {

    }

    // 请求城市列表
    private void loadCities() {
        // Sends an empty TreeMap as the request parameters; enqueue runs the call asynchronously
        // and delivers the result to the callback below.
        ApiClient.getService().getServeCity(new TreeMap())
                .enqueue(new Callback<HttpResposeBean<List<CityBean>>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<List<CityBean>>> call, Response<HttpResposeBean<List<CityBean>>> response) {
                        HttpResposeBean<List<CityBean>> hr = response.body();
                        // A null body, which Retrofit gives for an unsuccessful HTTP response,
                        // leaves cityList and the grid unchanged.
                        if (null != hr) {
                            cityList = hr.data;
                            cityAdapter.setCities(cityList);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<List<CityBean>>> call, Throwable t) {
                        // A failed call only shows a toast; the grid keeps whatever it showed
                        // before.
                        ToastUtil.show(context, "网络出错，请稍后再试~");
                    }
                });
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_city_select, null);
        // A clickable root consumes touches, so taps on empty areas of this page do not reach
        // views beneath it.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    protected String getTitleText() {
        return "选择城市";
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentCity(String cityName) {
        this.currentCityName = cityName;
    }
}
