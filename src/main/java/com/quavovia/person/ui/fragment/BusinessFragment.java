/*
 * Shows a business contact page with two controls: a back button that finishes the hosting
 * activity, and a call button that opens the phone dialer prefilled with a fixed number.
 */
package com.quavovia.person.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavovia.paile.R;

public class BusinessFragment extends Fragment implements View.OnClickListener{

    private View rootView;

    private LinearLayout backButton;
    private LinearLayout callButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business, container, false);
        initViews();
        return rootView;
    }

    private void initViews(){
        backButton = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        callButton = (LinearLayout) rootView.findViewById(R.id.business_call);

        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_base_left :
                getActivity().finish();
                break;
            case R.id.business_call :
                // ACTION_DIAL only fills in the dialer and the user still places the call, so no
                // call permission is needed. The tel: scheme marks the string as the number to
                // dial.
                Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345678901" ));
                // Starts the dialer in a new task, separate from this app's task stack.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            default:break;
        }
    }
}
