/*
 * Inflates the question layout and looks up its title area and content image, with initViews doing
 * all setup once the root view exists.
 */
package com.quavovia.person.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavovia.paile.R;

/**
 * Static question screen; its only behaviour is the title's left area, which calls getActivity().finish().
 */
public class QuestionFragment extends Fragment {
    private View rootView;

    private LinearLayout titleLayout;
    private ImageView questionImage;


    /**
     * Must run after rootView is inflated in onCreateView, since every lookup goes through it.
     */
    private void initViews() {
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        questionImage = (ImageView) rootView.findViewById(R.id.iv_question_content);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read at click time, so the fragment must still be attached when
                // the area is tapped.
                getActivity().finish();
            }
        });
        // Fills dm from the default display, so width holds the screen width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_qusetion, container, false);
        initViews();
        return rootView;
    }
}
