package com.i1515.yike.home_activity;

import static org.junit.Assert.assertEquals;

import backend.StandInServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.JobTestBase;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import yike.i1515.yike_app.R;

public class HeadlineMoreTest extends JobTestBase {

    /** From now on the stand-in answers the news list with a non-zero code. */
    private static void refuseNews() {
        answer("/ykapi/article/newsList", "{\"code\":\"1\",\"msg\":\"系统繁忙\"}");
    }

    /** A fresh stand-in on the same port, with 25 news. */
    private static void restart() throws IOException {
        // Stopping and starting again drops the refusal set by refuseNews, as the successful pull
        // after each restart shows.
        backend(false);
        backend(true);
        for (int i = 0; i < 22; i++) {
            StandInServer.News news = new StandInServer.News();
            news.title = "新闻" + i;
            news.createTime = "1504224000000";
            server.data.news.add(news);
        }
    }

    @Test
    public void failedLoadsAndPullsEndTheRefreshAndKeepThePage() throws Exception {
        refuseNews();
        Headline_MoreActivity more = open(Headline_MoreActivity.class);
        assertEquals("获取数据失败：系统繁忙", toast());
        PullToRefreshListView pull = (PullToRefreshListView) more.findViewById(R.id.hplistview);
        backend(false);
        MembersTest.pull(pull, false);
        assertEquals("网络错误", toast());
        restart();
        MembersTest.pull(pull, false);
        // The pull-down reloads the first page of 20 news, and the list counts one row more than
        // that.
        assertEquals(1 + 20, pull.getRefreshableView().getCount());
        refuseNews();
        // Clears the earlier, identical refusal toast, so the next check can only see the one this
        // pull-up raises.
        ShadowToast.reset();
        MembersTest.pull(pull, true);
        assertEquals("获取数据失败：系统繁忙", toast());
        restart();
        MembersTest.pull(pull, true);
        assertEquals(1 + 25, pull.getRefreshableView().getCount());
    }
}
