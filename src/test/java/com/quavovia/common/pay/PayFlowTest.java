/*
 * Drives the order and payment screens under Robolectric against ShopServer. A web page's buy
 * bridge message opens the quantity picker, which leads to the submit screen, coupon selection and
 * the pay screen; the balance, Alipay and WeChat paths there end in PayResultFragment or a toast.
 * Most tests log a seeded user in and host the fragment in MainActivity or WebViewActivity. They
 * act by clicks, then poll with waitUntil or drainNetwork before asserting on views, toasts,
 * started activities and the requests ShopServer recorded. ShopServer.answerOnce makes the next
 * answer of one path a 500 with an empty body, which is how each failure branch is reached, and
 * pastSwitchWindow precedes every click that changes the shown fragment.
 */
package com.quavovia.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.pay.bean.GoodOrderBean;
import com.quavovia.common.pay.view.AbleCouponFragment;
import com.quavovia.common.pay.view.UnAbleCouponFragment;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.paile.event.EmptyEvent;
import com.quavovia.paile.event.PayResultEvent;
import com.quavovia.paile.wxapi.WXPayEntryActivity;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.stubserver.ShopServer;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;

/** The order (quantity, price, coupons, submit), pay, result and the pay screens' back keys. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends ScreenTestBase {
    /**
     * Serves both as the order handed to the pay screen and as the key into ShopServer's order
     * state, so markPaid, orderField and the WeChat prepay id all follow this value.
     */
    private static final String SN = "P20240301100000001";  // VIP user's unpaid order, 198.00
    /**
     * Must match the seeded goods name, because the submit, pay and result screens are each
     * checked to show exactly this text, the last one as read back from the server.
     */
    private static final String NAME = "宝宝百天写真套餐";

    /**
     * Reads a TextView's current text; a ClassCastException or NullPointerException here means the
     * id is missing from the activity or is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same read for a dialog, whose views live in its own window and so are not found through the
     * activity.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The pay screen for an order, shown the way the order flow shows it (MainActivity host). */
    private MainActivity payScreen(String phone, GoodOrderBean order, long min, long sec) throws Exception {
        // Order and countdown are handed to the fragment before showFragment; min and sec are the
        // time left to pay, so 0 and 2 give the two-second window that
        // countdownTicksAndBlocksPaymentAtZero waits out.
        login(phone);
        MainActivity main = start(MainActivity.class, new Intent(caller(), MainActivity.class));
        settle();
        PayOrderFragment pay = new PayOrderFragment();
        pay.setGoodOrder(order);
        pay.setCountdown(min, sec);
        pastSwitchWindow();
        main.showFragment(pay);
        settle();
        // Fails here if the pay screen did not become the shown fragment, so later view lookups
        // never run against a missing screen.
        assertNotNull(shown(main, PayOrderFragment.class));
        return main;
    }

    /**
     * Default pay screen: the unpaid SN order at 198.00 with fifteen minutes to pay, which reads
     * 14:59 after one tick.
     */
    private MainActivity payScreen(String phone) throws Exception {
        return payScreen(phone, new GoodOrderBean(SN, NAME, "", "198.00"), 15, 0);
    }

    /**
     * Searches from the window's decor view rather than the content view, so views outside the
     * content frame are found too; the pay tests reach btn_right this way after pressing pay.
     */
    private static View decor(android.app.Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void orderQuantityPriceCouponsAndSubmit() throws Exception {
        login(VIP);
        WebViewActivity page = open("https://web.example/x", 100, "1001");
        bridge(page, "{\"key\":\"buy\",\"data\":{\"gid\":\"1001\",\"goodName\":\"" + NAME + "\",\"sale_price\":\"198.00\"}}");
        // Minus at the starting count leaves it at 1, so the quantity never drops below one.
        click(page, R.id.pay_nummber_minus);
        assertEquals("1", text(page, R.id.pay_nummber_count));
        // Two plus presses and one minus: 1 → 3 → 2.
        click(page, R.id.pay_nummber_plus);
        click(page, R.id.pay_nummber_plus);
        click(page, R.id.pay_nummber_minus);
        assertEquals("2", text(page, R.id.pay_nummber_count));

        pastSwitchWindow();
        click(page, R.id.pay_nummber_next);
        assertNotNull(shown(page, SubmitOrdersFragment.class));
        assertEquals(NAME, text(page, R.id.order_good_name));
        assertEquals("￥198.00", text(page, R.id.order_good_price));
        assertEquals("2", text(page, R.id.submit_text_nummber));
        // The total appears only after the order/getOrderPrice request, hence the wait; 198.00 × 2
        // = 396.00.
        waitUntil("price", () -> "￥396.00".equals(text(page, R.id.order_total_money)));
        assertEquals("2", ShopServer.lastRequest("order/getOrderPrice").get("goods_sum"));
        waitUntil("coupons", () -> "有可用优惠券".equals(text(page, R.id.text_ticket)));

        pastSwitchWindow();
        click(page, R.id.layout_submitOrder_coupon);
        SelectCouponFragment select = shown(page, SelectCouponFragment.class);
        assertNotNull(select);
        TabLayout tabs = page.findViewById(R.id.tabLayout_payCoupon);
        assertEquals("可用优惠券", tabs.getTabAt(0).getText().toString());
        assertEquals("不可用优惠券", tabs.getTabAt(1).getText().toString());
        // Lets the two coupon tab fragments create their lists before they are read.
        settle();
        RecyclerView unusable = list(select, UnAbleCouponFragment.class);
        assertEquals(2, unusable.getAdapter().getItemCount());     // expired, and 满1000
        RecyclerView usable = list(select, AbleCouponFragment.class);
        assertEquals(2, usable.getAdapter().getItemCount());       // 满100 and 满300
        pastSwitchWindow();
        usable.findViewHolderForAdapterPosition(1).itemView.performClick();   // 会员满减券: 满300减50
        settle();
        // Picking a coupon closes the selector and returns to the submit screen with the coupon's
        // name in place of the availability text.
        assertNull(shown(page, SelectCouponFragment.class));
        assertEquals("会员满减券", text(page, R.id.text_ticket));
        // 396.00 less the 50 off gives 346; this screen shows it as "346.0", without ￥ or a second
        // decimal, unlike the pay screen's ￥346.00 further down.
        assertEquals("346.0", text(page, R.id.order_total_money));

        pastSwitchWindow();
        click(page, R.id.btn_submit_sure);
        waitUntil("pay screen", () -> shown(page, PayOrderFragment.class) != null);
        assertNull(shown(page, SubmitOrdersFragment.class));
        // The created order carries the chosen coupon's id as ticketId and the quantity as sum.
        assertEquals("2", ShopServer.lastRequest("order/corder").get("ticketId"));
        assertEquals("2", ShopServer.lastRequest("order/corder").get("sum"));
        assertEquals("￥346.00", text(page, R.id.orderinfo_money));
        assertEquals(NAME, text(page, R.id.orderinfo_goodname));
    }

    /**
     * Finds the coupon tab fragment of the given class among the selector's children and unwraps
     * its EasyRecyclerView. Throws AssertionError when that tab was never created, so a missing
     * tab fails the test instead of yielding null.
     */
    private static RecyclerView list(SelectCouponFragment select, Class<? extends Fragment> page) {
        for (Fragment f : select.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return ((EasyRecyclerView) f.getView().findViewById(R.id.recyclerView_payCoupon)).getRecyclerView();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void answersWithoutABodyLeaveTheOrderScreenWithTheNetworkMessage() throws Exception {
        login(VIP);
        WebViewActivity page = open("https://web.example/x", 100, "1001");
        bridge(page, "{\"key\":\"buy\",\"data\":{\"gid\":\"1001\",\"goodName\":\"" + NAME + "\",\"sale_price\":\"198.00\"}}");
        // The first Next gets an empty 500 for the price, which must surface the network toast;
        // the submit screen is then popped by hand so Next can be tried again.
        ShopServer.answerOnce("order/getOrderPrice", 500, "");
        pastSwitchWindow();
        click(page, R.id.pay_nummber_next);
        waitUntil("network message", () -> "网络出错，请稍后再试~".equals(lastToast()));
        page.popFragment();

        // Second round: the price answers normally, but coupons and order creation fail. The total
        // therefore falls back to one item at 198.00, no coupon text appears, and submitting stays
        // on the submit screen.
        ShopServer.answerOnce("coupons/GetCouponsZone", 500, "");
        ShopServer.answerOnce("order/corder", 500, "");
        pastSwitchWindow();
        click(page, R.id.pay_nummber_next);
        waitUntil("price", () -> "￥198.00".equals(text(page, R.id.order_total_money)));
        drainNetwork();
        assertEquals("", text(page, R.id.text_ticket));
        pastSwitchWindow();
        click(page, R.id.btn_submit_sure);
        drainNetwork();
        assertNotNull(shown(page, SubmitOrdersFragment.class));
        assertNull(shown(page, PayOrderFragment.class));
    }

    @Test
    public void countdownTicksAndBlocksPaymentAtZero() throws Exception {
        // Two seconds to pay, so one tick shows 00:01 and the next reaches zero.
        MainActivity main = payScreen(VIP, new GoodOrderBean(SN, NAME, "", "198.00"), 0, 2);
        waitUntil("00:01", () -> "00:01".equals(text(main, R.id.order_cut_time)));
        // Time-out is detected by the pay button's background switching to btn_unpay_sure.
        waitUntil("time out", () -> shadowOf(main.findViewById(R.id.btn_pay_sure).getBackground())
                .getCreatedFromResId() == R.drawable.btn_unpay_sure);
        assertEquals("00:00", text(main, R.id.order_cut_time));
        click(main, R.id.layout_paytype_ali);
        // After time-out a pay attempt only toasts, and no Alipay request is sent.
        click(main, R.id.btn_pay_sure);
        assertEquals("支付已超时，请重新下单", lastToast());
        settle();
        assertNull(ShopServer.lastRequest("order/AlipayPayOrder"));
        Thread.sleep(1200);   // the timer thread's last tick lands while the screen is still there
        settle();
    }

    @Test
    public void payWithoutMethodToastsAndBackOpensUnpaidOrders() throws Exception {
        MainActivity main = payScreen(VIP);
        // Waiting for the first tick shows the countdown is running before pay is tried.
        waitUntil("14:59", () -> "14:59".equals(text(main, R.id.order_cut_time)));
        click(main, R.id.btn_pay_sure);
        assertEquals("请选择支付方式", lastToast());
        // Back from the pay screen opens PersonActivity; the test reads personType 103 and
        // resultFlag 250 from its static fields.
        click(main, R.id.layout_order_back);
        assertNotNull(nextStarted(PersonActivity.class));
        assertEquals(103, PersonActivity.personType);
        assertEquals(250, PersonActivity.resultFlag);
    }

    @Test
    public void balanceOfVipPaysAfterConfirmAndOpensTheResultThatOutlastsTheCountdown() throws Exception {
        // Three seconds to pay, so the countdown runs out during the 4.5-second wait below.
        MainActivity main = payScreen(VIP, new GoodOrderBean(SN, NAME, "", "198.00"), 0, 3);
        click(main, R.id.layout_paytype_paile);
        click(main, R.id.btn_pay_sure);
        // btn_right confirms the balance payment; nothing is charged before it.
        decor(main, R.id.btn_right).performClick();
        waitUntil("result", () -> shown(main, PayResultFragment.class) != null);
        assertEquals("1", ShopServer.orderField(SN, "status"));
        // The 198.00 order is taken from the balance, leaving 302.00, so the seeded VIP balance is
        // 500.00.
        assertEquals("302.00", ShopServer.userField(VIP, "balance"));
        Thread.sleep(4500);   // the pay screen's countdown ends while its view is gone
        settle();
        // The result screen must stay shown after the pay screen's countdown ends.
        assertNotNull(shown(main, PayResultFragment.class));
    }

    @Test
    public void payAnswersWithoutABodyShowAFailure() throws Exception {
        MainActivity main = payScreen(VIP);
        ShopServer.answerOnce("order/AlipayPayOrder", 500, "");
        click(main, R.id.layout_paytype_ali);
        click(main, R.id.btn_pay_sure);
        waitUntil("订单失败", () -> "订单失败".equals(lastToast()));

        ShopServer.answerOnce("order/PailePayOrder", 500, "");
        click(main, R.id.layout_paytype_paile);
        click(main, R.id.btn_pay_sure);
        decor(main, R.id.btn_right).performClick();
        waitUntil("network message", () -> "网络出错，请稍后再试~".equals(lastToast()));

        ShopServer.answerOnce("order/AlipayPayOrder", 500, "");   // WeChat pay asks the same path
        click(main, R.id.layout_paytype_weichat);
        click(main, R.id.btn_pay_sure);
        drainNetwork();
        // The failing WeChat request leaves no PayReq sent to the WeChat API.
        assertNull(WXAPIFactory.testLastReq());

        // Posting PayResultEvent(0) and advancing the clock two seconds leads to
        // order/GetPayResult; its empty 500 must leave the result screen unopened.
        ShopServer.answerOnce("order/GetPayResult", 500, "");
        EventBus.getDefault().post(new PayResultEvent(0));
        advance(2000);
        drainNetwork();
        assertNull(shown(main, PayResultFragment.class));
    }

    @Test
    public void balanceOfNonMemberOffersMembership() throws Exception {
        MainActivity main = payScreen(NOT_VIP, new GoodOrderBean("P20240310100000010", "积木启蒙课", "", "99.00"), 15, 0);
        click(main, R.id.layout_paytype_paile);
        // Choosing balance as a non-member opens a membership dialog at once instead of selecting
        // the method.
        Dialog member = ShadowDialog.getLatestDialog();
        assertTrue(member.isShowing());
        // The dialog's confirm opens PersonActivity with personType 101.
        member.findViewById(R.id.btn_submit_sure).performClick();
        assertNotNull(nextStarted(PersonActivity.class));
        assertEquals(101, PersonActivity.personType);
        // The method stayed unselected, so paying still asks for one.
        click(main, R.id.btn_pay_sure);
        assertEquals("请选择支付方式", lastToast());
    }

    @Test
    public void shortBalanceOffersRecharge() throws Exception {
        login(VIP_SHORT);
        // Creates an order on ShopServer for goods 1001, quantity 1, with the user's token, so the
        // pay screen gets the order number and amount the server assigns.
        FormBody order = new FormBody.Builder().add("goodsId", "1001").add("sum", "1")
                .add("token", MyApplication.loginUser.getToken()).build();
        GoodOrderBean bean = ApiClient.getService().createOrder(order).execute().body().data;
        MainActivity main = payScreen(VIP_SHORT, bean, 15, 0);
        click(main, R.id.layout_paytype_paile);
        click(main, R.id.btn_pay_sure);
        decor(main, R.id.btn_right).performClick();
        waitUntil("not enough", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.paile_promiting_money) != null);
        Dialog notEnough = ShadowDialog.getLatestDialog();
        // The not-enough dialog shows 20.00 for this user's balance against this order, and its
        // right button opens PersonActivity with personType 101.
        assertEquals("20.00", text(notEnough, R.id.paile_promiting_money));
        notEnough.findViewById(R.id.dialog_paile_right).performClick();
        assertNotNull(nextStarted(PersonActivity.class));
        assertEquals(101, PersonActivity.personType);
        // Status 0 shows the order stayed unpaid.
        assertEquals("0", ShopServer.orderField(bean.getOrder_sn(), "status"));
    }

    @Test
    public void alipayUnpaidToastsFailure() throws Exception {
        MainActivity main = payScreen(VIP);
        click(main, R.id.layout_paytype_ali);
        click(main, R.id.btn_pay_sure);
        // Without PayTask.testAnswer the Alipay result is not the 9000 used in
        // alipayPaidOpensTheResult, so failure is toasted and no result screen opens.
        waitUntil("支付失败", () -> "支付失败".equals(lastToast()));
        // pay_type 2 marks Alipay on order/AlipayPayOrder; WeChat uses the same path with pay_type
        // 1.
        assertEquals("2", ShopServer.lastRequest("order/AlipayPayOrder").get("pay_type"));
        assertTrue(PayTask.testLastOrder().contains(SN));
        assertNull(shown(main, PayResultFragment.class));
    }

    @Test
    public void alipayPaidOpensTheResult() throws Exception {
        // Result code 9000 is preset before the pay screen, so the Alipay call reports paid.
        PayTask.testAnswer("9000", "paid");
        MainActivity main = payScreen(VIP);
        click(main, R.id.layout_paytype_ali);
        click(main, R.id.btn_pay_sure);
        waitUntil("result", () -> shown(main, PayResultFragment.class) != null);
    }

    /** WeChat pay: the stand-in answers through WXPayEntryActivity, then the app asks GetPayResult. */
    private MainActivity payByWeChat(boolean paid) throws Exception {
        // Only for the paid case is the WeChat API told beforehand to answer with code 0.
        if (paid) {
            WXAPIFactory.testAnswer(0, null);
        }
        MainActivity main = payScreen(VIP);
        click(main, R.id.layout_paytype_weichat);
        click(main, R.id.btn_pay_sure);
        // The PayReq goes out only after the server's answer, hence the wait.
        waitUntil("PayReq sent", () -> WXAPIFactory.testLastReq() instanceof PayReq);
        PayReq req = (PayReq) WXAPIFactory.testLastReq();
        assertEquals("wx-stand-in", req.appId);
        // The prepay id is the order number with a "wx" prefix, as ShopServer answers it.
        assertEquals("wx" + SN, req.prepayId);
        assertEquals("1", ShopServer.lastRequest("order/AlipayPayOrder").get("pay_type"));
        if (paid) {
            ShopServer.markPaid(SN);   // WeChat tells the shop's server
        }
        // WXPayEntryActivity finishes as soon as it has handed the answer on.
        assertTrue(startNext(WXPayEntryActivity.class).isFinishing());
        settle();
        // Advancing two seconds lets the app's follow-up order/GetPayResult request go out.
        advance(2000);
        return main;
    }

    @Test
    public void weChatUnpaidShowsTheServersMessage() throws Exception {
        MainActivity main = payByWeChat(false);
        // For an unpaid order the app toasts the server's message and stays on the pay screen.
        waitUntil("未支付", () -> "未支付".equals(lastToast()));
        assertEquals(SN, ShopServer.lastRequest("order/GetPayResult").get("order_sn"));
        assertNull(shown(main, PayResultFragment.class));
    }

    @Test
    public void weChatPaidOpensTheResult() throws Exception {
        MainActivity main = payByWeChat(true);
        waitUntil("result", () -> shown(main, PayResultFragment.class) != null);
    }

    @Test
    public void resultShowsTheOrderAndItsCouponAndBackOpensUnusedOrders() throws Exception {
        ShopServer.markPaid(SN);   // the paid order carries the seed's reward coupon
        login(VIP);
        MainActivity main = start(MainActivity.class, new Intent(caller(), MainActivity.class));
        settle();
        PayResultFragment result = new PayResultFragment();
        result.setOrderSn(SN);
        pastSwitchWindow();
        main.showFragment(result);
        // Order details load asynchronously, and the title must equal the seeded goods name.
        waitUntil("order", () -> NAME.equals(text(main, R.id.order_title)));
        assertEquals(SN, text(main, R.id.pay_ordersn));
        // Showing the result posts an EmptyEvent, which shows up in the events collected by the
        // test base.
        assertTrue(events.stream().anyMatch(e -> e instanceof EmptyEvent));
        com.facebook.drawee.view.SimpleDraweeView qr = main.findViewById(R.id.pay_result_qrcode);
        // A controller on the QR view shows an image load was set up for it.
        assertNotNull(qr.getController());

        // The reward coupon dialog shows a 100 minimum spend and a value of 10; its view button
        // opens PersonActivity with personType 100.
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        assertEquals("满100元可用", text(coupon, R.id.paile_conpons_full));
        assertEquals("10", text(coupon, R.id.paile_conpons_peice));
        coupon.findViewById(R.id.conpons_toview).performClick();
        assertNotNull(nextStarted(PersonActivity.class));
        assertEquals(100, PersonActivity.personType);

        // Back from the result opens PersonActivity with personType 104 and resultFlag 250.
        click(main, R.id.layout_result_back);
        assertNotNull(nextStarted(PersonActivity.class));
        assertEquals(104, PersonActivity.personType);
        assertEquals(250, PersonActivity.resultFlag);
    }

    @Test
    public void resultAnswerWithoutABodyOrAfterLeavingChangesNothing() throws Exception {
        ShopServer.markPaid(SN);
        login(VIP);
        MainActivity main = start(MainActivity.class, new Intent(caller(), MainActivity.class));
        settle();
        // The order detail answer is an empty 500, so the title stays empty.
        ShopServer.answerOnce("order/getOrderDet", 500, "");
        PayResultFragment result = new PayResultFragment();
        result.setOrderSn(SN);
        pastSwitchWindow();
        main.showFragment(result);
        drainNetwork();
        assertEquals("", text(main, R.id.order_title));

        // A second result fragment asks for the order and is popped before drainNetwork delivers
        // the answer. The late answer must not touch its gone view, and the first result fragment
        // stays shown.
        PayResultFragment left = new PayResultFragment();
        left.setOrderSn(SN);
        pastSwitchWindow();
        main.showFragment(left);
        main.getSupportFragmentManager().executePendingTransactions();   // asks for the order
        main.popFragment();                                              // and leaves before the answer
        drainNetwork();
        assertNull(left.getView());
        assertNotNull(shown(main, PayResultFragment.class));
    }

    @Test
    public void backKeyOnThePayScreensOfAPageOpensThePersonOrders() throws Exception {
        login(VIP);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        WebViewActivity page = open("https://web.example/x", 100, "1001");
        PayOrderFragment pay = new PayOrderFragment();
        pay.setGoodOrder(new GoodOrderBean(SN, NAME, "", "198.00"));
        page.showFragment(pay);
        settle();
        // onKeyDown returning true means the page consumed back itself: it opens PersonActivity
        // with personType 103 for the pay screen and finishes the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNotNull(nextStarted(PersonActivity.class));
        assertEquals(103, PersonActivity.personType);
        assertTrue(page.isFinishing());

        WebViewActivity second = open("https://web.example/x", 100, "1001");
        PayResultFragment result = new PayResultFragment();
        result.setOrderSn(SN);
        second.showFragment(result);
        settle();
        // With the result screen shown, the same key opens personType 104 instead.
        assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNotNull(nextStarted(PersonActivity.class));
        assertEquals(104, PersonActivity.personType);
        assertTrue(second.isFinishing());
    }
}
