/*
 * Builds a settings row in code, with no inflated layout: a title that takes the free width, a
 * grey value, then a small arrow. The title is read once from the itemTitle attribute. After
 * construction only the value and the arrow's visibility can change.
 */
package com.zalratec.hailiangxs.page.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

/** A settings row: its title (attribute itemTitle), a value on the right (desc) and an arrow. */
public class SettingsItemView extends LinearLayout {
    private final TextView descView;
    private final ImageView arrowView;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels; at density 2 that is 32px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.white));
        TextView titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(getResources().getColor(R.color._333333));
        // Zero width with weight 1 lets the title take all the room the value and the arrow leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        descView = new TextView(context);
        descView.setTextColor(getResources().getColor(R.color._999999));
        addView(descView);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_more);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        addView(arrowView, new LayoutParams(size, size));
        // With null attrs, as from the one-argument constructor, no title text is found and the
        // title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
        titleView.setText(a.getString(R.styleable.SettingsItemView_itemTitle));
        a.recycle();
    }

    /** The value on the right; never null. */
    public String getDesc() {
        return descView.getText().toString();
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /** visibility of the arrow: View.VISIBLE, INVISIBLE or GONE. */
    public void setRightVisiablity(int visibility) {
        arrowView.setVisibility(visibility);
    }
}
