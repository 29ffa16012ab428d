/*
 * Quantity step of the buy flow, built on the BaseFragment overrides: createContentView inflates,
 * initViews finds the counter, initData fills goods and count, and initListeners wires minus, plus
 * and next. quantity is the only state, and the buttons and the counter text share it. setGoods
 * must come before the screen is shown; without goods only the count appears and next does
 * nothing.
 */
package com.quavovia.common.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.home.bean.HomeBean;
import com.quavovia.paile.R;

/**
 * 购买数量: shows the goods (name, price) and a quantity of at least 1 with - and +. The next
 * step hands goods and quantity to SubmitOrdersFragment.
 */
public class PayNummberFragment extends BaseFragment implements View.OnClickListener {
    private HomeBean.BaokuanBean goods;
    /**
     * Starts at 1 and never drops below it; minus at 1 leaves it at 1.
     */
    private int quantity = 1;
    private View rootView;
    private TextView countView;

    /**
     * Call before the fragment is shown.
     */
    public void setGoods(HomeBean.BaokuanBean goods) {
        this.goods = goods;
    }

    @Override
    protected String getTitleText() {
        return "购买数量";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_pay_nummber, null);
        // A clickable root consumes taps, so they do not reach views of a screen lying underneath.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void initViews() {
        // Must run before initData, which writes the starting count into this view.
        countView = (TextView) rootView.findViewById(R.id.pay_nummber_count);
    }

    @Override
    public void initData() {
        if (goods != null) {
            ((TextView) rootView.findViewById(R.id.pay_nummber_name)).setText(goods.getGoods_name());
            ((TextView) rootView.findViewById(R.id.pay_nummber_price)).setText("￥" + goods.getSale_price());
        }
        countView.setText(String.valueOf(quantity));
    }

    @Override
    public void initListeners() {
        rootView.findViewById(R.id.pay_nummber_minus).setOnClickListener(this);
        rootView.findViewById(R.id.pay_nummber_plus).setOnClickListener(this);
        rootView.findViewById(R.id.pay_nummber_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_nummber_minus:
                if (quantity > 1) {
                    quantity--;
                }
                // The text is rewritten even when the count stayed at 1, so it always matches
                // quantity.
                countView.setText(String.valueOf(quantity));
                break;
            case R.id.pay_nummber_plus:
                quantity++;
                countView.setText(String.valueOf(quantity));
                break;
            case R.id.pay_nummber_next:
                if (goods != null) {
                    SubmitOrdersFragment submitOrders = new SubmitOrdersFragment();
                    // The count travels as text; three taps on plus from 1 give "4".
                    submitOrders.setGoods(goods, String.valueOf(quantity));
                    showFragment(submitOrders);
                }
                break;
        }
    }
}
