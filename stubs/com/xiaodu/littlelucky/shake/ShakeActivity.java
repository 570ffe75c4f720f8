package com.xiaodu.littlelucky.shake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the shake-for-luck module's screen (a separate program, not part of this project):
 * a plain page that says what it is.
 */
public class ShakeActivity extends Activity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShakeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("摇一摇");
        setContentView(text);
    }
}
