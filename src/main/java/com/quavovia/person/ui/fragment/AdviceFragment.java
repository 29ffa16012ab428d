/*
 * Collects a feedback text and posts it to the server. initViews routes the submit and back views
 * to onClick. A submit with non-blank text builds a form from the trimmed text, the login token
 * and the selected city, and sends it asynchronously. A successful reply thanks the user and
 * finishes the hosting activity, so the screen closes only after the server accepts the feedback.
 */
package com.quavovia.person.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.FormBody;

import com.quavovia.common.api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;

public class AdviceFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout backButton;
    private TextView submitView;
    /**
     * The only input on the screen. It is read twice per submit: once for the empty check, and
     * again in buildRequestBody.
     */
    private EditText adviceEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_advice, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // submitView is a TextView that acts as the button. Both clickable views share this
        // fragment as their listener and are told apart by id in onClick.
        submitView = (TextView) rootView.findViewById(R.id.tv_advice_confirm);
        adviceEdit = (EditText) rootView.findViewById(R.id.et_advice);
        backButton = (LinearLayout) rootView.findViewById(R.id.title_base_left);

        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Expects a logged-in user, since loginUser is dereferenced without a null check. Content is
     * trimmed here, as in the empty check in onClick.
     */
    private RequestBody buildRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        // Leading and trailing spaces are dropped, so "  slow loading  " is sent as "slow
        // loading".
        builder.add("content", adviceEdit.getText().toString().trim());
        builder.add("token", MyApplication.loginUser.getToken());
        builder.add("city", MyApplication.selectedCityId);
        return builder.build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_base_left:
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tv_advice_confirm:
                // A field that is empty after trimming is rejected; no request is sent then.
                if (adviceEdit.getText().toString().trim().length()==0) {
                    Toast.makeText(getContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The body is built at the moment of the tap, so it holds the text as it
                    // stands then.
                    ApiClient.getService().pushOpinion(buildRequestBody())
                            .enqueue(new Callback<HttpResposeBean<String>>() {
                                @Override
                                public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                                    HttpResposeBean bean = response.body();
                                    // Only code 0 closes the screen; any other code shows the
                                    // server's message, and a null body the network toast.
                                    if (bean != null && bean.code == 0) {
                                        Toast.makeText(getContext(), "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    } else if (bean != null) {
                                        Toast.makeText(getContext(), bean.message, Toast.LENGTH_SHORT).show();
                                        // The server's message is shown and logged under the
                                        // fragment's tag, and the screen stays open for another
                                        // attempt.
                                        Log.e("AdviceFragment", "请求失败 : " + bean.message);
                                    } else {
                                        ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                                    }
                                }

                                @Override
                                public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
                                    // Nothing clears the field here, so the text stays in place
                                    // and the user can tap submit again.
                                    ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                                    Log.e("AdviceFragment", "网络错误：" + t.toString());
                                }
                            });
                }
                break;

            default:
                break;
        }
    }
}
