/*
 * Runs as a plain Java program that hands its arguments to a single Robolectric test. main stores
 * the arguments in a system property, because JUnitCore builds the test class itself and cannot
 * pass them on. launch starts the local book server and builds the first intent. It then follows
 * up to five activity starts, and after each one it prints the screen, prints any showing dialog
 * and performs the queued taps. settle moves real time and the main looper forward together, which
 * lets background work and posted UI work finish between steps. The exit code is 0 only when the
 * run succeeds.
 */
package com.zalratec.hailiangxs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bookserver.BookServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command: boots the app under Robolectric from the manifest's launcher, as a user
 * would, follows the activities it opens, prints the texts on each screen and writes a PNG of the
 * last one to target/screen.png. Like `am start`, an activity class name (and key=value string
 * extras, data=<uri> the intent's data) opens that activity instead; tap=<text> taps the view showing that text, in order, as a
 * user would. Not a *Test class, so Surefire skips it; start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    public static void main(String[] args) {
        // Arguments are joined with newlines and split again in launch, so no single argument may
        // contain a newline.
        System.setProperty("launch.args", String.join("\n", args));
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        try {
            // Port 8480 must match the file host URL set below.
            BookServer.start(8480);
        } catch (java.net.BindException alreadyRunning) {
            // the book server stand-in of an earlier run still answers
        }
        // The property points file downloads at the local server's files path, on the same port.
        System.setProperty("host.cdn.example", "http://127.0.0.1:8480/files/");
        Context context = RuntimeEnvironment.getApplication();
        // An empty or missing property splits into a single empty string, which the filter below
        // drops.
        String[] args = System.getProperty("launch.args", "").split("\n");
        java.util.List<String> taps = new java.util.ArrayList<>();
        java.util.List<String> rest = new java.util.ArrayList<>();
        // Tap arguments keep their order, because each is used once, from first to last. Empty
        // arguments are skipped.
        for (String arg : args) {
            if (arg.startsWith("tap=")) {
                taps.add(arg.substring(4));
            } else if (!arg.isEmpty()) {
                rest.add(arg);
            }
        }
        // With no non-tap arguments, a single empty name stands in for them, and it selects the
        // launcher intent.
        args = rest.isEmpty() ? new String[]{""} : rest.toArray(new String[0]);
        Intent intent;
        if (args[0].isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(context, Class.forName(args[0]));
            for (int i = 1; i < args.length; i++) {
                // The limit of 2 keeps any further '=' in the value. For example, "q=a=b" gives
                // key "q" and value "a=b". A bare key becomes an empty-string extra.
                String[] kv = args[i].split("=", 2);
                if (kv[0].equals("data")) {
                    intent.setData(android.net.Uri.parse(kv[1])); // as am start -d
                } else {
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
        }
        Activity activity = null;
        // Only five activities are followed in a chain, which bounds the run if screens keep
        // starting one another.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, so its first screen is
            // built before settle runs.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            System.out.println("screen " + cls.getName());
            print(activity.getWindow().getDecorView());
            // Reading the next started intent consumes it. A non-null intent ends this screen's
            // taps so the outer loop can open it.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            boolean tapped = false;
            while (true) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A dialog is the tap target only while it is showing. Otherwise the activity's
                // window is used.
                boolean inDialog = dialog != null && dialog.isShowing();
                View top = inDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                if (inDialog) {
                    System.out.println(" dialog " + dialog.getClass().getName());
                    print(top);
                } else if (tapped && intent == null) {
                    System.out.println("screen " + cls.getName());
                    print(top);
                }
                // No tap is attempted while an activity is pending. A text that cannot be found
                // also ends the loop and leaves that tap unused.
                View target = intent != null || taps.isEmpty() ? null : AppTestBase.withText(top, taps.get(0));
                if (target == null) {
                    break;
                }
                // a tap the command was given, as the user taps that text
                System.out.println(" tap " + taps.remove(0));
                tapped = true;
                // The tapped text is often on a label that is not clickable, so the climb reaches
                // the nearest clickable ancestor, as a finger would.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                settle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // The screenshot is taken of the last activity's window, not of a dialog.
        screenshot(activity.getWindow().getDecorView());
    }

    private static void settle() throws InterruptedException {
        // Each of the 20 rounds sleeps 100 ms so background threads can progress, then runs 200 ms
        // of main-looper time. That is about 2 s of real time and 4 s of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static void screenshot(View decor) throws Exception {
        // NATIVE graphics mode on launch makes this draw real pixels. The size comes from the
        // decor view's laid-out bounds.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // The PNG quality setting is ignored by the format, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not shown is skipped together with its whole subtree, so hidden pages
        // print nothing.
        if (!view.isShown()) {
            return;
        }
        // Texts are printed depth-first in child order, which roughly follows the order of the
        // layout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
