package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/** Replacement for Android-PickerView 3.x (not served): picks one of a list of options. */
public class OptionsPickerView<T> extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final NumberPicker picker;
    private final OnOptionsSelectListener listener;

    private OptionsPickerView(Builder b) {
        super(b.context, b.title, b.submitColor, b.cancelColor, b.titleColor, b.subCalSize, b.titleSize, true);
        listener = b.listener;
        picker = new NumberPicker(b.context);
        picker.setWrapSelectorWheel(false);
        content.addView(picker);
    }

    public void setPicker(List<T> options) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            // Every label comes from String.valueOf here, unlike the library, which shows
            // getPickerViewText() for an item that implements IPickerViewData.
            labels[i] = String.valueOf(options.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            picker.setDisplayedValues(labels);
        }
    }

    /** Selects this option, as a user turning the wheel to it would. */
    public void setSelectOptions(int option1) {
        picker.setValue(option1);
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            listener.onOptionsSelect(picker.getValue(), 0, 0, v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private int titleColor = Color.BLACK;
        private int subCalSize;
        private int titleSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            title = text;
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

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
