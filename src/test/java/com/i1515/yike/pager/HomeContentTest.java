package com.i1515.yike.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.StandInServer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.JobTestBase;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.activity_activity.ActivitiesTest;
import com.i1515.yike.utils.SwitchViewGroup;
import com.i1515.yike.utils.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import yike.i1515.yike_app.R;

public class HomeContentTest extends JobTestBase {

    @Test
    public void j21_homeShowsBannerTickerRowsAndOpensThem() throws Exception {
        login(MEMBER, PASSWORD);
        MainActivity main = open(MainActivity.class);
        // Logged in as MEMBER, the title shows the ib_main_hava_titleMessage button and hides the
        // other one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_main_hava_titleMessage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ib_main_no_titleMessage).getVisibility());

        ListView list = list(main, R.id.hplistview);
        // Two rows come before the activities, so activity 0 sits at position 2.
        assertEquals(2 + server.data.activities.size(), list.getAdapter().getCount());
        StandInServer.Activity a1 = server.data.activities.get(0);
        assertTrue(row(list, 2).containsAll(Arrays.asList(a1.title,
                "活动日期" + day("yyyy.MM.dd", a1.startTime) + "-" + day("yyyy.MM.dd", a1.endTime))));
        list.performItemClick(null, 2, 0);
        assertEquals(a1.id, extra(main, "Activity_Details_Activity", "activityID"));

        // The banner's first child holds one view per page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner1)).getChildAt(0);
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // Keeps the class name after its last dot, plus the url or activityID extra, so an
            // entry reads like ADWebActivity followed by its url.
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                    + (next.hasExtra("url") ? next.getStringExtra("url") : next.getStringExtra("activityID")));
        }
        // containsAll still passes when there are pages beyond the two banners.
        assertTrue(opened.containsAll(Arrays.asList("ADWebActivity " + server.data.banners.get(0).url,
                "Activity_Details_Activity " + server.data.banners.get(1).url)));

        SwitchViewGroup ticker = (SwitchViewGroup) main.findViewById(R.id.textviewad);
        assertEquals(server.data.headlines.get(0).headlineMessage, ((TextView) ticker.getCurrentView()).getText().toString());
        // After 3000 ms the ticker has moved on to the second headline, and a tap opens that one.
        advance(3000);
        assertEquals(server.data.headlines.get(1).headlineMessage, ((TextView) ticker.getCurrentView()).getText().toString());
        click(main, R.id.textviewad);
        Activity web = follow(main);
        WebView page = (WebView) web.findViewById(R.id.wb_customerWeb);
        assertEquals(server.data.headlines.get(1).headlineUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().endsWith(";YWTXANDROIDAPP/"));
    }

    @Test
    public void j22_infoTilesOpenTheirPages() throws Exception {
        MainActivity main = open(MainActivity.class);
        int[] tiles = {R.id.rl_yiwuhaochu, R.id.rl_yiwujingying, R.id.rl_yiwushouyi};
        String[] titles = {"易物好处", "易客经营", "易客收益"};
        String[] pages = {"good", "operate", "income"};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            // peek leaves the intent queued, so follow can still start it.
            Intent next = shadowOf(main).peekNextStartedActivity();
            assertEquals(titles[i], next.getStringExtra("title"));
            Activity trade = follow(main);
            assertEquals("TradeActivity", trade.getClass().getSimpleName());
            assertEquals(titles[i], ((TextView) trade.findViewById(R.id.tv_applymoney_word)).getText().toString());
            assertEquals("http://m.shop.example/service/" + pages[i],
                    shadowOf((WebView) trade.findViewById(R.id.wb_customerWeb)).getLastLoadedUrl());
        }
    }

    @Test
    public void j23_tradingPlatformTileOpensDownloadPage() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rl_jiaoyipingtai);
        Activity loading = follow(main);
        assertEquals("TradeLodingActivity", loading.getClass().getSimpleName());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.i1515.yiwubao_beta",
                shadowOf((WebView) loading.findViewById(R.id.wv_loding)).getLastLoadedUrl());
    }

    @Test
    public void j24_moreHeadlinesListsNewsAndOpensOne() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tv_more);
        Activity more = follow(main);
        ListView list = list(more, R.id.hplistview);
        // One row comes before the news, so news index 1 sits at position 2.
        assertEquals(1 + server.data.news.size(), list.getAdapter().getCount());
        StandInServer.News n2 = server.data.news.get(1);
        assertTrue(row(list, 2).containsAll(Arrays.asList(n2.title, n2.articleAbstract, day("yyyy-MM-dd", n2.createTime))));
        list.performItemClick(null, 2, 0);
        assertEquals(n2.newsUrl, extra(more, "ADWebActivity", "url"));
    }

    @Test
    public void j25_contactUsTileOpensContactPage() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rl_lianxiwomen);
        Activity contact = follow(main);
        assertEquals("ContactUsActivity", contact.getClass().getSimpleName());
        assertTrue(texts(contact.getWindow().getDecorView()).toString().contains("客服电话"));
    }

    @Test
    public void j26_inviteSharesAndCopiesLinkAndCode() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rl_yaoqinghaoyou);
        // When nobody is logged in, the tile first opens the login screen, marked homepager; after
        // login, the home screen opens the invite page.
        assertEquals("homepager", shadowOf(main).peekNextStartedActivity().getStringExtra("fromHome"));
        Activity login = follow(main);
        type(login, R.id.et_login_phoneNum, MEMBER);
        type(login, R.id.et_login_pwd, PASSWORD);
        click(login, R.id.btn_login_login);
        Activity home = follow(login);
        click(home, R.id.rl_yaoqinghaoyou);
        Activity invite = follow(home);
        StandInServer.User me = server.user(MEMBER);
        WebView page = (WebView) invite.findViewById(R.id.wv_activityInvite);
        // The invite page is inviteUser followed by the user's recommendNo.
        assertEquals(Urls.inviteUser + me.recommendNo, shadowOf(page).getLastLoadedUrl());

        View panel = invite.findViewById(R.id.rl_activityDetails_fenxiangye);
        click(invite, R.id.ib_activityInvite_share);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Sharing to WeChat sends fixed texts with the user's share image and exclusive link, then
        // hides the panel.
        click(invite, R.id.iv_details_weixin);
        Platform.ShareParams sent = ShareSDK.getPlatform(invite, Wechat.NAME).getLastShareParams();
        assertEquals("我使用易客宝很久了，送个红包给你，邀请你一起来！", sent.get("title"));
        assertEquals("你的好友已经开始用易客宝，送你一个红包，邀请你一起来！", sent.get("text"));
        assertEquals(me.shareImg, sent.get("imageUrl"));
        assertEquals(me.exclusiveLink, sent.get("url"));
        assertEquals("分享成功", toast());
        assertEquals(View.GONE, panel.getVisibility());

        click(invite, R.id.ib_activityInvite_share);
        // Copying puts the link on the clipboard but leaves the panel open.
        click(invite, R.id.iv_details_fuzhi);
        assertEquals(me.exclusiveLink, clipboard(invite));
        assertEquals("已复制链接", toast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ywtxapp://inviteCopynum");
        assertEquals(me.recommendNo, clipboard(invite));
        assertEquals("已复制邀请码", toast());
    }

    @Test
    public void j27_messagesOpenFromBellAndAreMarkedReadOnLeaving() throws Exception {
        login(MEMBER, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_message);
        // iv_xiaoxi on the message tab opens the message center; the title button is then used for
        // the checks.
        click(main, R.id.iv_xiaoxi);
        assertEquals("MessageCenterActivity", startedName(main));
        click(main, R.id.ib_main_hava_titleMessage);
        Activity center = follow(main);
        ListView list = list(center, R.id.lv_message);
        StandInServer.Message m2 = server.data.messages.get(0);
        // Unread titles are drawn in #d00000.
        assertEquals(Color.parseColor("#d00000"), titleColor(list, 1));
        assertEquals(m2.title, row(list, 1).get(0));

        list.performItemClick(null, 1, 0);
        Activity detail = follow(center);
        assertEquals(m2.id, detail.getIntent().getStringExtra("id"));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList(m2.title, day("yyyy-MM-dd HH:mm:ss", m2.createTime), m2.content)));
        click(detail, R.id.ib_infordetail_titleBack);
        assertEquals("1", m2.isRead);
        assertTrue(detail.isFinishing());

        // A restart reloads the list, and the read title turns #979797.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(center);
        settle();
        assertEquals(Color.parseColor("#979797"), titleColor(list, 1));
    }

    @Test
    public void tickerWithoutHeadlinesOpensNothing() throws Exception {
        // With no headlines, a tap on the ticker has nothing to open.
        server.data.headlines.clear();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.textviewad);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A refused or failed pull-down ends its refresh, so the next pull-down reloads the list. */
    @Test
    public void failedPullDownsEndTheirRefresh() throws Exception {
        MainActivity main = open(MainActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.hplistview);
        ListView list = pull.getRefreshableView();
        ActivitiesTest.failPullsAt(pull, false, "/ykapi/index/getIndex", "获取信息失败：维护中");
        // Dropping one activity makes a reload visible: the count becomes two rows plus the
        // activities that remain.
        server.data.activities.remove(2);
        drag(pull, false);
        // The count changes only if the failed pulls ended their refresh and this drag reloaded
        // the list.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals(2 + 2, list.getAdapter().getCount());
    }

    private static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The texts of the row at this list position, drawn as the list draws it. */
    private static List<String> row(ListView list, int position) {
        // getView with no view to reuse draws a fresh row, so rows off screen can be read too.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static int titleColor(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    private static String day(String pattern, String ms) {
        // Parses the millisecond string as a long and formats it in the default time zone and
        // locale.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(ms)));
    }

    /** The extra of the screen the activity started last, which must be the named one. */
    private static String extra(Activity from, String screen, String key) {
        // Takes the next started intent off the queue, so a second call sees the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return next.getStringExtra(key);
    }

    private static String clipboard(Context context) {
        // Reads the clipboard's current text.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }
}
