/*
 * Runs the SDK login flow end to end under Robolectric against a local SdkServer started for each
 * test. setUp registers player1, calls showLogin on a plain game activity, and then builds
 * LoginActivity from the intent that showLogin started. The listener passed to showLogin records
 * each outcome in results, so tests can check which callbacks the game received and in what order.
 * Helpers look views up by name through MResource, type into fields and click. trumpet and
 * finishLogin follow the hand-off from the login screen to TrumpetActivity. Tests also check
 * static state on ValnonorSDKAppService and the server's account records.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnonor.sdk.SdkTestSupport;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.LoginPhone;
import com.valnonor.sdk.view.LoginQuickRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * The login jobs, driven through the game's showLogin and the real login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Outcomes in call order, as "ok:<username>" or "error:<msg>"; comparing its toString to
     * "[ok:player1]" proves exactly one success and no error.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Tests set flags on it such as requireRealName or notice before acting, and read its accounts
     * and codes maps afterwards.
     */
    private SdkServer server;
    private Activity game;
    /**
     * Reassigned by tests that need a fresh login screen, so helpers always act on the latest one.
     */
    private LoginActivity act;

    @Before
    public void setUp() throws Exception {
        // The server must be started before register below, because registration is a request to
        // it.
        server = SdkTestSupport.startServer();
        GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).register("player1", "secret1");
        // isLogin is static and outlives a test, so it is reset before showLogin runs.
        ValnonorSDKAppService.isLogin = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ValnonorSDKManager.getInstance(game).showLogin(game, false, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                results.add("ok:" + callBack.username);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                results.add("error:" + errorMsg.msg);
            }
        });
        // The login screen is built from the exact intent showLogin started, so any extras it
        // carries reach LoginActivity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        act = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Ids are resolved by name at run time; the generic return spares callers a cast but throws
     * ClassCastException if the view is not a T.
     */
    private <T extends View> T view(String id) {
        return act.findViewById(MResource.getIdByName(act, "id", id));
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void login(String user, String pwd) {
        type("et_username", user);
        type("et_pwd", pwd);
        view("btn_login").performClick();
    }

    /**
     * Same as type above but searches inside a dialog's root view; ids are still resolved against
     * act's resources.
     */
    private void type(View root, String id, String text) {
        ((EditText) root.findViewById(MResource.getIdByName(act, "id", id))).setText(text);
    }

    /**
     * Fills the name and ID-number fields of the real-name dialog and presses its confirm button
     * btn_in.
     */
    private void submitRealName(Dialog dialog) {
        ((EditText) dialog.findViewById(MResource.getIdByName(act, "id", "et_username"))).setText("张三");
        ((EditText) dialog.findViewById(MResource.getIdByName(act, "id", "et_identify"))).setText("11010519491231002X");
        dialog.findViewById(MResource.getIdByName(act, "id", "btn_in")).performClick();
    }

    /** The real-name dialog, submitted with the server stopped, stays open with a message. */
    private Dialog realNameWithNoAnswer() {
        // The wait comes first: stopping the server any earlier would fail the login request that
        // opens this dialog, rather than the submit.
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        server.stop();
        submitRealName(dialog);
        SdkTestSupport.waitFor(() -> "服务器内部错误，请您联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Switches to the phone tab, asks the server for a code and waits until the server has
     * recorded it for that number, then types that code back.
     */
    private void phoneLogin() {
        view("tab_phone").performClick();
        type("et_phone", "13800000001");
        view("btn_get_identifycode").performClick();
        SdkTestSupport.waitFor(() -> server.codes.containsKey("13800000001"));
        type("et_yzm", server.codes.get("13800000001"));
        // A click toggles the agreement, and LoginPhone remembers it across screens, so it is only
        // clicked when it is still off.
        if (!view("iv_agree").isSelected()) {
            view("iv_agree").performClick();
        }
        view("sumbit").performClick();
    }

    /** The login screen closes and TrumpetActivity starts. */
    private TrumpetActivity trumpet() {
        // Waits until the login screen closes. getNextStartedActivity consumes the intent, so a
        // later call on act returns whatever it started after TrumpetActivity.
        SdkTestSupport.waitFor(() -> act.isFinishing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(TrumpetActivity.class.getName(), next.getComponent().getClassName());
        // Only create() is driven; callers then wait for the activity to finish by itself or to
        // fill its list.
        return Robolectric.buildActivity(TrumpetActivity.class, next).create().get();
    }

    /** The login screen closes and TrumpetActivity, with the account's one sub-account, hands the result to the game. */
    private void finishLogin() {
        // The method reference binds the one TrumpetActivity built by trumpet(), so each poll
        // checks that instance.
        SdkTestSupport.waitFor(trumpet()::isFinishing);
    }

    @Test
    public void accountLoginReachesLoginSuccessAndAWrongPasswordLoginError() {
        // The wrong password reaches loginError with the server's message. The same text appears
        // as a toast, and the screen stays open so the second login reuses it.
        login("player1", "wrong");
        SdkTestSupport.waitFor(() -> !results.isEmpty());
        // remove(0) empties results, so the final toString check sees only the success.
        assertEquals("error:用户名或密码错误", results.remove(0));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());

        login("player1", "secret1");
        finishLogin();
        assertEquals("[ok:player1]", results.toString());
        // With no sub-accounts added, the test server gives the account one whose nickname ends in
        // "的小号"; TrumpetActivity stores it in userinfo.
        assertEquals("player1的小号", ValnonorSDKAppService.userinfo.trnickname);
        assertTrue(ValnonorSDKAppService.isLogin);
        // A successful login also starts a service that carries the extra login_success.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("login_success", service.getStringExtra("login_success"));
        // The saved last login keeps the password that succeeded, not the wrong one tried first.
        assertEquals("secret1", UserLoginInfoDao.getInstance(act).getUserInfoLast().password);
    }

    @Test
    public void anEmptyAccountOnlyShowsItsMessage() {
        // Validation stops an empty account before any request, so no loading dialog is shown.
        login("", "secret1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogUtil.isShowing());
        // Runs any posted callbacks before checking results, so an empty list is not read too
        // early.
        ShadowLooper.idleMainLooper();
        assertTrue(results.isEmpty());
        assertFalse(act.isFinishing());
    }

    @Test
    public void quickRegisterThenLogsIn() {
        view("tv_register").performClick();
        type("et_username", "newbie");
        type("et_password", "pass123");
        // LoginQuickRegister keeps isAgree in a static field; setting it to false makes the click
        // below turn it on, whatever an earlier test left behind.
        ReflectionHelpers.setStaticField(LoginQuickRegister.class, "isAgree", false);
        view("iv_agree").performClick();
        view("sumbit").performClick();
        // The registered account logs in a second after the reply.
        SdkTestSupport.waitFor(() -> {
            // Each pass moves the main looper's clock on one second, so the login posted after the
            // registration reply eventually runs.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return act.isFinishing();
        });
        finishLogin();
        assertEquals("[ok:newbie]", results.toString());
    }

    @Test
    public void changePasswordOnTheLoginScreenChangesTheAccountTypedIn() {
        login("player1", "secret1");
        finishLogin();
        GetDataImpl.getInstance(act).register("player2", "secret2");
        // This screen is built without the showLogin intent, after the first login has finished.
        act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view("tab_ordinary").performClick();
        view("iv_pwdishow").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        View ok = root.findViewById(MResource.getIdByName(act, "id", "btn_in"));
        // With every field empty, the first submit only shows the account prompt and leaves the
        // dialog open.
        ok.performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(root, "et_account", "player2");
        type(root, "et_old_pwd", "secret2");
        type(root, "et_new_pwd", "secret3");
        ok.performClick();
        SdkTestSupport.waitFor(() -> !dialog.isShowing());
        // player2 changes while player1, the account logged in earlier, keeps its password, so the
        // dialog acts on the account typed into it.
        assertEquals("secret3", server.accounts.get("player2").password);
        assertEquals("secret1", server.accounts.get("player1").password);
    }

    @Test
    public void theChosenSubAccountIsSetBeforeTheGameHearsOfTheLogin() {
        // Two sub-accounts make TrumpetActivity show a list and wait for a choice instead of
        // finishing on its own.
        server.accounts.get("player1").trumpets.put("p1a", "甲");
        server.accounts.get("player1").trumpets.put("p1b", "乙");
        login("player1", "secret1");
        TrumpetActivity trumpet = trumpet();
        int lv = MResource.getIdByName(act, "id", "lv_pw");
        SdkTestSupport.waitFor(() -> trumpet.findViewById(lv) != null);
        ListView list = trumpet.findViewById(lv);
        assertEquals(2, list.getAdapter().getCount());
        // Nothing reaches the game until a sub-account is picked.
        assertTrue(results.isEmpty());
        // Position 1 is p1b. By the time the click returns, userinfo holds the choice and the game
        // has been told.
        list.performItemClick(null, 1, 1);
        assertEquals("[ok:player1]", results.toString());
        assertEquals("p1b 乙", ValnonorSDKAppService.userinfo.trumpetusername + " " + ValnonorSDKAppService.userinfo.trnickname);
        assertTrue(trumpet.isFinishing());
    }

    @Test
    public void visitorLoginLogsInAndOffersPhoneBinding() {
        view("iv_login_visitor").performClick();
        finishLogin();
        // trumpet() has already consumed the TrumpetActivity intent, so the next one act started
        // is the binding screen.
        Intent binding = shadowOf(act).getNextStartedActivity();
        assertEquals(PhoneBindingActivity.class.getName(), binding.getComponent().getClassName());
        // The visitor account is created by the server during the login; its name begins with
        // "yk".
        assertTrue(results.get(0).startsWith("ok:yk"));
        assertTrue(server.accounts.containsKey(ValnonorSDKAppService.userinfo.username));
    }

    @Test
    public void phoneCodeLogin() {
        phoneLogin();
        finishLogin();
        assertEquals("[ok:13800000001]", results.toString());
    }

    @Test
    public void phoneLoginsRealNameDialogStaysWhenTheServerDoesNotAnswer() {
        // requireRealName makes the server demand identity details, so a RealNameDialog appears
        // after the phone login.
        server.requireRealName = true;
        phoneLogin();
        realNameWithNoAnswer();
    }

    @Test
    public void aNewPhoneScreenShowsTheRememberedAgreement() {
        // Resetting the static flag first means the click below turns the agreement on; the second
        // screen must then show it already selected.
        ReflectionHelpers.setStaticField(LoginPhone.class, "isAgree", false);
        view("tab_phone").performClick();
        view("iv_agree").performClick();
        act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view("tab_phone").performClick();
        assertTrue(view("iv_agree").isSelected());
    }

    @Test
    public void aSavedAccountIsOfferedInTheListAndCanBeDeleted() {
        // Two saved logins fill the drop-down list that iv_userselect opens as a PopupWindow.
        UserLoginInfoDao dao = UserLoginInfoDao.getInstance(act);
        dao.saveUserLoginInfo("old1", "pw1");
        dao.saveUserLoginInfo("old2", "pw2");
        view("iv_userselect").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(MResource.getIdByName(act, "id", "lv_pw"));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is old2, and picking it fills both the account and the password field.
        list.performItemClick(null, 1, 1);
        assertEquals("old2", ((TextView) view("et_username")).getText().toString());
        assertEquals("pw2", ((TextView) view("et_pwd")).getText().toString());

        view("iv_userselect").performClick();
        // getView with a null convertView builds a fresh row 0, whose delete button removes old1
        // from both the store and the adapter.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("old1", ((TextView) row.findViewById(MResource.getIdByName(act, "id", "tv_username"))).getText().toString());
        row.findViewById(MResource.getIdByName(act, "id", "ib_delete")).performClick();
        assertFalse(dao.findUserLoginInfoByName("old1"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theRealNameDialogSendsItsData() {
        server.requireRealName = true;
        login("player1", "secret1");
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server gives no red-gift address, so its link only asks to try later.
        dialog.findViewById(MResource.getIdByName(act, "id", "real_name_coupon")).performClick();
        assertEquals("稍后再试", ShadowToast.getTextOfLatestToast());
        submitRealName(dialog);
        // After the submit succeeds, the dialog closes and the login goes on through
        // TrumpetActivity.
        finishLogin();
        assertEquals("张三", server.accounts.get("player1").realName);
        assertFalse(dialog.isShowing());
        assertEquals("[ok:player1]", results.toString());
    }

    @Test
    public void withNoAnswerTheRealNameDialogStaysAndItsCancelStillLeadsOnToTrumpet() {
        server.requireRealName = true;
        login("player1", "secret1");
        // Cancel still moves on after a failed submit; trumpet() asserts that TrumpetActivity is
        // started.
        realNameWithNoAnswer().findViewById(MResource.getIdByName(act, "id", "btn_cancel")).performClick();
        trumpet();
    }

    @Test
    public void theRealNameDialogsRedGiftLinkOpensTheServersAddressForTheAccount() {
        server.requireRealName = true;
        server.redGiftUrl = "http://127.0.0.1/redgift";
        login("player1", "secret1");
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        View link = ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(act, "id", "real_name_coupon"));
        // The click is repeated inside the wait because the dialog can show before the server's
        // address has arrived; peekNextStartedActivity leaves the intent queued for
        // getNextStartedActivity below.
        SdkTestSupport.waitFor(() -> {
            link.performClick();
            return shadowOf(act).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("valnonor://rw", intent.getDataString());
        assertEquals("player1", intent.getStringExtra("username"));
    }

    @Test
    public void theNoticeBoardShowsAndItsCloseLeadsOnToTrumpet() {
        server.notice = "今晚维护";
        login("player1", "secret1");
        String tag = NoticeBoardFragment.class.getName();
        // The notice is a NoticeBoardFragment added under its class name as the tag, so it is
        // looked up by that tag.
        SdkTestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog notice = ((NoticeBoardFragment) act.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        TextView content = notice.findViewById(MResource.getIdByName(act, "id", "tv_notice_content"));
        assertEquals("今晚维护", content.getText().toString());
        // While the notice is open, the login waits and the screen stays up.
        assertFalse(act.isFinishing());

        notice.findViewById(MResource.getIdByName(act, "id", "tv_notice_close")).performClick();
        finishLogin();
        assertEquals("[ok:player1]", results.toString());
    }

    @Test
    public void aNoticeWithoutItsStatusIsSkippedOnBothLoginScreens() {
        server.notice = "今晚维护";
        // A null noticeStatus makes both the account login and the phone login skip the notice.
        server.noticeStatus = null;
        login("player1", "secret1");
        finishLogin();
        // Built directly, yet the listener from setUp still receives this screen's login, as the
        // final results list shows.
        act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phoneLogin();
        finishLogin();
        assertEquals("[ok:player1, ok:13800000001]", results.toString());
    }

    @Test
    public void phoneBindingAfterVisitorLoginKeepsThePasswordChosenThere() {
        view("iv_login_visitor").performClick();
        finishLogin();
        Activity binding = Robolectric.buildActivity(PhoneBindingActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        int phone = MResource.getIdByName(binding, "id", "et_username");
        ((EditText) binding.findViewById(phone)).setText("13900000002");
        binding.findViewById(MResource.getIdByName(binding, "id", "btn_get_identifycode")).performClick();
        SdkTestSupport.waitFor(() -> server.codes.containsKey("13900000002"));
        ((EditText) binding.findViewById(MResource.getIdByName(binding, "id", "et_yzm"))).setText(server.codes.get("13900000002"));
        EditText pwd = binding.findViewById(MResource.getIdByName(binding, "id", "et_pwd"));
        pwd.setText("Gh71ja");
        // iv_pwdishow turns the password field to visible-password input, and the typed text is
        // kept.
        binding.findViewById(MResource.getIdByName(binding, "id", "iv_pwdishow")).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        binding.findViewById(MResource.getIdByName(binding, "id", "btn_game_in")).performClick();
        SdkTestSupport.waitFor(binding::isFinishing);
        SdkServer.Account visitor = server.accounts.get(ValnonorSDKAppService.userinfo.username);
        // The visitor account on the server now has the bound phone and the password chosen on
        // this screen.
        assertEquals("13900000002 Gh71ja", visitor.phone + " " + visitor.password);
        assertFalse(DialogUtil.isShowing());
    }

    @Test
    public void signOutAndUpdateDialogsOpen() {
        // showdialog opens a SignOutDialog, and its cancel button dismisses it.
        ValnonorSDKManager.getInstance(game).showdialog();
        Dialog signOut = ShadowDialog.getLatestDialog();
        assertTrue(signOut instanceof SignOutDialog && signOut.isShowing());
        signOut.findViewById(MResource.getIdByName(game, "id", "sign_out_cancle")).performClick();
        assertFalse(signOut.isShowing());

        // A one-element array lets the lambda record the click.
        final boolean[] clicked = {false};
        new UpdateDialog(game, () -> clicked[0] = true).show();
        ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(game, "id", "tv_go")).performClick();
        assertTrue(clicked[0]);
    }
}
