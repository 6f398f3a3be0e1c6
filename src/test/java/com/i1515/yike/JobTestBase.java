package com.i1515.yike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.activity.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yike.i1515.yike_app.WelcomeActivity;

/**
 * Runs the real screens against a fresh backend stand-in per test, on one port per Robolectric sandbox
 * (the app reads its base address once, from the property yike.baseUrl).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    public static final String MEMBER = "13800000001", PLAIN = "13800000002", PASSWORD = "abc123";
    private static int port;
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = StandInServer.start(port);
        if (port == 0) {
            port = server.getPort();
            System.setProperty("yike.baseUrl", server.baseUrl());
        }
        LoginActivity.isLoggedIn = false;
        LoginActivity.userID = "";
        MainActivity.lingDangTu = false;
        WelcomeActivity.headMap = null;
    }

    /** Lets every request in flight finish and the main looper run what they posted. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            OkHttpUtils.waitForIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            OkHttpUtils.waitForIdle();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Moves the app's clock on (timers, delayed messages), then settles. */
    protected static void advance(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Stops the stand-in, so requests fail on the network, or starts a fresh one on its port. */
    protected static void backend(boolean up) throws IOException {
        if (up) {
            server = StandInServer.start(port);
        } else {
            server.stop();
        }
    }

    /** From now on the stand-in answers path with this body. */
    protected static void answer(String path, String body) {
        server.getHttpServer().removeContext(path);
        server.getHttpServer().createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Pulls the list as a user does: up from its last row, or down at its very top. */
    protected static void drag(PullToRefreshListView pull, boolean up) throws InterruptedException {
        ListView list = pull.getRefreshableView();
        if (up) {
            list.setSelection(list.getCount() - 1);
            advance(100);
        } else {
            list.scrollListBy(-50);
        }
        float y = 300, dy = (up ? -100 : 100) * pull.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
        }
    }

    /** Settles until done holds, for at most 10 s (a pull's task waits 4 s before it asks). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            settle();
        }
    }

    /**
     * Opens a screen as a device does: its first layout comes before any answer to the requests it
     * sends (the stand-in answers in a few ms, so its one handler thread is held until the screen is up).
     */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        server.getHttpServer().createContext("/hold", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        Thread holder = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new URL("http://127.0.0.1:" + server.getPort() + "/hold").openStream().close();
                } catch (IOException ignored) {
                }
            }
        });
        holder.start();
        held.await();
        try {
            return Robolectric.buildActivity(screen, intent).setup().get();
        } finally {
            release.countDown();
            holder.join();
            server.getHttpServer().removeContext("/hold");
            settle();
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        return open(screen, null);
    }

    /** Opens the screen the activity started last, as the system would. */
    protected static Activity follow(Activity from) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String startedName(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen, as a user does from the My tab. */
    protected static void login(String mobile, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("from", "mypager"));
        type(login, yike.i1515.yike_app.R.id.et_login_phoneNum, mobile);
        type(login, yike.i1515.yike_app.R.id.et_login_pwd, password);
        click(login, yike.i1515.yike_app.R.id.btn_login_login);
        if (!LoginActivity.isLoggedIn) {
            throw new AssertionError("login failed: " + toast());
        }
    }

    /** Every visible text under the view, in screen order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
