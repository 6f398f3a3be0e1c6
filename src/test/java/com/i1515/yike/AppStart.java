package com.i1515.yike;

import android.app.Activity;

import com.i1515.yike.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * The start (not a test; see README): launches the app in its host as a device would, against the backend
 * stand-in, follows the launcher's 1.5 s to the next screen and prints what that screen shows.
 */
@Config(qualifiers = "w360dp-h780dp")
public class AppStart extends JobTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + server.baseUrl());
        WelcomeActivity welcome = open(WelcomeActivity.class);
        advance(1500);
        Activity screen = follow(welcome);
        show(screen);
        // A first launch shows the guide; its button goes on to the main screen.
        if (screen instanceof GuideActivity) {
            click(screen, R.id.btn_guide_start);
            show(follow(screen));
        }
    }

    private static void show(Activity screen) throws InterruptedException {
        advance(500);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
