/*
 * Lets the user pick one of four refund reasons for an order and submit a refund request.
 * setRefundInfo has to run before initViews, which shows the stored goods name and price. Tapping
 * a reason row resets all four icons, marks the tapped one and stores its text in refundReason,
 * and confirm refuses to submit while no reason is chosen. The request posts the order number,
 * reason, token and city; on success a dialog is shown, and confirming it pops this fragment and
 * posts IntEvent(415).
 */
package com.quavovia.person.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.FormBody;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.pay.bean.RefundBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.view.ConfirmDialog;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.IntEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class RefundFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_base_left)
    LinearLayout layout_back;
    //展示商品名字
    @BindView(R.id.tv_refund_goodName)
    TextView tv_goodName;
    //展示价格
    @BindView(R.id.tv_refund_price)
    TextView tv_price;
    //设置退款的原因
    @BindView(R.id.layout_refund_cause1)
    RelativeLayout layout_cause1;
    @BindView(R.id.iv_refund_cause1)
    ImageView iv_cause1;
    @BindView(R.id.layout_refund_cause2)
    RelativeLayout layout_cause2;
    @BindView(R.id.iv_refund_cause2)
    ImageView iv_cause2;
    @BindView(R.id.layout_refund_cause3)
    RelativeLayout layout_cause3;
    @BindView(R.id.iv_refund_cause3)
    ImageView iv_cause3;
    @BindView(R.id.layout_refund_cause4)
    RelativeLayout layout_cause4;
    @BindView(R.id.iv_refund_cause4)
    ImageView iv_cause4;
    //退款
    @BindView(R.id.tv_refund_confirm)
    TextView tv_confirm;
    //传递过来的信息
    String goodName;
    String price;
    /**
     * Sent to the server as order_sn.
     */
    String orderSn;
    //退款原因
    String refundReason;
    private View rootView;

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
        rootView = inflater.inflate(R.layout.fragment_refund,null);
        return rootView ;
    }

    /**
     * The orderId argument is stored as orderSn. Values set after initViews has run are not shown
     * on screen.
     */
    public void setRefundInfo(String goodName, String price, String orderId) {
        this.goodName = goodName;
        this.price = price;
        this.orderSn = orderId;
    }

    @Override
    public void initViews() {
        tv_goodName.setText(goodName);
        tv_price.setText(price);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        tv_confirm.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        layout_cause1.setOnClickListener(this);
        layout_cause2.setOnClickListener(this);
        layout_cause3.setOnClickListener(this);
        layout_cause4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_base_left:
                //返回键
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.layout_refund_cause1:
                refundReason = "不想要了";
                // Resetting all icons before marking one keeps only the tapped reason shown as
                // selected.
                resetCauseIcons();
                iv_cause1.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                break;
            case R.id.layout_refund_cause2:
                refundReason = "太贵";
                resetCauseIcons();
                iv_cause2.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                break;
            case R.id.layout_refund_cause3:
                refundReason = "我想换其他的";
                resetCauseIcons();
                iv_cause3.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                break;
            case R.id.layout_refund_cause4:
                refundReason = "服务不好";
                resetCauseIcons();
                iv_cause4.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                break;
            case R.id.tv_refund_confirm:
                // A missing reason shows a toast and returns without sending any request.
                if (TextUtils.isEmpty(refundReason)) {
                    Toast.makeText(context, "请选择退款原因", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    submitRefund();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Code 0 with null data shows nothing. Another code shows the server message, and a failure
     * shows a network toast.
     */
    private void submitRefund() {
        ApiClient.getService().refundAll(buildRefundBody()).enqueue(new Callback<HttpResposeBean<RefundBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<RefundBean>> call, Response<HttpResposeBean<RefundBean>> response) {
                HttpResposeBean<RefundBean> body = response.body();
                if (null != body && body.code == 0) {
                    RefundBean data = body.data;
                    if (data != null) {
                        new ConfirmDialog(context, R.style.PaiLeDialog, "审核会在24小时之内完成。审核进度，您可到“退款”列表中进行查看。", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog, boolean confirm) {
                                // The pop and the event post both happen only when the user
                                // confirms the dialog, not when the response arrives.
                                getActivity().getSupportFragmentManager().popBackStack();
                                EventBus.getDefault().post(new IntEvent(415));
                            }
                        }).setTitle("您已申请退款").show();
                    }
                } else if (null != body) {
                    Toast.makeText(getActivity(), body.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<RefundBean>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * All four fields are always added. orderSn and refundReason come from setRefundInfo and the
     * chosen row, and token and city come from application state.
     */
    private RequestBody buildRefundBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("order_sn", orderSn);
        formBuilder.add("refund_reason", refundReason);
        formBuilder.add("token", MyApplication.loginUser.getToken());
        formBuilder.add("city", MyApplication.selectedCityId);
        return formBuilder.build();
    }

    /**
     * Sets all four reason icons to the unselected stroke drawable.
     */
    private void resetCauseIcons() {
        iv_cause1.setImageDrawable(getResources().getDrawable(R.drawable.stroke_e1));
        iv_cause2.setImageDrawable(getResources().getDrawable(R.drawable.stroke_e1));
        iv_cause3.setImageDrawable(getResources().getDrawable(R.drawable.stroke_e1));
        iv_cause4.setImageDrawable(getResources().getDrawable(R.drawable.stroke_e1));
    }
}
