/*
 * Robolectric tests of the wallet screens reached from the My tab. They cover the balance, the
 * statement, withdrawal with a pay password, withdrawal records, commission records by tab and
 * frozen amounts, each checked against the data the test server holds. Most tests log in, open
 * MainActivity with the fromMy extra and click an entry. They then find list rows by their visible
 * text with row() and open a row's detail with tap(), which follows the activity the click
 * started. Paging tests switch the backend off and on around pulls, so the outcome of each pull is
 * known in advance. Between pulls they add 20 records, so a reload shows a changed row count.
 */
package com.i1515.yike.MyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.JobTestBase;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.activity.MessageCenterActivity;
import com.i1515.yike.huidiao_activity.TixianshenheActivity;
import com.i1515.yike.utils.DateUtil;

import backend.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yike.i1515.yike_app.R;

/**
 * Tests use MEMBER, whose seeded wallet holds 530.00 and three withdrawal records, and PLAIN, who
 * has nothing. Every expected figure below rests on that seed.
 */
public class WalletTest extends JobTestBase {

    /** Logs in and opens the My tab entry with this id, as a user reaches it. */
    private static Activity fromMyTab(String mobile, int entry) throws InterruptedException {
        login(mobile, PASSWORD);
        // The fromMy extra opens MainActivity on the My tab, so the wallet entries can be clicked
        // by id. follow then returns the screen the click started.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("fromMy", true));
        click(main, entry);
        return follow(main);
    }

    /** The list row showing this text, scrolling the list down to it as a user would. */
    private static View row(Activity screen, int listId, String text) throws InterruptedException {
        // Only the list's attached children are searched, so a row off screen is found only after
        // the list has scrolled to it.
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        // The list scrolls at most once per adapter position. An empty list throws at once, with
        // the list's texts in the message.
        for (int p = 0; p < list.getCount(); p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            // The list moves one row further each pass, and advance(100) lets it lay out the newly
            // attached children before the next scan.
            list.setSelection(p + 1);
            advance(100);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the row's clickable item (the rows listen on their own layout, not as list items). */
    private static Activity tap(Activity screen, View row, int item) throws InterruptedException {
        row.findViewById(item).performClick();
        return follow(screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Activity withdrawal() throws InterruptedException {
        // This reaches the withdrawal form as a user does: My tab, then the balance entry, then
        // its 提现 button.
        Activity yue = fromMyTab(MEMBER, R.id.ll_zhanghuyue);
        click(yue, R.id.btn_tixian);
        return follow(yue);
    }

    /** Taps 提现 and types the pay password into the dialog's six cells. */
    private static void withdraw(Activity tixian, String payPassword) throws InterruptedException {
        click(tixian, R.id.btn_tixian);
        // The pay-password dialog is the latest one shown. The typed password alone sends the
        // request, as j39 shows, and settle lets the answer arrive before the caller checks
        // anything.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.paypwd)).setText(payPassword);
        settle();
    }

    @Test
    public void j37_balance() throws Exception {
        Activity yue = fromMyTab(MEMBER, R.id.ll_zhanghuyue);
        // MEMBER's seeded balance is 530.00, the figure every withdrawal test below starts from.
        assertEquals("￥530.00", text(yue, R.id.tv_zhanghuyue));
        // A non-zero balance enables 提现. PLAIN's 0.00 keeps it off, as
        // aUserWithNothingSeesEmptyWalletLists shows.
        assertTrue(yue.findViewById(R.id.btn_tixian).isEnabled());
    }

    @Test
    public void j38_statementRowsAndDetails() throws Exception {
        Activity yue = fromMyTab(MEMBER, R.id.ll_zhanghuyue);
        click(yue, R.id.tv_yuemingxi);
        Activity statement = follow(yue);
        View refund = row(statement, R.id.listview, "退款");
        // The refund row shows its amount, running balance and date as separate texts, and
        // containsAll accepts them in any order.
        assertTrue(texts(refund).containsAll(Arrays.asList("+50.00", "余额:550.00", "2017-08-01")));
        // The refund's +50.00 is drawn in red (#d00000).
        assertEquals(Color.parseColor("#d00000"), ((TextView) refund.findViewById(R.id.change)).getCurrentTextColor());

        // A trade row opens the general detail screen, which shows the order number and the amount
        // spent.
        Activity trade = tap(statement, row(statement, R.id.listview, "交易"), R.id.ll_shouzhiitem);
        assertEquals("交易详情", text(trade, R.id.tv_shouzhi_title));
        assertEquals("支        出", text(trade, R.id.tv_type));
        assertEquals("￥29.00", text(trade, R.id.tv_amount));
        assertEquals("NO20170006", text(trade, R.id.tv_orderNo));

        // The -20.00 row opens the withdrawal detail screen rather than the trade detail, though
        // both rows sit in the same statement list.
        Activity cashOut = tap(statement, row(statement, R.id.listview, "-20.00"), R.id.ll_shouzhiitem);
        assertTrue(cashOut instanceof TixianxiangqingActivity);
        assertEquals("￥20.00", text(cashOut, R.id.tv_tixianjine));
    }

    @Test
    public void j39_withdrawalWithPayPasswordThenItsRecord() throws Exception {
        Activity tixian = withdrawal();
        // The form shows the balance without the ￥ sign that the balance screen uses.
        assertEquals("530.00", text(tixian, R.id.tv_zhanghuyue));
        type(tixian, R.id.et_cardnum, "6222000000000000002");
        type(tixian, R.id.et_tixianjine, "100");
        assertTrue(tixian.findViewById(R.id.btn_tixian).isEnabled());
        // 123456 is accepted as MEMBER's pay password here. wrongPayPasswordLeavesTheBalance uses
        // 654321 as a password that is refused.
        withdraw(tixian, "123456");

        // The server deducts the amount once the pay password is accepted: 530.00 - 100 = 430.00.
        assertEquals("430.00", server.user(MEMBER).balance);
        assertEquals("6222000000000000002", server.data.withdrawals.get(0).bankNo);
        // The form finishes itself and starts the review screen, which shows only the card's last
        // four digits: 6222000000000000002 gives 尾号:0002.
        assertTrue(tixian.isFinishing());
        Activity done = follow(tixian);
        assertTrue(done instanceof TixianshenheActivity);
        assertEquals("尾号:0002", text(done, R.id.tv_bankid));
        assertEquals("￥100.00", text(done, R.id.tv_tixianjine));

        // The records screen is opened directly with its title extra. The new record appears as
        // -100.00 together with the balance after it, 430.00.
        Activity records = open(TixianjiluActivity.class, new Intent().putExtra("title", "提现记录"));
        View record = row(records, R.id.lv_tixianjilu, "-100.00");
        assertTrue(texts(record).contains("余额：430.00"));
        Activity status = tap(records, record, R.id.ll_item);
        // A freshly made withdrawal is shown as 处理中 with the typed card number.
        assertEquals("处理中", text(status, R.id.tv_tixianzhuangtai));
        assertEquals("6222000000000000002", text(status, R.id.tv_tixianzhanghu));
    }

    @Test
    public void j40_withdrawalRecordsAndTheirStatus() throws Exception {
        // MEMBER's three seeded records are -20.00 pending, -100.00 paid and -50.00 failed.
        // anUnreadableRecordsPageAddsNoRows counts on the same three.
        Activity records = fromMyTab(MEMBER, R.id.ll_tixianjilu);
        assertEquals("提现记录", text(records, R.id.tv_tixian_title));
        Activity pending = tap(records, row(records, R.id.lv_tixianjilu, "-20.00"), R.id.ll_item);
        assertEquals("处理中", text(pending, R.id.tv_tixianzhuangtai));
        // The expected text is built with DateUtil.timedate1 on the record's timestamp, so it
        // matches whatever format that method produces.
        assertEquals("预计最晚" + DateUtil.timedate1("1504396800000") + "到账", text(pending, R.id.tv_yuqi));

        Activity paid = tap(records, row(records, R.id.lv_tixianjilu, "-100.00"), R.id.ll_item);
        assertEquals("提现成功", text(paid, R.id.tv_tixianzhuangtai));
        // A paid record puts its TX number into the query text.
        assertTrue(text(paid, R.id.tv_chaxun).contains("TX20170005"));

        Activity failed = tap(records, row(records, R.id.lv_tixianjilu, "-50.00"), R.id.ll_item);
        // A failed record shows its reason in the same field, in place of the query text.
        assertEquals("资金转入失败-提现账号与认证名称不符，请重新申请", text(failed, R.id.tv_chaxun));
    }

    @Test
    public void j41_commissionRecordsByType() throws Exception {
        // The screen opens on the order-commission tab, whose list is lv_fanyongjilu1.
        Activity records = fromMyTab(MEMBER, R.id.ll_fanyongjilu);
        assertTrue(texts(row(records, R.id.lv_fanyongjilu1, "NO20170001")).contains("30.00"));
        // Each radio button switches to its own list: 会员升级 to lv_fanyongjilu2 and 易客返佣 to
        // lv_fanyongjilu3.
        click(records, R.id.rb_huiyuanshengji);
        Activity upgrade = tap(records, row(records, R.id.lv_fanyongjilu2, "99.00"), R.id.ll_item);
        assertEquals("会员升级返佣", text(upgrade, R.id.tv_state));
        assertEquals("张三", text(upgrade, R.id.tv_membername));
        // For an upgrade commission, the detail screen shows the member-name row.
        assertTrue(shown(upgrade, R.id.ll_membername));
        click(records, R.id.rb_yikefanyong);
        // Switching tabs hides the previous tab's list instead of reloading new rows into it.
        assertFalse(shown(records, R.id.lv_fanyongjilu2));
        Activity yike = tap(records, row(records, R.id.lv_fanyongjilu3, "50.00"), R.id.ll_item);
        assertEquals("易客返佣", text(yike, R.id.tv_state));
        assertEquals("￥679.00", text(yike, R.id.tv_yue));
    }

    @Test
    public void j42_frozenAndUnfrozenAmounts() throws Exception {
        Activity frozen = fromMyTab(MEMBER, R.id.ll_dongjiemingxi);
        // Unfreezing shows as +99.00 and freezing as -99.00 for the same member-service purchase.
        // The detail title follows the row's kind.
        View unfrozen = row(frozen, R.id.listView, "解冻");
        assertTrue(texts(unfrozen).containsAll(Arrays.asList("购买-会员服务", "+99.00")));
        assertTrue(texts(row(frozen, R.id.listView, "冻结")).contains("-99.00"));
        Activity detail = tap(frozen, unfrozen, R.id.ll_item);
        assertEquals("解冻详情", text(detail, R.id.tv_frozen_title));
        assertEquals("DJ20170002", text(detail, R.id.tv_orderNo));
        assertEquals("￥99.00", text(detail, R.id.tv_jine));
    }

    @Test
    public void withdrawalAmountAndCardChecks() throws Exception {
        Activity tixian = withdrawal();
        View button = tixian.findViewById(R.id.btn_tixian);
        type(tixian, R.id.et_tixianjine, "10");
        // With a valid amount of 10 already typed, card numbers are accepted from 11 to 21 digits:
        // 10 and 22 digits keep the button off, 11 and 21 digits turn it on.
        type(tixian, R.id.et_cardnum, "6222000000");
        assertFalse(button.isEnabled());
        type(tixian, R.id.et_cardnum, "62220000000");
        assertTrue(button.isEnabled());
        type(tixian, R.id.et_cardnum, "6222000000000000000000");
        assertFalse(button.isEnabled());
        type(tixian, R.id.et_cardnum, "622200000000000000000");
        assertTrue(button.isEnabled());

        // A lone '.' is not an amount, so the button turns off.
        type(tixian, R.id.et_tixianjine, ".");
        assertFalse(button.isEnabled());
        // One cent over the 530.00 balance disables the button and replaces the balance line with
        // the 余额不足 warning.
        type(tixian, R.id.et_tixianjine, "530.01");
        assertFalse(button.isEnabled());
        assertTrue(shown(tixian, R.id.tv_yuebuzu));
        assertFalse(shown(tixian, R.id.ll_yue));
        // 全部提现 fills in the whole balance and brings the balance line back.
        click(tixian, R.id.tv_quanbutixian);
        assertEquals("530.00", text(tixian, R.id.et_tixianjine));
        assertTrue(button.isEnabled());
        assertTrue(shown(tixian, R.id.ll_yue));

        // 0.5 passes the enable check but is refused on click. The field is cleared, and the
        // server still holds only MEMBER's three seeded records.
        type(tixian, R.id.et_tixianjine, "0.5");
        click(tixian, R.id.btn_tixian);
        assertEquals("提现金额不能小于1", toast());
        assertEquals("", text(tixian, R.id.et_tixianjine));
        assertEquals(3, server.data.withdrawals.size());
    }

    @Test
    public void wrongPayPasswordLeavesTheBalance() throws Exception {
        Activity tixian = withdrawal();
        type(tixian, R.id.et_cardnum, "6222000000000000002");
        type(tixian, R.id.et_tixianjine, "100");
        // 654321 is refused. The error comes as a second dialog, and the server neither deducts
        // anything nor records a withdrawal.
        withdraw(tixian, "654321");
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertTrue(wrong.isShowing());
        assertEquals("530.00", server.user(MEMBER).balance);
        assertEquals(3, server.data.withdrawals.size());

        // Try again reopens the dialog with the password cells.
        wrong.findViewById(R.id.btn_tryagain).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing() && again.findViewById(R.id.paypwd) != null);
        ((EditText) again.findViewById(R.id.paypwd)).setText("654321");
        settle();
        // After the second failure, the error dialog's forget-password link starts the pay
        // password screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_forgetpw).performClick();
        assertEquals("PayPWActivity", startedName(tixian));
    }

    @Test
    public void aUserWithNothingSeesEmptyWalletLists() throws Exception {
        Activity yue = fromMyTab(PLAIN, R.id.ll_zhanghuyue);
        assertEquals("￥0.00", text(yue, R.id.tv_zhanghuyue));
        assertFalse(yue.findViewById(R.id.btn_tixian).isEnabled());
        click(yue, R.id.tv_yuemingxi);
        // PLAIN has no wallet records, so each list shows its empty-state block rl_wujilu.
        assertTrue(shown(follow(yue), R.id.rl_wujilu));
        assertTrue(shown(open(TixianjiluActivity.class, new Intent().putExtra("title", "提现记录")), R.id.rl_wujilu));
        assertTrue(shown(open(FrozenActivity.class), R.id.rl_wujilu));
        Activity commissions = open(FanyongjiluActivity.class);
        assertTrue(shown(commissions, R.id.rl_wujilu));
        // The commission screen opens on the order tab, so its empty text speaks of order
        // commissions.
        assertEquals("您还没有订单返佣记录", text(commissions, R.id.tv_content));
    }

    /** Drags the list down at its top (or up at its end) as a finger does; waits for the answer. */
    private static ListView pull(Activity screen, int id, boolean up) throws InterruptedException {
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(id);
        ListView list = pull.getRefreshableView();
        // Both counts are taken before the drag, so waitFor can tell that an answer came: either
        // rows changed or a new toast such as 网络错误 was shown.
        int rows = list.getCount(), toasts = ShadowToast.shownToastCount();
        drag(pull, up);
        // A failed or unreadable page adds no rows, so in that case only the toast count ends the
        // wait.
        waitFor(() -> list.getCount() != rows || ShadowToast.shownToastCount() != toasts);
        return list;
    }

    /** Adds 20 balance records of this state for the member. */
    private static void ledger(String state) {
        for (int i = 0; i < 20; i++) {
            StandInServer.Ledger l = new StandInServer.Ledger();
            l.id = "x" + i;
            // u1 is MEMBER's user id, as j5 shows after login.
            l.userId = "u1";
            l.type = "1";
            // The state decides which list a record appears in, as the tests pair them: 2 for the
            // statement, 0 for withdrawal records and 5 for order commissions.
            l.state = state;
            l.amount = l.balance = "1.00";
            l.createTime = "1483228800000";
            server.data.ledger.add(l);
        }
    }

    /**
     * The first load fails on the network and a pull-down retries it; a pull-up fails and the next
     * one brings page 1. Each pull must end its refresh, or the list takes no further pull.
     */
    private static void failedLoadsAreRetried(Class<? extends Activity> type, Intent intent, int id, Runnable add20,
                                              int rows) throws Exception {
        login(MEMBER, PASSWORD);
        // With the backend down, the first load must fail and toast 网络错误.
        backend(false);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        assertEquals("网络错误", toast());
        backend(true);
        // Records are added only after the failure, so the pull-down's 1 + 20 rows can only come
        // from the retry. The leading 1 is list position 0, which holds no record.
        add20.run();
        assertEquals(1 + 20, pull(screen, id, false).getCount());
        // This pull-up fails with no rows added. The batch added next can only appear through the
        // following pull-up, which must still be accepted after the failure.
        backend(false);
        pull(screen, id, true);
        backend(true);
        add20.run();
        // rows is the number of record rows the list must hold once that page has arrived; each
        // test gives its own figure.
        assertEquals(1 + rows, pull(screen, id, true).getCount());
    }

    @Test
    public void statementRetriesFailedLoadsAndPages() throws Exception {
        failedLoadsAreRetried(BalanceActivity.class, null, R.id.listview, () -> ledger("2"), 29);
    }

    @Test
    public void withdrawalRecordsRetryFailedLoadsAndPages() throws Exception {
        failedLoadsAreRetried(TixianjiluActivity.class, new Intent().putExtra("title", "提现记录"), R.id.lv_tixianjilu,
                () -> ledger("0"), 23);
    }

    @Test
    public void frozenAmountsRetryFailedLoadsAndPages() throws Exception {
        failedLoadsAreRetried(FrozenActivity.class, null, R.id.listView, () -> {
            for (int i = 0; i < 20; i++) {
                // Type 2 frozen entries of 1.00 each for u1, with no id set.
                StandInServer.Frozen f = new StandInServer.Frozen();
                f.userId = "u1";
                f.type = "2";
                f.amount = "1.00";
                f.createTime = "1483228800000";
                server.data.frozen.add(f);
            }
        }, 22);
    }

    @Test
    public void signUpRecordsRetryFailedPages() throws Exception {
        failedLoadsAreRetried(BaomingjiluActivity.class, null, R.id.lv_baomingjilu, () -> {
            for (int i = 0; i < 20; i++) {
                // Each sign-up is a plain map that ties u1 to activity a1.
                server.data.signups.add(Map.of("userId", "u1", "activityId", "a1"));
            }
        }, 21);
    }

    @Test
    public void messagesRetryFailedPages() throws Exception {
        failedLoadsAreRetried(MessageCenterActivity.class, null, R.id.lv_message, () -> {
            for (int i = 0; i < 20; i++) {
                StandInServer.Message m = new StandInServer.Message();
                // Ids are taken from the list's current size, which grows with each add, so they
                // stay unique across both batches.
                m.id = "n" + server.data.messages.size();
                m.userId = "u1";
                m.createTime = "1483228800000";
                server.data.messages.add(m);
            }
        }, 23);
    }

    @Test
    public void anUnreadableRecordsPageAddsNoRows() throws Exception {
        Activity records = fromMyTab(MEMBER, R.id.ll_tixianjilu);
        // The records endpoint now answers with a body that cannot be read as a page. The pull-up
        // keeps the 3 seeded rows (1 + 3) and reports 网络错误, as it does for a network failure.
        answer("/ykapi/balance/list", "<html>");
        assertEquals(1 + 3, pull(records, R.id.lv_tixianjilu, true).getCount());
        assertEquals("网络错误", toast());
    }

    /** The amounts of every row the list's adapter holds, shown or not. */
    private static List<String> amounts(Activity screen, int id) {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        List<String> out = new ArrayList<String>();
        // The loop starts at position 1 because position 0 holds no record. getView with a null
        // convertView builds each row afresh, so rows off screen are read too.
        for (int p = 1; p < list.getAdapter().getCount(); p++) {
            out.add(((TextView) list.getAdapter().getView(p, null, list).findViewById(R.id.tv_jine)).getText().toString());
        }
        return out;
    }

    @Test
    public void commissionTabsRetryAndKeepTheirOwnRowsAndPages() throws Exception {
        login(MEMBER, PASSWORD);
        // The backend is down while the screen is created, so the first tab's first load fails.
        backend(false);
        Activity records = Robolectric.buildActivity(FanyongjiluActivity.class).setup().get();
        settle();
        backend(true);
        // The 20 state-5 records belong to the order-commission tab only.
        ledger("5");
        assertEquals(1 + 20, pull(records, R.id.lv_fanyongjilu1, false).getCount());
        // Visiting the other two tabs makes each load once, and settle lets both answers arrive.
        records.findViewById(R.id.rb_huiyuanshengji).performClick();
        records.findViewById(R.id.rb_yikefanyong).performClick();
        settle();
        // Each of the other tabs holds only its own seeded row, 99.00 for upgrades and 50.00 for
        // 易客返佣, and none of the 20 added records.
        assertEquals(Arrays.asList("99.00"), amounts(records, R.id.lv_fanyongjilu2));
        assertEquals(Arrays.asList("50.00"), amounts(records, R.id.lv_fanyongjilu3));
        click(records, R.id.rb_dingdanfanyong);
        // Back on the first tab, a pull-up adds one row to its 20. The tab kept its rows and its
        // page while the others loaded.
        assertEquals(1 + 21, pull(records, R.id.lv_fanyongjilu1, true).getCount());
    }
}
