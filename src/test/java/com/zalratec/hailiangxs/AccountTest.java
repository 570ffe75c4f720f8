/*
 * Robolectric tests that drive the real account pages by clicks, typed text, dialog buttons and
 * fed-back activity results. They check both what the views show and what the server returns
 * through call(BookApiClient...). Each test that needs an account logs in with its own phone
 * number, so accounts and balances do not carry over between tests. The steps lean on AppTestBase
 * helpers such as start, waitFor, settle, lastToast and nextStarted.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.PushBean;
import com.zalratec.hailiangxs.bean.ShakeResp;
import com.zalratec.hailiangxs.bean.UserInfoResp;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.manager.ReadingManager;
import com.zalratec.hailiangxs.manager.UserManager;
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity;
import com.zalratec.hailiangxs.page.invite.MyInviteActivity;
import com.zalratec.hailiangxs.page.login.LoginActivity;
import com.zalratec.hailiangxs.page.push.PushHandler;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.settings.SettingActivity;
import com.zalratec.hailiangxs.page.settings.SettingsItemView;
import com.zalratec.hailiangxs.page.shake.ShakeDialog;
import com.zalratec.hailiangxs.page.share.ShareDialog;
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity;
import com.zalratec.hailiangxs.page.userinfo.UpDateUserInfoActivity;
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity;
import com.zalratec.hailiangxs.page.wallet.WalletActivity;
import com.zalratec.hailiangxs.page.website.WebsiteActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Account and profile: login and logout, settings, preference, user info, wallet, invite, gifts, share, shake, feedback. */
public class AccountTest extends AppTestBase {

    /**
     * Opens the login page, types the phone and taps get-code, then returns once server.lastCode
     * has a code for that phone, so the caller can read it at once.
     */
    private static LoginActivity loginPage(String phone) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.lastCode(phone) != null);
        return login;
    }

    @Test
    public void loggingInWithPhoneAndCodeMakesAnAccountAndAWrongCodeIsRefused() {
        LoginActivity login = loginPage("13500000001");
        String code = server.lastCode("13500000001");
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("验证码错误", lastToast());
        // A refused code must keep the login page open.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tv_get_code).performClick();
        // A second request must give a new code; the wait checks only that it differs from the
        // first.
        waitFor(() -> !code.equals(server.lastCode("13500000001")));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode("13500000001"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Success means the page finishes, the device-login flag is set and the last login keeps
        // this phone.
        assertTrue(UserManager.INSTANCE.isDeviceLogin());
        assertEquals("13500000001", CacheManager.getLastLogin().tel);
    }

    @Test
    public void logoutAndAccountDeletionGoBackToTheDevicesOwnLogin() {
        loginWithPhone("13500000002");
        // The phone account's token, compared with the token after logout.
        String account = UserManager.INSTANCE.getToken();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.setting_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn_yes).performClick();
        waitFor(settings::isFinishing);
        assertFalse(UserManager.INSTANCE.isDeviceLogin());
        // Logging out must leave a token in place that differs from the phone account's.
        assertNotEquals(account, UserManager.INSTANCE.getToken());

        loginWithPhone("13500000003");
        SettingActivity again = start(SettingActivity.class);
        // Account deletion goes through the same confirm dialog and must end in the same
        // logged-out state.
        again.findViewById(R.id.setting_dele_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn_yes).performClick();
        waitFor(again::isFinishing);
        assertFalse(UserManager.INSTANCE.isDeviceLogin());
    }

    @Test
    public void settingsShowAndClearTheCacheKeepTheSwitchesAndOpenTheAgreement() throws Exception {
        // A 4096-byte file in the cache directory; with nothing else there, the settings row must
        // read 4.0KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = start(SettingActivity.class);
        SettingsItemView cache = settings.findViewById(R.id.mcleanSv);
        assertEquals("4.0KB", cache.getDesc());
        cache.performClick();
        // Confirms the clear dialog; afterwards the file must be gone and the row must read 0.0B.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cached.exists());
        assertEquals("0.0B", cache.getDesc());

        ((CheckBox) settings.findViewById(R.id.setting_recommend)).setChecked(false);
        // Unchecking the switch must write through to CacheManager at once, with no save step.
        assertFalse(CacheManager.isRecommendEnabled());
        ((CheckBox) settings.findViewById(R.id.setting_notify)).setChecked(false);
        assertFalse(CacheManager.isBookRecommendEnabled());

        settings.findViewById(R.id.mYHXY).performClick();
        Intent page = nextStarted();
        assertEquals(WebsiteActivity.class.getName(), page.getComponent().getClassName());
        // The agreement must open in WebsiteActivity with the AGREEMENT_URL string resource as its
        // url extra.
        assertEquals(AppInfoUrl.agreement(), page.getStringExtra("url"));
    }

    /** The agreement's address as the app's settings name it. */
    static final class AppInfoUrl {
        /**
         * Reads the AGREEMENT_URL string resource, the value the settings page is expected to pass
         * on.
         */
        static String agreement() {
            return RuntimeEnvironment.getApplication().getString(R.string.AGREEMENT_URL);
        }
    }

    @Test
    public void theReadingPreferenceIsEditedFromTheMineTabAndTheStoreTurnsToItsChannel() {
        // Starts from preference 0, so the switch to 1 can be seen.
        CacheManager.setCateSex(0);
        MainActivity main = start(MainActivity.class);
        androidx.viewpager.widget.ViewPager store = main.findViewById(R.id.shuChengPager);
        // Waits until the bookstore pager has all three pages before moving to another tab.
        waitFor(() -> store.getAdapter() != null && store.getAdapter().getCount() == 3);
        main.showTab(4);
        main.findViewById(R.id.tv_mine_prefs).performClick();
        // Starts the preferences page from the intent that the mine tab's click fired.
        UserPrefsActivity prefs = start(UserPrefsActivity.class, nextStarted());
        prefs.findViewById(R.id.mBoyLayout).performClick();
        prefs.finish();
        assertEquals(1, CacheManager.getCateSex());
        // After the change, the store pager must sit on page index 1.
        assertEquals("the 男生 channel", 1, store.getCurrentItem());
    }

    @Test
    public void nicknameBirthdaySexAndAvatarAreSavedOnTheServerAndTheMineTabFollows() throws Exception {
        loginWithPhone("13500000004");
        MainActivity main = start(MainActivity.class);
        main.showTab(4);
        UserInfoActivity info = start(UserInfoActivity.class);
        // Granted before the gallery opens, so the page's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.mHeadLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_gallery).performClick();
        File picked = new File(info.getCacheDir(), "picked.jpg");
        // The picked image holds a short text; the bytes only need to arrive unchanged after the
        // upload.
        byte[] image = "a picture".getBytes();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(image);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // Feeds the gallery result back with a file uri; the page must then start the crop, which
        // the next line reads.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop intent's EXTRA_OUTPUT is the file the page reads after cropping, so the test
        // writes the image there itself.
        android.net.Uri cropped = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            out.write(image);
        }
        // A null data intent is enough here, because the crop result is reported from the fixed
        // output file name.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload counts as done once the server's avatar holds an upload path; the file at
        // that address must then hold the same bytes.
        assertTrue(waitFor(() -> call(BookApiClient.getMainInstance().getUserInfo()).result.avatar.contains("files/upload/")));
        String avatar = call(BookApiClient.getMainInstance().getUserInfo()).result.avatar;
        try (java.io.InputStream in = new java.net.URL(avatar).openStream()) {
            assertEquals("a picture", new String(in.readAllBytes()));
        }

        info.findViewById(R.id.mNameTv).performClick();
        Intent edit = nextStarted();
        assertEquals(UpDateUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        // Answers the edit page with request code 0x0b and the new nickname in the content extra.
        shadowOf(info).receiveResult(edit, 0x0b, new Intent().putExtra("content", "听书人"));

        info.findViewById(R.id.mBirthdayTv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.DatePicker date = findOfType(picker.getWindow().getDecorView(), android.widget.DatePicker.class);
        // DatePicker months count from zero, so month 4 is May and the server must store
        // 1999-05-20.
        date.updateDate(1999, 4, 20);
        withText(picker.getWindow().getDecorView(), "确定").performClick();

        info.findViewById(R.id.mSexTv).performClick();
        Dialog sexPicker = ShadowDialog.getLatestDialog();
        android.widget.NumberPicker options = findOfType(sexPicker.getWindow().getDecorView(), android.widget.NumberPicker.class);
        // Picker value 1 must reach the server as sex 0, as checked below.
        options.setValue(1);
        withText(sexPicker.getWindow().getDecorView(), "确定").performClick();

        info.findViewById(R.id.mSaveBtn).performClick();
        waitFor(info::isFinishing);
        UserInfoResp saved = call(BookApiClient.getMainInstance().getUserInfo());
        assertEquals("听书人", saved.result.nickname);
        assertEquals("1999-05-20", saved.result.birthday);
        assertEquals(0, (int) saved.result.sex);
        // The mine tab opened earlier must come to show the saved nickname.
        assertTrue(waitFor(() -> "听书人".equals(((TextView) main.findViewById(R.id.tv_nickname)).getText().toString())));
    }

    /**
     * A depth-first search from root, root included, that returns the first view of the given
     * type, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    private static <T> T findOfType(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findOfType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theWalletShowsBalanceAndRecordsAndAGiftCodeCredits() {
        String token = loginWithPhone("13500000005");
        // Sends the gift code through submitFeedback; the wallet must reach 100 coins before the
        // page opens.
        ReadingManager.INSTANCE.submitFeedback("WELCOME100");
        waitFor(() -> call(BookApiClient.getMainInstance().getWallet()).result.k_coin == 100);
        WalletActivity wallet = start(WalletActivity.class);
        waitFor(() -> "100".equals(((TextView) wallet.findViewById(R.id.mNowCoinTv)).getText().toString()));
        // The wallet page must list a +100 record besides the balance.
        assertTrue(waitFor(() -> texts(root(wallet)).contains("+100")));
        // Sending the same code a second time must leave the balance at 100.
        ReadingManager.INSTANCE.submitFeedback("WELCOME100");
        settle();
        assertEquals("a code redeems once", 100, call(BookApiClient.getMainInstance().getWallet()).result.k_coin);
        MainActivity main = start(MainActivity.class);
        main.showTab(4);
        // The mine tab's balance line and CacheManager's stored balance must both show the same
        // 100.
        assertTrue(waitFor(() -> "余额：100".equals(((TextView) main.findViewById(R.id.tv_balance)).getText().toString())));
        assertEquals("the recharge page's balance", 100, CacheManager.getUserBookBalance());
    }

    @Test
    public void theInvitePageShowsTheCodeAndSharesThroughTheShareService() {
        loginWithPhone("13500000006");
        MyInviteActivity invite = start(MyInviteActivity.class);
        String code = ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString();
        // Invite codes begin with "IV".
        assertTrue(code.startsWith("IV"));
        invite.findViewById(R.id.share_tv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        RecyclerView platforms = share.findViewById(R.id.mShareItem);
        // Taps the first share platform; the test expects the share to fail and the failure toast
        // to appear.
        row(platforms, 0).performClick();
        assertEquals("分享失败", lastToast());
    }

    @Test
    public void theShakeRewardDialogShowsWhatTheServerGave() {
        loginWithPhone("13500000007");
        // Claims the gift straight through the API, then shows the dialog with that result.
        ShakeResp resp = call(BookApiClient.getMainInstance().getGift(1));
        MainActivity host = start(MainActivity.class);
        ShakeDialog dialog = new ShakeDialog(host, true, 1, resp.result);
        dialog.show();
        settle();
        // The dialog's texts must include the coin value the server gave.
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains(resp.result.coin));
        ShakeResp second = call(BookApiClient.getMainInstance().getGift(1));
        // A second claim on the same day must come back with type 0.
        assertEquals("one shake a day", 0, (int) second.result.type);
    }

    @Test
    public void feedbackIsWrittenAndShownInTheListAndAReplyPushMarksTheMineTab() {
        loginWithPhone("13500000008");
        MainActivity main = start(MainActivity.class);
        // A feedback-type push with empty fields; it must put a mark on the mine tab's feedback
        // entry.
        PushHandler.INSTANCE.dispatchPushBean(new PushBean(PushHandler.TYPE_FEEDBACK, "", "", "", "", "", "", "", "", "", "0", ""), null);
        main.showTab(4);
        TextView feedback = main.findViewById(R.id.tv_mine_feedback);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which serves as the mark.
        assertNotNull(feedback.getCompoundDrawables()[2]);
        FeedbackListActivity list = start(FeedbackListActivity.class);
        list.findViewById(R.id.feedbackImg).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.feedback_cotent)).setText("希望增加更多有声书");
        write.findViewById(R.id.mSubmitView).performClick();
        // The written feedback must appear in the list.
        assertTrue(waitFor(() -> texts(root(list)).contains("希望增加更多有声书")));
        main.showTab(4);
        // Opening the list must clear the mark on the mine tab.
        assertNull(feedback.getCompoundDrawables()[2]);
    }
}
