/*
 * Shows year, month and day NumberPicker wheels in a dialog built in code. The range, texts and
 * options come from Builder, and show opens the dialog. show clamps the starting date into the
 * min/max range and fills the wheels. It then runs clamp again after every year or month change,
 * so the month and day bounds follow the selected year and month. Every exit (confirm, the cancel
 * button, or cancellation by Back or an outside tap) goes through finish, which dismisses the
 * dialog and reports the wheels' values. Each show call replaces the dialog and the three wheels
 * stored in the fields.
 */
package com.lorriria.nt.ability.plugin.datepickerview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date wheel (year, month, day) between a minimum and a maximum date, in a dialog at the bottom
 * of the screen. The callback gets TYPE_CONFIRM with the picked date, or TYPE_CANCEL with the
 * date shown when the user cancels (the cancel button, Back or a tap outside).
 */
public class MoDatePickerView {
    public static final int TYPE_CANCEL = 0;
    public static final int TYPE_CONFIRM = 1;

    /**
     * The date is the three wheel values, each zero-padded: the year to four digits, the month and
     * day to two.
     */
    public interface Callback {
        void onResult(int type, String date);
    }

    /**
     * builder is fixed at construction. The dialog and the wheels are recreated by every show call
     * and read later by finish and clamp.
     */
    private final Builder builder;
    private Dialog dialog;
    private NumberPicker year, month, day;

    private MoDatePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show(String defaultDate) {
        Activity activity = builder.activity;
        Calendar min = calendar(builder.minDate);
        Calendar max = calendar(builder.maxDate);
        // The default is parsed without a time, so it means local midnight. Unparseable text
        // becomes 0 ms, the epoch, which is then clamped like any other value.
        Calendar current = calendar(DateFormatUtils.str2Long(defaultDate, false));
        // Full timestamps are compared. Out of range, current becomes the min or max Calendar
        // object itself, which is only read afterwards.
        if (current.before(min)) {
            current = min;
        } else if (current.after(max)) {
            current = max;
        }

        // picker gives every wheel a range of 1 to 31. The year wheel then gets its real range,
        // and clamp narrows the month and day wheels.
        year = picker(activity, builder.yearUnit);
        month = picker(activity, builder.monthUnit);
        day = picker(activity, builder.dayUnit);
        year.setMinValue(min.get(Calendar.YEAR));
        year.setMaxValue(max.get(Calendar.YEAR));
        year.setValue(current.get(Calendar.YEAR));
        // Calendar months are 0-based, so the wheel shows MONTH + 1. The month and day values fit
        // the 1 to 31 range that picker set.
        month.setValue(current.get(Calendar.MONTH) + 1);
        day.setValue(current.get(Calendar.DAY_OF_MONTH));
        // Only year and month changes re-run clamp, because the day wheel's value does not affect
        // any bound.
        NumberPicker.OnValueChangeListener clamp = (picker, oldVal, newVal) -> clamp(min, max);
        year.setOnValueChangedListener(clamp);
        month.setOnValueChangedListener(clamp);
        // The first call sets the month and day bounds for the starting date. NumberPicker pulls a
        // value outside its new bounds back inside, so 31 on the day wheel becomes 30 when the
        // month changes to one with 30 days.
        clamp(min, max);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(year);
        wheels.addView(month);
        wheels.addView(day);

        LinearLayout bar = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(builder.cancelText);
        TextView title = new TextView(activity);
        title.setText(builder.titleText);
        title.setGravity(Gravity.CENTER);
        Button confirm = new Button(activity);
        confirm.setText(builder.confirmText);
        bar.addView(cancel);
        // With zero width and weight 1, the title fills the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(confirm);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.addView(bar);
        root.addView(wheels);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // ORing the default CENTER (0x11) with BOTTOM (0x50) gives 0x51, which is BOTTOM |
            // CENTER_HORIZONTAL, because CENTER's vertical bit is already part of BOTTOM.
            window.setGravity(Gravity.BOTTOM | builder.gravity);
            // horizontalMargin is raw pixels, applied as padding on the window's decor view. The
            // full-width dialog therefore keeps a gap at both sides.
            window.getDecorView().setPadding(builder.horizontalMargin, 0, builder.horizontalMargin, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> finish(TYPE_CANCEL));
        confirm.setOnClickListener(v -> finish(TYPE_CONFIRM));
        // Back and outside taps cancel the dialog only when cancelable is true. dismiss() in
        // finish does not fire this listener, so each exit reports once.
        dialog.setOnCancelListener(d -> finish(TYPE_CANCEL));
        dialog.show();
    }

    /**
     * The wheel values are read after dismiss; the pickers keep their values after the dialog
     * closes.
     */
    private void finish(int type) {
        dialog.dismiss();
        if (builder.callback != null) {
            builder.callback.onResult(type, String.format(Locale.ROOT, "%04d-%02d-%02d",
                    year.getValue(), month.getValue(), day.getValue()));
        }
    }

    /** Keeps month and day inside the month's length and the min/max range. */
    private void clamp(Calendar min, Calendar max) {
        int y = year.getValue();
        // In min's year the month wheel starts at min's month, and in max's year it stops at max's
        // month. Any other year allows 1 to 12, and when min and max share a year both limits
        // apply.
        month.setMinValue(y == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(y == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12);
        // first is day 1 of the selected year and month, after the month bounds have pulled the
        // month value into range. clear() drops the current time fields. getActualMaximum then
        // gives the month's real length, such as 29 for February in a leap year.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, month.getValue() - 1, 1);
        int m = month.getValue();
        boolean minMonth = y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH) + 1;
        boolean maxMonth = y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH) + 1;
        day.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        // The day range narrows only in the exact min or max month. If max falls on the 15th of
        // the shown month, the day wheel stops at 15 instead of the month's length.
        day.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Changing the min or max value of a NumberPicker resets its wrapping, so the builder's
        // scrollLoop setting is applied again after the bounds are set.
        year.setWrapSelectorWheel(builder.scrollLoop);
        month.setWrapSelectorWheel(builder.scrollLoop);
        day.setWrapSelectorWheel(builder.scrollLoop);
    }

    private static NumberPicker picker(Activity activity, String unit) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(1);
        picker.setMaxValue(31);
        // A null unit shows the bare number; otherwise the unit is appended, so 12 with the unit
        // "m" shows as 12m.
        picker.setFormatter(value -> unit != null ? value + unit : String.valueOf(value));
        return picker;
    }

    /**
     * The millis are read in the device's default time zone, the same zone str2Long parses in.
     */
    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * Required values go to the constructor. The optional ones default to cancelable, no scroll
     * loop, zero margin, CENTER gravity and no callback, and each setter returns the builder so
     * calls can be chained.
     */
    public static class Builder {
        private final Activity activity;
        private final long minDate, maxDate;
        private final String yearUnit, monthUnit, dayUnit, cancelText, titleText, confirmText;
        private boolean cancelable = true;
        private boolean scrollLoop;
        private int horizontalMargin;
        private int gravity = Gravity.CENTER;
        private Callback callback;

        /**
         * minDate and maxDate are epoch milliseconds. The unit strings may be null to show plain
         * numbers.
         */
        public Builder(Activity activity, long minDate, long maxDate, String yearUnit, String monthUnit, String dayUnit,
                       String cancelText, String titleText, String confirmText) {
            this.activity = activity;
            this.minDate = minDate;
            this.maxDate = maxDate;
            this.yearUnit = yearUnit;
            this.monthUnit = monthUnit;
            this.dayUnit = dayUnit;
            this.cancelText = cancelText;
            this.titleText = titleText;
            this.confirmText = confirmText;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setScrollLoop(boolean scrollLoop) {
            this.scrollLoop = scrollLoop;
            return this;
        }

        public Builder setHorizontalMargin(int horizontalMargin) {
            this.horizontalMargin = horizontalMargin;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public MoDatePickerView build() {
            return new MoDatePickerView(this);
        }
    }
}
