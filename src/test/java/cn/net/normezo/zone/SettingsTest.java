/*
 * Opens settings from my zone as Alice and checks each row: nickname change and its limits, about,
 * share, feedback, clearing the cache, the update check, rating and logging out. openSettings
 * starts the main screen, keeps it in main and clicks the nav4 tab's settings button; openNickname
 * then goes one screen deeper. Results are checked on the server through TestUtil.api, on the
 * dialogs and toasts that Robolectric records, and in the app's shared preferences.
 */
package cn.net.normezo.zone;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.common.ShareActivity;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.setting.AboutActivity;
import cn.net.normezo.activity.setting.SetNickNameActivity;
import cn.net.normezo.activity.setting.SettingActivity;
import cn.net.normezo.activity.zone.ActivityChatDetails;

/** Settings, opened from my zone. */
@LoggedIn("alice")
public class SettingsTest extends ServerCase {
    /**
     * Set by openSettings, so it is only valid after that call; nicknameIsChanged uses it to read
     * my zone's header.
     */
    private ActivityMain main;

    /**
     * The controller is returned so tests can pause and resume the settings screen.
     */
    private ActivityController<SettingActivity> openSettings() throws Exception {
        main = TestUtil.main("main").get();
        TestUtil.tab(main, R.id.nav4, 3).getView().findViewById(R.id.setting).performClick();
        return TestUtil.open(main, SettingActivity.class);
    }

    private SetNickNameActivity openNickname(SettingActivity settings) throws Exception {
        settings.findViewById(R.id.nickName_layout).performClick();
        return TestUtil.open(settings, SetNickNameActivity.class).get();
    }

    /** A new nickname reaches the server, my zone's header and the settings row. */
    @Test
    public void nicknameIsChanged() throws Exception {
        ActivityController<SettingActivity> settings = openSettings();
        final SetNickNameActivity nick = openNickname(settings.get());
        ((EditText) nick.findViewById(R.id.nickName)).setText("Alice W");
        nick.findViewById(R.id.saveBtn).performClick();
        // The nickname screen finishes only after the save succeeds, so isFinishing is polled
        // before the toast and the server are checked.
        TestUtil.waitFor(nick::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // user/info/0 returns the logged-in user's own info here.
        assertEquals("Alice W", TestUtil.api("user/info/0").getString("nickname"));
        View zone = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        assertEquals("Alice W", TestUtil.texts(zone.findViewById(R.id.nickName)).trim());
        // The settings row is refreshed on resume, so pause then resume makes it show the new
        // nickname.
        settings.pause().resume();
        assertEquals("Alice W", TestUtil.text(settings.get(), R.id.nickName));
    }

    /** An empty nickname cannot be saved; one over 20 characters is refused with an error. */
    @Test
    public void nicknameTooLongOrEmptyIsRefused() throws Exception {
        SetNickNameActivity nick = openNickname(openSettings().get());
        EditText input = (EditText) nick.findViewById(R.id.nickName);
        input.setText("");
        assertFalse(nick.findViewById(R.id.saveBtn).isEnabled());

        // This is 21 characters, one over the 20 allowed.
        input.setText("abcdefghijklmnopqrstu");
        nick.findViewById(R.id.saveBtn).performClick();
        assertNotNull(input.getError());
        assertFalse(nick.isFinishing());
        // A refused save sets an error on the field, keeps the screen open and leaves the server's
        // nickname as "Alice".
        assertEquals("Alice", TestUtil.api("user/info/0").getString("nickname"));
    }

    /** About, share the app, and feedback (a chat with the suggestion account). */
    @Test
    public void aboutShareAndFeedback() throws Exception {
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = TestUtil.open(settings, AboutActivity.class).get();
        assertTrue(TestUtil.text(about, R.id.aboutDetail).contains("v1.0"));

        settings.findViewById(R.id.share).performClick();
        // Share only has to start ShareActivity.
        TestUtil.next(settings, ShareActivity.class);

        settings.findViewById(R.id.suggest).performClick();
        ActivityChatDetails chat = TestUtil.open(settings, ActivityChatDetails.class).get();
        // Feedback opens a chat with the suggestion account; its letters are stored under user 57.
        assertEquals("花蜜建议号", TestUtil.text(chat, R.id.title));
        ((EditText) chat.findViewById(R.id.contentInput)).setText("Please add dark mode");
        chat.findViewById(R.id.send).performClick();
        TestUtil.waitFor(() -> TestUtil.api("letter/list/57/1").toString().contains("Please add dark mode"));
    }

    /** Clearing the cache empties it; the update check finds no newer version. */
    @Test
    public void clearCacheAndCheckForUpdate() throws Exception {
        // External storage is marked mounted so the app can use the image cache directory on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final SettingActivity settings = openSettings().get();
        // my zone's avatar and three post images, downloaded meanwhile (with the plaza tab's, in any order)
        final File images = new File(Environment.getExternalStorageDirectory(), "nectar/cache/images");
        // At least four files must exist, my zone's avatar and three post images, before the cache
        // is cleared.
        TestUtil.waitFor(() -> images.list() != null && images.list().length >= 4);
        // settle lets any downloads still under way finish, so no file lands in the cache after it
        // is cleared.
        TestUtil.settle();
        settings.findViewById(R.id.cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.texts(confirm.getWindow().getDecorView()).contains("确认清除缓存文件？"));
        confirm.findViewById(R.id.dialog_ok).performClick();
        // The cache size label must read "0B" once clearing ends.
        TestUtil.waitFor(() -> "0B".equals(TestUtil.text(settings, R.id.cacheInfo)));

        settings.findViewById(R.id.versionLayout).performClick();
        // The latest dialog is still the confirm dialog until the update answer appears, so the
        // answer must be a different dialog that is showing and holds "没有发现新版本".
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有发现新版本"));
    }

    /** Rating the app on a device without an app store leaves the settings open. */
    @Test
    public void ratingWithoutAnAppStoreKeepsSettingsOpen() throws Exception {
        SettingActivity settings = openSettings().get();
        // checkActivities(true) makes starting an activity that nothing resolves throw, as a
        // device without an app store would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.score).performClick();
        assertFalse(settings.isFinishing());
    }

    /** Two quick taps on the version row give two answers; each closes with its own 关闭 button. */
    @Test
    public void eachVersionAnswerClosesWithItsOwnButton() throws Exception {
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.versionLayout).performClick();
        settings.findViewById(R.id.versionLayout).performClick();
        final List<Dialog> answers = new ArrayList<Dialog>();
        // The list is rebuilt on every poll from the showing answers, so it holds exactly the two
        // answers once both have arrived.
        TestUtil.waitFor(() -> {
            answers.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && TestUtil.texts(d.getWindow().getDecorView()).contains("没有发现新版本")) {
                    answers.add(d);
                }
            }
            return answers.size() == 2;
        });
        // Closing the second answer first checks that each 关闭 button closes its own dialog rather
        // than the latest one.
        answers.get(1).findViewById(R.id.dialog_ok).performClick();
        answers.get(0).findViewById(R.id.dialog_ok).performClick();
        assertFalse(answers.get(1).isShowing());
        assertFalse(answers.get(0).isShowing());
    }

    /** Logging out forgets the token and opens the login screen. */
    @Test
    public void logOutOpensLogin() throws Exception {
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.loginOutBtn).performClick();
        // The login screen must be started through the application, and the settings screen must
        // finish.
        TestUtil.next(RuntimeEnvironment.getApplication(), LoginActivity.class);
        assertTrue(settings.isFinishing());
        // Logging out must remove "token" from the "nectar" shared preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("nectar", Context.MODE_PRIVATE).contains("token"));
    }
}
