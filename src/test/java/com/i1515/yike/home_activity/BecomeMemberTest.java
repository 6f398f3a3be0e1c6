/*
 * Robolectric tests follow a user from the home screen's "become member" tile through person or
 * company verification, the service agreement and the membership fee payment. Each test checks the
 * screen every step starts and what is written to `server.user(PLAIN)` and to the local CacheUtil
 * store. Where the tile leads depends on fields of the server's user record (isAuthen,
 * isAgreement) and on cached "rank" and "userType" values. Tests change these directly between
 * taps to force each route. Photo uploads are simulated: photo answers the gallery pick and the
 * crop request with prepared result Intents through the activity shadow, so no system app runs.
 */
package com.i1515.yike.home_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.StandInServer;

import com.i1515.yike.JobTestBase;
import com.i1515.yike.MyActivity.CompanyrenzhengActivity;
import com.i1515.yike.MyActivity.GerenrenzhengActivity;
import com.i1515.yike.MyActivity.JoinYike1Activity;
import com.i1515.yike.MyActivity.ManageActivity;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.activity_activity.Activity_Details_Activity;
import com.i1515.yike.huidiao_activity.RenZneng_ShiBai_Activity;
import com.i1515.yike.huidiao_activity.Zhifu_ShibaiActivity;
import com.i1515.yike.utils.CacheUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import yike.i1515.yike_app.R;

public class BecomeMemberTest extends JobTestBase {
    /**
     * Both verification screens accept this id. The same digits ending in "1" instead of "X" are
     * refused.
     */
    private static final String ID_CARD = "11010519491231002X";

    private static Context app() {
        // The application context that CacheUtil reads and writes in these tests.
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in (the screen it opens next is not followed). */
    private static void signIn(String mobile) throws InterruptedException {
        login(mobile, PASSWORD);
        // Emptying the queue of started screens means that later follow and startedName calls see
        // only what the test's own taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The home tab, as it opens after a login from a home tile. */
    private static MainActivity home() throws InterruptedException {
        return open(MainActivity.class, new Intent().putExtra("fromHome", true));
    }

    /**
     * Returns the simple name of the screen the tile starts, or null when the tile starts nothing
     * and only shows a toast.
     */
    private static String becomeMember(MainActivity home) throws InterruptedException {
        click(home, R.id.rl_chengweiyike);
        return startedName(home);
    }

    private static Activity joinForm() throws InterruptedException {
        MainActivity home = home();
        click(home, R.id.rl_chengweiyike);
        return follow(home);
    }

    /** Picks a photo from the gallery for the slot and hands back the crop, as the system apps would. */
    private static void photo(Activity screen, int slot, int gallery) throws InterruptedException {
        // The crop result carries an 8 by 8 bitmap in the "data" extra, where the screen looks for
        // the cropped photo.
        photo(screen, slot, gallery, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private static void photo(Activity screen, int slot, int gallery, Intent cropped) throws InterruptedException {
        click(screen, slot);
        // Tapping a photo slot first shows the choice panel between gallery and camera.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_applymoney_zhaopian).getVisibility());
        click(screen, gallery);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The gallery answers with a content Uri. The screen must then start a crop request for
        // it, which is answered with `cropped`.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
        settle();
    }

    @Test
    public void j16_loggedOutTileAsksToLogInThenOpensTheJoinForm() throws Exception {
        // Opened with the "from" extra, the tile sends a logged-out user to the login screen.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("from", true));
        click(main, R.id.rl_chengweiyike);
        LoginActivity login = (LoginActivity) follow(main);
        // The login screen is told it came from the home page, so after logging in it reopens
        // MainActivity on page 0 rather than elsewhere.
        assertEquals("homepager", login.getIntent().getStringExtra("fromHome"));
        type(login, R.id.et_login_phoneNum, PLAIN);
        type(login, R.id.et_login_pwd, PASSWORD);
        click(login, R.id.btn_login_login);
        MainActivity home = (MainActivity) follow(login);
        assertEquals(0, home.getVp_main_pager().getCurrentItem());
        click(home, R.id.rl_chengweiyike);
        assertTrue(follow(home) instanceof JoinYiKeActivity);
    }

    @Test
    public void becomeMember_routesByPartnerTypeRankAndAuditState() throws Exception {
        signIn(PLAIN);
        MainActivity home = home();
        StandInServer.User me = server.user(PLAIN);
        // The server's user record is changed between taps. Each tap of the tile therefore routes
        // on the server's current values without logging in again.
        me.isAuthen = "2";
        assertEquals("RenZneng_ShenHe_Activity", becomeMember(home));
        me.isAuthen = "1";
        assertEquals("Law_Agreement_Activity", becomeMember(home));
        me.isAgreement = "1";
        assertEquals("RenZheng_YiKe_Activity", becomeMember(home));
        me.isAuthen = "0";
        CacheUtil.putString(app(), "rank", "2");
        // A cached rank of "2" still leads to the member screen even though the server says not
        // verified.
        assertEquals("RenZheng_YiKe_Activity", becomeMember(home));
        CacheUtil.putString(app(), "userType", "4");
        // User type "4" starts no screen and only explains, in a toast, that the user already has
        // the service.
        assertNull(becomeMember(home));
        assertEquals("尊敬的用户，您的用户类型为合作公司,已享有易客服务（权限）", toast());

        CacheUtil.putString(app(), "userType", "0");
        CacheUtil.putString(app(), "rank", "0");
        me.isAuthen = "3";
        // When verification was refused, the failed screen shows the server's reason in a toast on
        // tap, and its retry button closes it and reopens the join screen.
        me.auditDescription = "证件照片不清晰";
        click(home, R.id.rl_chengweiyike);
        RenZneng_ShiBai_Activity rejected = (RenZneng_ShiBai_Activity) follow(home);
        click(rejected, R.id.tv_shibai_reason);
        assertEquals("证件照片不清晰", toast());
        click(rejected, R.id.btn_renZheng_personal_commit);
        assertTrue(rejected.isFinishing());
        assertEquals("JoinYiKeActivity", startedName(rejected));
    }

    @Test
    public void j17_verifyAsPersonSendsNameAndIdThenOffersTheAgreement() throws Exception {
        signIn(PLAIN);
        Activity join = joinForm();
        click(join, R.id.iv_joinYiKe_geren);
        // Choosing a person closes the join screen while opening the person form.
        assertTrue(join.isFinishing());
        RenZheng_Personal_Activity person = (RenZheng_Personal_Activity) follow(join);
        type(person, R.id.et_renZheng_personal_realName, "李明");
        type(person, R.id.et_renZheng_personal_ID, ID_CARD);
        assertTrue(person.findViewById(R.id.btn_renZheng_personal_commit).isClickable());
        click(person, R.id.btn_renZheng_personal_commit);
        Intent agreement = shadowOf(person).getNextStartedActivity();
        assertEquals(Law_Agreement_Activity.class.getName(), agreement.getComponent().getClassName());
        // The agreement is opened with type 1 for a person and type 2 for a company.
        assertEquals(1, agreement.getIntExtra("type", 0));
        assertTrue(person.isFinishing());
        StandInServer.User me = server.user(PLAIN);
        assertEquals("2", me.isAuthen);
        assertEquals("李明", me.certifyName);
        assertEquals(ID_CARD, me.personIdNum);
        // The new state is also cached, which the account screen's routing reads.
        assertEquals("2", CacheUtil.getString(app(), "isAuthen"));
    }

    @Test
    public void personVerification_needsNameAndValidId_refusalIsShown() throws Exception {
        signIn(PLAIN);
        RenZheng_Personal_Activity person = open(RenZheng_Personal_Activity.class);
        View commit = person.findViewById(R.id.btn_renZheng_personal_commit);
        type(person, R.id.et_renZheng_personal_ID, ID_CARD);
        // A valid id alone is not enough; the button also needs the real name.
        assertFalse(commit.isClickable());
        type(person, R.id.et_renZheng_personal_realName, "李明");
        assertTrue(commit.isClickable());
        type(person, R.id.et_renZheng_personal_ID, "110105194912310021");
        assertFalse(commit.isClickable());
        type(person, R.id.et_renZheng_personal_ID, ID_CARD);
        // The server now says the user is already verified. Submitting shows that toast and the
        // form stays open.
        server.user(PLAIN).isAuthen = "1";
        click(person, R.id.btn_renZheng_personal_commit);
        assertEquals("您已通过认证", toast());
        assertFalse(person.isFinishing());
    }

    @Test
    public void verifyFromAccountScreen_routesByCachedStateAndSubmitsAPerson() throws Exception {
        signIn(PLAIN);
        ManageActivity manage = open(ManageActivity.class);
        assertTrue(manage.findViewById(R.id.ll_renzheng).isClickable());
        // Unlike the home tile, the account screen routes on the cached isAuthen and never asks
        // the server: "2" leads to the success screen, "3" to the failure screen and "0" to the
        // choice screen.
        CacheUtil.putString(app(), "isAuthen", "2");
        click(manage, R.id.ll_renzheng);
        assertEquals("RenzhengchenggongActivity", startedName(manage));
        CacheUtil.putString(app(), "isAuthen", "3");
        click(manage, R.id.ll_renzheng);
        assertEquals("RenzhengshibaiActivity", startedName(manage));
        CacheUtil.putString(app(), "isAuthen", "0");
        click(manage, R.id.ll_renzheng);
        JoinYike1Activity choose = (JoinYike1Activity) follow(manage);
        click(choose, R.id.rl_renzheng_geren);
        GerenrenzhengActivity person = (GerenrenzhengActivity) follow(choose);
        type(person, R.id.et_renZheng_geren_realName, "李明");
        type(person, R.id.et_renZheng_geren_ID, "110105194912310");
        // This older form disables its button through isEnabled, and a 15-character id keeps it
        // disabled.
        assertFalse(person.findViewById(R.id.btn_renZheng_geren_commit).isEnabled());
        type(person, R.id.et_renZheng_geren_ID, ID_CARD);
        click(person, R.id.btn_renZheng_geren_commit);
        assertEquals("认证成功", toast());
        assertTrue(person.isFinishing());
        assertEquals("2", server.user(PLAIN).isAuthen);
        assertEquals("2", CacheUtil.getString(app(), "isAuthen"));
    }

    @Test
    public void j18_verifyAsCompanyWithLicenceAndCodePhotos() throws Exception {
        signIn(PLAIN);
        Activity join = joinForm();
        click(join, R.id.iv_joinYiKe_qiye);
        RenZheng_Company_Activity company = (RenZheng_Company_Activity) follow(join);
        type(company, R.id.et_renZheng_company_realName, "示例商贸有限公司");
        type(company, R.id.et_renZheng_businessID, "91370000000000001X");
        type(company, R.id.et_renZheng_organizationID, "00000001-1");
        photo(company, R.id.tv_renZheng_company_photo01, R.id.tv_applymoney_xiangce);
        photo(company, R.id.tv_renZheng_company_photo02, R.id.tv_applymoney_xiangce);
        click(company, R.id.btn_renZheng_company_commit);
        Intent agreement = shadowOf(company).getNextStartedActivity();
        assertEquals(Law_Agreement_Activity.class.getName(), agreement.getComponent().getClassName());
        // A company submit sends type 2, marks the user as not a person (isPersional "0"), and
        // stores the business licence number in personIdNum.
        assertEquals(2, agreement.getIntExtra("type", 0));
        assertTrue(company.isFinishing());
        StandInServer.User me = server.user(PLAIN);
        assertEquals("0", me.isPersional);
        assertEquals("2", me.isAuthen);
        assertEquals("示例商贸有限公司", me.certifyName);
        assertEquals("91370000000000001X", me.personIdNum);
        assertEquals("00000001-1", me.organizationNum);
    }

    @Test
    public void companyVerification_needsThreeTextsAndBothPhotos_cameraDeniedSaysWhere() throws Exception {
        signIn(PLAIN);
        RenZheng_Company_Activity company = open(RenZheng_Company_Activity.class);
        View commit = company.findViewById(R.id.btn_renZheng_company_commit);
        type(company, R.id.et_renZheng_company_realName, "示例商贸有限公司");
        type(company, R.id.et_renZheng_businessID, "91370000000000001X");
        // The button needs all three texts. Photos are checked only when pressed, the licence
        // before the code certificate.
        assertFalse(commit.isClickable());
        type(company, R.id.et_renZheng_organizationID, "00000001-1");
        assertTrue(commit.isClickable());
        click(company, R.id.btn_renZheng_company_commit);
        assertEquals("请上传营业执照副本", toast());
        photo(company, R.id.iv_renZheng_personal_frontPicture, R.id.tv_applymoney_xiangce);
        click(company, R.id.btn_renZheng_company_commit);
        assertEquals("请上传机构代码证副本", toast());
        // The refused submits change nothing on the server.
        assertEquals("0", server.user(PLAIN).isAuthen);

        click(company, R.id.iv_renZheng_personal_backPicture);
        click(company, R.id.tv_applymoney_paizhao);
        // Taking a photo asks for camera permission with request code 1. A denial shows where to
        // grant it and hides the photo panel.
        assertEquals(1, shadowOf(company).getLastRequestedPermission().requestCode);
        company.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在应用管理中打开“相机”访问权限！", toast());
        assertEquals(View.GONE, company.findViewById(R.id.rl_applymoney_zhaopian).getVisibility());
    }

    @Test
    public void companyVerification_aCropWithoutABitmapLeavesThePhotoOut() throws Exception {
        signIn(PLAIN);
        RenZheng_Company_Activity company = open(RenZheng_Company_Activity.class);
        type(company, R.id.et_renZheng_company_realName, "示例商贸有限公司");
        type(company, R.id.et_renZheng_businessID, "91370000000000001X");
        type(company, R.id.et_renZheng_organizationID, "00000001-1");
        // The crop result has no "data" bitmap, so no photo is set and the licence is still asked
        // for.
        photo(company, R.id.iv_renZheng_personal_frontPicture, R.id.tv_applymoney_xiangce, new Intent().putExtra("outputX", 100));
        click(company, R.id.btn_renZheng_company_commit);
        assertEquals("请上传营业执照副本", toast());
    }

    @Test
    public void companyVerificationFromAccountScreen_endsOnTheSubmittedPage() throws Exception {
        signIn(PLAIN);
        JoinYike1Activity choose = open(JoinYike1Activity.class);
        click(choose, R.id.rl_renzheng_company);
        CompanyrenzhengActivity company = (CompanyrenzhengActivity) follow(choose);
        type(company, R.id.et_renZheng_company_realName, "示例商贸有限公司");
        type(company, R.id.et_renZheng_businessID, "91370000000000001X");
        type(company, R.id.et_renZheng_organizationID, "00000001-1");
        click(company, R.id.btn_renZheng_company_commit);
        assertEquals("请上传营业执照副本", toast());
        // This account-screen form uses rl_applymoney_xiangce as its gallery choice, while the
        // other company form uses tv_applymoney_xiangce.
        photo(company, R.id.iv_renZheng_personal_frontPicture, R.id.rl_applymoney_xiangce);
        click(company, R.id.btn_renZheng_company_commit);
        assertEquals("请上传机构代码证副本", toast());
        photo(company, R.id.iv_renZheng_personal_backPicture, R.id.rl_applymoney_xiangce);
        click(company, R.id.btn_renZheng_company_commit);
        // Once both photos are in, this form opens the success screen itself instead of the
        // agreement.
        assertEquals("RenzhengchenggongActivity", startedName(company));
        assertTrue(company.isFinishing());
        assertEquals("0", server.user(PLAIN).isPersional);
        assertEquals("00000001-1", server.user(PLAIN).organizationNum);
    }

    @Test
    public void j19_acceptingTheServiceAgreementMakesAMember() throws Exception {
        // With isAuthen "1" and no agreement yet, the tile opens the agreement screen, which is
        // why joinForm's result can be cast.
        server.user(PLAIN).isAuthen = "1";
        signIn(PLAIN);
        Law_Agreement_Activity agreement = (Law_Agreement_Activity) joinForm();
        View commit = agreement.findViewById(R.id.btn_lawAgreement_commit);
        assertFalse(commit.isClickable());
        ((CheckBox) agreement.findViewById(R.id.iv_lawAgreement_agree)).setChecked(true);
        assertTrue(commit.isClickable());
        click(agreement, R.id.btn_lawAgreement_commit);
        assertTrue(agreement.isFinishing());
        assertEquals("信息发送成功", toast());
        // Accepting sets rank "2" both in the cache and on the server, and records the agreement.
        assertEquals("2", CacheUtil.getString(app(), "rank"));
        assertEquals("2", server.user(PLAIN).rank);
        assertEquals("1", server.user(PLAIN).isAgreement);
    }

    @Test
    public void agreement_namesTheCachedPartner_siteLinkOpensIt_untickDisables() throws Exception {
        server.user(PLAIN).partnerName = "示例企业丙";
        server.user(PLAIN).partnerSubDomain = "www.c.example";
        signIn(PLAIN);
        Law_Agreement_Activity agreement = open(Law_Agreement_Activity.class);
        TextView text = (TextView) agreement.findViewById(R.id.text_message);
        // The agreement names the partner from the user record fetched at login.
        assertTrue(text.getText().toString().contains("是示例企业丙（以下简称“本公司”）"));
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        // The first clickable span covers exactly the partner's subdomain.
        assertEquals("www.c.example", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
        link.onClick(text);
        Intent web = shadowOf(agreement).getNextStartedActivity();
        assertEquals(KeHu_Web_Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.c.example", web.getStringExtra("url"));
        CheckBox agree = (CheckBox) agreement.findViewById(R.id.iv_lawAgreement_agree);
        agree.setChecked(true);
        // Unticking disables the button again.
        agree.setChecked(false);
        assertFalse(agreement.findViewById(R.id.btn_lawAgreement_commit).isClickable());
    }

    /**
     * A verified user who has agreed and holds rank "2". The fee field is left as the server seeds
     * it.
     */
    private static void memberWhoHasNotPaid() {
        StandInServer.User me = server.user(PLAIN);
        me.isAuthen = "1";
        me.isAgreement = "1";
        me.rank = "2";
    }

    private static Activity_Details_Activity memberActivity() throws InterruptedException {
        // Activity "a2" is one that only members may join, so applying leads to the fee order.
        return open(Activity_Details_Activity.class, new Intent().putExtra("activityID", "a2"));
    }

    @Test
    public void j20_feeOrderEndsOnPaymentFailedScreen_retryReturnsToPayment() throws Exception {
        memberWhoHasNotPaid();
        signIn(PLAIN);
        Activity_Details_Activity details = memberActivity();
        click(details, R.id.btn_activity_apply);
        PayOrder_dingdan_Activity order = (PayOrder_dingdan_Activity) follow(details);
        click(order, R.id.btn_dingdan_queren);
        PayOrder_Activity pay = (PayOrder_Activity) follow(order);
        // With the server's own fee endpoint the payment fails: the payment screen closes, opens
        // the failed screen, and isYKPay stays "0".
        click(pay, R.id.btn_payOrder_pay);
        assertTrue(pay.isFinishing());
        Zhifu_ShibaiActivity failed = (Zhifu_ShibaiActivity) follow(pay);
        assertEquals("0", server.user(PLAIN).isYKPay);
        // Retry closes the failed screen and opens payment again.
        click(failed, R.id.btn_dingdan_chongxin);
        assertTrue(failed.isFinishing());
        PayOrder_Activity again = (PayOrder_Activity) follow(failed);
        click(again, R.id.btn_payOrder_pay);
        Zhifu_ShibaiActivity failedAgain = (Zhifu_ShibaiActivity) follow(again);
        // Cancel closes the failed screen and starts nothing.
        click(failedAgain, R.id.btn_dingdan_quxiao);
        assertTrue(failedAgain.isFinishing());
        assertNull(startedName(failedAgain));
    }

    @Test
    public void feePaid_closesPaymentRefreshesTheUserAndOpensSignUp() throws Exception {
        memberWhoHasNotPaid();
        signIn(PLAIN);
        // The fee endpoint is replaced by one that marks the user as paid and answers code "0"
        // with an empty message.
        server.getHttpServer().removeContext("/ykapi/order/buyYK");
        server.getHttpServer().createContext("/ykapi/order/buyYK", exchange -> {
            server.user(PLAIN).isYKPay = "1";
            byte[] body = "{\"code\":\"0\",\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        PayOrder_Activity pay = open(PayOrder_Activity.class);
        click(pay, R.id.btn_payOrder_pay);
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        // A successful payment closes the screen without opening another.
        assertNull(startedName(pay));
        // The user is fetched again after paying, so the cache now holds isYKPay "1".
        assertEquals("1", CacheUtil.getString(app(), "isYKPay"));
        Activity_Details_Activity details = memberActivity();
        click(details, R.id.btn_activity_apply);
        // A paid member's apply button now opens the sign-up form instead of the fee order.
        assertEquals("Activity_Apply_Activity", startedName(details));
    }
}
