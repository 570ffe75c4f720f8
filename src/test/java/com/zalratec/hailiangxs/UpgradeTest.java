package com.zalratec.hailiangxs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/**
 * The app upgrade. A class of its own: the app keeps its storage paths in statics made for the
 * first test of a class, and the installer's FileProvider only serves this test's own files.
 */
public class UpgradeTest extends AppTestBase {

    @Test
    public void theUpgradeIsOfferedDownloadedAndHandedToTheInstaller() {
        start(com.zalratec.hailiangxs.page.main.MainActivity.class);
        // Settings is started only after the sys init answer has arrived, because the upgrade
        // offer asserted below is expected to come from that answer.
        assertTrue(waitFor(() -> XsApp.getInstance().getSysInit() != null));
        com.zalratec.hailiangxs.page.settings.SettingActivity settings = start(com.zalratec.hailiangxs.page.settings.SettingActivity.class);
        settings.findViewById(R.id.mCodeSv).performClick();
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof com.zalratec.hailiangxs.page.upgrade.UpgradeDialog);
        offer.findViewById(R.id.tvUpdate).performClick();
        // Polls until the app starts an ACTION_VIEW intent typed as an Android package, which is
        // the hand-off to the installer once the download is done.
        assertTrue(waitFor(() -> {
            Intent next = nextStarted();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                    && "application/vnd.android.package-archive".equals(next.getType());
        }));
    }
}
