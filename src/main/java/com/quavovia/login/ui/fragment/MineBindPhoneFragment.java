/*
 * Binds a phone number by SMS code in one of two modes, held in the static bindType. Mode 10000
 * completes a third-party login with the details passed to setThirdPartyInfo. Mode 10001 changes
 * the phone of the user already in MyApplication.loginUser. newInstance must set the mode before
 * the fragment's views are built, because getTitleText, initViews and onClick all branch on it.
 * The code button checks the phone and requests a code, and the countdown starts only on a success
 * code. The bind button checks phone and code, then posts the login form or the setPhone form.
 * Either success goes through saveUserAndFinish.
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

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.VerifyCodeTimer;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.login.util.LoginViewUtils;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.event.BooleanEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

/**
 * bindType is static, so every instance shares it, and it holds whatever the last newInstance call
 * passed. Any value other than 10000 or 10001 leaves both buttons without a request.
 */
public class MineBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    // 绑定类型 10000:第三方登录绑定手机号 ：10001：修改手机号
    static int bindType;
    ImageView avatarImage;
    TextView currentPhoneText;
    EditText phoneEdit;
    ImageView phoneDeleteImage;
    EditText captchaEdit;
    ImageView captchaDeleteImage;
    TextView getCaptchaText;
    Button bindButton;
    View findPhoneLine;
    View confirmLine;
    TextView descText1;
    TextView descText2;

    /**
     * Created in initData and started only from requestCaptcha's success branch, so initData must
     * run before a code answer arrives.
     */
    VerifyCodeTimer countDownTimer;

    private View rootView;
    /**
     * This same intent object is handed to the activity as its result in initData.
     */
    Intent resultIntent = new Intent();

    // 第三方登录信息
    private String unionId = "";
    private String openId;
    private String headImgUrl;
    private String nickName;

    /**
     * 绑定第三方登录信息
     */
    private void bindThirdParty() {
        // Third-party binding goes through the login endpoint rather than setPhone. On success the
        // user is saved first, and the server message is toasted after the activity has already
        // been asked to finish.
        ApiClient.getService().login(buildBindParams()).enqueue(new Callback<HttpResposeBean<LoginBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<LoginBean>> call, Response<HttpResposeBean<LoginBean>> response) {
                HttpResposeBean bean = response.body();
                if (bean != null && bean.code == 0) {
                    LoginBean loginData = (LoginBean) bean.data;
                    saveUserAndFinish(loginData);
                    Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                } else {
                    // A body with a failing code shows the server's message. A missing body shows
                    // the fixed network text.
                    Toast.makeText(context, bean != null ? bean.message : "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable t) {
                ToastUtil.show(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
                Log.e("MineBindPhoneFragment", t.toString());
            }
        });
    }

    /**
     * 保存用户信息，并退出当前界面
     */
    private void saveUserAndFinish(final LoginBean loginBean) {
        // MyApplication.loginUser and isLoggedIn are set here, before the caller resumes; the cache
        // file and the login event follow on a worker thread. The activity finishes at once, unless
        // the screen was left before the answer came.
        MyApplication.loginUser = loginBean;
        MyApplication.isLoggedIn = true;
        new Thread() {
            @Override
            public void run() {
                // 保存
                AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", loginBean);
                // 发送已登录事件
                org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanEvent(true));
            }
        }.start();
        // 退出
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 构造第三方登录绑定参数
     */
    private RequestBody buildBindParams() {
        // paramsBuilder gets a fresh builder on each call, so fields from an earlier form never
        // carry over. Phone and code are trimmed before they are sent.
        paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("version", AppUtils.getVersionName(MyApplication.instance));
        paramsBuilder.add("os", "android");
        paramsBuilder.add("phone", phoneEdit.getText().toString().trim());
        paramsBuilder.add("captcha", captchaEdit.getText().toString().trim());
        paramsBuilder.add("headimgurl", headImgUrl);
        paramsBuilder.add("nickname", nickName);
        paramsBuilder.add("openid", openId);
        paramsBuilder.add("unionid", unionId);
        paramsBuilder.add("city", MyApplication.selectedCityId);
        return paramsBuilder.build();
    }

    /**
     * 验证手机号输入是否有效
     */
    private boolean checkPhoneInput() {
        // The empty check uses the raw text, so an input of only spaces passes it but then fails
        // the format check. The trimmed text must be 11 digits starting with 1. For example,
        // "13800138000" passes, while the 10-digit "1380013800" shows the format toast.
        boolean phone = false;
        // 判空
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtil.showGlobalMessage("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        }
        // 验证格式
        else if (!phoneEdit.getText().toString().trim().matches("^1[0-9]{10}$")) {
            ToastUtil.showGlobalMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
        } else {
            phone = true;
        }
        return phone;
    }

    /**
     * 验证验证码输入是否有效
     */
    private boolean checkCaptchaInput() {
        boolean captcha = false;

        // Only emptiness is checked here. The code's length and characters are not looked at.
        if (TextUtils.isEmpty(captchaEdit.getText())) {
            ToastUtil.showGlobalMessage("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            captcha = true;
        }

        return captcha;
    }

    /**
     * 获取验证码
     */
    private void requestCaptcha() {
        // getCode receives only city and phone. A failing code, a missing body and a transport
        // failure all show the same toast and leave the countdown idle.
        ApiClient.getService().getCode(buildCaptchaParams()).enqueue(new Callback<HttpResposeBean<String>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                HttpResposeBean bean = response.body();
                if (bean != null && bean.code == 0) {
                    countDownTimer.start();
                } else {
                    Toast.makeText(context, "\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
                Toast.makeText(context, "\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交手机号绑定
     */
    private void submitPhoneBind() {
        // Used in mode 10001. Unlike bindThirdParty, success here shows no toast before the
        // activity finishes.
        ApiClient.getService().setPhone(buildPhoneParams()).enqueue(new Callback<HttpResposeBean<LoginBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<LoginBean>> call, Response<HttpResposeBean<LoginBean>> response) {
                HttpResposeBean bean = response.body();
                if (bean != null && bean.code == 0) {
                    LoginBean loginData = (LoginBean) bean.data;
                    saveUserAndFinish(loginData);
                } else {
                    Toast.makeText(context, bean != null ? bean.message : "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<LoginBean>> call, Throwable t) {
                ToastUtil.show(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
                Log.e("MineBindPhoneFragment", t.toString());
            }
        });
    }

    /**
     * 绑定手机号参数对象
     */
    private RequestBody buildPhoneParams() {
        paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("phone", phoneEdit.getText().toString().trim());
        paramsBuilder.add("captcha", captchaEdit.getText().toString().trim());
        // Mode 10001 requires MyApplication.loginUser to be set, because its token authorizes the
        // change.
        paramsBuilder.add("token", MyApplication.loginUser.getToken());
        paramsBuilder.add("version", AppUtils.getVersionName(getActivity()));
        paramsBuilder.add("os", "android");
        paramsBuilder.add("city", MyApplication.selectedCityId);

        return paramsBuilder.build();
    }

    /**
     * 绑定手机号码的Fragment
     * type 10000:第三方登录绑定手机号 10001：修改手机号
     */
    public static MineBindPhoneFragment newInstance(int type) {
        // The mode is written to the static field before the fragment is constructed, which is
        // what getTitleText and initViews read later.
        bindType = type;
        return new MineBindPhoneFragment();
    }

    @Override
    protected String getTitleText() {
        // 如果修改绑定手机号
        if (bindType == 10001) {
            return "\u4fee\u6539\u624b\u673a\u53f7";
        }
        // 否则 绑定手机号
        else {
            return getActivity().getResources().getString(R.string.mine_user_phone);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_bind_phone, null);
        return rootView;
    }

    /**
     * Only stores the values. They are read when buildBindParams runs at bind time.
     */
    public void setThirdPartyInfo(String unionId, String openId, String headImgUrl, String nickName) {
        this.unionId = unionId;
        this.openId = openId;
        this.headImgUrl = headImgUrl;
        this.nickName = nickName;
    }

    @Override
    protected boolean isLeftButtonHidden() {
        return false;
    }

    /**
     * 获取验证码的请求参数
     */
    public Map<String, String> buildCaptchaParams() {
        // TreeMap sorts the keys, so city comes before phone. The phone is trimmed just as in the
        // bind forms.
        Map<String, String> param = new TreeMap<>();
        param.put("city", MyApplication.selectedCityId);
        param.put("phone", phoneEdit.getText().toString().trim());
        return param;
    }

    @Override
    public void initViews() {
        // 初始化控件
        avatarImage = (ImageView) rootView.findViewById(R.id.mine_bind_img);
        currentPhoneText = (TextView) rootView.findViewById(R.id.text_mine_nowphone);
        phoneEdit = (EditText) rootView.findViewById(R.id.mine_bind_phone);
        phoneDeleteImage = (ImageView) rootView.findViewById(R.id.mine_bind_phone_img_delete);
        captchaEdit = (EditText) rootView.findViewById(R.id.mine_bind_phone_confirm);
        captchaDeleteImage = (ImageView) rootView.findViewById(R.id.mine_bind_phone_confirm_img_delete);
        getCaptchaText = (TextView) rootView.findViewById(R.id.mine_bind_phone_confirm_get_nummber);
        bindButton = (Button) rootView.findViewById(R.id.mine_bindphone_btn);
        findPhoneLine = rootView.findViewById(R.id.line_find_phone);
        confirmLine = rootView.findViewById(R.id.line_bind_phone_confirm);
        descText1 = (TextView) rootView.findViewById(R.id.mine_bind_phone_des1);
        descText2 = (TextView) rootView.findViewById(R.id.mine_bind_phone_des2);
        // 绑定监听
        bindButton.setOnClickListener(this);
        getCaptchaText.setOnClickListener(this);

        // 第三方登录绑定手机号
        if (10000 == bindType) {
            // 隐藏当前手机号
            currentPhoneText.setVisibility(View.GONE);
            // 描述
            descText1.setText("\u60a8\u5f53\u524d\u6ca1\u6709\u7ed1\u5b9a\u624b\u673a\u53f7");
            descText2.setText("\u7ed1\u5b9a\u540e\u53ef\u7528\u65b0\u624b\u673a\u53f7\u7801\u767b\u5f55");
        }
        // 修改手机号
        else if (10001 == bindType) {
        }
    }

    @Override
    public void initData() {
        // The activity result, code 4100 with extra login = -1, is set as soon as data
        // initializes, and nothing in this class changes it afterwards.
        resultIntent.putExtra("login", -1);
        getActivity().setResult(4100, resultIntent);
        // 设置倒数定时器
        countDownTimer = new VerifyCodeTimer(getCaptchaText, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
        // 监听所有输入内容
        LoginViewUtils.setupClearableInput(context, phoneEdit, phoneDeleteImage, findPhoneLine);
        LoginViewUtils.setupClearableInput(context, captchaEdit, captchaDeleteImage, confirmLine);
        LoginBean user = MyApplication.loginUser;
        if (user != null && !TextUtils.isEmpty(user.phone)) {
            // Keeps the first three characters and everything from index 7, so "13812345678"
            // becomes "138****5678". This step is skipped when there is no user or the phone is
            // empty.
            String phone = user.phone.substring(0, 3) + "****" + user.phone.substring(7, user.phone.length());
            currentPhoneText.setText(phone);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 获取验证码
            case R.id.mine_bind_phone_confirm_get_nummber:
                // Without a network the click does nothing here. Both modes run the same check and
                // request.
                if (AppUtils.isNetworkAvailable(MyApplication.instance)) {
                    if (10000 == bindType) {
                        // 检查手机号格式
                        if (checkPhoneInput()) {
                            requestCaptcha();
                        }
                    } else if (10001 == bindType) {
                        if (checkPhoneInput()) {
                            requestCaptcha();
                        }
                    }
                }
                break;
            // 提交绑定
            case R.id.mine_bindphone_btn:
                // The checks short-circuit in the order phone, code, network, so only the first
                // failing check shows its toast.
                if (checkPhoneInput() && checkCaptchaInput() && AppUtils.isNetworkAvailable(MyApplication.instance)) {
                    if (10000 == bindType) {
                        bindThirdParty();
                    } else if (10001 == bindType) {
                        submitPhoneBind();
                    }
                }
                break;
            default:
                break;
        }
    }

}
