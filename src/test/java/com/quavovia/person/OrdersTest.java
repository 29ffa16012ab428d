/*
 * Tests for the order screens of PersonActivity, types 102 to 106, each landing on a tab of
 * OrderAllFragment, and for the actions on their rows: pay, use, refund, comment, buy again and
 * open the detail. The person field holds the screen opened by the current test, and shownList
 * finds the visible list among the tab lists in the content container. open waits for the first
 * page and lays the list out so rows can be found by text. Tests read request parameters and order
 * fields back from ShopServer and check which fragment became the content.
 */
package com.quavovia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.navy.permission.Permissions;
import com.quavovia.common.pay.PayOrderFragment;
import com.quavovia.common.view.QrDialog;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.paile.event.IntEvent;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.CommentFragment;
import com.quavovia.person.ui.fragment.OrderAllFragment;
import com.quavovia.person.ui.fragment.OrderDetailFragment;
import com.quavovia.person.ui.fragment.RefundFragment;
import com.quavovia.person.ui.lists.OrderListView;
import com.quavovia.stubserver.ShopServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** My orders (PersonActivity types 102-106, OrderAllFragment) and the actions of their rows. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ScreenTestBase {

    /**
     * Logs in the VIP user before every test.
     */
    @Before
    public void loggedIn() {
        login(VIP);
    }

    /**
     * Assigned by open or openPerson; shownList and the waits read it, so it must be set before
     * they run.
     */
    private PersonActivity person;

    /**
     * Each built tab keeps its own list in the container and the others are hidden, so the visible
     * child is the current tab. If none is visible, the test fails with an AssertionError.
     */
    private OrderListView shownList() {
        View content = person.findViewById(R.id.layout_allOrder_content);
        android.view.ViewGroup group = (android.view.ViewGroup) content;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) return (OrderListView) group.getChildAt(i);
        }
        throw new AssertionError("no order list shown");
    }

    /**
     * Counts data items only, without the load-more footer.
     */
    private static int rows(OrderListView list) {
        return ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) list.getAdapter()).getCount();
    }

    /** Opens the orders screen on a tab and waits for its first page. */
    private RecyclerView open(int type, int expectedRows) {
        person = openPerson(type);
        waitUntil("first page", () -> rows(shownList()) == expectedRows);
        layout(person);
        return shownList().getRecyclerView();
    }

    @Test
    public void tabsAskTheirStatusAndPagesLoadMoreAndRefresh() throws Exception {
        // Five new unpaid orders on top of the seed orders make the all tab span two pages: ten
        // rows, then twelve.
        for (int i = 0; i < 5; i++) newOrder();
        open(102, 10);
        // The all tab asks with status 99.
        assertEquals("99", ShopServer.lastRequest("order/getOrder").get("status"));
        assertTrue(((RadioButton) person.findViewById(R.id.rbtn_order_all)).isChecked());
        layout(person); // the "more" footer is bound: page 2
        waitUntil("page 2", () -> rows(shownList()) == 12);
        // each tab asks its status code and shows what the stand-in answers for it
        Object[][] tabs = {{R.id.rbtn_order_unPaid, 6, "待支付"}, {R.id.rbtn_order_unUse, 2, "已支付"},
                {R.id.rbtn_order_comment, 2, "已使用 已评价"}, {R.id.rbtn_order_service, 2, "退款中 已退款"}};
        // For each tab, the row count must match and every row's status must be one of the words
        // listed for that tab; contains matches against the space-separated labels.
        for (Object[] tab : tabs) {
            person.findViewById((Integer) tab[0]).performClick();
            waitUntil("tab " + tab[2], () -> rows(shownList()) == (Integer) tab[1]);
            for (Object order : ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) shownList().getAdapter()).getAllData()) {
                assertTrue(((OrderBean) order).status, ((String) tab[2]).contains(((OrderBean) order).status));
            }
        }
        // back on a built tab: shown again and refreshed from page 1
        ShopServer.markPaid(ShopServer.lastOrderSn(VIP));
        // Paying the newest order leaves five unpaid orders, so the reload from page 1 must show
        // five instead of the six counted before.
        person.findViewById(R.id.rbtn_order_unPaid).performClick();
        waitUntil("refreshed", () -> rows(shownList()) == 5);
    }

    @Test
    public void emptyListShowsItsViewAndItsRefreshShowsTheListAgain() throws Exception {
        // This account has no orders, so the all tab ends on its empty view.
        login("13800000003");
        person = openPerson(102);
        View empty = person.findViewById(R.id.default_list_empty);
        waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        OrderListView list = shownList();
        // The new order gives the refresh something to load. The list is visible at once, but the
        // empty view hides only after the row arrives.
        newOrder();
        person.findViewById(R.id.btn_emptyList_refresh).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        waitUntil("refreshed", () -> rows(list) == 1 && empty.getVisibility() == View.GONE);
    }

    @Test
    public void aStickyTabEventPostedBeforeTheScreenOpensPicksTheTab() {
        // The sticky event is posted before the fragment exists. It must still be delivered on
        // registration and select the unused tab, and thrown must stay null.
        EventBus.getDefault().postSticky(new IntEvent(413));
        open(102, 2);
        assertTrue(((RadioButton) person.findViewById(R.id.rbtn_order_unUse)).isChecked());
        assertNull(thrown);
    }

    @Test
    public void noNetworkShowsItsViewUntilItsRefresh() {
        // Offline, type 104 shows the no-network view and a toast, yet its list still fills with
        // two rows, as the next wait shows.
        network(false);
        person = openPerson(104);
        View offline = person.findViewById(R.id.default_not_netWrok);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals("无网络，请检查网络设置", lastToast());
        // let the list settle (its "more" footer asks once more and finds nothing)
        waitUntil("first page", () -> rows(shownList()) == 2);
        layout(person);
        RecyclerView.Adapter<?> adapter = shownList().getAdapter();
        // The item count equals the data count once the footer's last request found nothing and no
        // footer item remains.
        waitUntil("no more", () -> adapter.getItemCount() == rows(shownList()));
        // Marking one of the two orders used leaves one for the refreshed unused tab.
        ShopServer.markUsed("P20240302100000002");
        network(true);
        person.findViewById(R.id.btn_notNetWork_refresh).performClick();
        assertEquals(View.GONE, offline.getVisibility());
        waitUntil("refreshed unused orders", () -> rows(shownList()) == 1);
    }

    @Test
    public void payOpensThePayPageWithTheTimeLeftOrSaysExpired() {
        // Type 103 is the unpaid tab, holding one order.
        RecyclerView list = open(103, 1);
        View unpaid = row(list, "待付款");
        unpaid.findViewById(R.id.item_orderAll_pay).performClick();
        idle();
        assertTrue(content(person) instanceof PayOrderFragment);
        // PayOrderFragment keeps the remaining minutes in a private field: 15 for a fresh order,
        // or 14 if a minute boundary passes during the test.
        long minutes = ReflectionHelpers.getField(content(person), "minutes");
        assertTrue("minutes " + minutes, minutes == 14 || minutes == 15);
        person.getSupportFragmentManager().popBackStackImmediate();
        OrderBean order = ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<OrderBean>) shownList().getAdapter()).getItem(0);
        // Moving the bound item's start time far back makes the same button show the expired toast
        // and stay on the list.
        order.stime = "2020-01-01 00:00:00";
        unpaid.findViewById(R.id.item_orderAll_pay).performClick();
        assertEquals("您的订单已过期", lastToast());
        assertTrue(content(person) instanceof OrderAllFragment);
    }

    @Test
    public void allTabRowsOpenByStatus() {
        // On the all tab, a paid row opens the detail, a used row the comment form and an unpaid
        // row the payment page. After each back step, a new layout rebinds the rows before the
        // next lookup.
        RecyclerView list = open(102, 7);
        row(list, "已支付").performClick();
        waitUntil("detail", () -> content(person) instanceof OrderDetailFragment
                && !text(person.getWindow().getDecorView(), R.id.tv_orderDetail_orderSn).isEmpty());
        person.getSupportFragmentManager().popBackStackImmediate();
        layout(person);
        row(shownList().getRecyclerView(), "已使用").performClick();
        idle();
        assertTrue(content(person) instanceof CommentFragment);
        person.getSupportFragmentManager().popBackStackImmediate();
        layout(person);
        row(shownList().getRecyclerView(), "待支付").performClick();
        idle();
        assertTrue(content(person) instanceof PayOrderFragment);
    }

    @Test
    public void useAsksTheStatusThenShowsTheQrAndTheRowOpensTheDetail() {
        RecyclerView list = open(104, 2);
        // The first laid-out row; its order number is read back from the request it sends.
        View first = list.getChildAt(0);
        // On the unused tab this button asks for the order's detail with type 3 and then shows the
        // QR dialog.
        first.findViewById(R.id.item_orderAll_pay).performClick();
        waitUntil("QR dialog", () -> dialog() instanceof QrDialog && dialog().isShowing());
        Map<String, String> asked = ShopServer.lastRequest("order/getOrderDet");
        assertEquals("3", asked.get("type"));
        String sn = asked.get("orderSn");
        dialog().dismiss();
        // Tapping the row itself asks with type 2, and the detail must show the same order number
        // and the price ShopServer stores for it.
        first.performClick();
        waitUntil("detail", () -> content(person) instanceof OrderDetailFragment
                && sn.equals(text(person.getWindow().getDecorView(), R.id.tv_orderDetail_orderSn)));
        assertEquals("2", ShopServer.lastRequest("order/getOrderDet").get("type"));
        assertEquals(ShopServer.orderField(sn, "price"), text(person.getWindow().getDecorView(), R.id.tv_orderDetail_price));
    }

    @Test
    public void aRestoredDetailShowsItsOwnOrder() {
        // The detail of the first row is opened, and its order number is kept before the state is
        // saved.
        open(104, 2).getChildAt(0).performClick();
        View root = person.getWindow().getDecorView();
        waitUntil("detail", () -> !text(root, R.id.tv_orderDetail_orderSn).isEmpty());
        String first = text(root, R.id.tv_orderDetail_orderSn);
        android.os.Bundle saved = new android.os.Bundle();
        // The bundle filled here is what a restore will hand back after the activity is destroyed.
        controller(PersonActivity.class).saveInstanceState(saved).pause().stop().destroy();
        // meanwhile the other order's detail is opened; then the system brings the first screen back
        open(104, 2).getChildAt(1).performClick();
        // A second screen opens the other order's detail, so the last detail request is now for a
        // different order.
        waitUntil("other detail", () -> ShopServer.lastRequest("order/getOrderDet") != null
                && !first.equals(ShopServer.lastRequest("order/getOrderDet").get("orderSn")));
        // The rebuilt activity must show the order from its own saved state, not the one opened
        // last.
        View restored = org.robolectric.Robolectric.buildActivity(PersonActivity.class).setup(saved).get().getWindow().getDecorView();
        waitUntil("restored detail", () -> first.equals(text(restored, R.id.tv_orderDetail_orderSn)));
    }

    @Test
    public void refundNeedsAReasonThenTheAfterSalesTabOpens() {
        RecyclerView list = open(104, 2);
        // The refund button on the first unused row opens RefundFragment.
        list.getChildAt(0).findViewById(R.id.tv_orderUnuse_refund).performClick();
        idle();
        assertTrue(content(person) instanceof RefundFragment);
        View root = person.getWindow().getDecorView();
        // Without a chosen reason, confirm only shows a toast; after the second reason is chosen,
        // its text is sent and ShopServer sets the order to status 4.
        root.findViewById(R.id.tv_refund_confirm).performClick();
        assertEquals("请选择退款原因", lastToast());
        root.findViewById(R.id.layout_refund_cause2).performClick();
        root.findViewById(R.id.tv_refund_confirm).performClick();
        waitUntil("confirm dialog", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.tv_paileDg_confirm) != null);
        Map<String, String> sent = ShopServer.lastRequest("order/OrderAllRefund");
        assertEquals("太贵", sent.get("refund_reason"));
        assertEquals("4", ShopServer.orderField(sent.get("order_sn"), "status"));
        // Confirming the dialog returns to the order list on the after-sales tab: the two seeded
        // orders plus the refunded one make three rows.
        dialog().findViewById(R.id.tv_paileDg_confirm).performClick();
        idle();
        assertTrue(content(person) instanceof OrderAllFragment);
        assertTrue(((RadioButton) person.findViewById(R.id.rbtn_order_service)).isChecked());
        waitUntil("after-sales list", () -> rows(shownList()) == 3);
    }

    @Test
    public void commentWithStarsAnonymityPictureAndText() throws Exception {
        RecyclerView list = open(105, 2);
        // the commented order (已评价) offers no comment button; the used one does
        View commented = list.getChildAt(0), used = list.getChildAt(1);
        // The row that already has a comment hides its comment button; the used row keeps it.
        assertEquals(View.GONE, commented.findViewById(R.id.item_orderComment_comment).getVisibility());
        used.findViewById(R.id.item_orderComment_comment).performClick();
        idle();
        assertTrue(content(person) instanceof CommentFragment);
        View root = person.getWindow().getDecorView();
        // The third star and anonymity are sent as num 3 and niming 1.
        root.findViewById(R.id.iv_comment_star3).performClick();
        root.findViewById(R.id.iv_comment_anonymity).performClick();
        ((EditText) root.findViewById(R.id.et_comment)).setText("很好");
        // A three-byte file in the cache directory is returned as the gallery result.
        java.io.File picture = new java.io.File(app.getCacheDir(), "comment.png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The picture area opens a chooser dialog; its gallery entry starts an activity for
        // result, answered here with the file's Uri.
        root.findViewById(R.id.layout_comment_picture).performClick();
        clickText(dialog().getWindow().getDecorView(), "从本地相册中选择");
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // a photo begun and cancelled leaves the picked picture
        org.robolectric.Robolectric.setupContentProvider(ProfileTest.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Permissions.CAMERA, Permissions.WRITE_EXTERNAL_STORAGE,
                Permissions.READ_EXTERNAL_STORAGE, Permissions.PHONE_STATE);
        root.findViewById(R.id.layout_comment_picture).performClick();
        clickText(dialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
        shadowOf(person).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Submitting uploads the picture first; the images value must start with ShopServer's
        // upload path, and the order moves to status 3.
        root.findViewById(R.id.tv_comment_submit).performClick();
        waitUntil("thanks", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_paileDg_confirm) != null);
        Map<String, String> sent = ShopServer.lastRequest("order/setOrderCommon");
        assertEquals("3", sent.get("num"));
        assertEquals("1", sent.get("niming"));
        assertEquals("很好", sent.get("content"));
        assertTrue(sent.get("images"), sent.get("images").startsWith("{url:" + ShopServer.baseUrl() + "img/upload/"));
        assertEquals("3", ShopServer.orderField(sent.get("orderSn"), "status"));
        // Confirming the thanks dialog returns to the order list.
        dialog().findViewById(R.id.tv_paileDg_confirm).performClick();
        idle();
        assertTrue(content(person) instanceof OrderAllFragment);
    }

    @Test
    public void buyAgainOpensTheGoodsPageOfTheOrder() {
        RecyclerView list = open(105, 2);
        // The first item's gid must end up in WebViewActivity.goodsId when its buy-again button is
        // tapped.
        OrderBean order = ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<OrderBean>) shownList().getAdapter()).getItem(0);
        list.getChildAt(0).findViewById(R.id.item_orderComment_buy).performClick();
        assertEquals(order.gid, WebViewActivity.goodsId);
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
