/*
 * Shows three coupon lists, one per radio tab, inside a single FrameLayout. Each list is a
 * CouponListView created on the first selection of its tab and cached in a field. Later selections
 * refresh it and re-add it after removeAdapterViews has detached the others, so one list is
 * attached at a time. currentTab records the last tab clicked; the no-network retry button
 * re-selects that tab and the empty-view message refreshes its list. Every list is built from the
 * four default-constructed beans of createCoupons.
 */
package com.quavovia.person.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.paile.R;
import com.quavovia.person.bean.CouponBean;
import com.quavovia.person.ui.lists.CouponListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券页面，分未使用、已使用、已过期三个列表
 */
public class CouponFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    View rootView;

    /**
     * Each field holds the CouponListView view for one tab, and the third constructor argument
     * (411, 412, 413) differs per tab; all start null except unusedAdapter, which initViews
     * creates.
     */
    CouponListView unusedAdapter;
    CouponListView usedAdapter;
    CouponListView expiredAdapter;

    @BindView(R.id.rg_coupon)
    RadioGroup radioGroup;
    @BindView(R.id.layout_coupon_content)
    FrameLayout layout_content;

    @BindView(R.id.rBtn_coupon_Unuse)
    RadioButton btn_Unuse;
    @BindView(R.id.rBtn_coupon_used)
    RadioButton btn_used;
    @BindView(R.id.rBtn_coupon_expire)
    RadioButton btn_expire;

    @BindView(R.id.title_base_left)
    LinearLayout layout_back;

    /**
     * The tab that refresh actions target: 111 unused, 112 used, 113 expired. It starts at 111 and
     * each tab click sets it.
     */
    private int currentTab=111;


    /**
     * These four views are looked up by id in initViews rather than bound, so they are null until
     * initViews has run, and the show and hide methods below need that first.
     */
    private LinearLayout networkErrorLayout;
    private Button refreshButton;
    private LinearLayout emptyLayout;
    private TextView emptyMessageView;


    /**
     * Detaches each list created so far from layout_content; callers add the chosen list right
     * after, so the frame holds a single list.
     */
    private void removeAdapterViews(){
        if (unusedAdapter!=null){
            layout_content.removeView(unusedAdapter);
        }
        if (usedAdapter!=null){
            layout_content.removeView(usedAdapter);
        }
        if (expiredAdapter!=null){
            layout_content.removeView(expiredAdapter);
        }
    }

    /**
     * Refreshes the list of currentTab without switching tabs. The list exists for each value:
     * unusedAdapter is created in initViews, and onClick sets 112 or 113 in the same branch that
     * creates the matching list.
     */
    private void refreshCurrentList(){
        switch (currentTab){
            case 111:
                unusedAdapter.onRefresh();
                break;
            case 112:
                usedAdapter.onRefresh();
                break;
            case 113:
                expiredAdapter.onRefresh();
                break;
        }
    }

    /**
     * Checks the tab's radio button, then callOnClick runs the button's listener, which is this
     * fragment's onClick, so the list is refreshed or recreated and reattached just as on a real
     * tap.
     */
    private void selectCurrentTab(){
        switch (currentTab){
            case 111:
                radioGroup.check(R.id.rBtn_coupon_Unuse);
                btn_Unuse.setChecked(true);
                btn_Unuse.callOnClick();
                break;
            case 112:
                radioGroup.check(R.id.rBtn_coupon_used);
                btn_used.setChecked(true);
                btn_used.callOnClick();
                break;
            case 113:
                radioGroup.check(R.id.rBtn_coupon_expire);
                btn_expire.setChecked(true);
                btn_expire.callOnClick();
                break;
        }
    }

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
        rootView = inflater.inflate(R.layout.fragment_coupon, null);
        return rootView;
    }

    /**
     * Four default-constructed CouponBean objects; each call builds a new list for the new view,
     * and nothing is fetched from the server.
     */
    public List<CouponBean> createCoupons() {
        List<CouponBean> lists = new ArrayList<>();
        lists.add(new CouponBean());
        lists.add(new CouponBean());
        lists.add(new CouponBean());
        lists.add(new CouponBean());
        return lists;
    }


    public void hideNetworkError(){
        networkErrorLayout.setVisibility(View.GONE);
    }

    public void showNetworkError(){
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    public void showEmptyView(){
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView(){
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {


        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.default_not_netWrok);
        refreshButton = (Button) rootView.findViewById(R.id.btn_notNetWork_refresh);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.default_list_empty);
        emptyMessageView = (TextView) rootView.findViewById(R.id.empty_show_message);
        // The retry button re-selects the current tab and a tap on the empty message refreshes its
        // list, both through onClick.
        refreshButton.setOnClickListener(this);
        emptyMessageView.setOnClickListener(this);
        emptyMessageView.setText("您还没有优惠券哦~");


        // Matches the radio state to the unused list added next, which is also the tab of the
        // default currentTab 111.
        btn_Unuse.setChecked(true);
        unusedAdapter = new CouponListView(createCoupons(), activity,411,this);
        layout_content.addView(unusedAdapter);
        layout_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }



    @Override
    public void initListeners() {
        btn_Unuse.setOnClickListener(this);
        btn_used.setOnClickListener(this);
        btn_expire.setOnClickListener(this);
    }


    /**
     * Performs the same swap as onClick for the checked id, but leaves currentTab unchanged and
     * does not detach the list from any other parent before adding it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        removeAdapterViews();
        // 根据checkedId来刷新对应的列表
        switch (checkedId) {
            case R.id.rBtn_coupon_Unuse:
                if (unusedAdapter==null) {
                    unusedAdapter = new CouponListView(createCoupons(), activity, 411,this);
                    layout_content.addView(unusedAdapter);
                } else {
                    unusedAdapter.onRefresh();
                    layout_content.addView(unusedAdapter);
                }

                break;
            case R.id.rBtn_coupon_used:
                if (usedAdapter==null) {
                    usedAdapter = new CouponListView(createCoupons(), activity, 412,this);
                    layout_content.addView(usedAdapter);
                } else {
                    usedAdapter.onRefresh();
                    layout_content.addView(usedAdapter);
                }
                break;
            case R.id.rBtn_coupon_expire:
                if (expiredAdapter==null) {
                    expiredAdapter = new CouponListView(createCoupons(), activity, 413,this);
                    layout_content.addView(expiredAdapter);
                } else {
                    expiredAdapter.onRefresh();
                    layout_content.addView(expiredAdapter);
                }
                break;


        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rBtn_coupon_Unuse:
                // Each tab branch sets currentTab first, then detaches all lists, then creates the
                // tab's list or refreshes the cached one before attaching it.
                currentTab = 111;
                removeAdapterViews();
                if (unusedAdapter==null) {
                    unusedAdapter = new CouponListView(createCoupons(), activity, 411,this);
                    layout_content.addView(unusedAdapter);
                } else {
                    unusedAdapter.onRefresh();
                    // A view can have only one parent and addView throws if it already has one;
                    // removeAdapterViews only detaches from layout_content, so any other parent is
                    // removed here.
                    ViewGroup parent = (ViewGroup) unusedAdapter.getParent();
                    if (null!=parent){
                        parent.removeView(unusedAdapter);
                    }
                    layout_content.addView(unusedAdapter);
                }
                break;
            case R.id.rBtn_coupon_used:
                currentTab = 112;
                removeAdapterViews();
                if (usedAdapter==null) {
                    usedAdapter = new CouponListView(createCoupons(), activity, 412,this);
                    layout_content.addView(usedAdapter);
                } else {
                    usedAdapter.onRefresh();
                    ViewGroup parent = (ViewGroup) usedAdapter.getParent();
                    if (null!=parent){
                        parent.removeView(usedAdapter);
                    }
                    layout_content.addView(usedAdapter);
                }
                break;
            case R.id.rBtn_coupon_expire:
                currentTab = 113;
                removeAdapterViews();
                if (expiredAdapter==null) {
                    expiredAdapter = new CouponListView(createCoupons(), activity, 413,this);
                    layout_content.addView(expiredAdapter);
                } else {
                    expiredAdapter.onRefresh();
                    ViewGroup parent = (ViewGroup) expiredAdapter.getParent();
                    if (null!=parent){
                        parent.removeView(expiredAdapter);
                    }
                    layout_content.addView(expiredAdapter);
                }
                break;
            case R.id.title_base_left:
                // The back area closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_notNetWork_refresh:
                selectCurrentTab();
                break;
            case R.id.empty_show_message:
            // Both the empty message and the empty-list button refresh the current tab's list in
            // place.
            case R.id.btn_emptyList_refresh:
                refreshCurrentList();
                break;
        }
    }
}
