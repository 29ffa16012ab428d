/*
 * Runs a balance recharge. The user picks 1000 or 2000, the confirm button slides a payment panel
 * up from the bottom, and choosing WeChat or Alipay posts a form with the amount and pay type to
 * the server. An Alipay order string is paid on a worker thread, and its result returns through
 * handler on the main thread, which replaces this page with RechargeFinishFragment on status 9000.
 * A WeChat payment is started through the WeChat SDK, and its success arrives as a PayResultEvent
 * that sets rechargePending, which onResume turns into the same finish page.
 */
package com.quavovia.person.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.FormBody;

import com.alipay.sdk.app.PayTask;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.pay.bean.PayResult;
import com.quavovia.common.pay.bean.PayStringBean;
import com.quavovia.common.pay.bean.WeChatPayBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.wechat.WechatUtils;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.PayResultEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private LinearLayout payPanel;
    private TextView confirmText;
    private TextView otherText;
    private RadioGroup moneyRadioGroup;
    private RadioButton money1Radio;
    private RadioButton money2Radio;
    private TextView weChatText;
    private TextView alipayText;
    private ImageView closePayImage;
    private LinearLayout titleLayout;

    /**
     * Kept as the string sent as num and shown on the finish page. The radio listener rewrites it,
     * and initViews checking money1Radio resets it to 1000 each time the view is built.
     */
    private String rechargeAmount = "1000"; // 默认选的1000
    /**
     * True while the panel is up. Confirm slides the panel in only when this is false, and
     * hidePayPanel clears it.
     */
    private boolean panelShown = false;

    /**
     * A compile-time constant, so it can serve as a case label both in handler and in
     * RechargeEventBus.
     */
    private final int payResultCode = 100;
    private boolean rechargePending = false; // true 时表示付款成功，回到页面时切换到支付结果的页面

    /**
     * Written in onClick right before the matching request, because buildPayParams reads it.
     */
    private int payType; // 1 微信支付  2  支付宝支付

    /**
     * Set in the Retrofit callback before the worker thread starts, then read by payWithAlipay on
     * that thread.
     */
    private PayStringBean payInfo; // 支付宝返回的实体
    /**
     * Created once, on the first WeChat payment, with that response's appid; later payments reuse
     * it.
     */
    private IWXAPI wxApi;

    private void initViews() {
        // Registered while the view exists: onDestroyView unregisters, so a page left on the back
        // stack (or closed) gets no pay answer meant for the page shown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        payPanel = (LinearLayout) rootView.findViewById(R.id.layout_recharge_style);
        confirmText = (TextView) rootView.findViewById(R.id.tv_recharge_confirm);
        confirmText.setOnClickListener(this);
        otherText = (TextView) rootView.findViewById(R.id.tv_recharge_other);
        otherText.setOnClickListener(this);
        moneyRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_recharge_money);

        moneyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rBtn_recharge_money1:
                        rechargeAmount = "1000";
                        break;

                    case R.id.rBtn_recharge_money2:
                        rechargeAmount = "2000";
                        break;
                }
            }
        });

        money1Radio = (RadioButton) rootView.findViewById(R.id.rBtn_recharge_money1);
        money2Radio = (RadioButton) rootView.findViewById(R.id.rBtn_recharge_money2);
        // The change listener is attached above, so this call also runs it and sets rechargeAmount
        // to 1000.
        money1Radio.setChecked(true);
        alipayText = (TextView) rootView.findViewById(R.id.tv_recharge_zhifubao);
        weChatText = (TextView) rootView.findViewById(R.id.tv_recharge_weixin);
        alipayText.setOnClickListener(this);
        weChatText.setOnClickListener(this);
        closePayImage = (ImageView) rootView.findViewById(R.id.iv_recharge_closeZhifu);
        closePayImage.setOnClickListener(this);

        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        titleLayout.setOnClickListener(this);

        // Starts the panel hidden below the bottom edge with a negative margin of 182 dp, the same
        // distance the animations use. At a density of 2.0 that is -364 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payPanel.getLayoutParams();
        params.bottomMargin = -(int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, getResources()
                        .getDisplayMetrics());
        payPanel.setLayoutParams(params);
    }

    private void requestWeChatPay() {
        RequestBody requestBody = buildPayParams();

        // Retrofit delivers this callback on the main thread. A null body or null data ends the
        // flow without any message.
        ApiClient.getService().chargePailebaoWeChat(requestBody).enqueue(new Callback<HttpResposeBean<WeChatPayBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<WeChatPayBean>> call,
                          Response<HttpResposeBean<WeChatPayBean>> response) {
                HttpResposeBean<WeChatPayBean> res = response.body();

                if (res != null && res.data != null) {
                    WeChatPayBean data = res.data;
                    startWeChatPay(data);
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<WeChatPayBean>> call, Throwable t) {
                ToastUtil.show(RechargeFragment.this.getContext(), "网络出错，请稍后再试~");
            }
        });
    }

    private void hidePayPanel() {
        panelShown = false;
        // Animates bottomMargin from 0 to -height over 300 ms; at a value of 0.5 with a height of
        // 364 px, the margin is -182 px. The animation runs even when the panel is already hidden.
        final int height = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, getResources()
                        .getDisplayMetrics());

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payPanel.getLayoutParams();
                        params.bottomMargin = -(int) (value * height);
                        payPanel.setLayoutParams(params);
                    }
                });
        animator.start();
    }

    private void requestAlipayOrder() {
        RequestBody requestBody = buildPayParams();
        ApiClient.getService().chargePailebao(requestBody).enqueue(new Callback<HttpResposeBean<PayStringBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<PayStringBean>> call, Response<HttpResposeBean<PayStringBean>> response) {
                HttpResposeBean<PayStringBean> res = response.body();
                // Only code 0 counts as a usable order; any other code, or a null body, is only
                // logged.
                if (res != null && res.code == 0) {
                    payInfo = res.data;
                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread rather
                    // than in this main-thread callback.
                    new Thread() {
                        @Override
                        public void run() {
                            payWithAlipay();
                        }
                    }.start();
                } else {
                    Log.e("alipay ： 失败   ", res != null ? res.message : "null response");
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<PayStringBean>> call, Throwable t) {
                ToastUtil.show(RechargeFragment.this.getContext(), "网络出错，请稍后再试~");
                Log.e("alipay", t.toString());
            }
        });
    }


    /**
     * Runs on the worker thread and hands the result map to handler, because the toasts and
     * fragment transaction that follow must happen on the main thread.
     */
    private void payWithAlipay() {
        PayTask alipay = new PayTask(getActivity());
        Map result = alipay.payV2(payInfo.alipayStr, true);

        Message msg = new Message();
        msg.what = payResultCode;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case payResultCode: {
                    // The map is the one payWithAlipay put in msg.obj. Only a result status equal
                    // to 9000 counts as success; anything else shows a failure toast.
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    String info = result.getResult();
                    String statusCode = result.getResultStatus();
                    if (TextUtils.equals(statusCode, "9000")) {// 支付宝支付成功
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        RechargeFinishFragment fragment = new RechargeFinishFragment();
                        fragment.setMoney("" + rechargeAmount);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Uses replace plus addToBackStack, so going back returns to this recharge
                        // page.
                        transaction.replace(R.id.layout_person_content, fragment);
                        transaction.addToBackStack("");
                        transaction.commit();
                    } else {// 支付宝支付失败
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 1001: {
                    // Updates the cached login user, persists it to UserBean.dat, and then opens
                    // the same finish page as the Alipay success branch.
                    MyApplication.loginUser.balance += rechargeAmount;
                    AppUtils.saveObjectToCache(getActivity(), "UserBean.dat", MyApplication.loginUser);

                    RechargeFinishFragment fragment = new RechargeFinishFragment();
                    fragment.setMoney("" + rechargeAmount);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.layout_person_content, fragment);
                    transaction.addToBackStack("");
                    transaction.commit();
                }
            }
        }
    };

    /**
     * 充值时 统一的请求参数
     */
    private RequestBody buildPayParams() {
        // The fields come from the current city, the chosen amount, payType and the login token.
        // For example, payType 2 with the default amount gives num=1000 and pay_type=2.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("city", MyApplication.selectedCityId);
        builder.add("num", rechargeAmount);
        builder.add("pay_type", payType + "");
        builder.add("token", MyApplication.loginUser.getToken());
        builder.add("city", MyApplication.selectedCityId);
        return builder.build();
    }

    private void startWeChatPay(WeChatPayBean data) {
        String appid = null;
        String partnerid = null;
        String prepayid = null;
        String packageWeChat = null;
        String noncestr = null;
        Double timestampDouble = null;
        String sign = null;

        // Null data leaves appid null, so the early return below fires before timestampDouble is
        // used.
        if (data != null) {
            appid = data.getAppid();
            noncestr = data.getNoncestr();
            packageWeChat = data.getPackageX();
            prepayid = data.getPrepayid();
            sign = data.getSign();
            timestampDouble = Double.valueOf(data.getTimestamp());
            partnerid = data.getPartnerid();
        }

        // Sends nothing when WechatUtils reports it is not ready or when no appid came back.
        if (!WechatUtils.isReady() || TextUtils.isEmpty(appid)) {
            return;
        }

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), appid, true);
            wxApi.registerApp(appid);
        }

        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        // The timestamp is parsed as a double and sent as a whole-number string, so 12345.0
        // becomes 12345.
        req.timeStamp = String.valueOf(timestampDouble.longValue());
        req.packageValue = packageWeChat;
        req.sign = sign;
        wxApi.sendReq(req);
    }


    /**
     * Only value 100 is acted on. The result page is not shown here but in onResume, so the switch
     * happens when this page comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RechargeEventBus(PayResultEvent event) {
        switch (event.value) {
            case payResultCode: {
                rechargePending = true;
                break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        // A clickable root consumes touches, so taps do not fall through to a fragment lying
        // beneath this one.
        rootView.setClickable(true);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the commit, so each PayResultEvent leads to one finish page.
        if (rechargePending) {
            RechargeFinishFragment fragment = new RechargeFinishFragment();
            fragment.setMoney("" + rechargeAmount);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.layout_person_content, fragment);
            transaction.addToBackStack("");
            transaction.commit();
            rechargePending = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_recharge_confirm: {
                // Animates bottomMargin from -height up to 0, sliding the panel into view; a
                // second tap while it is up does nothing.
                if (!panelShown) {
                    panelShown = true;

                    final int height = (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, getResources()
                                    .getDisplayMetrics());

                    ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                    animator.setDuration(300);
                    animator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payPanel.getLayoutParams();
                                    params.bottomMargin = -(int) (value * height);
                                    payPanel.setLayoutParams(params);
                                }
                            });
                    animator.start();
                }
                break;
            }
            case R.id.tv_recharge_weixin: {
                payType = 1;
                // payType is set first, so the form sent by requestWeChatPay carries pay_type 1.
                requestWeChatPay();
                break;
            }
            case R.id.tv_recharge_zhifubao: {
                payType = 2;
                requestAlipayOrder();
                break;
            }
            case R.id.tv_recharge_other: {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces this page under the back stack name "one", so going back from
                // RechargeFragment2 restores it.
                transaction.replace(R.id.layout_person_content, new RechargeFragment2());
                transaction.addToBackStack("one");
                transaction.commit();
                break;
            }
            case R.id.title_base_left: {
                android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Calls getActivity().finish() only when backStackEntryCount is 0; at 1 or more it calls
                // fragmentManager.popBackStackImmediate() instead.
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                if (backStackEntryCount >= 1) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    getActivity().finish();
                }
                break;
            }
            case R.id.iv_recharge_closeZhifu: {
                // Hides the panel and clears panelShown, so confirm can open it again.
                hidePayPanel();
            }
        }
    }

}
