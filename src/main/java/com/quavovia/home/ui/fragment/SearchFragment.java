/*
 * Shows a shop search screen with a keyword box, three filter tabs (class, nearby and sort) that
 * each open a drop-down popup, and a paged list of shops loaded from the goods endpoint. Each
 * filter choice or confirmed keyword writes one query field (keyword, classId, latitude/longitude
 * or sortOrder), sets page back to 1 and calls loadSearchResults. That request's callback replaces
 * the list on page 1 and appends to it on later pages. The popups are built only in onResume,
 * after the decor view has run its posted work, because their height depends on where the content
 * frame sits on screen; the click, focus and event handlers rely on them existing. Confirmed
 * keywords are also put at the front of an app-wide history list, which is saved to a cache file
 * on a background thread.
 */
package com.quavovia.home.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.home.adapter.SearchShopAdapter;
import com.quavovia.home.bean.ClassFicationBean;
import com.quavovia.home.bean.LinkageWindowBean;
import com.quavovia.home.bean.NearByBean;
import com.quavovia.home.bean.SearchHistoryBean;
import com.quavovia.home.bean.SearchShopBean;
import com.quavovia.home.bean.SortBean;
import com.quavovia.home.popup.LinkagePopupWindow;
import com.quavovia.home.popup.SortPopupWindow;
import com.quavovia.home.utils.LinkageConverter;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener for the tab bar, back, delete and confirm views, and as the
 * adapter's load-more listener for paging.
 */
public  class SearchFragment extends BaseFragment implements View.OnClickListener, RecyclerArrayAdapter.OnLoadMoreListener{

    @BindView(R.id.search_empty_view)
    View search_empty_view;
    @BindView(R.id.search_satusbar)
    View search_satusbar;
    @BindView(R.id.search_et_content)
    EditText search_et_content;
    @BindView(R.id.layout_search_back)
    RelativeLayout layout_search_back;
    @BindView(R.id.search_layout_class)
    RelativeLayout search_layout_class;
    @BindView(R.id.search_layout_nearby)
    RelativeLayout search_layout_nearby;
    @BindView(R.id.search_layout_sequenc)
    RelativeLayout search_layout_sequenc;
    @BindView(R.id.search_show_view)
    LinearLayout search_show_view;
    @BindView(R.id.search_recyclerView)
    EasyRecyclerView recyclerView;
    @BindView(R.id.linear_layout_search)
    LinearLayout linear_layout_search;
    @BindView(R.id.search_text_ok)
    TextView search_text_ok;
    @BindView(R.id.search_text_class)
    TextView search_text_class;
    @BindView(R.id.search_text_nearby)
    TextView search_text_nearby;
    @BindView(R.id.search_text_sort)
    TextView search_text_sort;
    @BindView(R.id.class_arrow)
    ImageView class_arrow;
    @BindView(R.id.nearby_arrow)
    ImageView nearby_arrow;
    @BindView(R.id.sort_arrow)
    ImageView sort_arrow;
    @BindView(R.id.search_img_delete)
    ImageView search_img_delete;
    @BindView(R.id.layout_content_fragmen)
    FrameLayout layout_content_fragmen;
    @BindView(R.id.view_class_line)
    View view_class_line;
    /**
     * Status bar height in pixels, applied to search_satusbar in initViews so the header starts
     * below the status bar.
     */
    int statusBarHeight;
    private SearchShopAdapter adapter;
    /**
     * Receives the trimmed keyword when the confirm view is tapped; onClick calls it directly, so
     * it must be set through setOnSearchListener before that view can be used.
     */
    private OnSearchListener searchListener;
    /**
     * Sent as lnt and lat with every search; these defaults hold until setSearchParams or a
     * nearby-area choice replaces them.
     */
    private String longitude = "126.553915";
    private String latitude = "45.809791";
    /**
     * Sent to the service-zone request that fills the nearby popup; only setSearchParams assigns
     * it, so it stays null otherwise.
     */
    private String city;
    /**
     * Sent as type; while null no type parameter is sent, which happens until a class is picked in
     * the class popup.
     */
    private String classId;
    /**
     * Sent as order; while null no order parameter is sent, which happens until a row is picked in
     * the sort popup.
     */
    private String sortOrder;
    private String keyword;
    /**
     * 1-based page number sent with each search; every new query sets it back to 1 and onLoadMore
     * advances it.
     */
    private int page = 1;
    /**
     * Size of the last page handled in the non-empty branch. An empty later page sets it to 0,
     * which stops further page requests in onLoadMore().
     */
    private int lastPageSize;
    private View rootView;
    /**
     * Bound to the looper of the thread that constructs the fragment; onResume queues
     * showPopupRunnable through it.
     */
    private Handler handler = new Handler();

    /**
     * All three popups are null until showPopupRunnable builds them, and each resume replaces them
     * with new instances.
     */
    LinkagePopupWindow classPopup;
    LinkagePopupWindow nearbyPopup;
    SortPopupWindow sortPopup;

    /**
     * Options from the last loadSortOptions response; the sort popup's position is used as an
     * index into this list.
     */
    List<SortBean> sortList;

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    /**
     * One height shared by all three popups, computed in showPopupRunnable.
     */
    private int popupHeight;

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent, so layout_ attributes on the XML root are not applied;
        // BaseFragment receives the view.
        rootView = inflater.inflate(R.layout.fragment_search, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes taps on empty areas, so they do not reach views lying under
        // this fragment.
        view.setClickable(true);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    /**
     * Only stores the values for later queries; it starts no search and touches no views, so
     * initViews and initData pick them up.
     */
    public void setSearchParams(String longitude,
                                String latitude,
                                String city,
                                String keyword) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.keyword = keyword;
    }

    @Override
    public void onLoadMore() {
        // A page is taken to hold up to 10 items, so a last page of 10 or more means more may
        // follow. Example: page 1 returns 10, so onLoadMore asks for page 2; page 2 returns 4, so
        // the next onLoadMore stops the footer.
        if (lastPageSize >= 10) {
            page++;
            loadSearchResults();
        } else
            adapter.stopMore();
    }

    /**
     * clearFocus fires the focus listener's unfocused branch; the delete and confirm icons are
     * hidden, and the soft keyboard is closed if the input method is active.
     */
    public void hideKeyboard() {
        search_et_content.clearFocus();
        search_img_delete.setVisibility(View.GONE);
        search_text_ok.setVisibility(View.INVISIBLE);
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(search_et_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hiding the delete icon has to come after setText, because setText fires afterTextChanged,
     * which would show the icon again for non-empty text.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        search_et_content.setText(keyword);
        search_img_delete.setVisibility(View.GONE);
        page = 1;
        loadSearchResults();
    }

    @Override
    public void initViews() {
        // Registers for the string events that onHandlerEventBus handles; onDestroy unregisters.
        EventBus.getDefault().register(this);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        // Sizes the placeholder view to the status bar height so the content below starts under
        // the bar.
        ViewGroup.LayoutParams layoutParam = search_satusbar.getLayoutParams();
        layoutParam.height = statusBarHeight;
        search_satusbar.setLayoutParams(layoutParam);
        search_satusbar.setMinimumHeight(StatusBarUtil.getStatusBarHeight(context));
        adapter = new SearchShopAdapter(context);
        // Reaching the footer view calls onLoadMore on this fragment.
        adapter.setMore(R.layout.view_more, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Shows any keyword given to setSearchParams before the views existed.
        search_et_content.setText(keyword);

    }

    /**
     * Puts key at the front of MyApplication.searchHistory and writes the whole list to
     * History.dat on a new thread, so the disk write stays off the caller's thread. The method
     * returns before the save completes.
     */
    public void saveSearchHistory(final String key) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One save at a time, here and in TabulationFragment, so no two threads change or
                // write the shared list together.
                synchronized (MyApplication.class) {
                    if (MyApplication.searchHistory == null) {
                        MyApplication.searchHistory = new ArrayList<SearchHistoryBean>();
                    }
                    // Trace: with 11 entries the last one is removed, and the insert brings the
                    // count back to 11. With 10 or fewer nothing is removed. So the list grows to
                    // 11 and stays there.
                    if (MyApplication.searchHistory.size() > 10) {
                        MyApplication.searchHistory.remove(MyApplication.searchHistory.size() - 1);
                    }
                    SearchHistoryBean bean = new SearchHistoryBean();
                    bean.setKey(key);
                    MyApplication.searchHistory.add(0, bean);
                    // The write runs while the lock is still held, so the file matches the list
                    // exactly as this thread left it.
                    AppUtils.saveObjectToCache(context, "History.dat", MyApplication.searchHistory);
                }
            }
        });
        thread.start();
    }

    @Override
    public void initData() {
        // With no network the empty view is shown straight away and no request is sent.
        boolean isNetWorkAvaliable = AppUtils.isNetworkAvailable(MyApplication.instance);
        if (isNetWorkAvaliable) {
            loadSearchResults();
        } else {
            search_empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the query from the current fields and sends it asynchronously; the callback updates
     * the list and the empty view on the main thread.
     */
    private void loadSearchResults() {
        showLoading(context, null);
        ApiService service = ApiClient.getService();
        // TreeMap keeps the parameters ordered by key name before they go to AppUtils.buildParams.
        Map<String, String> map = new TreeMap<>();
        if (keyword != null)
            map.put("key", keyword);
        map.put("lat", latitude);
        map.put("lnt", longitude);
        if (sortOrder != null)
            map.put("order", sortOrder);
        if (classId != null)
            map.put("type", classId);
        map.put("page", String.valueOf(page));
        map.put("nearby" ,"");
        // paramsBuilder is not declared in this class, so it comes from BaseFragment and is
        // overwritten by each request.
        paramsBuilder = AppUtils.buildParams(map);
        service.getGoods(paramsBuilder.build()).enqueue(new Callback<HttpResposeBean<List<SearchShopBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<SearchShopBean>>> call, Response<HttpResposeBean<List<SearchShopBean>>> response) {
                dismissLoading();
                HttpResposeBean<List<SearchShopBean>> bean = response.body();
                // A null body or a non-zero code leaves the list and the views as they were, apart
                // from hiding the loader.
                if (bean != null && bean.code == 0) {
                    // A first page replaces earlier results, so the adapter is emptied before
                    // anything is added.
                    if (page == 1) {
                        page = 1;
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    List<SearchShopBean> shopBeans = bean.data;
                    // Only an empty first page switches to the empty view; an empty later page
                    // keeps the list visible and adds nothing.
                    if (shopBeans.size() == 0 && page == 1) {
                        search_empty_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        search_empty_view.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // onLoadMore reads this value to decide whether to ask for the next page.
                        lastPageSize = shopBeans.size();
                        adapter.addAll(shopBeans);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFailure(Call<HttpResposeBean<List<SearchShopBean>>> call, Throwable t) {
                // Any failure swaps the list for the empty view, even when earlier pages were on
                // screen.
                dismissLoading();
                ToastUtil.show(context, "网络出错，请稍后再试~");
                search_empty_view.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                dismissLoading();
            }
        });
        // Runs as soon as the request is queued and before any response arrives, so every call to
        // loadSearchResults stops the load-more footer.
        adapter.stopMore();
    }

    @Override
    public void initListeners() {
        search_layout_class.setOnClickListener(this);
        search_layout_sequenc.setOnClickListener(this);
        search_layout_nearby.setOnClickListener(this);
        search_text_ok.setOnClickListener(this);
        layout_search_back.setOnClickListener(this);
        search_img_delete.setOnClickListener(this);
        search_et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the first open popup is closed, the delete icon appears if there is
                // text, the confirm view appears, and the activity shows a TabulationFragment in
                // layout_seearch_shop. Losing focus only hides the delete icon.
                if (hasFocus) {
                    // Uses the popups built by showPopupRunnable, so the box must not gain focus
                    // before onResume has queued and run it.
                    if (classPopup.isShowing())
                        classPopup.dismiss();
                    else if (nearbyPopup.isShowing())
                        nearbyPopup.dismiss();
                    else if (sortPopup.isShowing())
                        sortPopup.dismiss();
                    if (search_et_content.getText().toString().length() != 0)
                        search_img_delete.setVisibility(View.VISIBLE);
                    search_text_ok.setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).doReplace(true, R.id.layout_seearch_shop, new TabulationFragment(), false);
                } else {
                    search_img_delete.setVisibility(View.GONE);
                }
            }
        });
        search_et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while the box holds text.
                if (s.length() != 0) {
                    search_img_delete.setVisibility(View.VISIBLE);
                } else {
                    search_img_delete.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the decor view defers the work until the window has handled its pending
        // layout, so showPopupRunnable can read the content frame's real position.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(showPopupRunnable);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_back:
                // Back closes at most one popup, checking class, then nearby, then sort; with none
                // open, the fragment is popped.
                if (classPopup.isShowing())
                    classPopup.dismiss();
                else if (nearbyPopup.isShowing())
                    nearbyPopup.dismiss();
                else if (sortPopup.isShowing())
                    sortPopup.dismiss();
                else
                    popBack();
                break;
            case R.id.search_img_delete:
                // Clearing the text fires afterTextChanged, which hides the delete icon.
                search_et_content.setText(null);
                break;
            case R.id.search_text_ok:
                // The listener gets the trimmed text before this fragment searches with it. An
                // empty keyword skips the history save but still runs a page-1 search.
                searchListener.onSearch(search_et_content.getText().toString().trim());
                keyword = search_et_content.getText().toString().trim();
                search_text_ok.setVisibility(View.INVISIBLE);
                if (keyword != null && keyword.length() > 0) {
                    saveSearchHistory(keyword);
                }
                setKeyword(keyword);
                break;
            case R.id.search_layout_class:
                // Opening a tab highlights it, resets the other two tabs, closes their popups,
                // shows this popup under the tab and fetches its data. Tapping the tab while its
                // popup is open closes it. The nearby and sort cases follow the same pattern.
                if (!classPopup.isShowing()) {
                    updateClassTab(true);
                    updateNearbyTab(false);
                    updateSortTab(false);
                    if (nearbyPopup != null && nearbyPopup.isShowing()) {
                        nearbyPopup.dismiss();
                    }
                    if (sortPopup != null && sortPopup.isShowing())
                        sortPopup.dismiss();
                    classPopup.showAsDropDown(search_layout_class, 0, 0);
                    // Data is fetched each time the popup opens, and the popup fills in when the
                    // response arrives.
                    loadClassifications();
                } else {
                    classPopup.dismiss();
                    updateClassTab(false);
                }
                break;
            case R.id.search_layout_nearby:
                if (!nearbyPopup.isShowing()) {
                    updateClassTab(false);
                    updateNearbyTab(true);
                    updateSortTab(false);
                    if (classPopup != null && classPopup.isShowing())
                        classPopup.dismiss();
                    if (sortPopup != null && sortPopup.isShowing())
                        sortPopup.dismiss();
                    nearbyPopup.showAsDropDown(search_layout_nearby, 0, 0);
                    // Fetches areas for the current city each time the popup opens.
                    loadNearbyAreas();
                } else {
                    nearbyPopup.dismiss();
                    updateNearbyTab(false);
                }
                break;
            case R.id.search_layout_sequenc:
                if (!sortPopup.isShowing()) {
                    updateClassTab(false);
                    updateNearbyTab(false);
                    updateSortTab(true);
                    if (nearbyPopup != null && nearbyPopup.isShowing())
                        nearbyPopup.dismiss();
                    if (classPopup != null && classPopup.isShowing())
                        classPopup.dismiss();
                    if (!sortPopup.isShowing()) {
                        sortPopup.showAsDropDown(search_layout_sequenc, 0, 0);
                        // Reloads sortList, which onItemSelected indexes by position.
                        loadSortOptions();
                    }
                } else {
                    sortPopup.dismiss();
                    updateSortTab(false);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread. Strings other than searchFragment are ignored; that one acts
     * like the back view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerEventBus(String event) {
        if ("searchFragment".equals(event)) {
            if (classPopup.isShowing())
                classPopup.dismiss();
            else if (nearbyPopup.isShowing())
                nearbyPopup.dismiss();
            else if (sortPopup.isShowing())
                sortPopup.dismiss();
            else
                popBack();
        }
    }

    /**
     * Reads the screen height and the content frame's y position in the window, builds all three
     * popups with the derived height, then attaches their listeners. Example: a 1920 px screen, a
     * frame at y 300 and a 2 px line give 1920 - 300 + 2 = 1622.
     */
    private Runnable showPopupRunnable = new Runnable() {
        @Override
        public void run() {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight();
            int[] location = new int[2];
            layout_content_fragmen.getLocationInWindow(location);
            // Popups cover the area from the content frame down to the bottom of the screen
            popupHeight = screenHeight - location[1] + view_class_line.getHeight();
            classPopup = new LinkagePopupWindow(context, popupHeight);
            nearbyPopup = new LinkagePopupWindow(context, popupHeight);
            sortPopup = new SortPopupWindow(context, popupHeight);
            initPopupListeners();
        }
    };


    /**
     * Each selection closes its popup, stores its value in a query field and searches again from
     * page 1; each dismissal resets its tab's highlight. This must run after the popups are built.
     */
    private void initPopupListeners() {
        classPopup.setOnSelectListener(new LinkagePopupWindow.OnLinkageSelectListener() {
            @Override
            public void onSelected(LinkageWindowBean.LeftBean leftBean, LinkageWindowBean.RightBean rightBean) {
                classPopup.dismiss();
                // Only the right-hand choice is used; leftBean is ignored.
                classId = rightBean.getId();
                page = 1;
                loadSearchResults();
            }

            @Override
            public void onDismissed() {
                classPopup.dismiss();
                updateClassTab(false);
            }
        });
        nearbyPopup.setOnSelectListener(new LinkagePopupWindow.OnLinkageSelectListener() {
            @Override
            public void onSelected(LinkageWindowBean.LeftBean leftBean, LinkageWindowBean.RightBean rightBean) {
                nearbyPopup.dismiss();
                // The chosen area's coordinates replace the location sent with this and later
                // searches.
                latitude = rightBean.getLatitude();
                longitude = rightBean.getLongitude();
                page = 1;
                loadSearchResults();
            }

            @Override
            public void onDismissed() {
                nearbyPopup.dismiss();
                updateNearbyTab(false);
            }
        });
        sortPopup.setOnSelectListener(new SortPopupWindow.OnSortSelectListener() {
            @Override
            public void onItemSelected(View itemView, int position, long id) {
                sortPopup.dismiss();
                // position indexes sortList, so the popup must be showing the list that
                // loadSortOptions stored.
                sortOrder = sortList.get(position).getOrder();
                page = 1;
                loadSearchResults();
            }

            @Override
            public void onDismissed() {
                sortPopup.dismiss();
                updateSortTab(false);
            }
        });
    }

    /**
     * Fetches store types with an empty parameter map, converts them and fills the class popup; a
     * failure leaves the popup as it was.
     */
    private void loadClassifications() {
        ApiService service = ApiClient.getService();
        paramsBuilder = AppUtils.buildParams(new TreeMap<String, String>());
        service.getStoreTypes(paramsBuilder.build()).enqueue(new Callback<HttpResposeBean<List<ClassFicationBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<ClassFicationBean>>> call, Response<HttpResposeBean<List<ClassFicationBean>>> response) {
                HttpResposeBean<List<ClassFicationBean>> httpResbean = response.body();
                if (httpResbean != null && httpResbean.code == 0 && (httpResbean.data != null)) {
                    List<ClassFicationBean> classFicationBeans = httpResbean.data;
                    classPopup.setData(LinkageConverter.convertClassFicationList(
                            classFicationBeans));
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<ClassFicationBean>>> call, Throwable t) {
            }
        });
    }

    /**
     * The city map is passed to the service directly, not through AppUtils.buildParams.
     */
    private void loadNearbyAreas() {
        ApiService service = ApiClient.getService();
        Map<String, String> param = new TreeMap<>();
        param.put("city", city);
        service.getServeZone(param).enqueue(new Callback<HttpResposeBean<List<NearByBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<NearByBean>>> call, Response<HttpResposeBean<List<NearByBean>>> response) {
                HttpResposeBean<List<NearByBean>> httpResBean = response.body();
                if (httpResBean != null && httpResBean.code == 0) {
                    List<NearByBean> nearByBeans = httpResBean.data;
                    nearbyPopup.setData(LinkageConverter.convertNearByList(nearByBeans));
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<NearByBean>>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * Fetches sort options with an empty map; a response is used whenever it has a body and data,
     * and its code is not checked.
     */
    private void loadSortOptions() {
        ApiService service = ApiClient.getService();
        Map<String, String> map = new TreeMap<>();
        service.getOrderMethod(map).enqueue(new Callback<HttpResposeBean<List<SortBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<SortBean>>> call, Response<HttpResposeBean<List<SortBean>>> response) {
                HttpResposeBean<List<SortBean>> bean = response.body();
                if (bean != null && (bean.data != null)) {
                    sortList = bean.data;
                    sortPopup.setData(bean.data);
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<SortBean>>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * Selected gets the yellow text colour and an upward arrow; unselected gets the default colour
     * and a downward arrow. updateNearbyTab and updateSortTab do the same for their own tabs.
     */
    private void updateClassTab(boolean selected) {
        if (selected) {
            search_text_class.setTextColor(getResources().getColor(R.color.yellow_text));
            class_arrow.setBackgroundResource(R.drawable.arrow_top_solide);
        } else {
            search_text_class.setTextColor(getResources().getColor(R.color.default_head_text_color));
            class_arrow.setBackgroundResource(R.drawable.arrow_down_solide);
        }
    }

    private void updateNearbyTab(boolean selected) {
        if (selected) {
            search_text_nearby.setTextColor(getResources().getColor(R.color.yellow_text));
            nearby_arrow.setBackgroundResource(R.drawable.arrow_top_solide);
        } else {
            search_text_nearby.setTextColor(getResources().getColor(R.color.default_head_text_color));
            nearby_arrow.setBackgroundResource(R.drawable.arrow_down_solide);
        }
    }

    private void updateSortTab(boolean selected) {
        if (selected) {
            search_text_sort.setTextColor(getResources().getColor(R.color.yellow_text));
            sort_arrow.setBackgroundResource(R.drawable.arrow_top_solide);
        } else {
            search_text_sort.setTextColor(getResources().getColor(R.color.default_head_text_color));
            sort_arrow.setBackgroundResource(R.drawable.arrow_down_solide);
        }
    }

    /**
     * Implemented by the host to receive each keyword confirmed with the confirm view, before this
     * fragment runs its own search.
     */
    public interface OnSearchListener {
        void onSearch(String keyword);
    }
}
