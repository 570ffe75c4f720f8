package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/** Replacement for Android-PickerView 3.x (not served): picks a date (year, month, day) within a range. */
public class TimePickerView extends BasePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final DatePicker picker;
    private final OnTimeSelectListener listener;

    private TimePickerView(Builder b) {
        super(b.context, b.title, b.submitColor, b.cancelColor, b.titleColor, b.subCalSize, b.titleSize, b.outsideCancelable);
        listener = b.listener;
        picker = new DatePicker(b.context);
        if (b.start != null) {
            picker.setMinDate(b.start.getTimeInMillis());
        }
        if (b.end != null) {
            picker.setMaxDate(b.end.getTimeInMillis());
        }
        Calendar date = b.date != null ? b.date : Calendar.getInstance();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        content.addView(picker);
    }

    @Override
    protected void onSubmit(View v) {
        // The time of day always comes back as midnight, since clear() zeroes it and only the date
        // is set.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        if (listener != null) {
            listener.onTimeSelect(c.getTime(), v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private int titleColor = Color.BLACK;
        private int subCalSize;
        private int titleSize;
        private boolean outsideCancelable = true;
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The type is ignored: this stub always shows a year-month-day DatePicker, while the
         * library shows the wheels the type names, such as hours and minutes for HOURS_MINS.
         */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        /**
         * Ignored, as are isCyclic, setTextColorCenter and isCenterLabel; the library applies
         * these to its wheels.
         */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outsideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
