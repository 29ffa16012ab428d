/*
 * Drives order submission for one item: setGoods supplies the goods and the quantity, initData
 * shows them and requests the order price, and a successful price reply leads to the coupon
 * request that fills the coupon hint. The submit button acts only after a price has arrived, and a
 * successful submission opens PayOrderFragment with the created order. Tapping the coupon row
 * opens SelectCouponFragment once coupons are loaded. A chosen coupon comes back as an EventBus
 * event that records it and recomputes the shown total. The EventBus registration lasts from
 * initViews until onDestroy.
 */
package com.quavovia.common.pay;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.pay.bean.GoodOrderBean;
import com.quavovia.common.pay.bean.OrderPriceBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.LogUtil;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.home.bean.HomeBean;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交订单
 */

public class SubmitOrdersFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.btn_submit_sure)
    Button btn_submit_sure;
    @BindView(R.id.layout_submitOrder_coupon)
    RelativeLayout layout_coupon;
    @BindView(R.id.order_good_name)
    TextView order_good_name;
    @BindView(R.id.order_good_price)
    TextView order_good_price;
    @BindView(R.id.submit_text_nummber)
    TextView submit_text_nummber;
    @BindView(R.id.order_total_money)
    TextView order_total_money;//订单总价
    @BindView(R.id.text_ticket)
    TextView text_ticket;

    private View rootView;
    private String goodsId;//商品id
    /**
     * Parsed from the string passed to setGoods and sent as gsum, sum or goods_sum depending on
     * the request.
     */
    private int quantity;//数量
    /**
     * Stays null until the price request succeeds; onClick treats null as meaning that submitting
     * is not yet allowed.
     */
    private String totalPrice = null;//总价
    private HomeBean.BaokuanBean goods;
    /**
     * Set by the EventBus event; while it is null the order is created without a ticketId.
     */
    CouponsBean.UsableBean selectedTicket;//优惠券
    /**
     * Null until the coupon request succeeds, and while it is null the coupon row opens nothing.
     */
    CouponsBean coupons;

    /**
     * 加载可用优惠券
     */
    private void loadCoupons() {
        ApiService service = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        // Runs only from the success branch of loadOrderPrice.
        params.put("gid", goods.getId());
        params.put("gsum", "" + quantity);
        paramsBuilder = AppUtils.buildParams(params);
        service.getCouponsZone(paramsBuilder.build()).enqueue(new Callback<HttpResposeBean<CouponsBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<CouponsBean>> call, Response<HttpResposeBean<CouponsBean>> response) {
                HttpResposeBean<CouponsBean> result = response.body();
                Log.e("tag", "返回数据==" + result);
                if (result != null && result.code == 0) {
                    if (result.data != null) {
                        coupons = result.data;
                        // An empty usable list still stores coupons, so the row still opens the
                        // selection screen even though the hint says there are none.
                        if (coupons.getUsable().size() > 0) {
                            if (text_ticket != null) {
                                text_ticket.setText("有可用优惠券");
                            }
                        } else {
                            if (text_ticket != null) {
                                text_ticket.setText("暂无优惠券");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<CouponsBean>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        ApiService service = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        params.put("goodsId", goods.getId());
        // ticketId is left out of the parameters entirely when no coupon was chosen.
        if (selectedTicket != null) {
            params.put("ticketId", selectedTicket.getId());
        }
        params.put("sum", "" + quantity);
        paramsBuilder = AppUtils.buildParams(params);
        service.createOrder(paramsBuilder.build()).enqueue(new Callback<HttpResposeBean<GoodOrderBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<GoodOrderBean>> call, Response<HttpResposeBean<GoodOrderBean>> response) {
                HttpResposeBean<GoodOrderBean> result = response.body();
                // On success the flow moves on to PayOrderFragment with the created order; any
                // other outcome shows the server's message, or the network message without a body.
                if (result != null && result.code == 0 && result.data != null) {
                    //返回成功
                    GoodOrderBean order = result.data;
                    PayOrderFragment payOrder = new PayOrderFragment();
                    payOrder.setGoodOrder(order);
                    showFragment(payOrder);
                } else {
                    ToastUtil.show(context, result != null ? result.message : "网络出错，请稍后再试~");
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<GoodOrderBean>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
                LogUtil.log("订单提交" + t.toString());
            }
        });
    }

    /**
     * 获取订单价格
     */
    private void loadOrderPrice() {
        ApiService service = ApiClient.getService();
        Map<String, String> params = new TreeMap<>();
        // Each endpoint uses its own keys: goods_id and goods_sum here, gid and gsum for coupons,
        // goodsId and sum for creating the order.
        params.put("goods_id", goods.getId());
        params.put("goods_sum", "" + quantity);
        paramsBuilder = AppUtils.buildParams(params);
        service.getOrderPrice(paramsBuilder.build()).enqueue(new Callback<HttpResposeBean<OrderPriceBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<OrderPriceBean>> call, Response<HttpResposeBean<OrderPriceBean>> response) {
                HttpResposeBean<OrderPriceBean> result = response.body();
                if (result != null && result.code == 0 && result.data != null) {
                    //请求成功
                    totalPrice = result.data.getPrice();
                    if (order_total_money != null) {
                        order_total_money.setText("￥" + totalPrice);
                    }
                    // Coupons are fetched only after a price succeeds, so a failed price request
                    // also leaves coupons null.
                    loadCoupons();
                } else {
                    ToastUtil.show(context, result != null ? result.message : "网络出错，请稍后再试~");
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<OrderPriceBean>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "提交订单";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_submit_orders, null);
        rootView.setClickable(true);//防止控件穿透，禁止对activity做touch操作
        return rootView;
    }

    public void setGoods(HomeBean.BaokuanBean goods, String num) {
        this.goods = goods;
        this.goodsId = goods.getId();
        // Integer.valueOf throws NumberFormatException for a non-numeric num such as "2a", and
        // goods must be non-null because getId is called on it.
        this.quantity = Integer.valueOf(num);
    }

    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layout_coupon.setOnClickListener(this);
        if (getActivity() instanceof WebViewActivity) {

        }
    }

    @Override
    public void initData() {
        // The labels are filled only when setGoods was called before initData.
        if (goods != null) {
            order_good_name.setText(goods.getGoods_name());
            order_good_price.setText("￥" + goods.getSale_price());
            submit_text_nummber.setText(String.valueOf(quantity));
        }
        loadOrderPrice();
    }

    @Override
    public void initListeners() {
        btn_submit_sure.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_sure:
                // Ignored until loadOrderPrice has stored a price.
                if (totalPrice != null) {
                    submitOrder();
                }
                break;
            case R.id.layout_submitOrder_coupon:
                //quan cun zai
                if (coupons != null) {
                    SelectCouponFragment selectCoupons = new SelectCouponFragment();
                    selectCoupons.setCoupons(coupons);
                    showFragment(selectCoupons);
                }
                //显示优惠券列表
                break;
        }
    }

    /**
     * 用户选择优惠券
     *
     * @param selectedUsable
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerEventBus(CouponsBean.UsableBean selectedUsable) {
        // Stores the ticket and shows its title, then replaces the total with sale price times
        // quantity minus the coupon price, but only when that subtotal reaches the coupon's
        // full_price. For example, price 30, quantity 2 and a coupon of 10 off at 50 give 60 >=
        // 50, so "50.0" is shown without the ￥ prefix. Below the threshold the ticket is still
        // kept, but the total stays unchanged.
        if (selectedUsable != null) {
            selectedTicket = selectedUsable;
            text_ticket.setText(selectedUsable.getTitle());
            //处理金额
            double amount = Double.valueOf(goods.getSale_price()) * quantity;
            double fullPrice = Double.valueOf(selectedUsable.getFull_price());
            if (amount >= fullPrice) {
                //可以使用
                String priceStr = String.valueOf(Double.valueOf(goods.getSale_price()) * quantity - Double.valueOf(selectedUsable.getPrice()));
                order_total_money.setText(priceStr);
            }
        }
    }
}
