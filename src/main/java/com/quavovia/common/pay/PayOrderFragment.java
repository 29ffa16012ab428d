/*
 * Shows an order awaiting payment, lets the user pick one of three payment routes, and runs the
 * chosen route against the server while a countdown (15:00 by default) controls the pay button.
 * Row clicks set payType, and the confirm button dispatches to requestWeChatPay, requestAliPay, or
 * a confirm dialog that leads to payByBalance. A balance payment or an Alipay status of 9000 opens
 * PayResultFragment through showPayResult, and a PayResultEvent from EventBus starts a delayed
 * server query that ends there too. A background thread sends countdownHandler one message per
 * second; the handler ticks minutes and seconds on the handler's thread and redraws the clock.
 * When time runs out countingDown turns false, which ends the thread and blocks further payments.
 */
package com.quavovia.common.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.pay.bean.AliPayOrderBean;
import com.quavovia.common.pay.bean.GoodOrderBean;
import com.quavovia.common.pay.bean.PailePayBean;
import com.quavovia.common.pay.bean.PayResult;
import com.quavovia.common.pay.bean.WeChatPayBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.paile.event.PayResultEvent;
import com.quavovia.person.ui.PersonActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayOrderFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private String alipayOrderStr;
    /**
     * The order being paid. initData reads it for display, and payByBalance, checkPayStatusDelayed
     * and the Alipay handler read its order number, so those paths need it to be set through
     * setGoodOrder first.
     */
    private GoodOrderBean goodOrder;
    private Dialog dialog;
    /**
     * Static, so every instance shares one value and each newInstance call overwrites it.
     */
    private static boolean isFromMember = false;

    @BindView(R.id.btn_pay_sure)
    Button btn_pay_sure;

    @BindView(R.id.layout_paytype_weichat)
    LinearLayout layout_paytype_weichat;

    @BindView(R.id.layout_paytype_ali)
    LinearLayout layout_paytype_ali;

    @BindView(R.id.layout_paytype_paile)
    LinearLayout layout_paytype_paile;

    @BindView(R.id.orderinfo_img)
    SimpleDraweeView orderinfo_img;

    @BindView(R.id.orderinfo_money)
    TextView orderinfo_money;

    @BindView(R.id.orderinfo_goodname)
    TextView orderinfo_goodname;

    @BindView(R.id.submit_order_statusBar)
    View submit_order_statusBar;

    @BindView(R.id.layout_order_back)
    RelativeLayout layout_order_back;

    @BindView(R.id.order_cut_time)
    TextView order_cut_time;

    /**
     * Copied from goodOrder in initData and sent by the WeChat and Alipay requests; it stays null
     * if no order was set.
     */
    private String orderSn;

    /**
     * Created on the first WeChat payment with the appId from the server and reused afterwards, so
     * later payments keep that first appId.
     */
    private IWXAPI wxApi;

    /**
     * Remaining time, split into minutes and seconds; with these defaults the first tick shows
     * 14:59.
     */
    private long minutes = 15;

    private long seconds = 0;
    /**
     * True while time remains. The timer loop runs only while it holds, and it is cleared either
     * when tickCountdown reaches zero or in onDestroy.
     */
    private boolean countingDown = true;

    private int payType = 0; //1:微信，2:支付宝,3:拍了币

    /**
     * Stores the flag statically and returns a fresh fragment; the order itself still has to be
     * supplied with setGoodOrder.
     */
    public static PayOrderFragment newInstance(boolean isFromMember) {
        PayOrderFragment.isFromMember = isFromMember;
        return new PayOrderFragment();
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "支付订单";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_pay_order, null);
        return rootView;
    }

    /**
     * Overrides the remaining time; setCountdown(2, 5) shows 02:04 after the next tick, because
     * each tick subtracts before the clock is drawn.
     */
    public void setCountdown(long min, long sec) {
        this.minutes = min;
        this.seconds = sec;
    }

    public void setGoodOrder(GoodOrderBean data) {
        this.goodOrder = data;
    }

    @Override
    public void initViews() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sizes the spacer view to the status bar height so the content starts below it.
        int height = StatusBarUtil.getStatusBarHeight(context);
        ViewGroup.LayoutParams params = submit_order_statusBar.getLayoutParams();
        params.height = height;
        submit_order_statusBar.setLayoutParams(params);
        submit_order_statusBar.setMinimumHeight(StatusBarUtil.getStatusBarHeight(context));
        submit_order_statusBar.setBackgroundColor(Color.BLACK);

        // A Thread can be started only once, so start it only if it has not been started yet.
        if (timerThread.getState() == Thread.State.NEW) {
            timerThread.start();
        }

        // The spacer is made visible only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            submit_order_statusBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        if (goodOrder != null) {
            orderinfo_img.setImageURI(goodOrder.getGoods_img());
            // Prefixes the price with the yuan sign and shows it as the bean returns it.
            orderinfo_money.setText("￥" + goodOrder.getPrice());
            orderinfo_goodname.setText(goodOrder.getGoods_name());
            orderSn = goodOrder.getOrder_sn();
        }
    }

    @Override
    public void initListeners() {
        btn_pay_sure.setOnClickListener(this);
        layout_paytype_weichat.setOnClickListener(this);
        layout_paytype_ali.setOnClickListener(this);
        layout_paytype_paile.setOnClickListener(this);

        layout_order_back.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer thread notices this after its current one-second sleep and stops looping.
        countingDown = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back navigation depends on the host. WebViewActivity opens PersonActivity and
            // finishes itself, MainActivity only opens PersonActivity, and PersonActivity pops its
            // back stack. Any other host does nothing.
            case R.id.layout_order_back:
                if (getActivity() instanceof WebViewActivity) {
                    PersonActivity.start(getActivity(), 103);
                    getActivity().finish();
                } else if (getActivity() instanceof MainActivity) {
                    PersonActivity.start(getActivity(), 103, 250);
                } else if (getActivity() instanceof PersonActivity) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.layout_paytype_weichat:
                // Each choice highlights its own row, resets the other two rows to white, and
                // switches the confirm button to its enabled drawable.
                payType = 1;
                layout_paytype_weichat.setBackgroundResource(R.color.grey_background);
                layout_paytype_ali.setBackgroundResource(R.color.white);
                layout_paytype_paile.setBackgroundResource(R.color.white);

                btn_pay_sure.setBackgroundResource(R.drawable.btn_pay_sure);
                break;
            case R.id.layout_paytype_ali:
                payType = 2;
                layout_paytype_weichat.setBackgroundResource(R.color.white);
                layout_paytype_ali.setBackgroundResource(R.color.grey_background);
                layout_paytype_paile.setBackgroundResource(R.color.white);

                btn_pay_sure.setBackgroundResource(R.drawable.btn_pay_sure);
                break;
            case R.id.layout_paytype_paile:
                // The balance option depends on getVip(): one value selects payType 3, the other
                // opens the member dialog, and any other value leaves the current choice
                // unchanged.
                if (MyApplication.loginUser.getVip().equals("已开通")) {
                    payType = 3;
                    layout_paytype_weichat.setBackgroundResource(R.color.white);
                    layout_paytype_ali.setBackgroundResource(R.color.white);
                    layout_paytype_paile.setBackgroundResource(R.color.grey_background);

                    btn_pay_sure.setBackgroundResource(R.drawable.btn_pay_sure);
                } else if (MyApplication.loginUser.getVip().equals("未开通")) {
                    showMemberDialog();
                }
                break;
            case R.id.btn_pay_sure:
                // The countdown is checked before payType, so once time is up no route runs, even
                // if one was chosen earlier.
                if (countingDown) {
                    if (payType == 0) {
                        ToastUtil.show(context, "请选择支付方式");
                    } else if (1 == payType) {
                        requestWeChatPay();
                    } else if (2 == payType) {
                        requestAliPay();
                    } else if (3 == payType) {
                        showPaySureDialog();
                    }
                } else {
                    ToastUtil.show(context, "支付已超时，请重新下单");
                }
                break;
        }
    }

    /**
     * Reacts to a payment result event by confirming the order status with the server instead of
     * trusting the event alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerEventBus(PayResultEvent event) {
       checkPayStatusDelayed();
    }

    /**
     * Only a String event equal to this class's fully qualified name opens PersonActivity; every
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerEventBus(String event) {
        if (event.equals(this.getClass().getName())) {
            PersonActivity.start(getActivity(), 103,250);
        }
    }

    /**
     * The dialog is kept in a field so its button listeners can dismiss it. show() comes before
     * setContentView, so the inflated layout replaces the content AlertDialog installs when it is
     * created.
     */
    private void showMemberDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_paile_member, null);
        RelativeLayout dialog_close = (RelativeLayout) contentView.findViewById(R.id.dialog_close);
        Button btn_submit_sure = (Button) contentView.findViewById(R.id.btn_submit_sure);
        dialog = new AlertDialog.Builder(context, R.style.PaiLeDialog).create();
        dialog.show();
        dialog.setContentView(contentView);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_submit_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button leads to the same PersonActivity destination (101) as the
                // right button of the not-enough dialog.
                PersonActivity.start(getActivity(), 101);
                dialog.dismiss();
            }
        });
        AppUtils.setDialogWidth(context, dialog, 0.7);
    }

    /**
     * 拍了币不足提示弹窗
     */
    private void showNotEnoughDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_paile_notenough, null);
        final Dialog notEnoughDialog = new AlertDialog.Builder(context, R.style.PaiLeDialog).create();
        Button dialog_paile_left = (Button) contentView.findViewById(R.id.dialog_paile_left);
        Button dialog_paile_right = (Button) contentView.findViewById(R.id.dialog_paile_right);

        TextView paile_promiting_money = (TextView) contentView.findViewById(R.id.paile_promiting_money);
        // Shows the balance held on MyApplication.loginUser, formatted by AppUtils.formatNumber
        // with 2 as its argument.
        paile_promiting_money.setText(AppUtils.formatNumber(MyApplication.loginUser.getBalance(), 2));

        notEnoughDialog.show();
        notEnoughDialog.setContentView(contentView);

        dialog_paile_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notEnoughDialog.dismiss();
            }
        });
        dialog_paile_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notEnoughDialog.dismiss();
                PersonActivity.start(context, 101);
            }
        });

        AppUtils.setDialogWidth(context, notEnoughDialog, 0.7);
    }

    private void showPaySureDialog() {
        ViewHolder holderView = new ViewHolder(R.layout.dialog_paile_pay_sure);
        // A centred, cancelable DialogPlus with wrap-content size. Only its right button starts a
        // balance payment; the left button and cancelling simply close it.
        final DialogPlus dialogPlus = DialogPlus.newDialog(getContext())
                .setContentHolder(holderView)
                .setContentBackgroundResource(R.drawable.alert_diolag_bg_shape)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        Button btn_left = (Button) dialogPlus.findViewById(R.id.btn_left);
        Button btn_right = (Button) dialogPlus.findViewById(R.id.btn_right);

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                payByBalance(); //确定->拍了币支付
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
            }
        });
        dialogPlus.show();
    }

    /**
     * The TreeMap keeps the parameters in key order when they are passed to AppUtils.buildParams.
     * The pay_type value "2" matches payType 2.
     */
    private void requestAliPay() {
        ApiService apiService = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        params.put("order_sn", orderSn);
        params.put("pay_type", "2");
        paramsBuilder = AppUtils.buildParams(params);
        apiService.payAlipay(paramsBuilder.build())
                .enqueue(new Callback<HttpResposeBean<AliPayOrderBean>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<AliPayOrderBean>> call, Response<HttpResposeBean<AliPayOrderBean>> response) {
                        HttpResposeBean<AliPayOrderBean> body = response.body();
                        // Success needs a body, code 0 and data. A success without an Alipay
                        // string does nothing, and any other response shows an order-failed toast.
                        if (body != null && body.code == 0 && body.data != null) {
                            if (body.data.getAlipayStr() != null) {
                                alipayOrderStr = body.data.getAlipayStr();
                                startAlipay(alipayOrderStr);
                            }
                        } else {
                            ToastUtil.show(context, "订单失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<AliPayOrderBean>> call, Throwable t) {

                    }
                });
    }

    /**
     * Reads the order number from goodOrder rather than from orderSn, so goodOrder must be
     * non-null when the dialog's confirm button is pressed.
     */
    private void payByBalance() {
        ApiService apiService = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        params.put("order_sn", goodOrder.getOrder_sn());
        paramsBuilder = AppUtils.buildParams(params);
        apiService.payPailePayOrder(paramsBuilder.build())
                .enqueue(new Callback<HttpResposeBean<PailePayBean>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<PailePayBean>> call, Response<HttpResposeBean<PailePayBean>> response) {
                        HttpResposeBean<PailePayBean> body = response.body();
                        if (body != null && body.code == 0 && body.data != null) {
                            // The constant is compared first, so a null subcode falls to the last
                            // branch. "0" refreshes the cached user and opens the result page,
                            // "11111" opens the not-enough dialog, and any other subcode shows the
                            // server's submsg.
                            if ("0".equals(body.data.getSubcode())) {
                                refreshUserInfo();
                                showPayResult(goodOrder.getOrder_sn());
                            } else if ("11111".equals(body.data.getSubcode())) {
                                showNotEnoughDialog();
                            } else {
                                ToastUtil.show(context, body.data.getSubmsg());
                            }
                        } else {
                            // Shows the server message when a body exists, and the generic network
                            // message when the body is null.
                            ToastUtil.show(context, body != null ? body.message : "网络出错，请稍后再试~");
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<PailePayBean>> call, Throwable t) {
                        ToastUtil.show(context, "网络出错，请稍后再试~");
                    }
                });
    }

    /**
     * Same request shape as the Alipay route, with pay_type "1" to match payType 1.
     */
    private void requestWeChatPay() {
        ApiService apiService = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        params.put("order_sn", orderSn);
        params.put("pay_type", "1");
        paramsBuilder = AppUtils.buildParams(params);
        apiService.payWeChat(paramsBuilder.build())
                .enqueue(new Callback<HttpResposeBean<WeChatPayBean>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<WeChatPayBean>> call, Response<HttpResposeBean<WeChatPayBean>> response) {
                        HttpResposeBean<WeChatPayBean> body = response.body();
                        // Any body that carries data goes to startWeChatPay; a missing body or
                        // missing data ends silently.
                        if (body != null && body.data != null) {
                            startWeChatPay(body.data);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<WeChatPayBean>> call, Throwable t) {
                        ToastUtil.show(context, "网络出错，请稍后再试~");
                    }
                });
    }

    // 倒计时结束后停止计时并置灰支付按钮
    private void tickCountdown() {
        // Subtracts one second and borrows from minutes when seconds go negative, so 15:00 becomes
        // 14:59. At 00:00 both values go negative and are clamped back to 0:00, the button is
        // greyed, and the countdown stops.
        --seconds;
        if (seconds < 0) {
            --minutes;
            seconds = 59;
            if (minutes < 0) {
                minutes = 0;
                seconds = 0;
                // The binding nulls the view fields on unbind, and ticks can still arrive after
                // that point.
                if (btn_pay_sure != null) {
                    btn_pay_sure.setBackgroundResource(R.drawable.btn_unpay_sure);
                }
                countingDown = false;
            }
        }

    }

    /**
     * Created with the fragment and started once in initViews. Each pass sleeps one second and
     * then posts message 1. The loop checks countingDown only between passes, so one more message
     * can still arrive after the flag is cleared.
     */
    Thread timerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (countingDown) {
                try {
                    Thread.sleep(1000);
                    Message message = Message.obtain();
                    message.what = 1;
                    countdownHandler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    });

    /**
     * Shows a loading indicator, then after 2000 ms asks the server for the order's pay result.
     * Code 0 opens the result page, anything else shows a message, and the indicator is dismissed
     * on success and on failure alike.
     */
    private void checkPayStatusDelayed() {
        showLoading(context, null);
        //查询订单详情，拿到订单状态
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ApiService apiService = ApiClient.getService();
                Map<String, String> params = new TreeMap<>();
                params.put("order_sn", goodOrder.getOrder_sn());
                paramsBuilder = AppUtils.buildParams(params);
                apiService.getPayResult(paramsBuilder.build())
                        .enqueue(new Callback<HttpResposeBean<String>>() {
                            @Override
                            public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                                dismissLoading();
                                HttpResposeBean<String> body = response.body();
                                if (body != null && body.code == 0) {
                                    showPayResult(goodOrder.getOrder_sn());
                                } else {
                                    ToastUtil.show(context, body != null ? body.message : "网络出错，请稍后再试~");
                                }
                            }

                            @Override
                            public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
                                ToastUtil.show(context, "网络出错，请稍后再试~");
                                dismissLoading();
                            }
                        });
            }
        }, 2000);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is handed to alipayHandler, which processes it on that handler's looper thread.
     */
    public void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showPayResult(goodOrder.getOrder_sn());
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Opens PayResultFragment for the given order number through the base class's
     * showFragmentWithStack.
     */
    private void showPayResult(String orderSn) {
        PayResultFragment payResultFragment = new PayResultFragment();
        payResultFragment.setOrderSn(orderSn);
        showFragmentWithStack(payResultFragment, true);
    }

    /**
     * 刷新个人信息
     */
    private void refreshUserInfo() {
        ApiService apiService = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        // Only the token is sent, with no buildParams step. On code 0 the returned user is written
        // to the cache file "UserBean.dat"; other codes are ignored.
        params.put("token", MyApplication.loginUser.token);
        apiService.getUserInfo(params)
                .enqueue(new Callback<HttpResposeBean<LoginBean>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<LoginBean>> call, Response<HttpResposeBean<LoginBean>> response) {
                        final HttpResposeBean<LoginBean> body = response.body();
                        if (body != null && body.code == 0) {
                            // The cache write runs off the callback thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    AppUtils.saveObjectToCache(context, "UserBean.dat", body.data);
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable t) {
                        ToastUtil.show(context, "网络出错，请稍后再试~");
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                tickCountdown();

                if (order_cut_time != null) {
                    if (minutes <= 9 && seconds > 9) {
                        order_cut_time.setText("0" + minutes + ":" + seconds);
                    } else if (minutes <= 9 && seconds <= 9) {
                        order_cut_time.setText("0" + minutes + ":0" + seconds);
                    } else if (minutes > 9 && seconds <= 9) {
                        order_cut_time.setText(minutes + ":0" + seconds);
                    } else if (minutes > 9 && seconds > 9) {
                        order_cut_time.setText(minutes + ":" + seconds);
                    }
                }
            }
        }
    };

    /**
     * Copies the server's signed fields into a PayReq. The timestamp goes through double and is
     * cast to long, so a fractional part is dropped; 123.9 is sent as "123".
     */
    private void startWeChatPay(WeChatPayBean data) {
        String appId = null, partnerid = null, prepayid = null,
                packageValue = null, noncestr = null, sign = null;
        double timestamp = 0;
        if (data != null) {
            appId = data.getAppid();
            noncestr = data.getNoncestr();
            packageValue = data.getPackageX();
            prepayid = data.getPrepayid();
            sign = data.getSign();
            timestamp = Double.valueOf(data.getTimestamp());
            partnerid = data.getPartnerid();

        }

        // The request is sent only when isClickAllowed returns true and an appId is present.
        if (AppUtils.isClickAllowed() && !TextUtils.isEmpty(appId)) {
            // The SDK object is created and registered with the first appId only; later calls
            // reuse it.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
                wxApi.registerApp(appId);
            }

            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = String.valueOf((long) timestamp);
            req.packageValue = packageValue;
            req.sign = sign; //signature
            wxApi.sendReq(req);

        }
    }
}
