/*
 * A bottom-anchored dialog that embeds a date picker limited to the span from twelve years ago up
 * to today. Each pick in the picker rewrites selectedDate as a year-month-day string. The confirm
 * button passes that string to the listener and dismisses, and cancel only dismisses. setupView
 * builds the window and its content during construction, and the four-argument constructor then
 * sets the listener and applies the width.
 */
package com.quavovia.person.ui.lists;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.quavovia.paile.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期对话框
 */

public class DateDialog extends Dialog implements View.OnClickListener {

    Context context;
    /**
     * Window width in pixels; it is 0 while setupView runs and is set afterwards by the
     * four-argument constructor.
     */
    int width;
    /**
     * Stays empty until the picker's select callback fires, so confirming before that passes an
     * empty string.
     */
    String selectedDate = "";
    OnDateSelectListener listener;

    public DateDialog(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        // setupView runs inside this constructor, before the four-argument constructor assigns
        // width and listener; that constructor applies the width to the window afterwards.
        setupView();
    }

    public DateDialog(Context context, int themeResId, int width, OnDateSelectListener listener) {
        // Runs setupView first, so the window already has its gravity and animation when the width
        // is applied below.
        this(context, themeResId);
        this.listener = listener;
        this.width = width;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }

    private void setupView() {
        //设置宽度
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = width;
        window.setWindowAnimations(R.style.popupAnimation);
        window.setAttributes(lp);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_time,null);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_dg_time_cancel);
        TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_dg_time_complete);
        FrameLayout timer_layout = (FrameLayout) dialogView.findViewById(R.id.layout_dg_tiem);

        //时间选择器
        TimePickerView timePickerView ;
        //设置起始时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar startDate = Calendar.getInstance();
        // Same month and day, twelve years back; Calendar's lenient rules roll a day that doesn't
        // exist in that year into the next month.
        startDate.set(year - 12,month,day);
        //设置结束时间
        Calendar endDate = Calendar.getInstance();

        timePickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                selectedDate = "";
                // MONTH is zero-based, hence the +1, and nothing is zero-padded: MONTH 0 with day
                // 7 gives a string ending in -1-7.
                selectedDate = selectedDate + year + "-" + (month+1) + "-" + day;
            }
        }).isDialog(false)
                .gravity(Gravity.CENTER)
                .setRangDate(startDate,endDate)
                .build();
        // The picker opens on today.
        timePickerView.setDate(Calendar.getInstance());
        // The picker is not shown as its own dialog; its content view is placed inside this
        // dialog's frame.
        timer_layout.addView(timePickerView.getContentView());

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);


        setContentView(dialogView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dg_time_cancel:
                dismiss();
                break;
            case R.id.tv_dg_time_complete:
                // Requires a listener, which only the four-argument constructor sets; the stored
                // string is sent before the dialog closes.
                listener.onDateSelected(this.selectedDate);
                dismiss();
                break;
        }

    }

    /**
     * 时间选择回调函数
     */
    public interface OnDateSelectListener{
        //date: 年-月-日，月和日不补零
        void onDateSelected(String date);
    }
}
