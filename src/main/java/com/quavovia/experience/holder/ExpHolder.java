/*
 * Binds one open-experience row: image, VIP label, title, quota and applicant counts,
 * struck-through original price, sale price and a live countdown to end_time. bindData cancels any
 * running timer before it starts a new ExpCountDown. That timer calls updateCountdown each second
 * to split the remaining milliseconds into two-digit day, hour, minute and second views. The apply
 * button opens ExperienceActivity for the item's id when logged in, otherwise LoginActivity. A tap
 * elsewhere on the row opens the goods web page for the same id.
 */
package com.quavovia.experience.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovia.common.util.DateUtil;
import com.quavovia.experience.bean.ExperienceTabBean;
import com.quavovia.experience.ui.activity.ExperienceActivity;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ExpHolder extends BaseViewHolder implements View.OnClickListener{

    SimpleDraweeView icon;
    SimpleDraweeView vipLabel;
    TextView applyTitle;

    TextView day;
    TextView hours;
    TextView minute;
    TextView second;

    TextView limit;
    TextView apply;
    TextView newPrice;
    TextView oldPrice;
    TextView goApply;

    ExperienceTabBean data;

    public ExpHolder(ViewGroup parent, int res) {
        super(parent, res);
        icon = (SimpleDraweeView) $(R.id.item_exp_tab_icon);
        vipLabel=$(R.id.iv_expTab_vipLabel);
        applyTitle = $(R.id.item_exp_apply_title);

        day = $(R.id.item_exp_tab_day);
        hours = $(R.id.item_exp_tab_hours);
        minute = $(R.id.item_exp_tab_minute);
        second = $(R.id.item_exp_tab_second);

        limit = $(R.id.item_exp_tab_limit);
        apply = $(R.id.item_exp_tab_apply);
        newPrice = $(R.id.item_exp_tab_Newprice);
        oldPrice = $(R.id.item_exp_tab_oldPrice);
        // Draws the original price struck through; setPaintFlags replaces the whole flag set with
        // this one flag.
        oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        goApply=$(R.id.item_exp_tab_goApply);
        goApply.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }


    /**
     * Peels off whole units from largest to smallest. Example: 93,784,000 ms gives 1 day
     * (86,400,000), leaving 7,384,000, then 2 hours, leaving 184,000, then 3 minutes and 4
     * seconds, with 0 ms. The views show 01, 02, 03, 04.
     */
    public String updateCountdown(long leftTime) {

        long day = leftTime / (1000 * 60 * 60 * 24);
        long hour = (leftTime - day * 24 * 60 * 60 * 1000) / (1000 * 60 * 60);
        long minute = (leftTime - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000)
                / (60 * 1000);
        long second = (leftTime - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000
                - minute * 60 * 1000) / 1000;
        long ms = (leftTime - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000
                - minute * 60 * 1000 - second * 1000);

        String hourStr;
        String minuteStr;
        String secStr;
        String msStr;
        String dayStr;

        // Each field below 10 gets one leading zero, and larger values such as 100 days print as
        // they are.
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = "" + day;
        }
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = "" + hour;
        }
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }
        if (second < 10) {
            secStr = "0" + second;
        } else {
            secStr = "" + second;
        }
        if (ms < 10) {
            msStr = "0" + ms;
        } else {
            msStr = "" + ms;
        }
        if (ms < 100) {
            msStr = "0" + msStr;
        } else {
            msStr = "" + msStr;
        }
        this.day.setText(dayStr);
        this.hours.setText(hourStr);
        this.minute.setText(minuteStr);
        this.second.setText(secStr);
        // The returned text carries only minutes and seconds, so days and hours are dropped from
        // it.
        return minuteStr + " 分钟 " + secStr + " 秒";
    }

    public void bindData(ExperienceTabBean data) {
        super.setData(data);
        this.data = data;
        icon.setImageURI(data.goods_img);
        vipLabel.setImageURI(data.label_url);
        // goods_name must be non-null, or trim throws.
        applyTitle.setText(data.goods_name.trim());

        limit.setText(data.sum_num);
        apply.setText(data.haveApply );
        // Only the original price gets the ¥ prefix, and sale_price is shown as stored.
        oldPrice.setText("¥"+data.goods_price);
        newPrice.setText(data.sale_price);

        // a recycled holder must not keep ticking the previous item's countdown
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With a null end_time no timer starts, and the countdown views go back to zero.
        if (data.end_time != null) {
            long leftTime = DateUtil.getLeftTime(data.end_time);
            // CountDownTimer fires its first onTick right after start(), so the views fill without
            // waiting a second.
            countDownTimer = new ExpCountDown( leftTime, 1000);
            countDownTimer.start();
        } else {
            updateCountdown(0);
        }
    }

    /**
     * One timer per holder, replaced on each bind.
     */
    ExpCountDown countDownTimer;

    @Override
    public void setData(Object item) {
        bindData((ExperienceTabBean) item);
    }

    @Override
    public void onClick(View v) {
        Context context=v.getContext();
        switch (v.getId()){
            case R.id.item_exp_tab_goApply:
                // Login state is read from the global flag at the moment of the click.
                if(MyApplication.isLoggedIn){
                    ExperienceActivity.start(context, data.id);
                }else{
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
            default:
                WebViewActivity.startWithGoods(context, "1", 200, data.id);
                break;
        }
    }

    /**
     * Inner class so onTick can reach the holder's views through updateCountdown. onFinish does
     * nothing, so the views keep whatever the last tick wrote.
     */
    private class ExpCountDown extends CountDownTimer {


        public ExpCountDown( long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateCountdown(millisUntilFinished);
        }

        @Override
        public void onFinish() {


        }
    }
}
