/*
 * Login screen with three ways in: an SMS code, the forgot link that opens FindPassFragment, and
 * WeChat authorization. createContentView registers with EventBus and sets up the WeChat API,
 * initViews attaches the clicks, and initData builds the SMS countdown and a default activity
 * result. A typed phone and code go through onClick to requestLogin, whose success runs
 * handleLoginResult, and FindPassFragment calls the same requestLogin. A sticky AuthCodeEvent
 * carries a code to loginWithCode, which either opens phone binding or stores the user. Both
 * success paths set the user in MyApplication, cache it on a background thread and post
 * BooleanEvent(true).
 */
package com.quavovia.login.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.VerifyCodeTimer;
import com.quavovia.common.util.wechat.WechatUtils;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.login.util.LoginViewUtils;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.AuthCodeEvent;
import com.quavovia.paile.event.BooleanEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户登录
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.login_get_nummber) TextView login_get_nummber;
    @BindView(R.id.login_forget_nummber) TextView login_forget_nummber;
    @BindView(R.id.login_type_sms) TextView login_type_sms;
    @BindView(R.id.login_type_sms_line) View login_type_sms_line;
    @BindView(R.id.login_phone) EditText login_phone;
    @BindView(R.id.login_phone_confirm) EditText login_phone_confirm;
    @BindView(R.id.login_phone_img_delete) ImageView login_phone_img_delete;
    @BindView(R.id.login_account_img_delete) ImageView login_account_img_delete;
    @BindView(R.id.login_sms_img_delete) ImageView login_sms_img_delete;
    @BindView(R.id.login_sms_confirm) EditText login_sms_confirm;
    @BindView(R.id.login_btn) Button btn_login;
    @BindView(R.id.login_weixin) ImageView login_weixin;
    @BindView(R.id.line_login_phone) View line_login_phone;
    @BindView(R.id.line_login_pass) View line_login_pass;
    @BindView(R.id.iv_logo) ImageView iv_logo;
    @BindView(R.id.img_close) ImageView img_close;
    /**
     * Made once in initData on the get-code text and started again on each successful code
     * request.
     */
    VerifyCodeTimer smsTimer;
    private View rootView;
    /**
     * Static, so it is shared by all instances; handleLoginResult reads it on a successful login
     * and sets it back to false, so it acts for one login.
     */
    public static boolean openMainOnLogin = false;
    /**
     * Given login=-1 and set as the activity result with code 4100 in initData.
     */
    Intent resultIntent = new Intent();
    /**
     * Written by readInputs and buildSmsCodeParams, then read by the checks in onClick.
     */
    private String phone;  //电话号码
    private String smsCode;
    /**
     * Only read in the login branch of onClick, where 1 makes an empty code an error.
     */
    private int loginType = 1; //1:短信登录
    /**
     * Created and registered in createContentView; sendWeixinAuth sends its request through it.
     */
    private IWXAPI wxApi;

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    /**
     * -1 is Activity.RESULT_OK; this replaces the 4100 result set in initData before finishing.
     */
    @Override
    public void popBack() {
        Intent intent = new Intent();
        getActivity().setResult(-1, intent);
        getActivity().finish();
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Registering here is paired with unregister in onDestroyView. Because loginEventBus is
     * sticky, a pending AuthCodeEvent can be delivered during this register call.
     */
    @Override protected View createContentView(LayoutInflater inflater) {
        EventBus.getDefault().register(this);
        wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), "YOUR_WEIXIN_APP_ID", true);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        rootView = inflater.inflate(R.layout.fragment_login, null);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        return rootView;
    }

    /**
     * Also stores the trimmed phone in the phone field. The TreeMap orders its keys, so the map
     * holds city, then phone.
     */
    public Map<String,String> buildSmsCodeParams() {
        phone= login_phone.getText().toString().trim();
        Map<String,String> map = new TreeMap<String,String>();
        map.put("city",MyApplication.selectedCityId);
        map.put("phone",phone);
        return map;
    }

    @Override
    public void initViews() {
        img_close.setOnClickListener(this);
        login_type_sms.setOnClickListener(this);
        login_account_img_delete.setOnClickListener(this);
        login_forget_nummber.setOnClickListener(this);
        login_get_nummber.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        login_weixin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 60000 ms in total with a 1000 ms step, shown on login_get_nummber.
        smsTimer = new VerifyCodeTimer(login_get_nummber, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
        // Set before any login, so a close through img_close reports 4100 with login=-1. Only
        // popBack replaces it, and the finishes after a login leave it as it is.
        resultIntent.putExtra("login",-1);
        ((LoginActivity)getActivity()).setResult(4100, resultIntent);
    }

    @Override
    public void initListeners() {
        login_phone.clearFocus();

        // Each input is paired with its delete icon and underline; the SMS code field uses
        // line_login_pass.
        LoginViewUtils.setupClearableInput(context,login_phone,login_phone_img_delete,line_login_phone);
        LoginViewUtils.setupClearableInput(context,login_sms_confirm,login_sms_img_delete,line_login_pass);
    }

    /**
     * Hides all three delete icons through the base class's hideView.
     */
    public void hideClearButtons() {
        hideView(login_phone_img_delete);
        hideView(login_account_img_delete);
        hideView(login_sms_img_delete);
    }

    /**
     * Being sticky, an AuthCodeEvent sent before this fragment subscribes is still delivered; it is
     * removed here, so each code is used once. MAIN keeps loginWithCode's toasts and fragment
     * changes on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void loginEventBus(AuthCodeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loginWithCode(event.code);
    }

    /**
     * After unregistering, no more events are delivered once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                getActivity().finish();
                break;
            // Get-code: with no network it returns without a message. The phone must be a 1
            // followed by ten digits, for example 13800000000.
            case R.id.login_get_nummber:
            //短信验证码
                if(!AppUtils.isNetworkAvailable(MyApplication.instance)) {
                    return;
                }
                readInputs();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showGlobalMessage("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                } else if (!phone.matches("^1[0-9]{10}$")) {
                    ToastUtil.showGlobalMessage("\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
                    return;
                }
                buildSmsCodeParams();
                requestSmsCode();
                break;

            // Login: unlike get-code, no network here shows a toast. The code check uses the
            // trimmed smsCode, but the untrimmed field text is what is sent.
            case R.id.login_btn://登录
                if(!AppUtils.isNetworkAvailable(MyApplication.instance)) {
                    ToastUtil.showMessage("\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                    return;
                }
                readInputs();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showGlobalMessage("\u624b\u673a\u53f7\u4e0d\u4e3a\u7a7a");
                    return;
                }
                if (!phone.matches("^1[0-9]{10}$")) {
                    ToastUtil.showGlobalMessage("\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
                    return;
                }
                if (loginType == 1 && TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showGlobalMessage("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                requestLogin(phone, login_sms_confirm.getText().toString());
                break;
            // Setting this fragment as the target lets FindPassFragment.goNext cast it back and
            // call requestLogin.
            case R.id.login_forget_nummber:
                FindPassFragment findPassFragment = new FindPassFragment();
                findPassFragment.setTargetFragment(this, 0);
                showFragmentWithStack(findPassFragment, false);
                break;
            // WeChat: with no network it returns silently, and tryWeixinLogin runs only when
            // AppUtils.isClickAllowed returns true.
            case R.id.login_weixin://微信登录
                if(!AppUtils.isNetworkAvailable(MyApplication.instance)) {
                    return;
                }
                if(AppUtils.isClickAllowed()) {
                    tryWeixinLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Trims both fields into phone and smsCode before onClick validates them.
     */
    private void readInputs() {
            phone = login_phone.getText().toString().trim();
            smsCode = login_sms_confirm.getText().toString().trim();
    }

    /**
     * 请求验证码
     */
    private void requestSmsCode() {
                // Unlike FindPassFragment, no loading indicator is shown. A null body (non-success
                // HTTP status) or a non-zero code gives the failure toast; only a success starts
                // smsTimer.
                ApiClient.getService().getCode(buildSmsCodeParams())
                        .enqueue(new Callback<HttpResposeBean<String>>() {
                            @Override
                            public void onResponse(Call<HttpResposeBean<String>> call,
                                          Response<HttpResposeBean<String>> response) {
                                HttpResposeBean<String> resposeBean = response.body();
                                if (null == resposeBean || resposeBean.code !=0) {
                                    Toast.makeText(context,"\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                smsTimer.start();
                            }

                            @Override
                            public void onFailure(Call<HttpResposeBean<String>> call,
                                          Throwable throwable) {
                                Toast.makeText(context,"\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25",Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * 请求登录
     */
    void requestLogin(String phone, String captcha) {
        // Package-private so FindPassFragment, in the same package, can call it with its own phone
        // and code. Success needs a body, code 0 and data. Code 0 with null data skips the log but
        // still shows the login-failed toast, while any other code logs the server message first.
        ApiClient.getService().getLogin(buildLoginParams(phone, captcha))
                .enqueue(new Callback<HttpResposeBean<LoginBean>>() {
                    @Override public void onResponse(Call<HttpResposeBean<LoginBean>> call,
                                                  Response<HttpResposeBean<LoginBean>> response) {
                        HttpResposeBean<LoginBean> loginResultBean = response.body();
                        if (loginResultBean != null && loginResultBean.code == 0) {
                            LoginBean loginBean = loginResultBean.data;
                            if (null != loginBean) {
                                handleLoginResult(loginBean);
                                return;
                            }
                        } else {
                          Log.e("LoginFragment", "onResponse: "+(loginResultBean == null ? null : loginResultBean.message) );
                        }
                        Toast.makeText(context, "\u767b\u5f55\u5931\u8d25",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable throwable) {
                        ToastUtil.show(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
                        Log.e("LoginFragment", "onResponse: "+throwable.toString() );
                    }
                });
    }

    /**
     * 登录接口的参数
     *
     */
    private Map<String,String> buildLoginParams(String phone, String captcha) {
        // The TreeMap sorts its keys, so the order is captcha, city, os, phone, version.
        Map<String, String> params = new TreeMap<>();
        params.put("version", AppUtils.getVersionName
                (MyApplication.instance));
        params.put("os", "android");
        params.put("phone",phone);
        params.put("captcha",captcha);
        params.put("city",MyApplication.selectedCityId);
        return  params;
    }

    private void handleLoginResult(final LoginBean loginBean) {
        // The cache write runs off the main thread, while loginUser and isLoggedIn are set at
        // once, before BooleanEvent(true) is posted, so subscribers see the user even if the file
        // is not written yet.
        new Thread(){
            public void run() {
                loginBean.toString();
                AppUtils.saveObjectToCache(context, "UserBean.dat", loginBean);
                MyApplication.isLoggedIn=true;
            };
        }.start();
        MyApplication.loginUser=loginBean;
        MyApplication.isLoggedIn=true;
        EventBus.getDefault().post(new BooleanEvent(true));

        if(openMainOnLogin) {
            MainActivity.shouldOpenPerson = true;
            openMainOnLogin=false;
        }
        // type must parse as an integer or a NumberFormatException is thrown. 0 opens
        // BabyInfoFragment on the back stack; any other value finishes the activity, unless the
        // screen was closed before the answer came.
        if(Integer.valueOf(loginBean.type) == 0) {
            showFragmentWithStack(new BabyInfoFragment(),true);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void tryWeixinLogin() {
        // If WechatUtils.isReady() is false, nothing is sent and no message is shown.
        if(WechatUtils.isReady()) {
            sendWeixinAuth();
        }
    }

    private void sendWeixinAuth() {
        // Asks WeChat for authorization with the snsapi_userinfo scope through wxApi; the answer
        // is not read in this method.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_example";
        wxApi.sendReq(req);
    }

    /**
     * Sends the code and city as the form body from buildCodeRequest. A network failure shows a
     * toast and logs the error.
     */
    private void loginWithCode(final String code) {
        ApiClient.getService().login(buildCodeRequest(code))
                .enqueue(new Callback<HttpResposeBean<LoginBean>>() {
                    @Override public void onResponse(Call<HttpResposeBean<LoginBean>> call, Response<HttpResposeBean<LoginBean>> response) {
                        HttpResposeBean<LoginBean> resposeBean = response.body();
                        // Only code 0 with data is acted on; a null body, missing data or any other
                        // code is dropped without a message.
                        if (null != resposeBean && resposeBean.code == 0 && resposeBean.data != null) {
                            LoginBean loginBean = resposeBean.data;
                            // typeCode "10006" leads to phone binding with the WeChat profile; any
                            // other value, or none, is saved as a logged-in user.
                            if ("10006".equals(loginBean.typeCode)) {
                                showBindFragment(loginBean.openid,loginBean.nickname,loginBean.headimgurl,loginBean.unionid);
                            } else {
                               saveUserAndFinish(loginBean);
                            }
                        }
                    }

                    @Override public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable throwable) {
                        ToastUtil.show(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
                        Log.e("LoginFragment", throwable.toString());
                    }
                });
    }

    private void showBindFragment(String openid,String nickname,String headimg,String unionid) {
        if (getActivity() == null) {
            return; // the login screen was closed before the answer came
        }
        // The bind fragment gets the WeChat profile fields and is added over the login content
        // without a back stack entry.
        MineBindPhoneFragment fragment = MineBindPhoneFragment.newInstance(10000);
        fragment.setThirdPartyInfo(unionid,openid,headimg,nickname);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.baseActityContent, fragment).commit();
    }

    /**
     * Unlike handleLoginResult, there is no type check and no openMainOnLogin handling. The user
     * is cached on a background thread, set in MyApplication and announced with
     * BooleanEvent(true), and the activity finishes if the fragment is still attached.
     */
    private void saveUserAndFinish(final LoginBean loginBean) {
        new Thread(){
            public void run() {
                AppUtils.saveObjectToCache(context, "UserBean.dat", loginBean);
            }
        }.start();
        MyApplication.isLoggedIn=true;
        MyApplication.loginUser=loginBean;
        EventBus.getDefault().post(new BooleanEvent(true));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Form-encoded, unlike the map-based requests above; its fields are code, then city.
     */
    private RequestBody buildCodeRequest(String code) {
        FormBody.Builder params = new FormBody.Builder()
                .add("code", code)
                .add("city",MyApplication.selectedCityId);
        return params.build();
    }

}
