/*
 * Shows one order's details with a QR code image. newInstance puts the order number into the
 * arguments, initData reads it into orderSn and requests the detail, and a response with code 0
 * fills the goods name, order number, price and QR image through showDetail. initViews sizes a
 * status bar spacer only when the host is MainActivity, and the back area pops the fragment back
 * stack.
 */
package com.quavovia.person.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.person.bean.OrderDetailBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
   private View rootView;
   // 由newInstance设置的订单号
   String orderSn;

    @BindView(R.id.tv_orderDetail_price)
    TextView tv_price;
    @BindView(R.id.tv_orderDetail_goodName)
    TextView tv_goodName;
    @BindView(R.id.tv_orderDetail_orderSn)
    TextView tv_orderSn;
    @BindView(R.id.iv_OrderDetail_QR)
    SimpleDraweeView iv_QR;
    @BindView(R.id.title_base_left)
    LinearLayout layout_back;



    /**
     * Spacer at the top of the layout, found by id in initViews; it is given the status bar's
     * height only under MainActivity.
     */
    View statusBarView;

    /**
     * Needs a non-null bean and a logged-in user, since it reads both.
     */
    private void showDetail(OrderDetailBean bean){
        tv_goodName.setText(bean.goods_name);
        // Built from orderSn and the login token.
        String orderUrl = "https://api.example/index/qrcodeOrder?order_id="+orderSn+"&token="+ MyApplication.loginUser.getToken();
        // The QR image URI is the server's qccode with "&token=" and the login token appended,
        // loaded by the Fresco view.
        iv_QR.setImageURI(bean.qccode+"&token="+ MyApplication.loginUser.token);
        tv_orderSn.setText(bean.orderSn);
        tv_price.setText(bean.price);

    }

    private void loadOrderDetail() {
        ApiService service = ApiClient.getService();
        Call<HttpResposeBean<OrderDetailBean>> call = service.getOrderDetailInfo(buildRequestParams());
        call.enqueue(new Callback<HttpResposeBean<OrderDetailBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<OrderDetailBean>> call, Response<HttpResposeBean<OrderDetailBean>> response) {
                if(response!=null) {
                    HttpResposeBean<OrderDetailBean> result = response.body();
                    // Only code 0 counts as success; a null body or any other code leaves the
                    // views unchanged with no message.
                    if(result!=null&&result.code==0){
                        OrderDetailBean beanResult = result.data;
                        showDetail(beanResult);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<OrderDetailBean>> call, Throwable throwable) {
                // A transport failure shows a toast and logs the throwable under this class name.
                ToastUtil.show(activity,"网络出错，请稍后再试~");
                Log.e("OrderDetailFragment",throwable.toString());
            }
        });
    }

    /**
     * TreeMap keeps keys sorted, so the request carries city, orderSn, token, type in that order;
     * type is 2 here, against 1 in the collection request.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("city", MyApplication.selectedCityId);
        map.put("orderSn", orderSn);
        map.put("token", MyApplication.loginUser.getToken());
        map.put("type", "2");
        return map;
    }


    /**
     * The order number goes into the arguments, so each instance, also one the system restores,
     * keeps its own; initData reads it into orderSn.
     */
    public static OrderDetailFragment newInstance(String param) {
        Bundle args = new Bundle();
        args.putString("orderSn", param);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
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
        rootView = inflater.inflate(R.layout.fragment_orderdetail, null);
        return rootView;
    }

    @Override
    public void initViews() {

        statusBarView = rootView.findViewById(R.id.statusBar_orderFragment);

        // Under MainActivity the spacer is shown and set to the status bar height, pushing content
        // below the bar; under any other host it keeps the layout's own visibility and height.
        if (getActivity() instanceof MainActivity) {
            statusBarView.setVisibility(View.VISIBLE);
            int statuBarHeight = StatusBarUtil.getStatusBarHeight(getActivity().getApplicationContext());
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = statuBarHeight;
            statusBarView.setLayoutParams(params);
        }

        layout_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Requires creation through newInstance: without arguments getArguments() is null and this
        // line throws. orderSn must be set before loadOrderDetail builds its parameters.
        orderSn = getArguments().getString("orderSn");
        loadOrderDetail();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // Every click reaching here pops the back stack, whatever view it came from; in this file
        // only layout_back is registered.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
