/*
 * Shows the application form for one experience item and submits it. newInstance stores the item
 * id in a static field. onCreateView then runs initViews, which wires the views, prefills name and
 * phone from the logged-in user and starts loadDetail; its callback fills the header through
 * bindData. Tapping confirm validates the two fields locally before submitApply posts them as a
 * form. A code 0 reply opens a dialog whose confirm posts a sticky ApplyEvent and closes the host
 * activity.
 */
package com.quavovia.experience.ui.fragment;

import android.app.Dialog;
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

import okhttp3.FormBody;
import okhttp3.RequestBody;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.view.ConfirmDialog;
import com.quavovia.experience.bean.ExperienceTabBean;
import com.quavovia.experience.bean.eventbus.ApplyEvent;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

/**
 * @method 申请体验
 */

public class ExpApplyFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView confirmButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView nameText;
    private TextView limitText;
    private TextView timeText;
    private SimpleDraweeView goodsIcon;
    private LinearLayout backLayout;
    /**
     * Static, so every instance shares it: the latest newInstance call decides which item is
     * loaded and submitted, since loadDetail and buildApplyParams read it later.
     */
    static String eid;
    /**
     * No arguments bundle is set, so the id exists only in the static field.
     */
    public static ExpApplyFragment newInstance(String eid) {
        ExpApplyFragment.eid = eid;
        ExpApplyFragment fragment = new ExpApplyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exp_apply, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        confirmButton = (TextView) rootView.findViewById(R.id.tv_goApply_comfirm);
        nameEdit = (EditText) rootView.findViewById(R.id.et_goApply_name);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_goApply_phone);
        nameText = (TextView) rootView.findViewById(R.id.tv_expApply_name);
        limitText = (TextView) rootView.findViewById(R.id.tv_expApply_limitNum);
        timeText = (TextView) rootView.findViewById(R.id.tv_expApply_time);
        goodsIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_expApply_goodsIcon);
        backLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        backLayout.setOnClickListener(this);
        // With a logged-in user both fields are prefilled and the confirm button switches to the
        // solid_fede6e_7 drawable; without one the fields start empty and the button keeps its
        // layout background.
        LoginBean user=MyApplication.loginUser;
        if (user!=null) {
            nameEdit.setText(user.name);
            phoneEdit.setText(user.phone);
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_fede6e_7));
        }
        confirmButton.setOnClickListener(this);
        // Started only after every view field is assigned, because its callback writes into them
        // through bindData.
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_base_left:
                // Pops the host's back stack if it has at least one entry, otherwise finishes the
                // activity, so back works whether the form was pushed onto a back stack or is the
                // activity's only content.
                android.support.v4.app.FragmentManager manager = getActivity().getSupportFragmentManager();
                if (manager.getBackStackEntryCount() >= 1) {
                    manager.popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.tv_goApply_comfirm:
                // Checks stop at the first failure: empty name, empty phone, then phone format,
                // and only input passing all three reaches submitApply. Trimming first makes a
                // value of only spaces count as empty. The format accepts 11 digits starting 13,
                // 145 to 149, 15 followed by any digit but 4, 17 or 18, so a number starting 154
                // or 16 is rejected.
                if (android.text.TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (android.text.TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "电话不能为空", Toast.LENGTH_SHORT).show();
                } else if (!phoneEdit.getText().toString().trim().matches("^((13[0-9])|(14[5-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$")) {
                    //校验手机号格式
                    Toast.makeText(getActivity(), "手机号输入不正确", Toast.LENGTH_SHORT).show();
                } else
                    submitApply();
                break;
        }
    }

    private void loadDetail() {
        // Only a body with code 0 and non-null data reaches bindData; any other reply is dropped
        // silently, while a transport failure shows a toast and logs the error.
        ApiClient.getService()
                .getExpApply(buildDetailParams())
                .enqueue(new Callback<HttpResposeBean<ExperienceTabBean>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<ExperienceTabBean>> call, Response<HttpResposeBean<ExperienceTabBean>> response) {
                        HttpResposeBean<ExperienceTabBean> entity = response.body();
                        if (entity != null && entity.code == 0) {
                            ExperienceTabBean experienceTabBean = entity.data;
                            if (experienceTabBean != null) {
                                bindData(experienceTabBean);
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<HttpResposeBean<ExperienceTabBean>> call, Throwable t) {
                        ToastUtil.show(getContext(), "网络出错，请稍后再试~");
                        Log.e("ExpApplyFragment", t.toString());
                    }
                });
    }

    /**
     * TreeMap keeps keys sorted, so the parameters go out as city, eid, token whatever the
     * insertion order.
     */
    private Map<String, String> buildDetailParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("eid", eid);
        params.put("city", MyApplication.selectedCityId);
        params.put("token",MyApplication.loginUser.getToken());
        return params;
    }

    private void submitApply() {
        ApiClient.getService()
                .commitExpApply(buildApplyParams())
                .enqueue(new Callback<HttpResposeBean<String>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                        HttpResposeBean<String> entity = response.body();
                        if (getActivity() == null) {
                            return; // the screen was left before the answer came
                        }
                        // Code 0 opens the success dialog. Any other code shows the server's
                        // message as a toast, and no body the network error toast.
                        if (entity != null && entity.code == 0) {
                            String id = entity.data;
                            showSuccessDialog();
                        }else
                        {
                            Toast.makeText(getActivity(),entity != null ? entity.message : "网络出错，请稍后再试~", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
                        ToastUtil.show(getContext(), "网络出错，请稍后再试~");
                    }
                });
    }

    /**
     * Whatever the confirm flag, confirming posts a sticky ApplyEvent, which ExperienceFragment
     * still receives if it registers later. It also posts the integer 3 when the host is a
     * WebViewActivity, then finishes the host activity.
     */
    private void showSuccessDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.PaiLeDialog,
                "审核会在24小时之内完成。审核进度，您可到“体验-已报名”中进行查看。",
                new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean confirm) {
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ApplyEvent());
                        if (getActivity() instanceof WebViewActivity) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(3);
                        }
                        getActivity().finish();
                    }
                });
        dialog.setTitle("您已申请完成").show();
    }

    /**
     * Sends the trimmed name and phone, the same values onClick validated, plus eid, city and the
     * logged-in user's token.
     */
    private RequestBody buildApplyParams() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("eid", eid);
        builder.add("city", MyApplication.selectedCityId);
        builder.add("apply_name", nameEdit.getText().toString().trim());
        builder.add("apply_phone", phoneEdit.getText().toString().trim());
        builder.add("token", MyApplication.loginUser.getToken());

        return builder.build();
    }

    /**
     * The store address goes into the view held by limitText, and the time line joins start and
     * end with a dash, so start X and end Y show as X-Y.
     */
    private void bindData(ExperienceTabBean experienceTabBean) {
        goodsIcon.setImageURI(experienceTabBean.topImgUrl);
        nameText.setText(experienceTabBean.goods_name);
        limitText.setText(experienceTabBean.store_address);
        timeText.setText(experienceTabBean.st_time + "-" + experienceTabBean.ed_time);
    }
}
