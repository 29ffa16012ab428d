/*
 * Shows a user's orders under five tabs, each backed by an OrderListView that is built the first
 * time its radio button is clicked and is then kept, hidden or shown. The selected tab lives in
 * the static currentTab, which newInstance, each radio click and a sticky IntEvent can all write.
 * selectTab turns that value into a programmatic click, so every tab change runs through onClick,
 * which hides all lists before showing one. The lists outlive the fragment's view, so once the
 * view has been rebuilt, onResume moves them into the new container.
 */
package com.quavovia.person.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.R;
import com.quavovia.paile.event.IntEvent;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.lists.OrderListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderAllFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it and it outlives any one fragment. The values 411 to 415
     * map to the all, unpaid, unused, comment and service tabs in selectTab, refreshList,
     * reloadTab and onClick.
     */
    private static int currentTab = 411;

    private View rootView;
    private View statusBarView;
    private RadioButton allRadio;
    private RadioButton unPaidRadio;
    private RadioButton unUseRadio;
    private RadioButton commentRadio;
    private RadioButton serviceRadio;
    private LinearLayout noNetworkLayout;
    private Button noNetworkRefreshBtn;
    private LinearLayout emptyListLayout;
    private Button emptyListRefreshBtn;
    private FrameLayout listContainer;
    /**
     * Package-private and created lazily in onClick, so each may be null until its tab is first
     * opened. They belong to the fragment, not its view, so they keep their data across
     * onDestroyView.
     */
    OrderListView allList;
    OrderListView commentList;
    OrderListView serviceList;
    OrderListView unPaidList;
    OrderListView unUseList;
    /**
     * Set in onDestroyView and read in onResume to decide whether the kept lists must move into
     * the newly inflated container.
     */
    private boolean viewDestroyed = false;
    public static boolean recreateRequested = false;

    /**
     * Writes the static tab before construction, so the tab chosen here is the one initViews
     * selects. A later call overwrites it for any instance whose view is not yet built.
     */
    public static OrderAllFragment newInstance(int tab) {
        currentTab = tab;
        return new OrderAllFragment();
    }


    /**
     * These four toggle the placeholder layouts found in initViews, so onCreateView must have run
     * first or the fields are still null.
     */
    public void hideNoNetworkView() {
        noNetworkLayout.setVisibility(View.GONE);
    }

    public void showNoNetworkView() {
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    public void showEmptyListView() {
        emptyListLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyListView() {
        emptyListLayout.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_order_all, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.default_not_netWrok);
        noNetworkRefreshBtn = (Button) rootView.findViewById(R.id.btn_notNetWork_refresh);
        emptyListLayout = (LinearLayout) rootView.findViewById(R.id.default_list_empty);
        emptyListRefreshBtn = (Button) rootView.findViewById(R.id.btn_emptyList_refresh);
        noNetworkRefreshBtn.setOnClickListener(this);
        emptyListRefreshBtn.setOnClickListener(this);
        listContainer = (FrameLayout) rootView.findViewById(R.id.layout_allOrder_content);
        allRadio = (RadioButton) rootView.findViewById(R.id.rbtn_order_all);
        unPaidRadio = (RadioButton) rootView.findViewById(R.id.rbtn_order_unPaid);
        unUseRadio = (RadioButton) rootView.findViewById(R.id.rbtn_order_unUse);
        commentRadio = (RadioButton) rootView.findViewById(R.id.rbtn_order_comment);
        serviceRadio = (RadioButton) rootView.findViewById(R.id.rbtn_order_service);

        LinearLayout baseTitleLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        baseTitleLayout.setOnClickListener(this);

        statusBarView = rootView.findViewById(R.id.statusBar_orderFragment);

        // The spacer gets the status bar height only when getActivity() is a MainActivity; otherwise it
        // keeps the visibility from the layout.
        if (getActivity() instanceof MainActivity) {
            statusBarView.setVisibility(View.VISIBLE);
            int statusHeight = StatusBarUtil.getStatusBarHeight(getActivity().getApplicationContext());
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = statusHeight;
            statusBarView.setLayoutParams(params);
        }

        // All five radios share this fragment as listener, so a tap and a callOnClick from
        // selectTab reach the same switch in onClick.
        allRadio.setOnClickListener(this);
        unPaidRadio.setOnClickListener(this);
        unUseRadio.setOnClickListener(this);
        commentRadio.setOnClickListener(this);
        serviceRadio.setOnClickListener(this);

        // Runs last because the programmatic click needs listContainer and the radio listeners set
        // above.
        selectTab();


    }

    /**
     * Emulates a tap on the radio for currentTab: callOnClick runs onClick, which hides every list
     * and creates or re-shows the matching one, and setChecked then marks the radio. For example,
     * 413 clicks unUseRadio and, on first use, builds unUseList with 203. A value outside 411 to
     * 415 changes nothing.
     */
    private void selectTab() {
        switch (currentTab) {
            case 411:
                allRadio.callOnClick();
                allRadio.setChecked(true);
                break;
            case 412:
                unPaidRadio.callOnClick();
                unPaidRadio.setChecked(true);
                break;
            case 413:
                unUseRadio.callOnClick();
                unUseRadio.setChecked(true);
                break;
            case 414:
                commentRadio.callOnClick();
                commentRadio.setChecked(true);
                break;
            case 415:
                serviceRadio.callOnClick();
                serviceRadio.setChecked(true);
                break;
        }
    }

    /**
     * Refreshes only the current tab's list without changing visibility. The list for that tab
     * must already exist, since there is no null check here.
     */
    private void refreshList() {
        switch (currentTab) {
            case 411:
                allList.onRefresh();
                break;
            case 412:
                unPaidList.onRefresh();
                break;
            case 413:
                unUseList.onRefresh();
                break;
            case 414:
                commentList.onRefresh();
                break;
            case 415:
                serviceList.onRefresh();
                break;
        }
    }

    /**
     * Every listed case calls selectTab, so for 411 to 415 this equals calling selectTab directly,
     * and for any other value it does nothing.
     */
    private void reloadTab() {
        switch (currentTab) {
            case 411:
                selectTab();
                break;
            case 412:
                selectTab();
                break;
            case 413:
                selectTab();
                break;
            case 414:
                selectTab();
                break;
            case 415:
                selectTab();
                break;
        }
    }

    /**
     * The null checks are needed because a list is built only when its tab is first opened.
     */
    private void hideAllLists() {
        if (allList != null) {
            allList.setVisibility(View.GONE);
        }
        if (unPaidList != null) {
            unPaidList.setVisibility(View.GONE);
        }
        if (unUseList != null) {
            unUseList.setVisibility(View.GONE);
        }
        if (commentList != null) {
            commentList.setVisibility(View.GONE);
        }
        if (serviceList != null) {
            serviceList.setVisibility(View.GONE);
        }
    }

    /**
     * Moves every existing list under the current listContainer, since after onCreateView inflates a new
     * root the list fields still point at views in the old container. Each list must have a parent
     * here, as removeView is called on getParent() directly.
     */
    private void attachAllLists() {
        if (allList != null) {
            ViewGroup parent = (ViewGroup) allList.getParent();
            parent.removeView(allList);
            listContainer.addView(allList);
        }
        if (unPaidList != null) {
            ViewGroup parent = (ViewGroup) unPaidList.getParent();
            parent.removeView(unPaidList);
            listContainer.addView(unPaidList);
        }
        if (unUseList != null) {
            ViewGroup parent = (ViewGroup) unUseList.getParent();
            parent.removeView(unUseList);
            listContainer.addView(unUseList);
        }
        if (commentList != null) {
            ViewGroup parent = (ViewGroup) commentList.getParent();
            parent.removeView(commentList);
            listContainer.addView(commentList);
        }
        if (serviceList != null) {
            ViewGroup parent = (ViewGroup) serviceList.getParent();
            parent.removeView(serviceList);
            listContainer.addView(serviceList);
        }
    }

    //测试数据
    private List<OrderBean> createOrders() {
        // Each call builds a new list of three default OrderBean objects, so no two OrderListView
        // instances share one list.
        List<OrderBean> list = new ArrayList<>();
        list.add(new OrderBean());
        list.add(new OrderBean());
        list.add(new OrderBean());
        return list;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than its view's, so events can arrive
        // while no view exists. orderEventBus guards only against the radios never having been
        // set.
        EventBus.getDefault().register(this);
    }

    /**
     * viewDestroyed is false on the first pass, so lists are moved only after onDestroyView has
     * run once; nothing in this class resets it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewDestroyed) {
            attachAllLists();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops holding this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including the back area and the refresh buttons, so after this
        // only the branch below decides which list is visible.
        hideAllLists();
        switch (v.getId()) {
            case R.id.btn_emptyList_refresh:
                selectTab();
                break;
            case R.id.btn_notNetWork_refresh:
                reloadTab();
                break;
            case R.id.title_base_left:
                // Only a resultFlag of 250 sets MainActivity.shouldPopBackStack before the
                // activity finishes. Any other value finishes without setting it.
                if (PersonActivity.resultFlag == 250) {
                    MainActivity.shouldPopBackStack = true;
                }
                getActivity().finish();
                break;
            case R.id.rbtn_order_all:
                // currentTab is written first, so a later refresh or event sees this tab. The
                // first click builds the list with code 201 and adds it, and later clicks show it
                // again and call onRefresh. The other four cases follow the same pattern, pairing
                // 412 to 415 with 202 to 205.
                currentTab = 411;
                if (allList == null) {
                    allList = new OrderListView(createOrders(), getActivity(), 201, this);
                    listContainer.addView(allList);
                } else {
                    allList.setVisibility(View.VISIBLE);
                    allList.onRefresh();
                }
                break;
            case R.id.rbtn_order_unPaid:
                currentTab = 412;
                if (unPaidList == null) {
                    unPaidList = new OrderListView(createOrders(), getActivity(), 202, this);
                    listContainer.addView(unPaidList);
                } else {
                    unPaidList.setVisibility(View.VISIBLE);
                    unPaidList.onRefresh();
                }
                break;
            case R.id.rbtn_order_unUse:
                currentTab = 413;
                if (unUseList == null) {
                    unUseList = new OrderListView(createOrders(), getActivity(), 203, this);
                    listContainer.addView(unUseList);
                } else {
                    unUseList.setVisibility(View.VISIBLE);
                    unUseList.onRefresh();
                }
                break;
            case R.id.rbtn_order_comment:
                currentTab = 414;
                if (commentList == null) {
                    commentList = new OrderListView(createOrders(), getActivity(), 204, this);
                    listContainer.addView(commentList);
                } else {
                    commentList.setVisibility(View.VISIBLE);
                    commentList.onRefresh();
                }
                break;
            case R.id.rbtn_order_service:
                currentTab = 415;
                if (serviceList == null) {
                    serviceList = new OrderListView(createOrders(), getActivity(), 205, this);
                    listContainer.addView(serviceList);
                } else {

                    serviceList.setVisibility(View.VISIBLE);
                    serviceList.onRefresh();
                }

                break;
        }
    }

    /**
     * Stores the event value even when it is outside 411 to 415. selectTab dereferences the radios
     * set in initViews, so a sticky event delivered at registration in onCreate only stores the
     * tab, and initViews selects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void orderEventBus(IntEvent event) {
        currentTab = event.value;
        if (allRadio == null) {
            return;
        }
        selectTab();
    }
}
