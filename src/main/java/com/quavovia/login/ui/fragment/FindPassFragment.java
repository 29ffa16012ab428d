/*
 * Second step of SMS sign-in, opened from LoginFragment with that fragment set as its target. The
 * user types a phone number and taps the get-code text, which checks the number, shows a loading
 * indicator and asks the server for an SMS code. A good answer starts a one-minute VerifyCodeTimer
 * on that text. The next button checks the phone and code and hands both to the target's
 * requestLogin, so the login itself runs in LoginFragment. createContentView must run before
 * initViews, since initViews looks up views in the rootView it stores.
 */
package com.quavovia.login.ui.fragment;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.VerifyCodeTimer;
import com.quavovia.login.util.LoginViewUtils;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPassFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.find_phone_img_delete)
    ImageView find_phone_img_delete;
    @BindView(R.id.find_phone_confirm_img_delete)
    ImageView find_phone_confirm_img_delete;
    @BindView(R.id.line_find_phone)
    View line_find_phone;
    @BindView(R.id.line_find_phone_confirm)
    View line_find_phone_confirm;

    private View rootView;
    private EditText phoneInput;
    private EditText confirmInput;
    private TextView getCodeText;
    private Button nextButton;
    Unbinder unbinder;

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_findpass, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected boolean isLeftButtonHidden() {
        return false;
    }

    @Override
    public void initViews() {
        phoneInput = (EditText) rootView.findViewById(R.id.find_phone);
        confirmInput = (EditText) rootView.findViewById(R.id.find_phone_confirm);
        getCodeText = (TextView) rootView.findViewById(R.id.find_get_nummber);
        getCodeText.setOnClickListener(this);

        nextButton = (Button) rootView.findViewById(R.id.forget_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        phoneInput.clearFocus();
        confirmInput.clearFocus();

        // Each input is paired with its own delete icon and underline, which are ButterKnife-bound
        // fields, so this needs createContentView's bind to have run.
        LoginViewUtils.setupClearableInput(context, phoneInput, find_phone_img_delete, line_find_phone);
        LoginViewUtils.setupClearableInput(context, confirmInput, find_phone_confirm_img_delete, line_find_phone_confirm);
    }

    /**
     * Hides both delete icons through the base class's hideView.
     */
    public void hideClearButtons() {
        hideView(find_phone_img_delete);
        hideView(find_phone_confirm_img_delete);
    }


    /**
     * Validates the trimmed phone and shows one toast for the first failure. The pattern asks for
     * a 1 followed by ten digits: 13800000000 passes, while 1380000000 (ten digits) and
     * 23800000000 fail.
     */
    private boolean checkPhoneInput() {
        boolean success = true;
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            success = false;
            ToastUtil.showGlobalMessage("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (!phone.matches("^1[0-9]{10}$")) {
            success = false;
            ToastUtil.showGlobalMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
        }
        return success;
    }

    /**
     * The TreeMap keeps its keys sorted, so city comes before phone. Both callbacks call
     * dismissLoading to close the indicator that onClick showed before this request.
     */
    private void requestSmsCode() {
        Map<String,String> map = new TreeMap<String,String>();
        map.put("city",MyApplication.selectedCityId);
        map.put("phone",phoneInput.getText().toString().trim());
        ApiClient.getService().getCode(map).enqueue(new Callback<HttpResposeBean<String>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                dismissLoading();
                HttpResposeBean<String> resposeBean = response.body();
                // body() is null when the HTTP status is not a success, so that case and any
                // non-zero code get the same failure toast.
                if (null == resposeBean || resposeBean.code !=0) {
                    Toast.makeText(context,"\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new timer is made on each successful request, with 60000 ms in total and a
                // 1000 ms step.
                new VerifyCodeTimer(getCodeText, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS).start();
            }

            @Override
            public void onFailure(Call<HttpResposeBean<String>> call, Throwable throwable) {
                dismissLoading();
                Toast.makeText(context,"\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. The phone check
     * here tests only a trimmed length of 11, so 12345678901 passes here though checkPhoneInput
     * would reject it. The code must be non-blank once trimmed and exactly 4 characters untrimmed,
     * so " 123" passes and "1234 " fails.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtil.showGlobalMessage("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (phoneInput.getText().toString().trim().length() != 11) {
            ToastUtil.showGlobalMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return false;
        }
        if (TextUtils.isEmpty(confirmInput.getText().toString().trim())) {
            ToastUtil.showGlobalMessage("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (confirmInput.getText().toString().length() != 4) {
            ToastUtil.showGlobalMessage("\u9a8c\u8bc1\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
            return false;
        }
        return true;
    }

    /**
     * The app has no password: a verified phone and code sign in, through the login screen's SMS
     * login.
     */
    private void goNext() {
        ((LoginFragment) getTargetFragment()).requestLogin(phoneInput.getText().toString().trim(),
                confirmInput.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Get-code: only a phone that passes checkPhoneInput shows the loading indicator and
            // sends the request, whose callbacks dismiss it.
            case R.id.find_get_nummber:
                if (checkPhoneInput()) {
                    showLoading(context,null);
                    requestSmsCode();
                }
                break;
            // Next: the form is checked first, so goNext only gets a phone of 11 characters and a
            // 4-character code.
            case R.id.forget_next:
                if (isFormValid()) {
                    goNext();
                }
                break;

        }
    }
}
