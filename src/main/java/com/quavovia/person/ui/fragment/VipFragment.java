package com.quavovia.person.ui.fragment;

import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.w;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovia.paile.R;

/**
 * Membership screen with a back action and a recharge button. The button opens RechargeFragment,
 * not RechargeFragment2, in layout_person_content.
 */
public class VipFragment extends l implements View.OnClickListener
{
    private View rootView;

    private LinearLayout backLayout;
    private TextView vipButton;

    private void initViews()
    {
        backLayout = (LinearLayout) rootView.findViewById(R.id.title_base_left);
        vipButton = (TextView) rootView.findViewById(R.id.tv_vip_recharge);
        backLayout.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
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
                q fm = c().e();
                int count = fm.d();
                if (count >= 1)
                {
                    // RechargeFragment2's back handler calls fm.b() at this point, while this one
                    // calls fm.c().
                    fm.c();
                }
                else
                {
                    c().finish();
                }

                break;
            }
            case R.id.tv_vip_recharge:
            {
                w ft = c().e().a();
                ft.b(R.id.layout_person_content, new RechargeFragment());
                // Uses the same empty name "" that the recharge pages use when they open their
                // result page.
                ft.a("");
                ft.b();
                break;
            }
            default:
                break;
        }
    }
}
