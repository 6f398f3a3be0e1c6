/*
 * Robolectric tests of the More tab of MainActivity: sending feedback, calling customer service
 * and clearing the cache. Each test drives views through the JobTestBase helpers such as open,
 * click and type. It then checks what the screen shows, such as toasts, dialogs and whether the
 * activity is finishing. The feedback test also checks what the backend recorded in server.data.
 * The feedback tests log in first, while the call and cache tests start from moreTab without
 * logging in.
 */
package com.i1515.yike.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.i1515.yike.JobTestBase;
import com.i1515.yike.MyActivity.FankuiActivity;
import com.i1515.yike.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import yike.i1515.yike_app.R;

public class MoreTest extends JobTestBase {

    /** The main screen with the More tab chosen. */
    private static MainActivity moreTab() throws InterruptedException {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("fromHome", true));
        // The tab is chosen before the activity is returned, because callers click its rows, such
        // as ll_lianxikefu and ll_qingchuhuancun, straight away.
        click(main, R.id.rb_my);
        return main;
    }

    @Test
    public void j43_feedbackReachesTheServer() throws Exception {
        login(MEMBER, PASSWORD);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("fromMy", true));
        click(main, R.id.ll_yonghufankui);
        Activity feedback = follow(main);
        // With no content typed, the commit button must not accept clicks.
        assertFalse(feedback.findViewById(R.id.btn_commit).isClickable());
        // 201 characters is one over the 200-character limit named in the expected toast.
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, '好');
        type(feedback, R.id.et_content, new String(tooLong));
        // Any text enables the button, even text over the limit, so the length is only rejected
        // when commit is clicked.
        assertTrue(feedback.findViewById(R.id.btn_commit).isClickable());
        click(feedback, R.id.btn_commit);
        assertEquals("您最多只能提交200字", toast());
        // The oversize text must not reach the backend, which is why the record read below is
        // expected at index 0.
        assertTrue(server.data.feedback.isEmpty());

        type(feedback, R.id.et_content, "提现到账太慢");
        type(feedback, R.id.et_telephone, "13900000000");
        click(feedback, R.id.btn_commit);
        Map<String, String> sent = server.data.feedback.get(0);
        // The telephone typed above is expected under the key remark, and u1 is the userId
        // expected for the member logged in at the start.
        assertEquals(Arrays.asList("u1", "提现到账太慢", "13900000000"),
                Arrays.asList(sent.get("userId"), sent.get("content"), sent.get("remark")));
        assertEquals("您的反馈信息已提交,感谢您的反馈", toast());
        // On success the toast is shown and the screen closes itself.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void refusedFeedbackIsNotReportedAsSent() throws Exception {
        login(MEMBER, PASSWORD);
        // The reply set here has code 1 and a msg; the test expects that msg as the toast and
        // expects the screen to stay open.
        answer("/ykapi/user/saveFeedback", "{\"code\":\"1\",\"msg\":\"反馈提交失败\"}");
        Activity feedback = open(FankuiActivity.class);
        type(feedback, R.id.et_content, "提现到账太慢");
        click(feedback, R.id.btn_commit);
        assertEquals("反馈提交失败", toast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void j44_callCustomerServiceOnceCallsArePermitted() throws Exception {
        MainActivity main = moreTab();
        click(main, R.id.ll_lianxikefu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_call).performClick();
        // Without CALL_PHONE granted, the first click asks for the permission instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action. It
        // has to be taken off the queue so the next check can see that no call was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The dialog stays open, so the call button can be pressed again once the permission is
        // granted.
        assertTrue(dialog.isShowing());

        // Granting the permission through the application shadow makes the second click on the
        // same dialog place the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j45_clearTheCache() throws Exception {
        // 2048 zero bytes are written into the external cache dir before the tab opens, so the
        // size shown is computed with this file present.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "img.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MainActivity main = moreTab();
        // 2048 bytes / 1024 = 2.00, shown with two decimals and a KB suffix.
        assertEquals("2.00KB", ((TextView) main.findViewById(R.id.tv_huancun)).getText().toString());
        click(main, R.id.ll_qingchuhuancun);
        // Confirming in the dialog deletes the cached file and shows the toast checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertFalse(cached.exists());
        assertEquals("缓存已清理", toast());
    }
}
