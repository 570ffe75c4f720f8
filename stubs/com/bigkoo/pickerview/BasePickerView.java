package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Replacement for Android-PickerView 3.x (not served): a bottom dialog with a title bar (cancel, title, confirm) over the picker content. */
public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final TextView cancelView;
    protected final TextView titleView;
    protected final TextView submitView;
    protected final LinearLayout content;

    protected BasePickerView(Context context, String title, int submitColor, int cancelColor, int titleColor,
                             int buttonSize, int titleSize, boolean outsideCancelable) {
        this.context = context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = button("取消", cancelColor, buttonSize);
        titleView = button(title == null ? "" : title, titleColor, titleSize);
        submitView = button("确定", submitColor, buttonSize);
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        titleView.setGravity(Gravity.CENTER);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        root.addView(bar);
        root.addView(content);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        cancelView.setOnClickListener(v -> dismiss());
        submitView.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
    }

    private TextView button(String text, int color, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        if (size > 0) {
            view.setTextSize(size);
        }
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
