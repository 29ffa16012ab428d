/*
 * Shows the amount of a finished recharge and offers ways to recharge again or to leave. setMoney
 * must pass the amount in before the view is built, because initViews copies it into the text once
 * and then posts a RechargeSuccessEvent. That post runs on each onCreateView, so a rebuilt view
 * posts again. The two recharge buttons clear the back stack and add a fresh recharge page.
 */
package com.quavovia.person.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovia.paile.R;
import com.quavovia.person.bean.eventBus.RechargeSuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class RechargeFinishFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private TextView moneyText;
    private TextView continueButton;
    private TextView otherButton;
    private LinearLayout titleLayout;

    private String money;

    /**
     * Taken from the host activity in initViews, so onClick works only after the view has been
     * created.
     */
    FragmentManager fragmentManager;

    private void initViews() {
        fragmentManager = getActivity().getSupportFragmentManager();
        moneyText = (TextView) rootView.findViewById(R.id.tv_rechargeFinish_money);
        continueButton = (TextView) rootView.findViewById(R.id.tv_rechargeFinish_continue);
        otherButton = (TextView) rootView.findViewById(R.id.tv_recharge_other);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        otherButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        moneyText.setText(money);


        //通知所有订阅 EventBus 的页面充值成功
        EventBus.getDefault().post(new RechargeSuccessEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge_finish, container, false);
        initViews();
        return rootView;
    }

    /**
     * Only stores the value; calling this after onCreateView does not change the text shown.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public void onClick(View v) {
        // The count is read and the transaction opened before the loop, so fragmentManager.popBackStack()
        // runs once per entry counted at that moment, and the new page is added afterwards.
        int count = fragmentManager.getBackStackEntryCount();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int backN = 0;
        switch (v.getId()) {
            case R.id.tv_rechargeFinish_continue:
                for (; backN < count; backN++) {
                    fragmentManager.popBackStack();
                }
                // The page is added without addToBackStack, so the new RechargeFragment has no
                // back stack entry of its own. With a count of 2, the two queued pops run first
                // and then this add.
                transaction.add(R.id.layout_person_content, new RechargeFragment());
                transaction.commit();
                break;

            case R.id.tv_recharge_other:
                for (; backN < count; backN++) {
                    fragmentManager.popBackStack();
                }
                // Same as the continue branch, but it opens RechargeFragment2.
                transaction.add(R.id.layout_person_content, new RechargeFragment2());
                transaction.commit();
                break;
            case R.id.title_base_left:
                getActivity().finish();
        }

    }
}
