/*
 * Stand-in for Android-PickerView's (com.bigkoo.pickerview) TimePickerView, written from the app's
 * callers (login BabyInfoFragment, person DateDialog), which embed getContentView() in their own
 * layouts / dialogs and have no confirm button of the picker: so every date the user picks is
 * reported at once through OnTimeSelectListener.onTimeSelect(Date).
 *
 * The picker is the framework's android.widget.DatePicker in spinner mode (year / month / day),
 * limited to setRangDate(start, end). The reported Date is the picked day at 00:00, moved into the
 * range when it falls outside it. setDate(Calendar) only moves the picker (it reports nothing).
 * Builder.isDialog is accepted and ignored.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int gravity = Gravity.CENTER;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Where the picker sits inside its content view (Gravity constant). */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Ignored: the callers embed getContentView() themselves. */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        /** The earliest and latest date that can be picked (either may be null). */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * The library's TimePickerView also has show() to open itself; this stub lacks it, so the
         * picker is reachable only through getContentView().
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final FrameLayout contentView;
    private final DatePicker datePicker;
    private boolean quiet;

    private TimePickerView(Builder builder) {
        Context context = builder.context;
        listener = builder.listener;
        startDate = builder.startDate;
        endDate = builder.endDate;

        // defStyleAttr 0 with the plain Widget.DatePicker style gives the spinner (wheel) mode.
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        Calendar now = clamp(Calendar.getInstance());
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (!quiet && listener != null) {
                            listener.onTimeSelect(dateOf(year, monthOfYear, dayOfMonth));
                        }
                    }
                });

        contentView = new FrameLayout(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.addView(datePicker, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity));
    }

    private Calendar clamp(Calendar calendar) {
        if (startDate != null && calendar.before(startDate)) {
            calendar.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && calendar.after(endDate)) {
            calendar.setTimeInMillis(endDate.getTimeInMillis());
        }
        return calendar;
    }

    private Date dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return clamp(calendar).getTime();
    }

    /** Moves the picker to the given date (kept inside the range); reports nothing. */
    public void setDate(Calendar date) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(date == null ? System.currentTimeMillis() : date.getTimeInMillis());
        clamp(target);
        quiet = true;
        try {
            datePicker.updateDate(target.get(Calendar.YEAR), target.get(Calendar.MONTH),
                    target.get(Calendar.DAY_OF_MONTH));
        } finally {
            quiet = false;
        }
    }

    /** The picker's view, for callers that place it in their own layout. */
    public View getContentView() {
        return contentView;
    }
}
