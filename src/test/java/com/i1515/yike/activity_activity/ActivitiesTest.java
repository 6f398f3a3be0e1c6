/*
 * Robolectric tests drive the activity list, activity details, sign-up form and sign-up records
 * screens against the server held in `server`, checking what each screen shows and what the server
 * records. Tests reach screens the way a user would: activityTab opens MainActivity and switches
 * to the activity tab, fromActivityTab taps a row and follows the Activity that tap starts, and
 * details and form open screens directly with the same extras the app's own taps send. Tests read
 * `server.data.activities` and `server.data.signups` for expected values, and some change them
 * first (extra activities, a later sign-up, a moved end time). A change like that alters what the
 * screens show and what the server accepts.
 */
package com.i1515.yike.activity_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.StandInServer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.JobTestBase;
import com.i1515.yike.activity.MainActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import yike.i1515.yike_app.R;

/**
 * Gets `server`, the MEMBER, PLAIN and PASSWORD accounts and the screen helpers (open, click,
 * type, follow, settle, toast, drag, waitFor) from JobTestBase.
 */
public class ActivitiesTest extends JobTestBase {

    @Test
    public void j28_activityTabListsActivitiesAndOpensOne() throws Exception {
        MainActivity main = activityTab();
        ListView list = list(main, R.id.lv_activity_listview);
        // The adapter holds one more row than there are activities, so row 0 is a leading extra
        // row and activity i sits at row i + 1. That is why row 1 is the first activity and row 3
        // is the third.
        assertEquals(1 + server.data.activities.size(), list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list), ended = list.getAdapter().getView(3, null, list);
        assertTrue(texts(first).contains(server.data.activities.get(0).title));
        assertTrue(texts(first).toString().contains("活动日期"));
        // The rl_activity_guoqi overlay is hidden on the first activity and shown on the third,
        // which is the one the server seeds as ended.
        assertEquals(View.GONE, first.findViewById(R.id.rl_activity_guoqi).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.rl_activity_guoqi).getVisibility());
        ended.findViewById(R.id.rl_item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Details_Activity.class.getName(), next.getComponent().getClassName());
        // Tapping a row sends that activity's id in the "activityID" extra; row 3 carries "a3".
        assertEquals("a3", next.getStringExtra("activityID"));
    }

    @Test
    public void j29_detailsShowPageAndApplyButton() throws Exception {
        Activity details = fromActivityTab(0);
        WebView page = (WebView) details.findViewById(R.id.wv_activityDetails);
        assertEquals(server.data.activities.get(0).h5Url, shadowOf(page).getLastLoadedUrl());
        // The details WebView's user agent must end with this app marker.
        assertTrue(page.getSettings().getUserAgentString().endsWith(";YWTXANDROIDAPP/"));
        assertButton(details, "我要报名", true);
    }

    @Test
    public void j30_signUpThroughFormAsWomanThenDetailsShowSignedUp() throws Exception {
        Activity details = fromActivityTab(0);
        click(details, R.id.btn_activity_apply);
        // Applying while logged out leads to the login screen rather than the form.
        Activity login = follow(details);
        type(login, R.id.et_login_phoneNum, MEMBER);
        type(login, R.id.et_login_pwd, PASSWORD);
        click(login, R.id.btn_login_login);
        assertTrue(login.isFinishing());
        // Login finishes itself without starting anything, so the test restarts the details screen
        // by hand, as returning to it would, and waits for it to reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(details);
        settle();
        click(details, R.id.btn_activity_apply);
        // peek leaves the Intent in the queue so that follow can still open the form it describes.
        Intent next = shadowOf(details).peekNextStartedActivity();
        assertEquals("a1", next.getStringExtra("Activityid"));
        // The form learns the activity id and its type from these two extras; this activity opens
        // it with type "0".
        assertEquals("0", next.getStringExtra("ActivityType"));
        Activity form = follow(details);
        fill(form);
        click(form, R.id.rb_apply_woman);
        click(form, R.id.btn_apply_commit);
        Map<String, String> sent = server.data.signups.get(0);
        // All eight fields sent to the server are checked together. Choosing the woman button
        // sends gender "1". The address is the picker's area followed directly by the typed
        // street, with no separator: "山东省,日照市,莒县" plus "示例路1号".
        assertEquals(Arrays.asList("u1", "a1", "测试会员", "1", "13800000001", "山东省,日照市,莒县示例路1号", "日用品", "了解合作"),
                Arrays.asList(sent.get("userId"), sent.get("activityId"), sent.get("name"), sent.get("gender"),
                        sent.get("mobile"), sent.get("address"), sent.get("item"), sent.get("remark")));
        // A successful submit shows a popup window rather than a dialog, and the form only
        // finishes once that popup's confirm button is pressed.
        shadowOf(form.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_apply_dialogCommit).performClick();
        assertTrue(form.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(details);
        settle();
        // After returning, the details button shows the signed-up label and can no longer be
        // pressed.
        assertButton(details, "已报名", false);
    }

    @Test
    public void j31_shareActivityAndCopyItsLink() throws Exception {
        Activity details = fromActivityTab(0);
        StandInServer.Activity a1 = server.data.activities.get(0);
        View panel = details.findViewById(R.id.rl_activityDetails_fenxiangye);
        // The share button shows the share panel, and each share target below hides it again.
        click(details, R.id.ib_activityDetails_share);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(details, R.id.iv_details_weixin);
        Platform.ShareParams sent = ShareSDK.getPlatform(details, Wechat.NAME).getLastShareParams();
        // The WeChat share carries the activity's description as "text" and its page link as
        // "url".
        assertEquals(Arrays.asList(a1.title, a1.description, a1.imageUrl, a1.h5Url),
                Arrays.asList(sent.get("title"), sent.get("text"), sent.get("imageUrl"), sent.get("url")));
        assertEquals("分享成功", toast());
        assertEquals(View.GONE, panel.getVisibility());

        click(details, R.id.ib_activityDetails_share);
        click(details, R.id.iv_details_qqhaoyou);
        // The QQ share sends the page link under "titleUrl" rather than "url".
        assertEquals(a1.h5Url, ShareSDK.getPlatform(details, QQ.NAME).getLastShareParams().get("titleUrl"));

        click(details, R.id.ib_activityDetails_share);
        click(details, R.id.iv_details_fuzhi);
        // Copy puts the page link on the system clipboard and then shows its own toast.
        assertEquals(a1.h5Url, ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制链接", toast());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void j32_mySignUpsListFromServerAndOpenDetails() throws Exception {
        login(MEMBER, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_message);
        // The sign-up records screen is opened from a row on the message tab.
        click(main, R.id.ll_baominghuodong);
        Activity records = follow(main);
        assertEquals("BaomingjiluActivity", records.getClass().getSimpleName());
        ListView list = list(records, R.id.lv_baomingjilu);
        // Two rows: the leading extra row plus the one sign-up the server holds for this member,
        // which is for the third activity. It is shown as ended, like on the activity tab.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(texts(row).contains(server.data.activities.get(2).title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_activity_guoqi).getVisibility());
        row.findViewById(R.id.rl_item).performClick();
        Activity details = follow(records);
        assertEquals(server.data.activities.get(2).h5Url,
                shadowOf((WebView) details.findViewById(R.id.wv_activityDetails)).getLastLoadedUrl());
    }

    @Test
    public void formChecksShowTheirToastsAndSendNothing() throws Exception {
        login(PLAIN, PASSWORD);
        Activity form = form("0");
        fill(form);
        // Each case holds the field id as text, a value the form refuses, a valid value to put
        // back, and the toast expected for the refusal.
        String[][] bad = {
                {"" + R.id.et_apply_applyReason, repeat(31), "了解合作", "参加原因最多填写30个字"},
                {"" + R.id.et_apply_goodsMessage, repeat(201), "日用品", "您输入的产品信息不能超过200字"},
                {"" + R.id.et_apply_phoneNum, "12345678901", "13800000002", "您输入的手机号码不正确"},
                {"" + R.id.et_apply_companyArea_xiangxi, repeat(101), "示例路1号", "您输入的地址过长"}};
        int before = server.data.signups.size();
        // The valid value is typed back after each case, so each refusal comes only from the field
        // under test.
        for (String[] c : bad) {
            type(form, Integer.parseInt(c[0]), c[1]);
            click(form, R.id.btn_apply_commit);
            assertEquals(c[3], toast());
            type(form, Integer.parseInt(c[0]), c[2]);
        }
        // None of the refused submits reaches the server.
        assertEquals(before, server.data.signups.size());
    }

    @Test
    public void submitButtonEnablesOnlyWithRequiredFields() throws Exception {
        Activity form = form("0");
        Button commit = (Button) form.findViewById(R.id.btn_apply_commit);
        assertFalse(commit.isClickable());
        type(form, R.id.et_apply_name, "张");
        type(form, R.id.et_apply_companyArea, "山东省,日照市,莒县");
        type(form, R.id.et_apply_phoneNum, "1");
        type(form, R.id.et_apply_goodsMessage, "日用品");
        // A one-character name keeps the button disabled even with every other required field
        // filled; two characters enable it.
        assertFalse(commit.isClickable());
        type(form, R.id.et_apply_name, "张三");
        // A phone number of "1" is enough to enable the button, so the phone's format is only
        // checked when the form is submitted.
        assertTrue(commit.isClickable());
        type(form, R.id.et_apply_goodsMessage, "");
        assertFalse(commit.isClickable());

        form = form("1");
        commit = (Button) form.findViewById(R.id.btn_apply_commit);
        // Type "1" hides rl_apply_06, and the button then needs only the name, area and phone,
        // with no product information.
        assertEquals(View.GONE, form.findViewById(R.id.rl_apply_06).getVisibility());
        type(form, R.id.et_apply_name, "张三");
        type(form, R.id.et_apply_companyArea, "山东省,日照市,莒县");
        type(form, R.id.et_apply_phoneNum, "1");
        assertTrue(commit.isClickable());
    }

    @Test
    public void applyButtonFollowsServerHasButton() throws Exception {
        login(MEMBER, PASSWORD);
        assertButton(details("a2"), "我要报名", true);
        assertButton(details("a3"), "已过期", false);
        // The new record goes in at the front of the list; the details screen then shows "a2" as
        // signed up.
        server.data.signups.add(0, signup("u1", "a2"));
        assertButton(details("a2"), "已报名", false);
    }

    @Test
    public void pullUpOnActivityTabAppendsNextPage() throws Exception {
        // Twenty extra activities plus the three seeded ones make 23, so the first page of 20
        // leaves 3 for the next pull-up.
        addActivities(20);
        MainActivity main = activityTab();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_activity_listview);
        ListView list = pull.getRefreshableView();
        assertEquals(1 + 20, list.getAdapter().getCount());
        drag(pull, true);
        // waitFor only polls until the rows arrive. The exact count checked next fails if a page
        // were loaded twice.
        waitFor(() -> list.getAdapter().getCount() >= 24);
        assertEquals(1 + 23, list.getAdapter().getCount());
        // The return-to-top button shows once the list has grown beyond its first page.
        assertEquals(View.VISIBLE, ((View) pull.getParent()).findViewById(R.id.iv_activity_returnTop).getVisibility());
    }

    /** A refused or failed pull-up ends its refresh and steps its page back, so the next pull-up loads that page. */
    @Test
    public void failedPullUpsEndTheirRefreshAndKeepTheirPage() throws Exception {
        addActivities(20);
        MainActivity main = activityTab();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_activity_listview);
        ListView list = pull.getRefreshableView();
        // The server is up again once this returns, and the second batch is added only after both
        // failed pulls.
        failPullsAt(pull, true, "/ykapi/activity/list", "数据获取失败：维护中");
        addActivities(20);
        drag(pull, true);
        waitFor(() -> list.getAdapter().getCount() >= 24);
        assertEquals(1 + 23, list.getAdapter().getCount());
    }

    @Test
    public void leavingTheFormBeforeTheAnswerShowsNoPopup() throws Exception {
        login(MEMBER, PASSWORD);
        Activity form = form("0");
        fill(form);
        // The click is made without waiting, and the back key is pressed at once so the form
        // finishes before the server's answer is handled.
        form.findViewById(R.id.btn_apply_commit).performClick();
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(form.isFinishing());
        // The sign-up still reaches the server: the seeded record plus this one.
        assertEquals(2, server.data.signups.size());
        // With the form already finishing, the late answer must not open the success popup.
        assertNull(shadowOf(form.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void memberOnlyOrEndedActivityIsRefused() throws Exception {
        login(PLAIN, PASSWORD);
        // Row 1 is the second activity, which a plain user may not join, so the apply button opens
        // a dialog instead of the form.
        Activity details = fromActivityTab(1);
        click(details, R.id.btn_activity_apply);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button closes it and opens the join screen.
        dialog.findViewById(R.id.btn_chengweiyike).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("JoinYiKeActivity", startedName(details));

        Activity form = form("0");
        fill(form);
        // The end time is changed on the server after the form has opened, so only the submit sees
        // it and the server refuses it.
        server.data.activities.get(0).endTime = "1488499200000";
        click(form, R.id.btn_apply_commit);
        assertEquals("提交数据失败活动已结束", toast());
        // The refused submit leaves only the seeded sign-up.
        assertEquals(1, server.data.signups.size());
    }

    /**
     * Ids run "p0", "p1"… so they never collide with the seeded "a" ids. Every added activity has
     * an end time later than its start time.
     */
    private static void addActivities(int n) {
        for (int i = 0; i < n; i++) {
            StandInServer.Activity a = new StandInServer.Activity();
            a.id = "p" + i;
            a.title = "活动" + i;
            a.startTime = "1767225600000";
            a.endTime = "2082931200000";
            server.data.activities.add(a);
        }
    }


    /**
     * Pulls twice, while the endpoint answers a non-zero code and while the server is down, each time
     * showing the error (so the first pull ended its refresh); the server is back up afterwards.
     */
    public static void failPullsAt(PullToRefreshListView pull, boolean up, String path, String refused) throws Exception {
        answer(path, "{\"code\":\"1\",\"msg\":\"维护中\"}");
        drag(pull, up);
        waitFor(() -> refused.equals(toast()));
        assertEquals(refused, toast());
        backend(false);
        drag(pull, up);
        waitFor(() -> "网络错误".equals(toast()));
        assertEquals("网络错误", toast());
        backend(true);
    }

    private static MainActivity activityTab() throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_activity);
        return main;
    }

    /** Opens the details of the activity in this row of the Activity tab, as a user taps it. */
    private static Activity fromActivityTab(int index) throws InterruptedException {
        MainActivity main = activityTab();
        ListView list = list(main, R.id.lv_activity_listview);
        // Rows are offset by one past the leading extra row, so index 0 taps the first activity.
        list.getAdapter().getView(1 + index, null, list).findViewById(R.id.rl_item).performClick();
        return follow(main);
    }

    private static Activity details(String id) throws InterruptedException {
        // The details screen reads its id from "activityID", while the form reads "Activityid";
        // the two keys differ in case.
        return open(Activity_Details_Activity.class, new Intent().putExtra("activityID", id));
    }

    /** The sign-up form as the details screen opens it for activity a1. */
    private static Activity form(String type) throws InterruptedException {
        return open(Activity_Apply_Activity.class, new Intent().putExtra("Activityid", "a1").putExtra("ActivityType", type));
    }

    /** Fills the form as a user does, the area through the city picker, leaving the focus in the last field. */
    private static void fill(Activity form) throws InterruptedException {
        type(form, R.id.et_apply_name, "测试会员");
        type(form, R.id.et_apply_phoneNum, "13800000001");
        type(form, R.id.et_apply_companyName, "示例商贸有限公司");
        click(form, R.id.et_apply_companyArea);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, R.id.et_apply_companyArea_xiangxi, "示例路1号");
        type(form, R.id.et_apply_goodsMessage, "日用品");
        type(form, R.id.et_apply_applyReason, "了解合作");
        form.findViewById(R.id.et_apply_applyReason).requestFocus();
    }

    /**
     * The apply button must be visible, show exactly this text and match the given clickable
     * state.
     */
    private static void assertButton(Activity details, String text, boolean clickable) {
        Button apply = (Button) details.findViewById(R.id.btn_activity_apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals(text, apply.getText().toString());
        assertEquals(clickable, apply.isClickable());
    }

    private static ListView list(Activity screen, int id) {
        // Screens hold a PullToRefreshListView, and the rows live in the ListView it wraps.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /**
     * Copies the first existing sign-up so that every other field stays filled, then changes only
     * the two ids. At least one sign-up must already exist.
     */
    private static Map<String, String> signup(String userId, String activityId) {
        Map<String, String> s = new HashMap<String, String>(server.data.signups.get(0));
        s.put("userId", userId);
        s.put("activityId", activityId);
        return s;
    }

    private static String repeat(int n) {
        // A char array of n zero characters becomes a string, and each one is replaced: n = 3
        // gives "字字字".
        return new String(new char[n]).replace('\0', '字');
    }
}
