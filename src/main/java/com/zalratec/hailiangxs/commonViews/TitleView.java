/*
 * Builds a title bar in code rather than from a layout: a back arrow at the start, a centred title
 * and an optional text button at the end. Sizes are given in dp and scaled by the screen density.
 * The arrow's default action depends on the hosting context. The XML attributes titleText and
 * rightText set the starting texts, and the setters later change the title, the arrow and the
 * listeners.
 */
package com.zalratec.hailiangxs.commonViews;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.page.main.MainActivity;

/**
 * A page's title bar: a back button on the left, the title in the middle and an optional text
 * button on the right (attributes titleText and rightText).
 */
public class TitleView extends RelativeLayout {
    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels, so at density 3.0 the 12 dp padding becomes 36 px and the 44 dp
        // arrow width becomes 132 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        leftView = new ImageView(context);
        // Fixed ids let other code find the arrow and the right button by id.
        leftView.setId(R.id.title_left);
        leftView.setImageResource(R.drawable.ic_title_left);
        leftView.setPadding(padding, padding, padding, padding);
        // A wrapped context, such as a ContextThemeWrapper, fails both checks, which leaves the
        // arrow visible with no click action.
        if (context instanceof MainActivity) {
            // a tab page of the main screen has no page to go back from, until setLeftSrc gives it one
            leftView.setVisibility(GONE);
        } else if (context instanceof Activity) {
            // the back arrow closes its page; a page may set its own listener
            leftView.setOnClickListener(v -> ((Activity) context).finish());
        }
        LayoutParams left = new LayoutParams((int) (44 * density), LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_START);
        addView(leftView, left);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(getResources().getColor(R.color._333333));
        titleView.setGravity(Gravity.CENTER);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(titleView, center);
        rightView = new TextView(context);
        rightView.setId(R.id.title_right);
        rightView.setTextSize(14);
        rightView.setTextColor(getResources().getColor(R.color._333333));
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(padding, 0, padding, 0);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_END);
        addView(rightView, right);
        // With the one-argument constructor attrs is null, so no values are read and both texts
        // stay empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        titleView.setText(a.getString(R.styleable.TitleView_titleText));
        rightView.setText(a.getString(R.styleable.TitleView_rightText));
        a.recycle();
        // The right button shows only when rightText gave non-empty text. Setting its listener
        // later does not make it visible.
        rightView.setVisibility(rightView.getText().length() > 0 ? VISIBLE : GONE);
        // Keeps any background the superclass already applied from XML, and falls back to white
        // otherwise.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Always makes the arrow visible, whatever an earlier setLeftVisiable call set.
     */
    public void setLeftSrc(int resId) {
        leftView.setImageResource(resId);
        leftView.setVisibility(VISIBLE);
    }

    /** visibility: View.VISIBLE, INVISIBLE or GONE. */
    public void setLeftVisiable(int visibility) {
        leftView.setVisibility(visibility);
    }

    /**
     * Replaces the default listener that finishes the activity.
     */
    public void setOnClickLeftListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnClickRightListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
