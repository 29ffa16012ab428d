/*
 * Binds one applied-experience row and handles its two click targets. Binding shows the goods,
 * status text and apply time. It styles the QR button as active only when status_text matches the
 * success text. Tapping the QR button asks the server for the order's current status first; only a
 * zero code with status "2" opens the QR dialog, and every other outcome shows a toast. A tap
 * elsewhere on the row opens the goods web page for eid. Both handlers read the data field, so
 * bindData must have run first.
 */
package com.quavovia.experience.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.experience.bean.ExperienceTabBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.common.view.QrDialog;
import com.quavovia.person.bean.OrderStatusBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

public class ExpAppliedHolder extends BaseViewHolder implements View.OnClickListener {

    SimpleDraweeView icon;
    TextView title;
    TextView applyState;
    TextView applyTime;
    TextView qrButton;
    ExperienceTabBean data;
    Context context;

    public ExpAppliedHolder(ViewGroup parent, int res) {
        super(parent, res);
        context = parent.getContext();
        icon = $(R.id.item_exp_tab_icon);
        title = $(R.id.item_exp_tab_title);
        applyState = $(R.id.item_exp_apply_state);
        applyTime = $(R.id.item_exp_applyTime);
        qrButton = $(R.id.item_exp_tab_QR);
        qrButton.setClickable(true);
        qrButton.setOnClickListener(this);
        // The holder listens on both the QR button and the whole row, and onClick tells them apart
        // by view id.
        itemView.setOnClickListener(this);
    }

    private void requestOrderStatus() {
        ApiClient.getService().getOrderStatus(buildParams()).enqueue(new Callback<HttpResposeBean<OrderStatusBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<OrderStatusBean>> call, Response<HttpResposeBean<OrderStatusBean>> response) {

                // Retrofit returns a null body for a non-2xx HTTP status, which falls into the
                // else branch with the generic network message.
                HttpResposeBean<OrderStatusBean> httpResposeBean = response.body();
                // Code 0 means success. Any other code, or an empty body, is logged and shown as a
                // toast (the server's message, or the network error).
                if (httpResposeBean != null && httpResposeBean.code == 0) {
                    // only an order in status "2" may show its QR code
                    if (httpResposeBean.data.status.equals("2")) {
                        showQrDialog("");
                    } else {
                        Toast.makeText(context, "订单状态不正确,请刷新重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // String.valueOf keeps a null server message from being passed to Log.e.
                    Log.e("exp", httpResposeBean == null ? "no response body" : String.valueOf(httpResposeBean.message));
                    ToastUtil.show(getContext(), httpResposeBean == null ? "网络出错，请稍后再试~" : httpResposeBean.message);
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<OrderStatusBean>> call, Throwable t) {
                // Reached on network errors or when the request or response cannot be processed,
                // so no body is available.
                ToastUtil.show(getContext(), "网络出错，请稍后再试~");
                Log.e("exp",t.toString());
            }
        });

    }

    /**
     * TreeMap keeps the keys sorted as city, orderSn, token, type, so the parameters always come
     * out in the same order. It reads MyApplication.loginUser, so a logged-in user is required.
     */
    private Map<String, String> buildParams() {
        Map<String, String> map = new TreeMap<>();
        map.put("orderSn", data.id );
        map.put("city", MyApplication.selectedCityId);
        map.put("type", "4");//体验服务需传4
        map.put("token", MyApplication.loginUser.getToken());
        return map;
    }

    /**
     * Builds the QR link from the bound item's id and the current login token. It shows the link
     * in a QrDialog styled with PaiLeDialog, with an empty listener.
     */
    private void showQrDialog(String orderSn) {
        String url = "https://qr.service.example/index/qrcodeOrderEx?order_id=" + data.id + "&token=" + MyApplication.loginUser.getToken();
        Log.e("exp", "qrcodeOrderEx order_id=" + data.id);
        new QrDialog(context, R.style.PaiLeDialog, url, new QrDialog.QrListener(){

        }).show();
    }


    /**
     * Reached through setData. It stores the item so that onClick and buildParams can read it
     * later.
     */
    public void bindData(ExperienceTabBean data) {
        super.setData(data);
        this.data = data;

        icon.setImageURI(data.goods_img);
        title.setText(data.goods_name);
        Log.e("exp",data.status_text);
        applyState.setText(data.status_text);
        applyTime.setText(data.applytime);

        Log.e("exp",data.status_text);
        // status_text must be non-null, because Log.e and equals both throw on null.
        if (data.status_text.equals("审核成功")) {
            Log.e("exp",data.status_text);
            qrButton.setClickable(true);
            qrButton.setBackground(qrButton.getContext().getResources().getDrawable(R.drawable.stroke_ff5b7a_4));
        } else {
            // An unclickable button does not fire onClick, so the status request can start only
            // when the status text matched.
            qrButton.setClickable(false);
            qrButton.setBackground(qrButton.getContext().getResources().getDrawable(R.drawable.stroke_4_ea));
        }
    }

    @Override
    public void setData(Object item) {
        // The cast assumes the adapter feeds only ExperienceTabBean items.
        bindData((ExperienceTabBean) item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_exp_tab_QR:
                Log.e("exp","点击");
                requestOrderStatus();
                break;
            default:
                // Any click not on the QR button comes from the row itself, and the goods page is
                // keyed by eid here rather than id.
                Log.e("exp","已报名体验商品"+data.eid);
                WebViewActivity.startWithGoods(context, "1", 200, data.eid);

                break;
        }

    }
}
