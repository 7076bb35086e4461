/*
 * Builder keeps the context and listener. build creates a full-width bottom dialog whose four
 * NumberPickers cover year 1900–2100, month 1–12, day, and hour 0–23, starting at the current
 * time. Changing the year or month recomputes the day wheel's maximum. Submit reads the wheels
 * into a Calendar, dismisses the dialog and passes the time to the listener with a null view;
 * cancel only dismisses.
 */
package com.talnonia.dealer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.talnonia.dealer.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker shown as a bottom dialog, built like pickerview's TimePickerView but with a
 * year-month-day-hour mode. Confirming reports the picked time (minutes and seconds zero).
 */
public class CustomTimePickerView {

    public enum Type {
        YEAR_MONTH_DAY_HOUR
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private OnTimeSelectListener listener;

    private CustomTimePickerView(Builder builder) {
        this.listener = builder.listener;
        dialog = new Dialog(builder.context);
        // Without a title bar, the inflated layout fills the whole dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(builder.context, R.layout.pickerview_custom_time, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        yearPicker = view.findViewById(R.id.picker_year);
        monthPicker = view.findViewById(R.id.picker_month);
        dayPicker = view.findViewById(R.id.picker_day);
        hourPicker = view.findViewById(R.id.picker_hour);
        yearPicker.setMinValue(START_YEAR);
        yearPicker.setMaxValue(END_YEAR);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // The last day follows the chosen year and month.
        NumberPicker.OnValueChangeListener monthChange = (picker, oldVal, newVal) -> updateDays();
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);
        // Starts the wheels at the current time, which also sets the day wheel's maximum for the
        // first time.
        setDate(Calendar.getInstance());

        view.findViewById(R.id.picker_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.picker_submit).setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes every field, milliseconds included, so only the wheel values remain,
            // with zero minutes and seconds, in the default time zone.
            calendar.clear();
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                    hourPicker.getValue(), 0, 0);
            dialog.dismiss();
            if (listener != null) {
                // The view argument is always null here.
                listener.onTimeSelect(calendar.getTime(), null);
            }
        });
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero-based, hence month - 1; day 1 keeps the date from rolling into
        // the next month.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Puts the wheels on the given time.
     */
    public void setDate(Calendar date) {
        yearPicker.setValue(date.get(Calendar.YEAR));
        monthPicker.setValue(date.get(Calendar.MONTH) + 1);
        // The day range is updated before the day is set, so a day such as 31 fits that month's
        // range.
        updateDays();
        dayPicker.setValue(date.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY runs 0–23, matching the hour wheel.
        hourPicker.setValue(date.get(Calendar.HOUR_OF_DAY));
    }

    public void show() {
        dialog.show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private Context context;
        private OnTimeSelectListener listener;
        /**
         * Defaults to the enum's only mode.
         */
        private Type type = Type.YEAR_MONTH_DAY_HOUR;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public CustomTimePickerView build() {
            return new CustomTimePickerView(this);
        }
    }
}
