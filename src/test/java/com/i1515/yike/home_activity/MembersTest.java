package com.i1515.yike.home_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.StandInServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.JobTestBase;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.huidiao_activity.Jiekuan_shibai_activity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import yike.i1515.yike_app.R;

public class MembersTest extends JobTestBase {

    /** Home tile 成员查看 → CheckActivity, as the logged-in user reaches it. */
    private static Activity members(String mobile) throws InterruptedException {
        // Logs in before the home screen opens, so the tile acts for this account.
        login(mobile, PASSWORD);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("fromHome", true));
        click(main, R.id.rl_chengyuanchakan);
        return follow(main);
    }

    /** The list row showing this text, scrolling the list down to it as a user would. */
    private static View row(Activity screen, int listId, String text) throws InterruptedException {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        // Scrolls at most one step per list position, so the search ends after getCount() tries
        // and then fails, listing every text the list holds.
        for (int p = 0; p < list.getCount(); p++) {
            // Only rows laid out as children can be read, which is why the list scrolls between
            // passes.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            // Selecting the next position brings further rows into view, and advancing 100 ms lets
            // the list lay them out before the next pass.
            list.setSelection(p + 1);
            advance(100);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps a member's row in the member list and opens that member's details. */
    private static Activity detail(Activity check, String name) throws InterruptedException {
        ListView list = ((PullToRefreshListView) check.findViewById(R.id.lv_check_message)).getRefreshableView();
        View row = row(check, R.id.lv_check_message, name);
        // performItemClick needs the row's adapter position, which differs from its child index
        // once the list has scrolled.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return follow(check);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void pickDate(Activity screen, int field, Calendar day) throws InterruptedException {
        click(screen, field);
        // The date picker that the field's click just showed.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, as updateDate takes them, so the fields pass through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the screen's date handling run, and any toast appear, before the caller checks.
        settle();
    }

    @Test
    public void j33_membersUnderMeAndTheirFilter() throws Exception {
        Activity check = members(MEMBER);
        assertEquals("用户人数:3人", text(check, R.id.tv_check_userNum));
        assertTrue(texts(row(check, R.id.lv_check_message, "张三")).containsAll(
                Arrays.asList("已开店", "2017-02-10", "3", "1700.00", "200.00")));

        click(check, R.id.tv_check_selector);
        assertTrue(shown(check, R.id.rl_shaixuankuang));
        click(check, R.id.cb_weikaitong);
        click(check, R.id.btn_commit);
        // Only users without a shop remain, so the count drops from 3 to 1, leaving 李四.
        assertEquals("用户人数:1人", text(check, R.id.tv_check_userNum));
        assertTrue(texts(row(check, R.id.lv_check_message, "李四")).contains("未开店"));

        click(check, R.id.tv_check_selector);
        // Puts the state back to all first, so only cb_yike narrows the list; the count is again
        // 1, now with 张三.
        click(check, R.id.cb_state_quanbu);
        click(check, R.id.cb_yike);
        click(check, R.id.btn_commit);
        assertEquals("用户人数:1人", text(check, R.id.tv_check_userNum));
        row(check, R.id.lv_check_message, "张三");
    }

    @Test
    public void j34_aMembersTradesAndRebates() throws Exception {
        Activity detail = detail(members(MEMBER), "张三");
        assertEquals("张三", text(detail, R.id.tv_checkdetil_userName));
        assertEquals("共3笔", text(detail, R.id.tv_checkdetil_tradeNum));
        assertEquals("交易详情总额：￥1700.00", text(detail, R.id.tv_checkdetil_tradeSum));
        // 51.00 is 30.00 + 15.00 + 6.00: the amount shown for NO20170001 here, plus those the
        // settlement screens below show for NO20170002 and NO20170003.
        assertEquals("返佣：￥51.00", text(detail, R.id.tv_checkdetil_returnSum));
        assertTrue(texts(row(detail, R.id.lv_checkdetil_message, "NO20170001")).containsAll(
                Arrays.asList("1000.00", "30.00", "已结款")));

        click(detail, R.id.tv_checkdetil_selector);
        // Keeping only unsettled entries drops the settled NO20170001, leaving 2.
        click(detail, R.id.cb_weijiekuan);
        click(detail, R.id.btn_commit);
        assertEquals("共2笔", text(detail, R.id.tv_checkdetil_tradeNum));
        assertTrue(texts(row(detail, R.id.lv_checkdetil_message, "NO20170003")).contains("未结款"));

        // The rebates tab keeps the unsettled filter: again 2 entries, but with the tab's own
        // total.
        click(detail, R.id.btn_checkdetil_rise);
        assertEquals("共2笔", text(detail, R.id.tv_checkdetil_tradeNum));
        assertEquals("返佣：￥149.00", text(detail, R.id.tv_checkdetil_returnSum));
        View rebate = row(detail, R.id.lv_checkdetil_message, "990.00");
        assertTrue(texts(rebate).containsAll(Arrays.asList("张三", "99.00", "未结款")));
    }

    @Test
    public void j35_settlementRequestWithInvoicePhoto() throws Exception {
        Activity detail = detail(members(MEMBER), "张三");
        // NO20170002 has not been applied for yet, so its row offers the apply link.
        View unapplied = row(detail, R.id.lv_checkdetil_message, "NO20170002");
        assertTrue(unapplied.findViewById(R.id.tv_lister_shenqing).isShown());
        unapplied.findViewById(R.id.tv_lister_shenqing).performClick();
        Activity apply = follow(detail);
        assertEquals("￥15.00", text(apply, R.id.tv_applyMoney_jine));

        // A tax point alone is not enough: without an invoice photo the submit is refused.
        type(apply, R.id.et_applyMoney_shuidian, "6");
        click(apply, R.id.btn_applyMoney_tijiaoshenqing);
        assertEquals("请上传发票", toast());

        click(apply, R.id.iv_applyMoney_fapiaozhaopian);
        click(apply, R.id.tv_applymoney_xiangce);
        // Answers the album pick with a content URI, after which the screen asks for a crop.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with a bitmap in the data extra, which becomes the invoice photo.
        shadowOf(apply).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        click(apply, R.id.rb_applyMoney_guoshui);
        click(apply, R.id.btn_applyMoney_tijiaoshenqing);

        Map<String, String> request = server.data.settlements.get(0);
        assertEquals("t2", request.get("orderId"));
        assertEquals("2", request.get("orderType"));
        assertEquals("2", request.get("type"));
        assertEquals("6", request.get("taxPoint"));
        // Submitting moves that trade to state 1, the value j36 sets by hand to reach the applied
        // case.
        assertEquals("1", server.data.trades.get(1).tradeState);
        // The apply screen closes and opens the status screen for the same 15.00.
        assertTrue(apply.isFinishing());
        assertEquals("￥15.00", text(follow(apply), R.id.tv_jiekuan_money));
    }

    @Test
    public void j36_settlementStatusScreens() throws Exception {
        // Set before the screen loads, so NO20170002's row offers the view link instead of the
        // apply link.
        server.data.trades.get(1).tradeState = "1";
        Activity detail = detail(members(MEMBER), "张三");

        row(detail, R.id.lv_checkdetil_message, "NO20170002").findViewById(R.id.tv_lister_chakan).performClick();
        assertEquals("￥15.00", text(follow(detail), R.id.tv_jiekuan_money));

        row(detail, R.id.lv_checkdetil_message, "NO20170001").findViewById(R.id.tv_lister_chakan).performClick();
        Activity done = follow(detail);
        assertEquals("￥30.00", text(done, R.id.tv_jiekuan_money));
        // Formats the expected time with the app's own DateUtil, so the check does not hang on the
        // time zone.
        assertEquals(com.i1515.yike.utils.DateUtil.timedate2("1487030400000"), text(done, R.id.tv_jiekuan_time));

        row(detail, R.id.lv_checkdetil_message, "NO20170003").findViewById(R.id.tv_lister_chakan).performClick();
        Activity rejected = follow(detail);
        assertTrue(rejected instanceof Jiekuan_shibai_activity);
        assertEquals("￥6.00", text(rejected, R.id.tv_jiekuan_money));
        // A rejected request shows its reason as a toast.
        click(rejected, R.id.tv_jiekuan_shibaiyuanyin);
        assertEquals("发票抬头与认证名称不符", toast());
        // Applying again passes the trade id and state on, and opening ApplyMoney with that intent
        // shows the same 6.00.
        click(rejected, R.id.btn_apply_again);
        Intent again = shadowOf(rejected).getNextStartedActivity();
        assertEquals("t3", again.getStringExtra("TradeNum"));
        assertEquals("2", again.getStringExtra("TradeState"));
        assertEquals("￥6.00", text(open(ApplyMoney.class, again), R.id.tv_applyMoney_jine));
    }

    @Test
    public void settlementOfAPersonalMemberGoesToThePartnerCompany() throws Exception {
        // With isPersional set to "1", the apply link only sends the request on and opens no form.
        server.user(MEMBER).isPersional = "1";
        Activity detail = detail(members(MEMBER), "张三");
        row(detail, R.id.lv_checkdetil_message, "NO20170002").findViewById(R.id.tv_lister_shenqing).performClick();
        assertEquals("已将申请结款信息发送到所属合作公司，请耐心等待", toast());
        assertNotEquals("ApplyMoney", startedName(detail));
    }

    @Test
    public void filterDatesMustEndAfterTheStartAndNotAfterToday() throws Exception {
        Activity check = members(MEMBER);
        click(check, R.id.tv_check_selector);
        // Start is three days back and end one day before it, so the end is refused and its field
        // stays empty.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -3);
        pickDate(check, R.id.tv_startdate, start);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(check, R.id.tv_enddate, end);
        assertEquals("结束时间要大于开始时间", toast());
        assertEquals("", text(check, R.id.tv_enddate));
        // Tomorrow is after today, so this end is refused as well.
        end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(check, R.id.tv_enddate, end);
        assertEquals("结束时间不能大于当前时间", toast());
        assertEquals("", text(check, R.id.tv_enddate));

        // Both dates in 2017 pass the checks; 张三 shows 2017-02-10, outside the range, so only 李四
        // counts.
        start.set(2017, Calendar.MAY, 1);
        pickDate(check, R.id.tv_startdate, start);
        end.set(2017, Calendar.DECEMBER, 31);
        pickDate(check, R.id.tv_enddate, end);
        click(check, R.id.btn_commit);
        assertEquals("用户人数:1人", text(check, R.id.tv_check_userNum));
        row(check, R.id.lv_check_message, "李四");
    }

    @Test
    public void onlyMembersOpenTheMemberList() throws Exception {
        // PLAIN logs in but is not a member, so the tile refuses with a toast.
        login(PLAIN, PASSWORD);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("fromHome", true));
        click(main, R.id.rl_chengyuanchakan);
        assertEquals("您还不是易客，请先成为易客", toast());
        assertNotEquals("CheckActivity", startedName(main));
    }

    @Test
    public void emptyListsShowTheirEmptyViews() throws Exception {
        // 王五 has no trades, so the empty view replaces the list.
        Activity nothingTraded = detail(members(MEMBER), "王五");
        assertTrue(shown(nothingTraded, R.id.rl_checkdetil_wujiaoyi));
        assertTrue(!shown(nothingTraded, R.id.lv_checkdetil_message));

        // 13800000003 is the account the paging test below treats as 张三; with nobody under it, the
        // selector is hidden too.
        Activity noMembers = members("13800000003");
        assertTrue(shown(noMembers, R.id.rl_check_meiyouhaoyou));
        assertTrue(!shown(noMembers, R.id.tv_check_selector));
    }

    /**
     * Drags the list down at its top, or (up) up at its end, then waits out the screen's 4 s pause
     * before it asks and the answer.
     */
    static void pull(PullToRefreshListView pull, boolean up) throws InterruptedException {
        drag(pull, up);
        // A real sleep, because the screen waits 4 s before it sends its request.
        Thread.sleep(4000);
        // AsyncTask's pool is a ThreadPoolExecutor, and waiting until it has no active task lets
        // the request finish before the results are delivered.
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(50);
        }
        settle();
    }

    @Test
    public void aCommittedFilterReplacesPulledPagesAndPagesOnFromItsStart() throws Exception {
        // Adds 30 members under u1, the id that MEMBER has (see the restore below), making 33 in
        // all.
        for (int i = 0; i < 30; i++) {
            StandInServer.User m = new StandInServer.User();
            m.id = "m" + i;
            m.nickName = "成员" + i;
            m.fatherId = "u1";
            m.createTime = "1500000000000";
            server.data.users.add(m);
        }
        Activity check = members(MEMBER);
        PullToRefreshListView pull = (PullToRefreshListView) check.findViewById(R.id.lv_check_message);
        // The first page holds 20, and the pull-up appends the other 13: 1 + 33.
        pull(pull, true);
        assertEquals(1 + 33, pull.getRefreshableView().getCount());
        click(check, R.id.tv_check_selector);
        click(check, R.id.cb_weikaitong);
        click(check, R.id.btn_commit);
        // Committing the filter replaces the 33 rows with the filter's first page of 20.
        assertEquals(1 + 20, pull.getRefreshableView().getCount());
        server.user(MEMBER).id = "u0";
        pull(pull, true);
        assertEquals("获取数据失败：用户不存在", toast());
        server.user(MEMBER).id = "u1";
        pull(pull, true);
        // 31 is the 30 new members plus 李四, none with a shop; reaching it after the failure shows
        // that the next pull still fetches the filter's second page.
        assertEquals(1 + 31, pull.getRefreshableView().getCount());
    }

    /**
     * A trade or rebate for u3 with tradeState 0; the counts below show that such entries pass the
     * unsettled filter.
     */
    private static StandInServer.Order order(String id) {
        StandInServer.Order o = new StandInServer.Order();
        o.id = o.orderNo = id;
        o.userId = "u3";
        o.createTime = "1500000000000";
        o.totalPrice = "10.00";
        o.headOfficeFee = "1.00";
        o.state = "1";
        o.tradeState = "0";
        return o;
    }

    @Test
    public void pulledPagesAppendInPlaceAndEveryReloadPagesOnFromItsStart() throws Exception {
        // 22 of each, added to the 3 trades already there, makes 25 on the trades tab.
        for (int i = 0; i < 22; i++) {
            server.data.trades.add(order("x" + i));
            server.data.rebates.add(order("y" + i));
        }
        Activity detail = detail(members(MEMBER), "张三");
        PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.lv_checkdetil_message);
        ListView list = pull.getRefreshableView();
        pull(pull, true);
        assertEquals(1 + 25, list.getCount());
        // Appending keeps the scroll place instead of jumping to the top.
        assertTrue(list.getFirstVisiblePosition() > 0);
        click(detail, R.id.tv_checkdetil_selector);
        click(detail, R.id.cb_weijiekuan);
        click(detail, R.id.btn_commit);
        // After the filter commit, the 2 seeded unsettled entries plus the 22 added make 24, of
        // which page one shows 20.
        assertEquals(1 + 20, list.getCount());
        StandInServer.User zhang = server.user("13800000003");
        // Without a fatherId, 张三 no longer counts as under MEMBER, so the pull-up is refused.
        zhang.fatherId = "";
        pull(pull, true);
        // The trades tab's message uses an ASCII colon, and the rebates tab's uses a full-width
        // one.
        assertEquals("获取数据失败:该用户不在您的名下", toast());
        zhang.fatherId = "u1";
        pull(pull, true);
        assertEquals(1 + 24, list.getCount());
        // Coming back to the screen reloads page one of the filtered list, and the next pull again
        // adds the last 4.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(detail);
        settle();
        assertEquals(1 + 20, list.getCount());
        pull(pull, true);
        assertEquals(1 + 24, list.getCount());

        // On the rebates tab the pull-up also appends in place: 24 rows, with the scroll place
        // kept.
        click(detail, R.id.btn_checkdetil_rise);
        pull(pull, true);
        assertEquals(1 + 24, list.getCount());
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Switching tabs reloads from page one, so the pull reaches 24 again.
        click(detail, R.id.btn_checkdetil_trade);
        pull(pull, true);
        assertEquals(1 + 24, list.getCount());
        click(detail, R.id.btn_checkdetil_rise);
        zhang.fatherId = "";
        pull(pull, true);
        assertEquals("获取数据失败：该用户不在您的名下", toast());
        zhang.fatherId = "u1";
        pull(pull, true);
        assertEquals(1 + 24, list.getCount());
    }

    @Test
    public void aCropWithoutABitmapLeavesTheInvoiceOut() throws Exception {
        // Opens the form directly, with the extras the apply-again button sets.
        ApplyMoney apply = open(ApplyMoney.class, new Intent().putExtra("TradeNum", "t2").putExtra("TradeState", "2"));
        click(apply, R.id.iv_applyMoney_fapiaozhaopian);
        click(apply, R.id.tv_applymoney_xiangce);
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // A crop answer without a data bitmap leaves no invoice, so submitting is refused as
        // before.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("outputX", 100));
        click(apply, R.id.btn_applyMoney_tijiaoshenqing);
        assertEquals("请上传发票", toast());
    }
}
