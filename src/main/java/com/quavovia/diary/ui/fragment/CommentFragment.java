/*
 * Fragment where the user writes a comment on a diary and publishes it. The publish button posts a
 * form with the diary id, the selected city, the trimmed text and the login token. On success it
 * shows a toast, pops itself off the back stack and reloads the page of the hosting
 * WebViewActivity. The back button only pops. setDiaryId must be called before publishing, and a
 * logged-in user is needed for the token.
 */
package com.quavovia.diary.ui.fragment;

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
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentFragment extends Fragment implements View.OnClickListener{
  /**
   * Set in onCreateView before initViews, which looks up every child view in it.
   */
  private View rootView;

  private String diaryId;
  private EditText commentEdit;
  private TextView publishButton;
  private LinearLayout backLayout;

  private void initViews() {
    commentEdit = (EditText)rootView.findViewById(R.id.et_diary_comment);
    publishButton = (TextView)rootView.findViewById(R.id.tv_diary_comment_publish);
    backLayout = (LinearLayout)rootView.findViewById(R.id.title_base_left);
    publishButton.setOnClickListener(this);
    backLayout.setOnClickListener(this);
  }

  private void submitComment() {
    ApiClient.getService().commitComment(buildCommentParams()).enqueue(new Callback<HttpResposeBean<String>>() {
      @Override
      public void onResponse(Call<HttpResposeBean<String>> call, Response<HttpResposeBean<String>> response) {
        HttpResposeBean responseBean = response.body();
        // Code 0 means success. Any other code only logs the server message, and the fragment
        // stays open with its text.
        if(responseBean != null && responseBean.code == 0){
          // The cast requires getActivity() to return a WebViewActivity; any other host throws
          // ClassCastException.
          WebViewActivity activity = (WebViewActivity)getActivity();
          Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
          // The pop runs first and removes this fragment; after that, reloadPage refreshes the
          // page beneath it.
          activity.getSupportFragmentManager().popBackStackImmediate();
          activity.reloadPage();
        }else if (responseBean != null) {
          Log.e("DiaryCommentFragment",responseBean.message);
        }
      }

      @Override
      public void onFailure(Call<HttpResposeBean<String>> call, Throwable t) {
        // Transport failures are only logged; the user sees nothing.
        Log.e("DiaryCommentFragment", t.toString());
      }
    });
  }

  private RequestBody buildCommentParams() {
    FormBody.Builder params = new FormBody.Builder();
    // diaryId is the value setDiaryId last stored, or null if it was never called.
    params.add("did", diaryId);
    params.add("city", MyApplication.selectedCityId);
    params.add("content", commentEdit.getText().toString().trim());
    params.add("token", MyApplication.loginUser.getToken());
    return params.build();
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_diary_comment, container, false);
    initViews();

    return rootView;
  }

  public void setDiaryId(String diaryId) {
    this.diaryId = diaryId;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.tv_diary_comment_publish:
        submitComment();
        break;
      case R.id.title_base_left:
        // Leaves by popping this fragment without sending anything.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
        break;
    }
  }
}
