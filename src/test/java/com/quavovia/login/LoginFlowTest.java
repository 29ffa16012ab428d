/*
 * Drives LoginActivity and its fragments under Robolectric against ShopServer. Each test checks
 * both the login state the app keeps in MyApplication's static fields and what ShopServer
 * recorded. startLogin stores the activity that root() and fragment() read, so it must come first.
 * requestCode and smsLogin chain typing, clicking and waiting to reach a logged-in user. Weixin
 * tests first preset the SDK's answer with WXAPIFactory.testAnswer, then weixinAnswers opens
 * WXEntryActivity. Static flags such as LoginFragment.openMainOnLogin and
 * MainActivity.shouldOpenPerson carry across screens, and tests that rely on them set them first.
 */
package com.quavovia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.login.ui.fragment.BabyInfoFragment;
import com.quavovia.login.ui.fragment.FindPassFragment;
import com.quavovia.login.ui.fragment.LoginFragment;
import com.quavovia.login.ui.fragment.MineBindPhoneFragment;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.event.AuthCodeEvent;
import com.quavovia.paile.event.BooleanEvent;
import com.quavovia.paile.wxapi.WXEntryActivity;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.stubserver.ShopServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/** SMS login, baby info, WeChat login, bind or change phone, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ScreenTestBase {
    /**
     * A phone with no account behind it: its first SMS login opens baby info, and binding or
     * changing to it moves the number onto an account.
     */
    private static final String NEW_PHONE = "13912345678";
    /**
     * Set only by startLogin; root() and fragment() dereference it, so calling them before
     * startLogin throws.
     */
    private LoginActivity activity;

    private void startLogin() {
        activity = start(LoginActivity.class);
    }

    /**
     * Tests compare the result with null, so null here means no fragment of that type is shown in
     * the login activity.
     */
    private <T extends android.support.v4.app.Fragment> T fragment(Class<T> type) {
        return shown(activity, type);
    }

    /**
     * The decor view is the top of the window, so findViewById from it reaches views inside
     * whichever fragment is shown.
     */
    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** The code button: its countdown runs once the stand-in has sent a code. */
    private void requestCode(int phoneField, String phone, int button) throws Exception {
        type(root(), phoneField, phone);
        click(root(), button);
        final TextView b = root().findViewById(button);
        // The wait ends only once the button text ends in "S" and the button is no longer
        // clickable, which is when the countdown has started.
        waitUntil("the code countdown", () -> b.getText().toString().endsWith("S") && !b.isClickable());
        // Callers then read lastSmsCode for the same phone to type the code, so a missing code
        // fails here rather than later as a wrong login.
        assertNotNull(ShopServer.lastSmsCode(phone));
    }

    private void smsLogin(String phone) throws Exception {
        startLogin();
        requestCode(R.id.login_phone, phone, R.id.login_get_nummber);
        type(root(), R.id.login_sms_confirm, ShopServer.lastSmsCode(phone));
        click(root(), R.id.login_btn);
        // Returns as soon as the static flag is set; whether the screen then shows baby info or
        // finishes is left to the caller to wait for.
        waitUntil("the login", () -> MyApplication.isLoggedIn);
    }

    @Test
    public void firstSmsLoginOpensBabyInfoAndARestartReadsTheCachedUser() throws Exception {
        smsLogin(NEW_PHONE);
        assertEquals(NEW_PHONE, MyApplication.loginUser.phone);
        assertEquals(ShopServer.token(NEW_PHONE), MyApplication.loginUser.token);
        // events collects what was posted on the bus; a first login must post a BooleanEvent whose
        // value is true.
        assertTrue(events.stream().anyMatch(e -> e instanceof BooleanEvent && ((BooleanEvent) e).value));
        waitUntil("baby info", () -> fragment(BabyInfoFragment.class) != null);
        // A first login keeps the activity open to show baby info instead of finishing.
        assertFalse(activity.isFinishing());

        // The path is joined as a plain string with no separator, so the file name is the cache
        // directory's path followed directly by UserBean.dat.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir() + "UserBean.dat");
        waitUntil("the cached user", () -> cache.length() > 0);
        // Clearing both statics and calling onCreate again makes the user come back only from the
        // cached file, as on the app's next start.
        MyApplication.loginUser = null;
        MyApplication.isLoggedIn = false;
        RuntimeEnvironment.getApplication().onCreate(); // the next start of the app
        waitUntil("the user read back", () -> MyApplication.isLoggedIn);
        assertEquals(NEW_PHONE, MyApplication.loginUser.phone);
    }

    @Test
    public void smsLoginOfAKnownUserFinishesAndOpensThePersonTabWhenAskedTo() throws Exception {
        // With openMainOnLogin set, a known user's login must finish the screen, set
        // shouldOpenPerson and clear openMainOnLogin again.
        LoginFragment.openMainOnLogin = true;
        MainActivity.shouldOpenPerson = false;
        smsLogin("13800000002");
        assertTrue(activity.isFinishing());
        assertEquals("token-13800000002", MyApplication.loginUser.token);
        assertTrue(MainActivity.shouldOpenPerson);
        assertFalse(LoginFragment.openMainOnLogin);
        assertNull(fragment(BabyInfoFragment.class));
        // shouldOpenPerson is static and would carry over to later tests in the same process.
        MainActivity.shouldOpenPerson = false;
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeAnyRequest() throws Exception {
        startLogin();
        click(root(), R.id.login_get_nummber);
        assertEquals("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", lastToast());
        // Each input breaks one rule: the first starts with 2, the second has ten digits, and the
        // third ends in a letter.
        for (String bad : new String[]{"23912345678", "1391234567", "1391234567a"}) {
            type(root(), R.id.login_phone, bad);
            click(root(), R.id.login_get_nummber);
            // The bad input is the assertion message, so a failure names which phone got through.
            assertEquals(bad, "\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e", lastToast());
        }
        type(root(), R.id.login_phone, NEW_PHONE);
        click(root(), R.id.login_btn);
        assertEquals("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", lastToast());
        // settle runs queued work, so a request that had been sent would show up in the two checks
        // below.
        settle();
        assertNull(ShopServer.lastRequest("common/getcode"));
        assertNull(ShopServer.lastRequest("passport/login"));

        type(root(), R.id.login_sms_confirm, "0000"); // a wrong code: the stand-in refuses
        click(root(), R.id.login_btn);
        waitUntil("the refusal", () -> "\u767b\u5f55\u5931\u8d25".equals(lastToast()));
        assertFalse(MyApplication.isLoggedIn);
    }

    @Test
    public void babyInfoIsSavedAndTheScreenFinishes() throws Exception {
        smsLogin(NEW_PHONE);
        waitUntil("baby info", () -> fragment(BabyInfoFragment.class) != null);
        type(root(), R.id.et_babyInfo_name, "小宝");
        click(root(), R.id.layout_babyInfo_SexWomen);
        FrameLayout picker = root().findViewById(R.id.layout_baby_selectTime);
        // Reaches the DatePicker as the first child of the container's first child, so it depends
        // on that nesting.
        DatePicker date = (DatePicker) ((FrameLayout) picker.getChildAt(0)).getChildAt(0);
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        // DatePicker months count from 0, so month 4 and day 6 are saved as "-5-6" in the birthday
        // string checked below.
        date.updateDate(year, 4, 6);
        assertEquals(String.valueOf(year), ((TextView) root().findViewById(R.id.tv_babyInfo_year)).getText().toString());
        click(root(), R.id.tv_babyInfo_right);
        waitUntil("the save", () -> activity.isFinishing());
        assertEquals("小宝", ShopServer.userField(NEW_PHONE, "baby_name"));
        // Tapping the women's sex option is stored on the user as "2".
        assertEquals("2", ShopServer.userField(NEW_PHONE, "baby_sex"));
        assertEquals(year + "-5-6", ShopServer.userField(NEW_PHONE, "baby_birthday"));
        // Saving baby info changes the logged-in user's type to 1.
        assertEquals(1, MyApplication.loginUser.type);
        settle();
        int babyScreens = 0; // saving opens no second baby info screen
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BabyInfoFragment) babyScreens++;
        }
        assertEquals(1, babyScreens);
    }

    /**
     * Marks the SDK as installed so the weixin button goes ahead, then starts whatever
     * WXEntryActivity the click asked for and lets the answer preset by testAnswer arrive.
     */
    private void weixinAnswers() throws Exception {
        WXAPIFactory.testSetInstalled(true);
        startLogin();
        click(root(), R.id.login_weixin);
        startNext(WXEntryActivity.class);
        settle();
    }

    @Test
    public void refusedWeixinLoginDoesNothing() throws Exception {
        // No testAnswer is set here, so the answer carries no code: no sticky AuthCodeEvent is
        // left, and no login is sent.
        weixinAnswers();
        assertNull(EventBus.getDefault().getStickyEvent(AuthCodeEvent.class));
        assertNull(ShopServer.lastRequest("passport/login"));
        assertFalse(MyApplication.isLoggedIn);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void grantedWeixinLoginOfAKnownUserFinishes() throws Exception {
        WXAPIFactory.testAnswer(0, "wx-13800000001");
        weixinAnswers();
        waitUntil("the login", () -> activity.isFinishing());
        // The code handed to the SDK answer is passed on unchanged as the "code" field of
        // passport/login.
        assertEquals("wx-13800000001", ShopServer.lastRequest("passport/login").get("code"));
        assertEquals("13800000001", MyApplication.loginUser.phone);
        assertTrue(MyApplication.isLoggedIn);
    }

    @Test
    public void aWeixinCodeIsUsedOnce() throws Exception {
        WXAPIFactory.testAnswer(0, "wx-13800000001");
        weixinAnswers();
        waitUntil("the login", () -> activity.isFinishing());
        MyApplication.isLoggedIn = false; // logged out
        MyApplication.loginUser = null;
        // A new login screen after logging out must not log in again from the earlier weixin
        // answer.
        startLogin();
        drainNetwork();
        assertFalse(MyApplication.isLoggedIn);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWeixinAnswerWithoutDataIsDroppedAndOneWithoutTypeCodeLogsIn() throws Exception {
        WXAPIFactory.testAnswer(0, "wx-13800000001");
        // The first login answer has code 0 but no data, and the app must ignore it rather than
        // log in.
        ShopServer.answerOnce("passport/login", 200, "{\"code\":0}");
        weixinAnswers();
        drainNetwork();
        assertFalse(MyApplication.isLoggedIn);
        assertFalse(activity.isFinishing());

        // The second answer carries only a phone in its data, with no type or code fields, and
        // that is enough to log in.
        ShopServer.answerOnce("passport/login", 200, "{\"code\":0,\"data\":{\"phone\":\"" + VIP + "\"}}");
        setStatic(com.quavovia.common.util.AppUtils.class, "lastClickTime", 0L); // the 1 s click filter
        click(root(), R.id.login_weixin);
        startNext(WXEntryActivity.class);
        waitUntil("the login", () -> activity.isFinishing());
        assertEquals(VIP, MyApplication.loginUser.phone);
    }

    @Test
    public void weixinLoginAfterAnSmsSignUpLogsIn() throws Exception {
        smsLogin(NEW_PHONE);
        waitUntil("baby info", () -> fragment(BabyInfoFragment.class) != null); // the login screen is gone
        MyApplication.isLoggedIn = false; // logged out
        MyApplication.loginUser = null;
        // The weixin login must still work after the SMS sign-up left the baby info screen in
        // place.
        WXAPIFactory.testAnswer(0, "wx-13800000001");
        weixinAnswers();
        waitUntil("the login", () -> activity.isFinishing());
        assertEquals("13800000001", MyApplication.loginUser.phone);
    }

    @Test
    public void grantedWeixinLoginOfANewUserBindsAPhone() throws Exception {
        // For the code "abc", ShopServer answers with openid-abc and unionid-abc but no user, so
        // the bind phone screen opens.
        WXAPIFactory.testAnswer(0, "abc");
        weixinAnswers();
        waitUntil("the bind screen", () -> fragment(MineBindPhoneFragment.class) != null);
        // The current phone line is hidden because a new weixin user has no phone yet.
        assertEquals(View.GONE, root().findViewById(R.id.text_mine_nowphone).getVisibility());
        requestCode(R.id.mine_bind_phone, NEW_PHONE, R.id.mine_bind_phone_confirm_get_nummber);
        type(root(), R.id.mine_bind_phone_confirm, ShopServer.lastSmsCode(NEW_PHONE));
        click(root(), R.id.mine_bindphone_btn);
        waitUntil("the bind", () -> activity.isFinishing());
        assertTrue(MyApplication.isLoggedIn); // already set when the caller resumes
        assertEquals(NEW_PHONE, MyApplication.loginUser.phone);
        Map<String, String> sent = ShopServer.lastRequest("passport/login");
        // The bind sends the openid and unionid from the weixin answer along with passport/login,
        // and ShopServer stores the openid on the new phone's user.
        assertEquals("openid-abc", sent.get("openid"));
        assertEquals("unionid-abc", sent.get("unionid"));
        assertEquals("openid-abc", ShopServer.userField(NEW_PHONE, "openid"));
    }

    @Test
    public void changePhoneFromPersonInfo() throws Exception {
        login(NOT_VIP);
        PersonActivity person = openPerson(112);
        View personRoot = person.getWindow().getDecorView();
        click(personRoot, R.id.layout_personInfo_phone);
        waitUntil("the change phone screen", () -> shown(person, MineBindPhoneFragment.class) != null);
        // The current phone is shown with only its first three and last four digits.
        assertEquals("138****0002", ((TextView) personRoot.findViewById(R.id.text_mine_nowphone)).getText().toString());
        type(personRoot, R.id.mine_bind_phone, NEW_PHONE);
        click(personRoot, R.id.mine_bind_phone_confirm_get_nummber);
        waitUntil("the code", () -> ShopServer.lastSmsCode(NEW_PHONE) != null);
        type(personRoot, R.id.mine_bind_phone_confirm, ShopServer.lastSmsCode(NEW_PHONE));
        click(personRoot, R.id.mine_bindphone_btn);
        waitUntil("the change", () -> person.isFinishing());
        assertEquals("2", ShopServer.userField(NEW_PHONE, "id")); // user 2 now has the new phone
        assertEquals(NEW_PHONE, MyApplication.loginUser.phone);
    }

    @Test
    public void answersComingAfterTheScreenClosedDoNotCrash() throws Exception {
        startLogin();
        requestCode(R.id.login_phone, NOT_VIP, R.id.login_get_nummber);
        type(root(), R.id.login_sms_confirm, ShopServer.lastSmsCode(NOT_VIP));
        // Clicking without idling leaves the login answer queued, so it is delivered only by
        // drainNetwork after the activity is destroyed.
        root().findViewById(R.id.login_btn).performClick(); // no idle: the answer comes after the close
        controller(LoginActivity.class).pause().stop().destroy();
        drainNetwork();
        // The answer to a destroyed screen must still log the user in, not crash.
        assertTrue(MyApplication.isLoggedIn);

        PersonActivity person = openPerson(112);
        View personRoot = person.getWindow().getDecorView();
        click(personRoot, R.id.layout_personInfo_phone);
        waitUntil("the change phone screen", () -> shown(person, MineBindPhoneFragment.class) != null);
        type(personRoot, R.id.mine_bind_phone, NEW_PHONE);
        click(personRoot, R.id.mine_bind_phone_confirm_get_nummber);
        waitUntil("the code", () -> ShopServer.lastSmsCode(NEW_PHONE) != null);
        type(personRoot, R.id.mine_bind_phone_confirm, ShopServer.lastSmsCode(NEW_PHONE));
        // Same pattern for the phone change: the answer comes only after PersonActivity is
        // destroyed, yet loginUser must end up with the new phone.
        personRoot.findViewById(R.id.mine_bindphone_btn).performClick();
        controller(PersonActivity.class).pause().stop().destroy();
        drainNetwork();
        assertEquals(NEW_PHONE, MyApplication.loginUser.phone);
    }

    @Test
    public void forgottenPasswordChecksThePhoneAndGetsACode() throws Exception {
        startLogin();
        click(root(), R.id.login_forget_nummber);
        waitUntil("the find password screen", () -> fragment(FindPassFragment.class) != null);
        click(root(), R.id.find_get_nummber);
        assertEquals("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", lastToast());
        // Ten digits starting with 2 is rejected before any code request, as the assert on getcode
        // below confirms.
        type(root(), R.id.find_phone, "2391234567");
        click(root(), R.id.find_get_nummber);
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", lastToast());
        assertNull(ShopServer.lastRequest("common/getcode"));

        requestCode(R.id.find_phone, NEW_PHONE, R.id.find_get_nummber);
        // The code request shows a loading dialog, and typing waits until the latest dialog has
        // closed.
        waitUntil("the loading dialog to close", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && !d.isShowing();
        });
        // A three-character code is rejected locally with a toast.
        type(root(), R.id.find_phone_confirm, "123");
        click(root(), R.id.forget_next);
        assertEquals("\u9a8c\u8bc1\u7801\u683c\u5f0f\u4e0d\u6b63\u786e", lastToast());
        click(root(), R.id.title_base_left); // back returns to the login screen
        waitUntil("the login screen", () -> fragment(FindPassFragment.class) == null);
        assertNotNull(fragment(LoginFragment.class));
    }

    @Test
    public void forgottenPasswordWithAValidPhoneAndCodeSignsIn() throws Exception {
        startLogin();
        click(root(), R.id.login_forget_nummber);
        waitUntil("the find password screen", () -> fragment(FindPassFragment.class) != null);
        requestCode(R.id.find_phone, NOT_VIP, R.id.find_get_nummber);
        type(root(), R.id.find_phone_confirm, ShopServer.lastSmsCode(NOT_VIP));
        click(root(), R.id.forget_next);
        // A valid phone and code on the find password screen log the user in and finish the
        // activity, with no password step shown.
        waitUntil("the login", () -> activity.isFinishing() && MyApplication.isLoggedIn);
        assertEquals("token-13800000002", MyApplication.loginUser.token);
    }
}
