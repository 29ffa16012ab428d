/*
 * Shows the signed-in user's profile page: a header with avatar, name, sex, age, balance and VIP
 * state, four order-count badges, the app cache size, and rows that each open PersonActivity with
 * a fixed int code. The header is drawn from the shared MyApplication.loginUser, first by
 * updateUserInfo during initViews and then again by three sticky EventBus subscribers. Two of
 * those subscribers re-fetch the user from the server and replace loginUser before redrawing.
 * Order counts are re-fetched on every onResume and whenever the fragment is shown again. Both
 * request builders read loginUser.token, so the network paths assume a user is signed in.
 */
package com.quavovia.person.ui.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.CacheUtil;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.view.ErrorDialog;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.BooleanEvent;
import com.quavovia.paile.event.EmptyEvent;
import com.quavovia.person.bean.OrderNumBean;
import com.quavovia.person.bean.eventBus.RechargeSuccessEvent;
import com.quavovia.person.ui.PersonActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心页面
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keeps the layout inflated by createContentView; nothing else in this class reads it.
     */
    private View rootView;
    @BindView(R.id.person_head)
    SimpleDraweeView iv_head;
    @BindView(R.id.person_name)
    TextView tv_name;
    @BindView(R.id.person_sex)
    TextView tv_sex;
    @BindView(R.id.person_age)
    TextView tv_age;
    @BindView(R.id.person_money)
    TextView tv_money;
    @BindView(R.id.person_vipStatus)
    TextView tv_vipStatus;
    @BindView(R.id.tv_person_konw_clue)
    TextView tv_konwClue;
    @BindView(R.id.person_coupon)
    LinearLayout layout_coupon;
    @BindView(R.id.person_recharge)
    LinearLayout layout_recharge;
    @BindView(R.id.person_collect)
    LinearLayout layout_collect;
    @BindView(R.id.person_obligation)
    LinearLayout layout_obligation;
    @BindView(R.id.person_use)
    LinearLayout layout_use;
    @BindView(R.id.person_evaluation)
    LinearLayout layout_evaluation;
    @BindView(R.id.person_refund)
    LinearLayout layout_refund;
    @BindView(R.id.person_all_comments)
    LinearLayout layout_all_comment;
    @BindView(R.id.person_feedback)
    LinearLayout layout_feedback;
    @BindView(R.id.person_business)
    LinearLayout layout_business;
    @BindView(R.id.person_about)
    LinearLayout layout_about;
    @BindView(R.id.person_faq)
    LinearLayout layout_faq;
    @BindView(R.id.person_clearCache)
    LinearLayout layout_clearCache;
    @BindView(R.id.person_logout)
    LinearLayout layout_logout;
    @BindView(R.id.person_appCacheSize)
    TextView tv_cacheSize;
    @BindView(R.id.iv_person_isVip)
    ImageView iv_isVip;
    @BindView(R.id.tv_person_obligation)
    TextView tv_obligation;
    @BindView(R.id.tv_person_use)
    TextView tv_use;
    @BindView(R.id.tv_person_evaluation)
    TextView tv_evaluation;
    @BindView(R.id.tv_person_refund)
    TextView tv_refund;

    @Override
    protected String getTitleText() {
        return "我的";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Pairs with the unregister in onDestroy. EventBus throws if this same instance registers again
        // before that. Because the three subscribers are sticky, the last event of each type
        // posted with postSticky is delivered as soon as this runs.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_person, null);
        return rootView;
    }

    /**
     * Android passes true here when the fragment becomes hidden, whatever the parameter is called,
     * so the counts reload only when it is shown again; showing and hiding a fragment does not
     * call onResume, so that method alone would miss this case.
     */
    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        if (!visible) {
            loadOrderCount();
        }
    }

    @Override
    protected boolean isLeftButtonHidden() {
        return true;
    }

    /**
     * Fills the header from loginUser before wiring clicks. The avatar and every row share this
     * fragment as listener, and onClick tells them apart by view id; tv_vipStatus gets its
     * listener only inside the non-VIP branches of the header code.
     */
    @Override
    public void initViews() {
        updateUserInfo();
        // Shows the current cache size; it only writes tv_cacheSize.
        showCacheSize();
        layout_coupon.setOnClickListener(this);
        layout_recharge.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
        layout_obligation.setOnClickListener(this);
        layout_use.setOnClickListener(this);
        layout_evaluation.setOnClickListener(this);
        layout_refund.setOnClickListener(this);
        layout_all_comment.setOnClickListener(this);
        layout_feedback.setOnClickListener(this);
        layout_business.setOnClickListener(this);
        layout_about.setOnClickListener(this);
        layout_faq.setOnClickListener(this);
        layout_clearCache.setOnClickListener(this);
        layout_logout.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * tv_konwClue is wired here rather than in initViews; it opens the same code, 101, as the VIP
     * status label.
     */
    @Override
    public void initListeners() {
        tv_konwClue.setOnClickListener(this);
    }

    /**
     * Reloads the order badges each time the fragment comes back to the foreground, including the
     * first time it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadOrderCount();
    }

    /**
     * Redraws the header from the current loginUser on a BooleanEvent, with no network call; the
     * event's own value is ignored. It matches updateUserInfo except that its non-VIP branch also
     * sets the label text and background explicitly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void loginEventBus(BooleanEvent event) {
        // A sticky event comes during registration in createContentView, before binding; initViews
        // then draws the header from loginUser.
        if (iv_head == null) {
            return;
        }
        // With no signed-in user the header keeps whatever it showed before.
        if (MyApplication.loginUser != null) {
            final LoginBean loginResultBean = MyApplication.loginUser;

            iv_head.setImageURI(loginResultBean.avatar);
            if (loginResultBean.name != null) {
                tv_name.setText(loginResultBean.name);
            }
            // baby_sex and vip must be non-null because equals is called on them; only "2" shows 女
            // and any other value shows 男.
            if (loginResultBean.baby_sex.equals("2")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("男");
            }
            tv_age.setText(loginResultBean.age + "岁");
            // Only the exact literal 未开通 counts as non-VIP; any other vip value takes the VIP
            // branch. In the non-VIP branch a null balance shows "0", while the VIP branch sets
            // balance without that check.
            if (loginResultBean.vip.equals("未开通")) {
                if (loginResultBean.balance != null) {
                    tv_money.setText(loginResultBean.balance);
                } else {
                    tv_money.setText("0");
                }
                iv_isVip.setImageDrawable(getResources().getDrawable(R.drawable.not_vip));
                tv_vipStatus.setText("立即开通");
                tv_vipStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip_statue));
                tv_vipStatus.setClickable(true);
                tv_vipStatus.setOnClickListener(this);
            } else {
                iv_isVip.setImageDrawable(getResources().getDrawable(R.drawable.is_vip));
                tv_money.setText(loginResultBean.balance);
                tv_vipStatus.setText("已开通");
                tv_vipStatus.setBackgroundColor(Color.WHITE);
                tv_vipStatus.setBackground(null);
                tv_vipStatus.setClickable(false);
            }
        }

    }

    /**
     * Fetches the four order counts for the current token and city and hands them to
     * updateOrderCount. Retrofit delivers the callback on the Android main thread, so views are
     * touched directly. Only a body with code 0 and non-null data updates the badges; an error
     * code, an empty body or a network failure leaves the previous badges as they were.
     */
    private void loadOrderCount() {
        ApiClient.getService().getOrderCount(buildOrderParams()).enqueue(new Callback<HttpResposeBean<OrderNumBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<OrderNumBean>> call, Response<HttpResposeBean<OrderNumBean>> response) {
                HttpResposeBean<OrderNumBean> bean = response.body();
                if (bean != null && bean.code == 0 && bean.data != null) {
                    OrderNumBean data = bean.data;
                    updateOrderCount(data);
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<OrderNumBean>> call, Throwable throwable) {
            }
        });
    }

    /**
     * Builds the order-count query from loginUser.token and selectedCityId, so loginUser must be
     * non-null. TreeMap iterates its keys in sorted order, city before token, and accepts a null
     * city value.
     */
    private Map<String, String> buildOrderParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("token", MyApplication.loginUser.token);
        params.put("city", MyApplication.selectedCityId);
        return params;
    }

    /**
     * Each badge shows its count only when non-zero and is removed from layout (GONE) at zero:
     * zone feeds the obligation badge, one the use badge, five the evaluation badge and six the
     * refund badge. For example zone=3 and six=0 shows "3" on obligation and hides refund. The +
     * "" turns the int into text; passing the int itself to setText would be read as a string
     * resource id.
     */
    private void updateOrderCount(OrderNumBean bean) {
        if (bean.zone != 0) {
            tv_obligation.setText(bean.zone + "");
            tv_obligation.setVisibility(View.VISIBLE);
        } else {
            tv_obligation.setVisibility(View.GONE);
        }
        if (bean.one != 0) {
            tv_use.setText(bean.one + "");
            tv_use.setVisibility(View.VISIBLE);
        } else {
            tv_use.setVisibility(View.GONE);
        }
        if (bean.five != 0) {
            tv_evaluation.setText(bean.five + "");
            tv_evaluation.setVisibility(View.VISIBLE);
        } else {
            tv_evaluation.setVisibility(View.GONE);
        }
        if (bean.six != 0) {
            tv_refund.setText(bean.six + "");
            tv_refund.setVisibility(View.VISIBLE);
        } else {
            tv_refund.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters on destroy so the bus stops holding this fragment; sticky events stay on the bus
     * and reach the next instance that registers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps each tapped view id to the code PersonActivity.start receives; tv_person_konw_clue and
     * person_vipStatus share 101. Cache clearing and logout ask for confirmation first, and the
     * left button's handler does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_head:
                PersonActivity.start(context, 112);
                break;
            case R.id.tv_person_konw_clue:
                PersonActivity.start(context, 101);
                break;
            case R.id.person_vipStatus:
                PersonActivity.start(context, 101);
                break;
            case R.id.person_coupon:
                PersonActivity.start(context, 100);
                break;
            case R.id.person_recharge:
                PersonActivity.start(context, 12580);
                break;
            case R.id.person_collect:
                PersonActivity.start(context, 110);
                break;
            case R.id.person_obligation:
                PersonActivity.start(context, 103);
                break;
            case R.id.person_use:
                PersonActivity.start(context, 104);
                break;
            case R.id.person_evaluation:
                PersonActivity.start(context, 105);
                break;
            case R.id.person_refund:
                PersonActivity.start(context, 106);
                break;
            case R.id.person_all_comments:
                PersonActivity.start(context, 102);
                break;
            case R.id.person_feedback:
                PersonActivity.start(context, 108);
                break;
            case R.id.person_business:
                PersonActivity.start(context, 109);
                break;
            case R.id.person_about:
                PersonActivity.start(context, 107);
                break;
            case R.id.person_faq:
                PersonActivity.start(context, 113);
                break;
            case R.id.person_clearCache:
                ErrorDialog errorDialog = new ErrorDialog(context);
                errorDialog.setButtonTexts("是否清理应用缓存", "否", "是");
                errorDialog.setListener(new ErrorDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    // Clears the cache, then re-reads the size rather than assuming zero.
                    // DecimalFormat rounds half-even by default, so 0.25 shows as "0.2" and 3.0
                    // shows as "3".
                    @Override
                    public void onRightClick() {
                        CacheUtil.clearAll();
                        double cacheSize = CacheUtil.getCacheSize();
                        //保留一位小数点
                        DecimalFormat df = new DecimalFormat("#.#");
                        String afterPoint = df.format(cacheSize);
                        tv_cacheSize.setText(afterPoint);
                    }
                });
                errorDialog.show();
                break;
            case R.id.person_logout:
                ErrorDialog logoutDialog = new ErrorDialog(context);
                logoutDialog.setButtonTexts("是否退出登录", "否", "是");
                logoutDialog.setListener(new ErrorDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    // Clears the signed-in state in memory and in the UserBean.dat cache before
                    // launching MainActivity with 1. It then posts a plain Integer 1, non-sticky,
                    // so only subscribers registered at that moment receive it. From here
                    // loginUser is null, so the request builders must not run until someone signs
                    // in again.
                    @Override
                    public void onRightClick() {
                        MyApplication.isLoggedIn = false;
                        MyApplication.loginUser = null;
                        AppUtils.saveObjectToCache(context, "UserBean.dat", null);
                        MainActivity.launch(context, 1);
                        EventBus.getDefault().post(1);
                    }
                });
                logoutDialog.show();
                break;
        }
    }

    /**
     * Runs on each EmptyEvent, and at registration for a sticky one, to re-fetch the user from the
     * server. A code-0 reply replaces loginUser in memory, but only the balance label is redrawn
     * and nothing is written to UserBean.dat; failures are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void payEventBus(EmptyEvent event) {
        ApiClient.getService().getUserInfo(buildBalanceParams()).enqueue(new Callback<HttpResposeBean<LoginBean>>() {

            @Override
            public void onResponse(Call<HttpResposeBean<LoginBean>> call, Response<HttpResposeBean<LoginBean>> response) {
                HttpResposeBean<LoginBean> bean = response.body();
                if (bean != null && bean.code == 0) {
                    MyApplication.loginUser = bean.data;
                    if (MyApplication.loginUser != null) {
                        tv_money.setText(MyApplication.loginUser.balance);
                    }
                }

            }

            @Override
            public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable throwable) {

            }
        });
    }

    /**
     * Reads the cache size synchronously on the calling thread and formats it as the clear-cache
     * confirmation does, e.g. 12.34 shows as "12.3".
     */
    private void showCacheSize() {
        double cacheSize = CacheUtil.getCacheSize();
        //保留一位小数点
        DecimalFormat df = new DecimalFormat("#.#");
        String afterPoint = df.format(cacheSize);
        tv_cacheSize.setText(afterPoint);
    }

    /**
     * Draws the header from loginUser once, at view setup. Unlike the event handlers, its non-VIP
     * branch does not set the status label's text or background, so those keep the values from the
     * layout.
     */
    private void updateUserInfo() {
        if (MyApplication.loginUser != null) {
            final LoginBean loginResultBean = MyApplication.loginUser;
            iv_head.setImageURI(MyApplication.loginUser.avatar);
            if (loginResultBean.name != null) {
                tv_name.setText(loginResultBean.name);
            }
            if (loginResultBean.baby_sex.equals("2")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("男");
            }
            tv_age.setText(loginResultBean.age + "岁");
            if (loginResultBean.vip.equals("未开通")) {
                if (loginResultBean.balance != null) {
                    tv_money.setText(loginResultBean.balance);
                } else {
                    tv_money.setText("0");
                }
                iv_isVip.setImageDrawable(getResources().getDrawable(R.drawable.not_vip));
                tv_vipStatus.setClickable(true);
                tv_vipStatus.setOnClickListener(this);
            } else {
                tv_money.setText(loginResultBean.balance);
                iv_isVip.setImageDrawable(getResources().getDrawable(R.drawable.is_vip));
                tv_vipStatus.setText("已开通");
                tv_vipStatus.setBackgroundColor(Color.WHITE);
                tv_vipStatus.setBackgroundDrawable(null);
                tv_vipStatus.setClickable(false);
            }
        }
    }

    /**
     * Handles RechargeSuccessEvent like payEventBus, but also saves the fresh user to UserBean.dat
     * through the application context and redraws age, balance and VIP state; name, sex and avatar
     * are left as drawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void RechargeEventBus(RechargeSuccessEvent event) {
        ApiClient.getService().getUserInfo(buildBalanceParams()).enqueue(new Callback<HttpResposeBean<LoginBean>>() {

            @Override
            public void onResponse(Call<HttpResposeBean<LoginBean>> call, Response<HttpResposeBean<LoginBean>> response) {
                HttpResposeBean<LoginBean> bean = response.body();
                if (bean != null) {
                    if (bean.code == 0) {
                        MyApplication.loginUser = bean.data;
                        if (MyApplication.loginUser != null) {
                            final LoginBean loginResultBean = MyApplication.loginUser;
                            AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", MyApplication.loginUser);
                            tv_age.setText(loginResultBean.age + "岁");
                            if (loginResultBean.vip.equals("未开通")) {
                                if (loginResultBean.balance != null) {
                                    tv_money.setText(loginResultBean.balance);
                                } else {
                                    tv_money.setText("0");
                                }
                                iv_isVip.setImageDrawable(getResources().getDrawable(R.drawable.not_vip));
                                tv_vipStatus.setText("立即开通");
                                tv_vipStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip_statue));
                                tv_vipStatus.setClickable(true);
                                // PersonFragment.this is needed here because a bare this inside
                                // the anonymous Callback would be the callback, which is not an
                                // OnClickListener.
                                tv_vipStatus.setOnClickListener(PersonFragment.this);
                            } else {
                                iv_isVip.setImageDrawable(getResources().getDrawable(R.drawable.is_vip));
                                tv_money.setText(loginResultBean.balance);
                                tv_vipStatus.setText("已开通");
                                tv_vipStatus.setBackgroundColor(Color.WHITE);
                                tv_vipStatus.setBackground(null);
                                tv_vipStatus.setClickable(false);
                            }
                        }
                    }
                }
            }

            // Unlike the other requests here, a network failure shows a toast.
            @Override
            public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable throwable) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * Same two parameters as buildOrderParams, with the same need for a non-null loginUser.
     */
    private Map<String, String> buildBalanceParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("token", MyApplication.loginUser.token);
        params.put("city", MyApplication.selectedCityId);
        return params;
    }
}
