/*
 * Shows the VIP page with a back control and a recharge button. Back pops the back stack if it
 * holds any entry and otherwise finishes the activity. The recharge button swaps the person
 * content container to a new RechargeFragment and records the change on the back stack, so back
 * returns here.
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

public class VipFragment extends Fragment implements View.OnClickListener
{
    private View rootView;

    private LinearLayout backLayout;
    private TextView vipButton;

    /**
     * Runs from onCreateView after inflation. Both ids must exist in fragment_vip_cule, or the
     * listener calls fail.
     */
    private void initViews()
    {
        backLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        vipButton = (TextView) rootView.findViewById(R.id.tv_vip_recharge);
        backLayout.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_vip_cule, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_base_left:
            {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                if (count >= 1)
                {
                    // RechargeFragment2's back handler calls fm.popBackStack() at this point, while this one
                    // calls fm.popBackStackImmediate().
                    fm.popBackStackImmediate();
                }
                else
                {
                    // Reached when the back stack is empty, so nothing was pushed below this page.
                    getActivity().finish();
                }

                break;
            }
            case R.id.tv_vip_recharge:
            {
                // Uses replace rather than add, so this fragment's view is destroyed while
                // RechargeFragment shows. Popping back rebuilds it through onCreateView.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.layout_person_content, new RechargeFragment());
                ft.addToBackStack("");
                ft.commit();
                break;
            }
            default:
                break;
        }
    }
}
