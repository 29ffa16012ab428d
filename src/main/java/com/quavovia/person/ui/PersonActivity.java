/*
 * Hosts one person-page fragment chosen by an int type passed through static fields. start stores
 * the type, and optionally a result flag, then launches the activity; initData reads the type and
 * showFragment adds the matching fragment to layout_person_content. onKeyDown intercepts Back
 * according to the flag and the fragments on screen, and permission results are forwarded to a
 * permission library and to two fragment types.
 */
package com.quavovia.person.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quavovia.common.base.FragmentHostActivity;
import com.quavovia.common.pay.PayResultFragment;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.R;
import com.quavovia.person.ui.fragment.AboutFragment;
import com.quavovia.person.ui.fragment.AdviceFragment;
import com.quavovia.person.ui.fragment.BusinessFragment;
import com.quavovia.person.ui.fragment.CollectFragment;
import com.quavovia.person.ui.fragment.CommentFragment;
import com.quavovia.person.ui.fragment.CouponFragment;
import com.quavovia.person.ui.fragment.OrderAllFragment;
import com.quavovia.person.ui.fragment.PersonInfoFragment;
import com.quavovia.person.ui.fragment.QuestionFragment;
import com.quavovia.person.ui.fragment.RechargeFinishFragment;
import com.quavovia.person.ui.fragment.RechargeFragment;
import com.quavovia.person.ui.fragment.VipFragment;
import com.navy.permission.PermissionRequest;

public class PersonActivity extends FragmentHostActivity {

    /**
     * Static, so it survives from start until initData runs; if two launches overlap, the last
     * start call wins.
     */
    public static int personType = 0;
    /**
     * 250 makes the next Back set MainActivity.shouldPopBackStack and reset this to 0; the
     * three-argument start is the only other place that sets it.
     */
    public static int resultFlag = 0;
    FragmentManager supportFragmentManager;

    @BindView(R.id.layout_person_content)
    FrameLayout layout_content;

    static Context appContext;

    /**
     * The type must be stored before startActivity, because the new instance reads it in initData;
     * e.g. start(ctx, 102) later shows OrderAllFragment with 411.
     */
    public static void start(Context context, int type) {
        personType = type;
        appContext = context.getApplicationContext();
        context.startActivity(new Intent(context, PersonActivity.class));
    }

    /**
     * Sets the flag first, then delegates, so both statics are in place before launch.
     */
    public static void start(Context context, int type, int flag) {
        resultFlag = flag;
        start(context, type);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Cached here because onKeyDown looks up the current fragment through it.
        supportFragmentManager = getSupportFragmentManager();
        showFragment(personType);
    }

    /**
     * Each listed type maps to one fragment; the five order types pass 411 to 415 to
     * OrderAllFragment. A type with no case creates no fragment, and commit() is still called.
     */
    private void showFragment(int personType) {


        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (personType) {
            case 112:
                transaction.add(R.id.layout_person_content, new PersonInfoFragment());

                break;

            case 12580:
                transaction.add(R.id.layout_person_content, new RechargeFragment());

                break;

            case 101:
                transaction.add(R.id.layout_person_content, new VipFragment());

                break;

            case 107:
                transaction.add(R.id.layout_person_content, new AboutFragment());

                break;

            case 102:
                transaction.add(R.id.layout_person_content, OrderAllFragment.newInstance(411));

                break;

            case 103:
                transaction.add(R.id.layout_person_content, OrderAllFragment.newInstance(412));

                break;

            case 104:
                transaction.add(R.id.layout_person_content, OrderAllFragment.newInstance(413));

                break;

            case 105:
                transaction.add(R.id.layout_person_content, OrderAllFragment.newInstance(414));

                break;

            case 106:
                transaction.add(R.id.layout_person_content, OrderAllFragment.newInstance(415));

                break;

            case 113:
                transaction.add(R.id.layout_person_content, new QuestionFragment());

                break;

            case 108:
                transaction.add(R.id.layout_person_content, new AdviceFragment());

                break;

            case 110:
                transaction.add(R.id.layout_person_content, new CollectFragment());

                break;

            case 100:
                transaction.add(R.id.layout_person_content, new CouponFragment());

                break;
            case 109:
                transaction.add(R.id.layout_person_content, new BusinessFragment());

                break;

        }

        transaction.commit();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override//返回键监听
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checks run in order: flag, pay result, then content fragment. The flag check never
        // consumes the key; the later matches return true, and anything else falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(resultFlag == 250) {
                MainActivity.shouldPopBackStack = true;
                resultFlag = 0;
            }

            //获取当前Fragment
            Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.baseActityContent);

            // A PayResultFragment in baseActityContent is replaced by reopening this activity with
            // type 104, which shows OrderAllFragment with 413, and finishing this one; resultFlag
            // is left as is because the two-argument start does not touch it.
            if(currentFragment instanceof PayResultFragment) {
                start(PersonActivity.this, 104);
                finish();
                return true;
            }

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_person_content);
            // PersonInfoFragment handles its own close instead of the default Back;
            // RechargeFinishFragment ends the activity directly.
            if(fragment instanceof PersonInfoFragment) {
                ((PersonInfoFragment) fragment).close();
                return true;
            } else if(fragment instanceof RechargeFinishFragment) {
                finish();
                return true;
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The library singleton receives every result; the fragment in layout_person_content
        // receives it here only when it is a PersonInfoFragment or a CommentFragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_person_content);
        if(fragment instanceof PersonInfoFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if(fragment instanceof CommentFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
