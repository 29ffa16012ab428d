/*
 * Shows the default state of a search screen: a three-column grid of hot search terms fetched from
 * the server, and a list of past searches read from the static MyApplication.searchHistory.
 * initViews finds the SearchFragment in the activity's baseActityContent container, and the click
 * listeners from initData and the search listener from initListeners all call into it. Tapping a
 * hot term or a history row puts the keyword into that SearchFragment and pops this fragment; a
 * hot term is also added to history on a background thread. Saving and clearing history both hold
 * the MyApplication class lock while they change the shared list and write it to History.dat.
 */
package com.quavovia.home.ui.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.home.adapter.SearchHistoryAdapter;
import com.quavovia.home.adapter.SearchHotAdapter;
import com.quavovia.home.bean.SearchHistoryBean;
import com.quavovia.home.bean.SearchHotBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TabulationFragment extends BaseFragment {
    /**
     * Set in initViews and null before it, so every listener that touches it relies on initViews
     * having run.
     */
    SearchFragment searchFragment;
    @BindView(R.id.layout_tabulation_default)
    LinearLayout layout_tabulation_default;
    @BindView(R.id.search_hot_recycle)
    RecyclerView search_hot_recycle;
    @BindView(R.id.search_history_recycle)
    RecyclerView search_history_recycle;
    private View rootView;
    private SearchHotAdapter hotAdapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Replaced by each hot-search response and handed to the adapter as is, so a click position
     * indexes the same list the grid shows.
     */
    private List<SearchHotBean> hotList;
    /**
     * After loadSearchHistory this is the same object as MyApplication.searchHistory, not a copy,
     * so changes made through either name show in both.
     */
    private List<SearchHistoryBean> historyList;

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
        rootView = inflater.inflate(R.layout.fragment_tabulation, null);
        // A clickable root consumes touch events, so taps on empty areas do not reach views behind
        // this fragment.
        rootView.setClickable(true);
        return rootView;
    }

    /**
     * 保存键词
     *
     * @param msg
     */
    public void saveSearchKeyword(final String msg) {
        // The whole read, change and cache write runs on a new thread, off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One save at a time, here and in SearchFragment, so no two threads change or
                // write the shared list together.
                synchronized (MyApplication.class) {
                    if (MyApplication.searchHistory == null) {
                        MyApplication.searchHistory = new ArrayList<>();
                    }

                    // The oldest entry is dropped only when the list already holds more than 10.
                    // Example: at 11 entries one is removed and one added, leaving 11; at 10 none
                    // is removed and the add makes 11, so the list settles at 11.
                    if (MyApplication.searchHistory.size() > 10) {
                        MyApplication.searchHistory.remove(MyApplication.searchHistory.size() - 1);
                    }
                    SearchHistoryBean bean = new SearchHistoryBean();
                    bean.setKey(msg);
                    // The newest keyword goes to the front, and no check is made for an equal
                    // keyword already in the list.
                    MyApplication.searchHistory.add(0, bean);
                    AppUtils.saveObjectToCache(context, "History.dat", MyApplication.searchHistory);
                }
            }
        }).start();
    }

    @Override
    public void initViews() {
        // Throws ClassCastException if the fragment in that container is not a SearchFragment.
        searchFragment = (SearchFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.baseActityContent);

    }

    @Override
    public void initData() {

        hotAdapter = new SearchHotAdapter(context);
        search_hot_recycle.setLayoutManager(new GridLayoutManager(context, 3));
        search_hot_recycle.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new SearchHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                searchFragment.search_text_ok.setVisibility(View.INVISIBLE);
                searchFragment.setKeyword(hotList.get(position).getName());
                popBack();
                // Saving happens after popBack and reads the keyword from hotList a second time.
                saveSearchKeyword(hotList.get(position).getName());
            }
        });

        historyAdapter = new SearchHistoryAdapter(context);
        search_history_recycle.setLayoutManager(new LinearLayoutManager(context));
        search_history_recycle.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        search_history_recycle.setAdapter(historyAdapter);
        historyAdapter.setOnHistoryClickListener(new SearchHistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryItemClick(View view, int position) {
                searchFragment.search_text_ok.setVisibility(View.INVISIBLE);
                // position 0 is the header view
                searchFragment.setKeyword(historyList.get(position - 1).getKey());
                // A history click does not save the keyword again, so the order of the history
                // list stays as it is.
                popBack();
            }

            @Override
            public void onFooterClick(View view, int position) {
                // 清除所有
                historyAdapter.clearHistory();
                synchronized (MyApplication.class) {
                    // Because historyList is this same list object, this also empties the list the
                    // adapter was given.
                    MyApplication.searchHistory.clear();
                    AppUtils.saveObjectToCache(context, "History.dat", MyApplication.searchHistory);
                }
                // Hiding the RecyclerView also hides the header and the footer, so the clear row
                // cannot be tapped twice.
                search_history_recycle.setVisibility(View.GONE);
            }
        });

        // 添加头部
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_history_search, null);
        // The header takes adapter position 0, which is why the history click handler subtracts
        // one from the position.
        historyAdapter.setHeader(headerView);
        // 添加尾部
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_history_search, null);
        historyAdapter.setFooter(footerView);
        // The hot terms arrive later through an asynchronous callback, while history is filled at
        // once from memory.
        loadHotSearch();
        loadSearchHistory();
    }


    @Override
    public void initListeners() {
        searchFragment.setOnSearchListener(new SearchFragment.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Any search started in SearchFragment pops this fragment, whether or not a list
                // item started it.
                popBack();
            }
        });
    }

    /**
     * 数据请求
     */
    private void loadHotSearch() {
        ApiService apiService = ApiClient.getService();
        // Stores the built params in the inherited paramsBuilder field. The request starts
        // from an empty TreeMap.
        paramsBuilder = AppUtils.buildParams(new TreeMap<String, String>());
        Call<HttpResposeBean<List<SearchHotBean>>> call = apiService.getHotSearch(paramsBuilder.build());
        call.enqueue(new Callback<HttpResposeBean<List<SearchHotBean>>>() {
            @Override

            public void onResponse(Call<HttpResposeBean<List<SearchHotBean>>> call, Response<HttpResposeBean<List<SearchHotBean>>> response) {
                // A response without a body, as an error status gives, leaves the grid as it is.
                if (response.body() == null)
                    return;
                List<SearchHotBean> data = response.body().data;
                hotList = data;
                // Retrofit on Android delivers callbacks on the main thread, so the adapter can be
                // updated here directly.
                hotAdapter.setHotItems(hotList);
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<SearchHotBean>>> call, Throwable e) {
                // A failed call only shows a network-error toast and leaves the grid empty or as
                // it was.
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    private void loadSearchHistory() {
        historyList = new ArrayList<>();
        // The list is not copied: if the history is null or empty, the whole RecyclerView, header
        // and footer included, is hidden instead of being filled.
        historyList = MyApplication.searchHistory;
        if (historyList == null || historyList.size() == 0) {
            search_history_recycle.setVisibility(View.GONE);
        } else {
            historyAdapter.setHistory(historyList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard belongs to SearchFragment's input, so it is hidden through that fragment
        // whenever this one stops.
        searchFragment.hideKeyboard();
    }

}
