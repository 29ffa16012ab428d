/*
 * Lets the user type a recharge amount, slide up a sheet to pick a payment channel, and pay
 * through Alipay or WeChat. Both channels post one form built from the typed amount, the chosen
 * pay type, the login token and the selected city. The server's reply feeds either the Alipay SDK
 * or a WeChat PayReq. The Alipay SDK runs on a worker thread and its result returns through
 * payHandler, which opens RechargeFinishFragment on success. WeChat completion arrives as a
 * PayResultEvent on EventBus that only sets a flag, so onResume opens the result page. The
 * fragment registers with EventBus while building its views and unregisters when its view is
 * destroyed.
 */
package com.quavovia.person.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.FormBody;

import com.alipay.sdk.app.PayTask;
import com.quavovia.common.api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.pay.bean.PayResult;
import com.quavovia.common.pay.bean.PayStringBean;
import com.quavovia.common.pay.bean.WeChatPayBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.AppUtils;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.PayResultEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class RechargeFragment2 extends Fragment implements View.OnClickListener
{
    private View rootView;

    /**
     * Parsed from the field by buildPayParams on each pay attempt. onResume formats it for the
     * result page, so it holds the amount last sent, not what the field shows now.
     */
    private double money;

    /**
     * Server reply for the latest Alipay order. The worker thread that calls payV2 reads it, and
     * that thread is started only after this field is assigned.
     */
    private PayStringBean payInfo;

    /**
     * Channel code sent as pay_type. The WeChat button sets 1 and the Alipay button sets 2, each
     * just before its start method runs.
     */
    private int payType;

    /**
     * Created on the first WeChat launch that has a non-empty appid and reused afterwards, so
     * later orders keep the appid registered first.
     */
    private IWXAPI wxApi;

    private LinearLayout backLayout;
    private FrameLayout closeLayout;
    private EditText moneyInput;
    private TextView confirmButton, weixinButton, zhifubaoButton;
    private LinearLayout sheetLayout;
    /**
     * Records which way the sheet last moved. Both animation methods set it at their start, so it
     * changes before the slide finishes.
     */
    private boolean sheetShown = false;

    /**
     * Runs from onCreateView once rootView is inflated. The isRegistered check matters because
     * EventBus throws on a second register of the same subscriber, and a recreated view calls this
     * again.
     */
    private void initViews()
    {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
        {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        sheetLayout = (LinearLayout) rootView.findViewById(R.id.layout_rechargeTwo_style);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_rechargeTwo_confirm);
        confirmButton.setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable again. Confirm stays off
        // until the watcher sees a usable amount.
        confirmButton.setClickable(false);
        weixinButton = (TextView) rootView.findViewById(R.id.tv_rechargeTwo_weixin);
        zhifubaoButton = (TextView) rootView.findViewById(R.id.tv_rechargeTwo_zhifubao);
        weixinButton.setOnClickListener(this);
        zhifubaoButton.setOnClickListener(this);
        moneyInput = (EditText) rootView.findViewById(R.id.tv_rechargeTwo_money);
        moneyInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // buildPayParams parses the text, so an empty field or a lone decimal point is no
                // amount: confirm stays off and a raised sheet drops.
                if (s.length() != 0 && !TextUtils.equals(s, "."))
                {
                    confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_fede6e_7));
                    confirmButton.setClickable(true);
                }
                else
                {
                    confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_f0_7));
                    confirmButton.setClickable(false);
                    if (sheetShown)
                        hideSheet();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // The payment sheet starts moved below the bottom edge
        RelativeLayout.LayoutParams sheetLayoutParams = (RelativeLayout.LayoutParams) sheetLayout.getLayoutParams();
        // 182 dp converted to pixels for this screen. At density 2.0 that is 364 px, so the margin
        // becomes -364. showSheet and hideSheet use the same distance.
        sheetLayoutParams.bottomMargin = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                182, getResources().getDisplayMetrics());
        sheetLayout.setLayoutParams(sheetLayoutParams);

        backLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        backLayout.setOnClickListener(this);
        closeLayout = (FrameLayout) rootView.findViewById(R.id.layout_rechargeTwo_close);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Animates bottomMargin from -182 dp to 0 over 300 ms, with a layout pass per frame. At
     * density 2.0 an animated value of 0.5 gives -(int)(0.5 * 364) = -182 px, halfway up.
     */
    private void showSheet()
    {
        sheetShown = true;
        final int finalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                182, getResources().getDisplayMetrics());
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float currentValue = (float) animation.getAnimatedValue();
                // The cast assumes the sheet's parent is a RelativeLayout. Reassigning the params
                // is what triggers the new layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sheetLayout.getLayoutParams();
                layoutParams.bottomMargin = -(int) (currentValue * finalHeight);
                sheetLayout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * Mirror of showSheet. The value runs from 0 to 1, so the margin moves from 0 to -182 dp and
     * the sheet leaves the screen.
     */
    private void hideSheet()
    {
        sheetShown = false;
        final int finalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                182, getResources().getDisplayMetrics());
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float currentValue = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sheetLayout.getLayoutParams();
                layoutParams.bottomMargin = -(int) (currentValue * finalHeight);
                sheetLayout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * Needs the fragment attached to an activity. The confirm click calls it before raising the
     * sheet.
     */
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(moneyInput.getWindowToken(), 0);
    }

    /**
     * Shared code: the Alipay handler and RechargeEventBus both compare against this value of
     * 100.
     */
    private final int payResultCode = 100;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread. That lets handleMessage show toasts and commit transactions. The Alipay
     * worker thread posts its result map here.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case payResultCode:
                {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The return value is discarded, so only the status string decides the
                    // outcome.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status "9000" leads to the success path. Any other status, null
                    // included, shows the failure toast and leaves the page as it is.
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();

                        RechargeFinishFragment finishFragment = new RechargeFinishFragment();
                        // The amount passed on is the trimmed text as typed. The path in onResume
                        // passes the parsed double instead, so an input of "50" shows "50" here
                        // but "50.0" there.
                        finishFragment.setMoney(moneyInput.getText().toString().trim());
                        // The result page replaces the person content container and is recorded on
                        // the back stack, so back returns to this recharge page.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.layout_person_content, finishFragment);
                        ft.addToBackStack("");
                        ft.commit();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝充值
     */
    private void startAlipayPay()
    {
        Log.e("alipay", "开始支付");

        // buildPayParams also stores money, which onResume later hands to the result page.
        RequestBody body = buildPayParams();

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the toasts and
        // field writes below need no posting.
        ApiClient.getService().chargePailebao(body).enqueue(new Callback<HttpResposeBean<PayStringBean>>()
        {
            @Override
            public void onResponse(Call<HttpResposeBean<PayStringBean>> call, Response<HttpResposeBean<PayStringBean>> response)
            {
                HttpResposeBean<PayStringBean> responseBody = response.body();
                // Code 0 is the only success. A non-zero code shows the server message, and a null
                // body shows nothing.
                if (responseBody != null && responseBody.code == 0)
                {
                    payInfo = responseBody.data;
                    // payV2 blocks while the Alipay UI runs, so it is called off the main thread.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(payInfo.alipayStr, true);
                            // The result map goes to payHandler on the handler's thread, where
                            // handleMessage wraps it in PayResult.
                            Message msg = new Message();
                            msg.what = payResultCode;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    }.start();
                }
                else if (responseBody != null)
                {
                    Toast.makeText(getActivity(), responseBody.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<PayStringBean>> call, Throwable t)
            {
                ToastUtil.show(getContext(), "网络出错，请稍后再试~");
                Log.e("alipay", t.toString());
            }
        });
    }

    /**
     * Builds the form used by both channels. Parsing runs first, so text that Double.parseDouble
     * rejects throws before any request is made. The num field carries the trimmed text, not the
     * parsed double. For "050", num is sent as "050" while money holds 50.0.
     */
    private RequestBody buildPayParams()
    {
        FormBody.Builder body = new FormBody.Builder();
        money = Double.parseDouble(moneyInput.getText().toString().trim());
        body.add("num", "" + moneyInput.getText().toString().trim());
        body.add("pay_type", "" + payType);
        // Reads the global login user and selected city, so a logged-in user is assumed whenever
        // this runs.
        body.add("token", MyApplication.loginUser.getToken());
        body.add("city", MyApplication.selectedCityId);
        return body.build();
    }

    /**
     * 微信充值
     */
    private void startWeChatPay()
    {
        // Same form as the Alipay path; only the endpoint and the reply type differ. payType has
        // to be 1 before this call.
        RequestBody body = buildPayParams();

        ApiClient.getService().chargePailebaoWeChat(body).enqueue(new Callback<HttpResposeBean<WeChatPayBean>>()
        {
            @Override
            public void onResponse(Call<HttpResposeBean<WeChatPayBean>> call, Response<HttpResposeBean<WeChatPayBean>> response)
            {
                HttpResposeBean<WeChatPayBean> responseBody = response.body();
                // A missing data object and a non-zero code both fall to the server message. A null
                // body shows nothing.
                if (responseBody != null && responseBody.data != null && responseBody.code == 0)
                {
                    WeChatPayBean weChatPayBean = responseBody.data;
                    launchWeChatPay(weChatPayBean);
                }
                else if (responseBody != null)
                {
                    Toast.makeText(getActivity(), responseBody.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<WeChatPayBean>> call, Throwable t)
            {
                ToastUtil.show(getContext(), "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * Copies the server fields into a WeChat PayReq and hands it to the WeChat app. The outcome
     * comes back later as a PayResultEvent, not as a return value. Nothing is sent when the bean
     * is null or the appid is empty.
     */
    private void launchWeChatPay(WeChatPayBean weChatPayBean)
    {
        String appid = null;
        String noncestr = null;
        String packageX = null;
        String prepayid = null;
        String sign = null;
        Double timestamp = null;
        String partnerid = null;
        if (weChatPayBean != null)
        {
            appid = weChatPayBean.getAppid();
            noncestr = weChatPayBean.getNoncestr();
            packageX = weChatPayBean.getPackageX();
            prepayid = weChatPayBean.getPrepayid();
            sign = weChatPayBean.getSign();
            // The timestamp is parsed as a Double and later cut to a whole number. For "12345.0",
            // the request gets "12345".
            timestamp = Double.valueOf(weChatPayBean.getTimestamp());
            partnerid = weChatPayBean.getPartnerid();
        }

        // Returns without any message when AppUtils.isClickAllowed refuses.
        if (!AppUtils.isClickAllowed())
        {
            return;
        }

        if (!TextUtils.isEmpty(appid))
        {
            if (wxApi == null)
            {
                // The third argument asks the WeChat SDK to check the app signature. registerApp
                // runs once, together with creation.
                wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), appid, true);
                wxApi.registerApp(appid);
            }

            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = String.valueOf(timestamp.longValue());
            request.packageValue = packageX;
            request.sign = sign;

            wxApi.sendReq(request);
        }
    }

    /**
     * 监听EventBus的支付完成回调事件
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void RechargeEventBus(PayResultEvent event)
    {
        // Delivered on the main thread (ThreadMode.MAIN). Only value 100 sets the flag, and the
        // result page is opened later from onResume rather than here.
        switch (event.value)
        {
            case payResultCode:
            {
                // With no break here, control falls into default, which only breaks, so no other
                // value changes the flag.
                needsRefresh = true;
            }
            default:
                break;
        }
    }

    /**
     * Set by the EventBus handler and cleared by onResume after it opens the result page. While it
     * is false, onResume does nothing extra.
     */
    private boolean needsRefresh = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // initViews looks up every view through rootView, so rootView must be assigned first.
        rootView = inflater.inflate(R.layout.fragment_recharge_two, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A pay event arrived while away: open the result page
        if (needsRefresh)
        {
            RechargeFinishFragment finishFragment = new RechargeFinishFragment();
            finishFragment.setMoney(money + "");
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.layout_person_content, finishFragment);
            ft.addToBackStack("");
            ft.commit();
            // Cleared after the commit, so a later return to this fragment does not open a second
            // result page.
            needsRefresh = false;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the register in initViews. Because initViews runs on every onCreateView, each
        // new view registers again after this.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * One listener serves all five clickable views and dispatches on the view id.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_base_left:
            {
                android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // Pops the top back-stack entry when one exists. Otherwise nothing lies under it
                // in the stack, and the activity closes.
                if (count >= 1)
                {
                    fm.popBackStack();
                }
                else
                {
                    getActivity().finish();
                }

                break;
            }
            // Hides the keyboard first, then raises the sheet unless it is already up.
            case R.id.tv_rechargeTwo_confirm:
                hideKeyboard();
                if (!sheetShown)
                    showSheet();
            {
                break;
            }
            case R.id.layout_rechargeTwo_close:
            {
                hideSheet();
                break;
            }
            case R.id.tv_rechargeTwo_weixin:
            {
                // Set before the start call because buildPayParams reads payType into the form.
                payType = 1;
                startWeChatPay();
                break;
            }
            case R.id.tv_rechargeTwo_zhifubao:
            {
                payType = 2;
                startAlipayPay();
                break;
            }
            default:
                break;
        }
    }
}
