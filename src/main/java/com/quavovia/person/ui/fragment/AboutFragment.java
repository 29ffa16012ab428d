/*
 * Shows an about page whose text comes from the server. onCreateView inflates the layout,
 * initViews wires the back button and immediately starts loadAbout, and the response callback
 * fills the content view. The request carries the login token when a user is logged in, and the
 * selected city id. The back button finishes the hosting activity instead of popping a fragment.
 */
package com.quavovia.person.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovia.common.api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;

import java.util.Map;
import java.util.TreeMap;

public class AboutFragment extends Fragment implements View.OnClickListener{

    private View rootView;

    private LinearLayout backButton;
    private TextView contentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);

        initViews();
        return rootView;
    }

    private void initViews() {
        backButton = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        contentText = (TextView)rootView.findViewById(R.id.tv_about_content);

        backButton.setOnClickListener(this);

        loadAbout();
    }

    /**
     * Runs asynchronously, so the text view keeps what the layout gives it until a reply arrives.
     * Only code 0 fills it with data. Another code is only logged, a null body is ignored, and a
     * transport failure shows a network-error toast and is logged.
     */
    private void loadAbout(){
        ApiClient.getService().getAbout(buildParams())
                .enqueue(new Callback<HttpResposeBean<String>>() {
                    @Override
                    public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
                        HttpResposeBean bean = response.body();
                        if(bean!=null && bean.code==0){
                            contentText.setText((CharSequence) bean.data);
                        }else if(bean!=null){
                            Log.e("about",bean.message);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
                        ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                        Log.e("about",t.toString());
                    }
                });
    }

    private Map<String, String> buildParams() {
        // A TreeMap keeps its keys sorted, so the parameters come out with city before token.
        Map<String, String> params = new TreeMap<>();
        if (MyApplication.loginUser != null) {
            params.put("token", MyApplication.loginUser.token);
        }
        // City is added even when no user is logged in, and then the map holds only this key.
        params.put("city", MyApplication.selectedCityId);
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_base_left:
                getActivity().finish();
                break;
            default:break;
        }
    }
}
