/*
 * Walks through the app's first launch: the agreement dialog on the splash screen, the
 * reading-preference picker, and then the main screen and its tabs. It also checks that refusing
 * the agreement closes the splash without opening anything. Each screen is started from the Intent
 * the previous one queued, so the steps must run in order.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.zalratec.hailiangxs.bean.support.ChangeTabEvent;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the agreement, the first-run reading preference, then the main screen and its tabs. */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstStartAsksAgreementThenPreferenceThenShowsMainTabs() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.ok).performClick();
        // Lets the click's work finish before its effects are checked: the stored agreement, the
        // night mode and the request.
        settle();
        assertTrue(CacheManager.isUserAgreed());
        assertTrue(XsApp.getInstance().isNightModeOn());
        // The request goes over the real network, so the test polls the server's log for up to 8 s
        // rather than checking once.
        assertTrue(waitFor(() -> server.logs.stream().anyMatch(l -> l.get("path").endsWith("cheating_info") && "0".equals(l.get("user_type")))));
        Intent prefs = nextStarted();
        assertEquals(UserPrefsActivity.class.getName(), prefs.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Starts the picker with the exact Intent the splash queued, so any extras it carries
        // reach the picker.
        UserPrefsActivity picker = start(UserPrefsActivity.class, prefs);
        picker.findViewById(R.id.mGirlLayout).performClick();
        // A click on the girls' option is expected to store 0 as the category sex.
        assertEquals(0, CacheManager.getCateSex());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = start(MainActivity.class, main);
        assertEquals(0, home.getCurrentTab());
        // The tab is switched by an EventBus event rather than a click, and settle runs the looper
        // before the new tab is checked.
        EventBus.getDefault().post(new ChangeTabEvent(2));
        settle();
        assertEquals(2, home.getCurrentTab());
        assertNotNull("the girls' categories show", withText(root(home), "言情"));
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        // Null means the splash queued no activity after the refusal.
        assertEquals(null, nextStarted());
    }
}
