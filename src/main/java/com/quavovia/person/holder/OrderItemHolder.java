/*
 * Binds one order to a list row and routes its clicks. The constructor finds the views and
 * attaches one listener; bindOrder, reached through setData, fills them and keeps the order for
 * later clicks. The pay button checks the order's status on the server before opening a QR code
 * dialog; the refund button and the rest of the row push RefundFragment or OrderDetailFragment
 * over the current content of PersonActivity.
 */
package com.quavovia.person.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.view.QrDialog;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.bean.OrderStatusBean;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.OrderDetailFragment;
import com.quavovia.person.ui.fragment.RefundFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

public class OrderItemHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder implements View.OnClickListener {
    private TextView payButton ;
    private TextView refundButton;
    private RelativeLayout bottomLayout;
    private TextView titleView;
    private TextView stateView;
    private SimpleDraweeView iconView;
    private TextView contentView;
    private TextView countView;
    private TextView oldPriceView;
    private TextView newPriceView;
    private String orderSn;
    private String goodsImage;
    OrderBean order;
    /**
     * Set only by the three-argument constructor; onClick casts it to PersonActivity and the
     * status toast uses it, so rows that get clicked need that constructor with a PersonActivity.
     */
    private Context context;

    public OrderItemHolder(ViewGroup parent, int res) {
        super(parent,res);
        payButton = (TextView) $(R.id.item_orderAll_pay);
        refundButton = (TextView) $(R.id.tv_orderUnuse_refund);
        bottomLayout = (RelativeLayout) $(R.id.item_orderAll_bottom);
        titleView = (TextView) $(R.id.tv_orderAll_title);
        stateView = (TextView) $(R.id.tv_orderAll_state);
        iconView = (SimpleDraweeView) $(R.id.iv_orderAll_icon);
        contentView = (TextView) $(R.id.tv_orderAll_content);
        countView = (TextView) $(R.id.tv_orderAll_count);
        oldPriceView = (TextView) $(R.id.tv_orderAll_oldPrice);
        newPriceView = (TextView) $(R.id.tv_orderAll_newPrice);

        // Buttons and the bottom bar are made visible once here; bindOrder never changes them, so
        // every bound row shows them.
        payButton.setText("立即使用");
        payButton.setVisibility(View.VISIBLE);
        refundButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        // One listener serves both buttons and the whole row; onClick tells them apart by view id.
        payButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        itemView.setOnClickListener(this);

    }

    public OrderItemHolder(ViewGroup parent, int res, Context context) {
        this(parent,res);
        this.context = context;
    }

    /**
     * Opens the QR dialog only when the body is non-null, code is 0 and status is "1"; a non-zero
     * code or null body does nothing, another status shows a refresh toast, and a network failure
     * shows a retry toast.
     */
    private void requestOrderStatus() {
        ApiClient.getService().getOrderStatus(buildStatusParams()).enqueue(new Callback<HttpResposeBean<OrderStatusBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<OrderStatusBean>> call, Response<HttpResposeBean<OrderStatusBean>> response) {
                HttpResposeBean bean = response.body();

                if (bean != null) {
                    if (bean.code == 0) {
                        OrderStatusBean data = (OrderStatusBean) bean.data;
                        Log.e("order", data.status);

                        if(data.status.equals("1")) {
                            showQrCode("");
                        }else {
                            Toast.makeText(context, "订单状态不正确,请刷新重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }


            @Override
            public void onFailure(Call<HttpResposeBean<OrderStatusBean>> call, Throwable throwable) {
                ToastUtil.show(getContext(), "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * TreeMap orders keys alphabetically, so the request always carries city, orderSn, token, type
     * in that order; type is fixed at "3" and an order must be bound first.
     */
    private Map<String, String> buildStatusParams() {
        Map<String, String> map = new TreeMap<>();
        map.put("city", MyApplication.selectedCityId);
        map.put("orderSn", order.order_sn);
        map.put("type","3");
        map.put("token", MyApplication.loginUser.getToken());

        return map;
    }

    private void showQrCode(String qr) {

        // The URL uses the orderSn copied in bindOrder and the login token read at click time.
        String url = "https://shop.example/" + "index/qrcodeOrder?order_id=" + orderSn + "&token=" + MyApplication.loginUser.getToken();

        QrDialog qrDialog = new QrDialog(titleView.getContext(), R.style.QRDialog,
                url , new QrDialog.QrListener() {
        });
        qrDialog.setDescription("").show();

    }


    /**
     * Stores the order through super.setData and in this.order before filling views, since later
     * clicks read its fields; e.g. sum "2" and sale_price "9.9" show as "数量   X2" and "¥9.9". The
     * state text is always "待使用", whatever status holds.
     */
    public void bindOrder(OrderBean order) {
        super.setData(order);
        this.order = order;
        titleView.setText(order.store_name.trim());
        contentView.setText(order.goods_name.trim());
        stateView.setText("待使用");
        iconView.setImageURI(order.goods_img);
        countView.setText("数量   X" + order.sum);
        oldPriceView.setText("¥" + order.goods_price);
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        newPriceView.setText("¥" + order.sale_price);
        goodsImage = order.goods_img;
        orderSn = order.order_sn;
    }

    /**
     * The adapter's setData is routed to bindOrder; bindOrder calls super.setData, not this
     * override, so there is no loop. obj must be an OrderBean or the cast throws.
     */
    @Override
    public void setData(Object obj) {
        bindOrder((OrderBean) obj);
    }

    @Override
    public void onClick(View view) {

        PersonActivity activity = (PersonActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        switch (view.getId()) {
            case R.id.item_orderAll_pay:
                requestOrderStatus();

                break;

            case R.id.tv_orderUnuse_refund:
                RefundFragment refundFragment = new RefundFragment();
                refundFragment.setRefundInfo(order.goods_name, order.sale_price, order.order_sn);
                // Hiding rather than replacing keeps the list fragment alive, and addToBackStack
                // lets Back pop the refund page and show the list again.
                transaction.hide(fm.findFragmentById(R.id.layout_person_content));
                transaction.add(R.id.layout_person_content, refundFragment);
                transaction.addToBackStack("");
                transaction.commit();
                break;

            // Any other click, here the row itself, opens OrderDetailFragment for order_sn with
            // the same hide and back-stack handling as refund.
            default:
                //订单详情
                transaction.hide(fm.findFragmentById(R.id.layout_person_content));
                transaction.add(R.id.layout_person_content, OrderDetailFragment.newInstance(order.order_sn));
                transaction.addToBackStack("");
                transaction.commit();

                break;
        }

    }
}
