/*
 * Shows the outcome of a paid order: after the host sets an order number, initData requests the
 * order detail and fills the title, the order number and a QR image. When the detail carries
 * coupons and showCoupon is still set, a coupon dialog opens whose buttons either close it or open
 * the person screen. The fragment is registered with EventBus from initViews until onDestroy, and
 * a String event or the back area clears showCoupon and routes to PersonActivity in a way that
 * depends on the host activity. Each run of initData also posts a sticky EmptyEvent.
 */
package com.quavovia.common.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.pay.bean.OrderInfoBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.paile.event.EmptyEvent;
import com.quavovia.person.ui.PersonActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付结果
 */

public class PayResultFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.order_title)
    TextView order_title;
    @BindView(R.id.pay_ordersn)
    TextView pay_ordersn;
    @BindView(R.id.pay_result_qrcode)
    SimpleDraweeView pay_result_qrcode;
    @BindView(R.id.layout_result_back)
    RelativeLayout layout_result_back;
    /**
     * Spacer that is sized to the status bar and made visible only when the host is MainActivity.
     */
    @BindView(R.id.pay_result_statusBar)
    View pay_result_statusBar;

    private View rootView;
    /**
     * Sent as orderSn in the detail request, so setOrderSn must be called before initData runs.
     */
    private String orderSn;
    private OrderInfoBean orderInfo;
    /**
     * Gates both the detail request in initData and the coupon dialog; the back click and the
     * String event clear it, so a response that arrives afterwards no longer opens the dialog.
     */
    private boolean showCoupon = true;

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "支付结果";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_pay_result, null);
        rootView.setClickable(true);//防止控件穿透，禁止对activity做touch操作
        return rootView;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    @Override
    public void initViews() {
        // Guarded because initViews may run again for the same instance, and EventBus throws when
        // one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Under MainActivity both the layout height and the minimum height take the status bar
        // height, so a 24px status bar gives a spacer that cannot shrink below 24px.
        if (getActivity() instanceof MainActivity) {
            int statusBarHeight =StatusBarUtil.getStatusBarHeight(context);
            ViewGroup.LayoutParams layoutParams = pay_result_statusBar.getLayoutParams();
            layoutParams.height =statusBarHeight;
            pay_result_statusBar.setLayoutParams(layoutParams);
            pay_result_statusBar.setMinimumHeight(StatusBarUtil.getStatusBarHeight(context));
            pay_result_statusBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initData() {
        // Once showCoupon has been cleared, a later initData skips the detail request entirely.
        if(showCoupon) {
            loadOrderInfo();
        }
        // Because the event is sticky, EventBus keeps it cached and subscribers that register
        // later still receive it.
        EventBus.getDefault().postSticky(new EmptyEvent());
    }

    @Override
    public void initListeners() {
        layout_result_back.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews; without it EventBus would keep delivering
        // String events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示订单详情
     *
     * @param orderInfo
     */
    private void showOrderInfo(OrderInfoBean orderInfo) {
        // Each view is checked because the response can arrive after the views were unbound; a
        // null detail leaves the screen unchanged.
        if (orderInfo != null) {
            if (order_title != null) {
                order_title.setText(orderInfo.getGoods_name());
            }
            if (pay_ordersn != null) {
                pay_ordersn.setText(orderInfo.getOrderSn());
            }
            if (orderInfo.getQccode() != null && pay_result_qrcode != null) {
                // The QR URL is the server's qccode with the login token appended as one more
                // query parameter, e.g. q?id=7 becomes q?id=7&token=abc.
                String headerImage = orderInfo.getQccode()
                        + "&token=" + MyApplication.loginUser.token;
                pay_result_qrcode.setImageURI(Uri.parse(headerImage));
            }
            // The dialog needs a coupon in the detail and showCoupon still true at the moment the
            // response is handled.
            if (orderInfo.getCoupons() != null && showCoupon) {
                //show coupon info
                showCouponDialog(orderInfo.getCoupons());
            }
        }
    }

    /**
     * 显示优惠券详情
     *
     * @param mCoupons
     */
    private void showCouponDialog(final OrderInfoBean.CouponsBean mCoupons) {
        View thisV = LayoutInflater.from(context).inflate(R.layout.dialog_conpons_show,null);
        final Dialog dialog = new AlertDialog.Builder(context, R.style.PaiLeDialog).create();
        RelativeLayout layout = (RelativeLayout) thisV.findViewById(R.id.layout_coupons_type);
        Button conpons_toview = (Button) thisV.findViewById(R.id.conpons_toview);
        RelativeLayout coupons_close = (RelativeLayout) thisV.findViewById(R.id.coupons_close_text);
        TextView text_money_mark = (TextView) thisV.findViewById(R.id.text_money_mark);
        TextView paile_conpons_peice = (TextView) thisV.findViewById(R.id.paile_conpons_peice);
        TextView paile_conpons_full = (TextView) thisV.findViewById(R.id.paile_conpons_full);
        paile_conpons_peice.setText(mCoupons.getPrice());
        paile_conpons_full.setText("满"+mCoupons.getFull_price()+"元可用");
        // Type "0" picks the privilege background with blue text; any other type, null included,
        // gets the general background with yellow text.
        if ("0".equals(mCoupons.getType())) {
            layout.setBackgroundResource(R.drawable.couponsprivilege);
            paile_conpons_peice.setTextColor(context.getResources().getColor(R.color.conpons_blue));
            paile_conpons_full.setTextColor(context.getResources().getColor(R.color.conpons_blue));
            text_money_mark.setTextColor(context.getResources().getColor(R.color.conpons_blue));
        } else {
            layout.setBackgroundResource(R.drawable.coupons_general);
            paile_conpons_peice.setTextColor(context.getResources().getColor(R.color.conpons_yellow));
            paile_conpons_full.setTextColor(context.getResources().getColor(R.color.conpons_yellow));
            text_money_mark.setTextColor(context.getResources().getColor(R.color.conpons_yellow));
        }
        // The content view is set after show() because an AlertDialog from create() installs its
        // own content when it is first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(thisV);
        coupons_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        conpons_toview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PersonActivity.start(context, 100);//跳转到个人中心
            }
        });
        // Width is applied after show(), once the dialog's window exists, using a factor of 0.7.
        AppUtils.setDialogWidth(context, dialog, 0.7);
    }

    /**
     * 订单详情
     */
    private void loadOrderInfo() {
        // Both callbacks close this loading indicator, so every outcome ends it.
        showLoading(context, null);
        ApiService service = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        params.put("orderSn", orderSn);
        params.put("type", "1");
        paramsBuilder = AppUtils.buildParams(params);
        service.getOrderDetail(paramsBuilder.build()).enqueue(new Callback<HttpResposeBean<OrderInfoBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<OrderInfoBean>> call, Response<HttpResposeBean<OrderInfoBean>> response) {
                dismissLoading();
                HttpResposeBean<OrderInfoBean> result = response.body();
                // An empty body or a nonzero code is dropped without any message; only transport
                // or conversion errors reach onFailure and show the toast.
                if (result != null && result.code == 0) {
                    //成功
                    if (result.data != null) {
                        orderInfo = result.data;
                        showOrderInfo(orderInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<OrderInfoBean>> call, Throwable t) {
                dismissLoading();
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_result_back:
                // Clears showCoupon, then starts PersonActivity with 104: under WebViewActivity or
                // PersonActivity the host is finished as well, under MainActivity 250 is passed as
                // a third argument and the host stays, and any other host gets no navigation.
                showCoupon = false;
                if (getActivity() instanceof WebViewActivity) {
                    PersonActivity.start(getActivity(),104);
                    getActivity().finish();
                } else if ((getActivity() instanceof MainActivity)) {
                    PersonActivity.start(getActivity(),104, 250);
                } else if (getActivity() instanceof PersonActivity) {
                    PersonActivity.start(getActivity(),104);
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Any String posted on EventBus, whatever its text, is handled on the main thread like the
     * MainActivity back path: showCoupon is cleared and PersonActivity starts with 104 and 250.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerEventBus(String event) {
        showCoupon = false;
        PersonActivity.start(getActivity(),104, 250);
    }
}
