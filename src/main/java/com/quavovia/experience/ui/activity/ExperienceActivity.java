/*
 * Hosts the apply screen. start stores the experience id in a static field and then launches the
 * activity. initData adds an ExpApplyFragment for that id to the base content container.
 */
package com.quavovia.experience.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavovia.common.base.FragmentHostActivity;
import com.quavovia.experience.ui.fragment.ExpApplyFragment;
import com.quavovia.paile.R;

/**
 * 去报名界面
 */
public class ExperienceActivity extends FragmentHostActivity {
    /**
     * Shared by every instance, so the latest start call decides the id.
     */
    static String experienceId;

    public static void start(Context context,String experienceId){
        ExperienceActivity.experienceId=experienceId;
        context.startActivity(new Intent(context,ExperienceActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        fragmentManager.beginTransaction().add(R.id.baseActityContent,ExpApplyFragment.newInstance(experienceId)).commit();
    }


}
