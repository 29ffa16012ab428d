package com.quavovia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.wxapi.WXPayEntryActivity;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.RechargeFinishFragment;
import com.quavovia.person.ui.fragment.RechargeFragment2;
import com.quavovia.person.ui.fragment.RechargeFragment;
import com.quavovia.person.ui.fragment.VipFragment;
import com.quavovia.stubserver.ShopServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** VIP (type 101) and recharge (type 12580): Alipay through PayTask, WeChat through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends ScreenTestBase {

    @Before
    public void loggedIn() {
        login(VIP);
    }

    /**
     * The screen under test; each test sets it before its first click.
     */
    private PersonActivity person;

    /**
     * After the click, pending work runs, so a fragment switch has already happened by the time
     * the test checks content(person).
     */
    private void click(int id) {
        person.findViewById(id).performClick();
        idle();
    }

    /** The charge reaches the stand-in; the provider's side (paid or not) is the test's to play. */
    private static String chargeMade() {
        // Polls until the server holds a charge for VIP, so the serial returned is not null;
        // whether that charge gets paid is left to the caller.
        waitUntil("the charge", () -> ShopServer.lastChargeSn(VIP) != null);
        return ShopServer.lastChargeSn(VIP);
    }

    @Test
    public void vipOpensRechargeWhoseBackReturns() {
        // Type 101 opens VipFragment. Each title_base_left goes back one level: from
        // RechargeFragment to VipFragment, and from VipFragment out of the activity.
        person = openPerson(101);
        assertTrue(content(person) instanceof VipFragment);
        click(R.id.tv_vip_recharge);
        assertTrue(content(person) instanceof RechargeFragment);
        click(R.id.title_base_left);
        assertTrue(content(person) instanceof VipFragment);
        click(R.id.title_base_left);
        assertTrue(person.isFinishing());
    }

    @Test
    public void alipayUnpaidSaysFailed() {
        person = openPerson(12580);
        click(R.id.rBtn_recharge_money2);
        click(R.id.tv_recharge_confirm);
        // PayTask has no test answer here, so it gives its cancelled status, which the app shows
        // as 支付失败.
        click(R.id.tv_recharge_zhifubao);
        waitUntil("支付失败", () -> "支付失败".equals(lastToast()));
        Map<String, String> sent = ShopServer.lastRequest("order/AlipayChargePailebao");
        // num is the chosen 2000 and pay_type 2 marks Alipay (the WeChat test sends 1). The order
        // string given to PayTask carries the same amount with two decimals.
        assertEquals("2000", sent.get("num"));
        assertEquals("2", sent.get("pay_type"));
        assertTrue(PayTask.testLastOrder().contains("total_amount=2000.00"));
        assertTrue(content(person) instanceof RechargeFragment);
        // A failed payment leaves the recharge screen in place and the stored balance at 500.00.
        assertEquals("500.00", ShopServer.userField(VIP, "balance"));
    }

    @Test
    public void alipayPaidShowsTheResultAndTheBalanceRefreshes() {
        // The recharge screen is opened from the main screen, so the main tab's balance can be
        // checked afterwards. No amount is clicked, yet the result page shows 1000, so that amount
        // is preselected.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_btn_person).performClick();
        idle();
        main.findViewById(R.id.person_recharge).performClick();
        person = startNext(PersonActivity.class);
        PayTask.testAnswer("9000", "");
        click(R.id.tv_recharge_zhifubao);
        // The server's part of the payment is played by marking paid the charge the app just
        // created.
        assertTrue(ShopServer.markPaid(chargeMade()));
        waitUntil("result page", () -> content(person) instanceof RechargeFinishFragment);
        assertEquals("支付成功", lastToast());
        assertEquals("1000", text(person.getWindow().getDecorView(), R.id.tv_rechargeFinish_money));
        View tab = main.getWindow().getDecorView();
        // 500.00 + 1000 = 1500.00. The main tab shows the new balance only after a refresh, so the
        // test polls for it.
        waitUntil("balance", () -> "1500.00".equals(text(tab, R.id.person_money)));
        assertEquals("1500.00", MyApplication.loginUser.balance);
        // continue: back to a recharge screen
        click(R.id.tv_rechargeFinish_continue);
        // Continue replaces the result page with the first recharge screen.
        assertTrue(content(person) instanceof RechargeFragment);
    }

    @Test
    public void otherAmountConfirmIsLiveOnlyWithAnAmountAndPays() {
        person = openPerson(12580);
        click(R.id.tv_recharge_other);
        assertTrue(content(person) instanceof RechargeFragment2);
        EditText amount = person.findViewById(R.id.tv_rechargeTwo_money);
        View confirm = person.findViewById(R.id.tv_rechargeTwo_confirm);
        // Confirm stays unclickable until the field holds a number: "5" enables it, while an empty
        // field or a lone "." disables it.
        assertFalse(confirm.isClickable()); // no amount yet
        amount.setText("5");
        assertTrue(confirm.isClickable());
        amount.setText("");
        assertFalse(confirm.isClickable());
        amount.setText(".");
        assertFalse(confirm.isClickable()); // no number either
        amount.setText("50");
        click(R.id.tv_rechargeTwo_confirm);
        click(R.id.tv_rechargeTwo_zhifubao);
        waitUntil("支付失败", () -> "支付失败".equals(lastToast()));
        PayTask.testAnswer("9000", "");
        click(R.id.tv_rechargeTwo_zhifubao);
        // Here the 9000 answer alone leads to the result page, without marking the charge paid on
        // the server.
        waitUntil("result page", () -> content(person) instanceof RechargeFinishFragment);
        // The amount is shown as typed, 50, unlike the "88.0" in the WeChat other-amount test.
        assertEquals("50", text(person.getWindow().getDecorView(), R.id.tv_rechargeFinish_money));
        assertEquals("50", ShopServer.lastRequest("order/AlipayChargePailebao").get("num"));
        // From the result page, this returns to the other-amount screen.
        click(R.id.tv_recharge_other);
        assertTrue(content(person) instanceof RechargeFragment2);
    }

    /** Taps WeChat pay and lets the WeChat stand-in answer through WXPayEntryActivity. */
    private void payWithWeChat(int button) {
        // The last request is remembered so the wait ends only when a new request object is sent
        // (compared by identity). The WeChat answer then arrives by starting WXPayEntryActivity.
        Object before = WXAPIFactory.testLastReq();
        click(button);
        waitUntil("pay request", () -> WXAPIFactory.testLastReq() != before);
        startNext(WXPayEntryActivity.class);
        idle();
        // back from WeChat: the recharge page resumes
        controller(PersonActivity.class).pause().resume();
        idle();
    }

    @Test
    public void weChatUnpaidStaysAndPaidShowsTheResult() {
        WXAPIFactory.testSetInstalled(true);
        person = openPerson(12580);
        payWithWeChat(R.id.tv_recharge_weixin);
        assertEquals("1", ShopServer.lastRequest("order/AlipayChargePailebao").get("pay_type"));
        assertTrue(content(person) instanceof RechargeFragment);
        WXAPIFactory.testAnswer(0, null);
        payWithWeChat(R.id.tv_recharge_weixin);
        assertTrue(content(person) instanceof RechargeFinishFragment);
        assertEquals("1000", text(person.getWindow().getDecorView(), R.id.tv_rechargeFinish_money));
    }

    @Test
    public void weChatFromTheOtherAmountScreen() throws Exception {
        WXAPIFactory.testAnswer(0, null);
        person = openPerson(12580);
        click(R.id.tv_recharge_other);
        ((EditText) person.findViewById(R.id.tv_rechargeTwo_money)).setText("88");
        ShopServer.answerOnce("order/AlipayChargePailebao", 500, ""); // no body: nothing happens
        // This first attempt gets the one-off 500 with an empty body. drainNetwork lets that
        // request finish before the real payment starts.
        click(R.id.tv_rechargeTwo_weixin);
        drainNetwork();
        payWithWeChat(R.id.tv_rechargeTwo_weixin);
        assertTrue(content(person) instanceof RechargeFinishFragment);
        // An amount from the other-amount screen paid through WeChat shows as a decimal: 88
        // becomes 88.0.
        assertEquals("88.0", text(person.getWindow().getDecorView(), R.id.tv_rechargeFinish_money));
        // continue: the first recharge screen, back on the stack while paying, shows no result of its own
        click(R.id.tv_rechargeFinish_continue);
        assertTrue(content(person) instanceof RechargeFragment);
    }

    @Test
    public void closedRechargeScreensNoLongerListen() {
        person = openPerson(12580);
        // Kept before switching, so first still refers to the RechargeFragment left on the back
        // stack.
        Object first = content(person);
        click(R.id.tv_recharge_other);
        Object other = content(person);
        controller(PersonActivity.class).pause().stop().destroy();
        // Once the activity is destroyed, neither the replaced fragment nor the visible one is
        // still registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(first));
        assertFalse(EventBus.getDefault().isRegistered(other));
    }
}
