/*
 * Robolectric tests that drive the app's start path and main screen against a test server from the
 * base class. The splash screen, once the clock moves 1500 ms, hands over to the guide on a first
 * launch or to the main screen later, and the tests read each next screen from the one before it.
 * Session state lives in static fields of LoginActivity and MainActivity, so tests reset them by
 * hand to act like a new process. The server's version data decides whether an update dialog
 * appears.
 */
package com.i1515.yike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.i1515.yike.JobTestBase;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.PrefUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class StartAndMainTest extends JobTestBase {

    /**
     * Application context used for the preference and cache helpers.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A later launch from the launcher: the splash, then the main screen. */
    private static MainActivity launch() throws InterruptedException {
        // With this flag false the splash routes to the main screen instead of the guide, and the
        // 1500 ms advance lets its delayed hand-off run before follow reads what was started.
        PrefUtils.setBoolean(app(), "is_first_enter", false);
        WelcomeActivity welcome = open(WelcomeActivity.class);
        advance(1500);
        return (MainActivity) follow(welcome);
    }

    private static void back(Activity activity) throws InterruptedException {
        // Only the key-down event is sent, which is what onKeyDown handles; settle then lets pager
        // and toast updates land before assertions.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void j1_firstLaunchShowsGuideThenMain_laterLaunchRestoresSession() throws Exception {
        // No first-enter preference is set here, so the splash picks the guide and finishes
        // itself.
        WelcomeActivity welcome = open(WelcomeActivity.class);
        advance(1500);
        Activity guide = follow(welcome);
        assertTrue(guide instanceof GuideActivity);
        assertTrue(welcome.isFinishing());
        click(guide, R.id.btn_guide_start);
        assertTrue(follow(guide) instanceof MainActivity);
        assertFalse(LoginActivity.isLoggedIn);

        login(MEMBER, PASSWORD);
        // Clearing the static session acts like a cold start, so the next splash must rebuild it
        // from the credentials that login cached; "u1" is the member's id on the test server.
        LoginActivity.isLoggedIn = false;
        LoginActivity.userID = "";
        welcome = open(WelcomeActivity.class);
        advance(1500);
        MainActivity main = (MainActivity) follow(welcome);
        assertTrue(LoginActivity.isLoggedIn);
        assertEquals("u1", LoginActivity.userID);
        // The message tab shows the logged-in layout only when the session was restored.
        click(main, R.id.rb_message);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_yidenglu).getVisibility());
    }

    @Test
    public void welcome_broughtToFrontFinishesAtOnce_clearedPasswordIsNoSession() throws Exception {
        // A splash brought to the front of an existing task finishes at once and, even after its
        // delay, starts nothing.
        WelcomeActivity front = open(WelcomeActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(front.isFinishing());
        advance(1500);
        assertNull(shadowOf(front).getNextStartedActivity());

        CacheUtil.putString(app(), "username", MEMBER);
        // An empty cached password is not enough to restore a session, even with a username and id
        // present.
        CacheUtil.putString(app(), "password", "");
        CacheUtil.putString(app(), "userId", "u1");
        launch();
        assertFalse(LoginActivity.isLoggedIn);
    }

    @Test
    public void j2_newerVersionShowsNoticeAndInstallsTheDownloadedApk() throws Exception {
        // A server version of 1.1.0 triggers the notice, while 1.0.0 later in this file does not.
        server.data.version.versionNo = "1.1.0";
        MainActivity main = launch();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("发现新版本 1.1.0", shadowOf(notice).getTitle().toString());
        assertEquals("修复已知问题\n优化体验\n", shadowOf(notice).getMessage().toString());
        assertEquals("以后再说", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // A non-forced notice can be dismissed, unlike the forced case below.
        assertTrue(shadowOf(notice).isCancelable());

        // The positive button downloads the package; the install intent must point at a file whose
        // bytes match what the server sent.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void update_forcedCannotBePutOff_sameVersionOrReturnFromMyShowsNone() throws Exception {
        server.data.version.versionNo = "1.1.0";
        // isForce "1" makes the dialog non-cancelable and hides the put-off button.
        server.data.version.isForce = "1";
        launch();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        server.data.version.versionNo = "1.0.0";
        launch();
        // assertSame shows no new dialog was built since the forced one.
        assertSame(forced, ShadowAlertDialog.getLatestAlertDialog());
        server.data.version.versionNo = "2.0.0";
        // The fromMy extra skips the version check even when the server is newer.
        open(MainActivity.class, new Intent().putExtra("fromMy", true));
        assertSame(forced, ShadowAlertDialog.getLatestAlertDialog());
        launch();
        assertNotSame(forced, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void update_emptyAnswerLeavesTheMainScreenUp() throws Exception {
        server.getHttpServer().removeContext("/ykapi/user/getNewVersion");
        // A 200 reply with length -1 has no body, so the version check gets an empty answer and
        // must neither close the screen nor show a dialog.
        server.getHttpServer().createContext("/ykapi/user/getNewVersion", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        MainActivity main = launch();
        assertFalse(main.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void j3_tabsSwitch_backReturnsHome_backOnHomeAsksAgain() throws Exception {
        MainActivity main = launch();
        click(main, R.id.rb_activity);
        // Tabs map to pager pages 0 to 3, and each sets its own title.
        assertEquals(1, main.getVp_main_pager().getCurrentItem());
        assertEquals("活动专题", MainActivity.tv_main_titleName.getText().toString());
        click(main, R.id.rb_message);
        assertEquals(2, main.getVp_main_pager().getCurrentItem());
        assertEquals(View.GONE, main.getLl_main_title().getVisibility());
        click(main, R.id.rb_my);
        assertEquals(3, main.getVp_main_pager().getCurrentItem());
        assertEquals("更多", MainActivity.tv_main_titleName.getText().toString());

        // Back on any tab other than home returns to page 0 and re-checks the home button.
        back(main);
        assertEquals(0, main.getVp_main_pager().getCurrentItem());
        assertTrue(main.getRb_homepager().isChecked());
        assertEquals("易客", MainActivity.tv_main_titleName.getText().toString());
        // Back on home only shows the exit prompt and sets the private static isExit flag.
        back(main);
        try {
            assertEquals("再按一次退出程序", toast());
            assertFalse(main.isFinishing());
        } finally {
            // a second back within 2 s would end the test JVM (System.exit)
            Field isExit = MainActivity.class.getDeclaredField("isExit");
            isExit.setAccessible(true);
            isExit.set(null, false);
        }
    }

    @Test
    public void mainRestartWhileLoggedInRefreshesTheCachedProfile() throws Exception {
        login(MEMBER, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fromMy", true)).setup();
        settle();
        assertEquals("测试会员", CacheUtil.getString(app(), "nickName"));
        server.user(MEMBER).nickName = "改过的名字";
        // The restart cycle makes the logged-in main screen fetch the profile again, and the 500
        // ms advance lets that reply reach the cache.
        main.pause().stop().restart().start().resume();
        advance(500);
        assertEquals("改过的名字", CacheUtil.getString(app(), "nickName"));
    }
}
