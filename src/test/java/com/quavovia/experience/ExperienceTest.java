/*
 * Covers the experience tab of MainActivity: the open list (tab type 11) with prices and
 * countdown, paging, the apply form in ExperienceActivity, and my applications (tab type 12) with
 * the QR dialog. openExperienceTab stores the activity and its controller in fields used later.
 * rows waits for the visible tab fragment of a type and for enough rows before tests read them.
 * Failures are reached through ShopServer.answerOnce's empty 500 answers, and being logged out
 * sends apply and the applied tab to LoginActivity.
 */
package com.quavovia.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.quavovia.common.util.DateUtil;
import com.quavovia.common.view.QrDialog;
import com.quavovia.experience.bean.ExperienceTabBean;
import com.quavovia.experience.bean.eventbus.ApplyEvent;
import com.quavovia.experience.holder.ExpHolder;
import com.quavovia.experience.ui.activity.ExperienceActivity;
import com.quavovia.experience.ui.fragment.ExperienceFragment;
import com.quavovia.experience.ui.fragment.ExperienceTabFragment;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.stubserver.ShopServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Open experiences, applying, my applications with the QR code. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceTest extends ScreenTestBase {
    /**
     * Controller of MainActivity, used to pause and resume it after the apply screen finishes.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    private void openExperienceTab() {
        main = start(MainActivity.class);
        mainController = controller(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.main_btn_experience);
        assertNotNull(shown(main, ExperienceFragment.class));
    }

    /** The list of the visible tab (11 open experiences, 12 my applications) once it has rows. */
    private RecyclerView rows(int tabType, int count) throws Exception {
        ExperienceFragment exp = shown(main, ExperienceFragment.class);
        // ExperienceTabFragment.tabType is static, so it is checked together with a visible tab
        // fragment to be sure the wanted tab is the one shown.
        waitUntil("tab " + tabType, () -> shown(exp, ExperienceTabFragment.class) != null
                && ExperienceTabFragment.tabType == tabType);
        EasyRecyclerView list = shown(exp, ExperienceTabFragment.class).getView().findViewById(R.id.exp_tab_recycleView);
        RecyclerView rv = list.getRecyclerView();
        // Waits for at least count items, since a footer or a later page may add more.
        waitUntil(count + " rows", () -> rv.getAdapter().getItemCount() >= count);
        return rv;
    }

    /**
     * Returns the first non-hidden child fragment of the type, or null; hidden ones are skipped so
     * only the tab on screen is returned.
     */
    private static <T extends android.support.v4.app.Fragment> T shown(android.support.v4.app.Fragment parent, Class<T> type) {
        for (android.support.v4.app.Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void openExperiencesShowPricesAndCountdownAndNeedALoginToApply() throws Exception {
        openExperienceTab();
        View row = row(rows(11, 3), 0);
        assertEquals("婴儿游泳单次体验", text(row, R.id.item_exp_apply_title));
        assertEquals("¥88.00", text(row, R.id.item_exp_tab_oldPrice));
        // The old price is drawn struck through, and the new one reads free.
        assertTrue((((TextView) row.findViewById(R.id.item_exp_tab_oldPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("免费", text(row, R.id.item_exp_tab_Newprice));
        assertEquals("20", text(row, R.id.item_exp_tab_limit));
        assertEquals("2", text(row, R.id.item_exp_tab_apply));
        // Days left are whole days until the end time. The row counted a moment earlier, so if a
        // day boundary falls between the two counts it shows days + 1.
        long days = DateUtil.getLeftTime("2035-12-31 20:00:00") / (24 * 3600 * 1000L);
        String shown = text(row, R.id.item_exp_tab_day); // counted a moment earlier
        assertTrue(shown, shown.equals(String.valueOf(days)) || shown.equals(String.valueOf(days + 1)));

        // Tapping the row opens WebViewActivity with page type 200 for experience 1.
        row.performClick();
        assertNotNull(nextStarted(WebViewActivity.class));
        assertEquals(200, webPageType());
        assertEquals("1", WebViewActivity.goodsId);

        // While logged out, applying and the applied tab both open LoginActivity, and the open tab
        // stays checked.
        click(row, R.id.item_exp_tab_goApply); // logged out
        assertNotNull(nextStarted(LoginActivity.class));

        click(main.getWindow().getDecorView(), R.id.exp_tv_applied); // logged out
        assertNotNull(nextStarted(LoginActivity.class));
        assertTrue(((RadioButton) main.findViewById(R.id.exp_tv_apply)).isChecked());

        ShopServer.resetState();
        EasyRecyclerView list = shown(shown(main, ExperienceFragment.class), ExperienceTabFragment.class)
                .getView().findViewById(R.id.exp_tab_recycleView);
        list.setRefreshing(true, true);
        waitUntil("the reload", () -> ShopServer.lastRequest("experience/GetExpGoods") != null);
    }

    @Test
    public void loadMoreGivesEachOpenExperienceOnce() throws Exception {
        MyApplication.selectedCityId = "2"; // 11 open experiences
        openExperienceTab();
        RecyclerView rv = rows(11, 10);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) rv.getAdapter();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1); // the "more" footer: page 2
        waitUntil("page 2", () -> adapter.getCount() > 10);
        // A second scroll and drained network must fetch nothing again; 11 distinct ids show no
        // experience was listed twice.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        drainNetwork();
        Set<String> ids = new HashSet<>();
        for (Object e : adapter.getAllData()) ids.add(((ExperienceTabBean) e).id);
        assertEquals(11, adapter.getCount());
        assertEquals(11, ids.size());
    }

    @Test
    public void countdownSplitsTheTimeLeftIntoTwoDigitFields() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ExpHolder holder = new ExpHolder(parent, R.layout.item_recycler_exp);
        // The returned text holds only minutes and seconds, while days and hours go to their own
        // fields, each padded to two digits.
        assertEquals("01 分钟 01 秒", holder.updateCountdown(90061000L)); // 1 d 1 h 1 min 1 s
        assertEquals("01", text(holder.itemView, R.id.item_exp_tab_day));
        assertEquals("01", text(holder.itemView, R.id.item_exp_tab_hours));
        // 123 days keep three digits because padding only lengthens, and the trailing 999 ms is
        // dropped, not rounded up to the next second.
        holder.updateCountdown(((123 * 24 + 23) * 3600 + 59 * 60 + 59) * 1000L + 999);
        assertEquals("123", text(holder.itemView, R.id.item_exp_tab_day));
        assertEquals("23", text(holder.itemView, R.id.item_exp_tab_hours));
        assertEquals("59", text(holder.itemView, R.id.item_exp_tab_minute));
        assertEquals("59", text(holder.itemView, R.id.item_exp_tab_second));
    }

    @Test
    public void applyChecksTheFormSendsItAndOpensMyApplications() throws Exception {
        login(NOT_VIP);
        openExperienceTab();
        // Applying for the second open experience (eid 2) while logged in opens
        // ExperienceActivity.
        click(row(rows(11, 3), 1), R.id.item_exp_tab_goApply);
        ExperienceActivity apply = startNext(ExperienceActivity.class);
        View form = apply.getWindow().getDecorView();
        waitUntil("the detail", () -> "早教体验课".equals(text(form, R.id.tv_expApply_name)));
        assertEquals("2035-01-01-2035-06-30", text(form, R.id.tv_expApply_time));
        // Name and phone are prefilled from the logged-in NOT_VIP user.
        assertEquals("朵朵妈妈", text(form, R.id.et_goApply_name));
        assertEquals("13800000002", text(form, R.id.et_goApply_phone));

        // A name of one space counts as empty.
        type(form, R.id.et_goApply_name, " ");
        click(form, R.id.tv_goApply_comfirm);
        assertEquals("姓名不能为空", lastToast());
        type(form, R.id.et_goApply_name, "王芳");
        type(form, R.id.et_goApply_phone, "");
        click(form, R.id.tv_goApply_comfirm);
        assertEquals("电话不能为空", lastToast());
        // Refused numbers: the 140 and 154 prefixes, and a ten-digit number.
        for (String bad : new String[]{"14012345678", "15412345678", "1381234567"}) {
            type(form, R.id.et_goApply_phone, bad);
            click(form, R.id.tv_goApply_comfirm);
            assertEquals(bad, "手机号输入不正确", lastToast());
        }
        settle();
        assertNull(ShopServer.lastRequest("experience/CommitExpApply").get("apply_name"));
        // The 147, 177 and 181 prefixes pass the check and reach the server, whose empty 500 gives
        // the network toast.
        for (String good : new String[]{"14712345678", "17712345678", "18112345678"}) {
            ShopServer.answerOnce("experience/CommitExpApply", 500, ""); // a failing server: no body
            type(form, R.id.et_goApply_phone, good);
            click(form, R.id.tv_goApply_comfirm);
            drainNetwork();
            assertEquals(good, "网络出错，请稍后再试~", lastToast());
        }

        type(form, R.id.et_goApply_phone, "15912345678");
        click(form, R.id.tv_goApply_comfirm);
        // A valid number with a normal answer shows the done dialog.
        waitUntil("the confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您已申请完成", ((TextView) confirm.findViewById(R.id.tv_paileDg_title)).getText().toString());
        assertEquals("王芳", ShopServer.lastRequest("experience/CommitExpApply").get("apply_name"));
        assertEquals("2", ShopServer.lastRequest("experience/CommitExpApply").get("eid"));
        // Confirming finishes the apply screen and leaves a sticky ApplyEvent for the main screen.
        confirm.findViewById(R.id.tv_paileDg_confirm).performClick();
        assertTrue(apply.isFinishing());
        assertNotNull(EventBus.getDefault().getStickyEvent(ApplyEvent.class));

        mainController.pause().resume(); // back on the main screen
        // After resuming, my applications is the visible tab and holds the new pending
        // application, so the empty view stays gone.
        RecyclerView mine = rows(12, 1);
        assertEquals("审核中", text(row(mine, 0), R.id.item_exp_apply_state));
        assertEquals(View.GONE, shown(shown(main, ExperienceFragment.class), ExperienceTabFragment.class)
                .getView().findViewById(R.id.default_list_empty).getVisibility());
    }

    @Test
    public void listsAnsweredWithoutABodyShowTheNetworkError() throws Exception {
        login(VIP);
        // Empty 500 answers for both lists toast the network error and leave my applications with
        // no rows.
        ShopServer.answerOnce("experience/GetExpGoods", 500, "");
        openExperienceTab();
        drainNetwork();
        assertEquals("网络出错，请稍后再试~", lastToast());
        ShopServer.answerOnce("experience/GetMyApply", 500, "");
        click(main.getWindow().getDecorView(), R.id.exp_tv_applied);
        waitUntil("tab 12", () -> ExperienceTabFragment.tabType == 12);
        drainNetwork();
        assertEquals(0, rows(12, 0).getAdapter().getItemCount());
    }

    @Test
    public void myApplicationsShowTheQrCodeOnlyForAnApprovedOne() throws Exception {
        login(VIP);
        openExperienceTab();
        click(main.getWindow().getDecorView(), R.id.exp_tv_applied);
        RecyclerView mine = rows(12, 2);
        View pending = row(mine, 0);
        View approved = row(mine, 1);
        assertEquals("审核中", text(pending, R.id.item_exp_apply_state));
        assertEquals("审核成功", text(approved, R.id.item_exp_apply_state));
        // Only an approved application's QR view is clickable.
        assertFalse(pending.findViewById(R.id.item_exp_tab_QR).isClickable());
        assertTrue(approved.findViewById(R.id.item_exp_tab_QR).isClickable());

        click(approved, R.id.item_exp_tab_QR);
        waitUntil("the QR dialog", () -> ShadowDialog.getLatestDialog() instanceof QrDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The QR tap fetches order details with type 4 and the application's orderSn before the
        // dialog opens.
        assertEquals("4", ShopServer.lastRequest("order/getOrderDet").get("type"));
        assertEquals("1", ShopServer.lastRequest("order/getOrderDet").get("orderSn"));
        ShadowDialog.getLatestDialog().dismiss();

        click(pending, R.id.item_exp_tab_QR); // its status is checked again: not approved
        waitUntil("the status toast", () -> "订单状态不正确,请刷新重试".equals(lastToast()));
    }
}
