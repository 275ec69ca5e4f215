/*
 * Checks MiLiYouChannel as the framework drives it, going through the SDK's real screens on
 * Robolectric. Before each test, a fresh server and a fresh channel are set up, player1 is
 * registered, and the channel is attached to a new activity. Each test makes one framework call,
 * then asserts on the channel's last report line and, where it matters, on what the server
 * recorded. The static login helper is shared with MiLiYouChannelExample.
 */
package com.weltania.android.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valnonor.sdk.SdkTestSupport;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import sdkserver.SdkServer;

/**
 * The channel as its framework drives it, each call through the SDK's real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MiLiYouChannelTest {
    private SdkServer server;
    private Activity game;
    private MiLiYouChannel channel;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        ValnonorSDKAppService.isopenfloat = true; // a user-centre test may have turned the ball off
        game = Robolectric.setupActivity(Activity.class);
        GetDataImpl.getInstance(game).register("player1", "secret1");
        channel = new MiLiYouChannel();
        channel.attach(game);
    }

    @After
    public void tearDown() {
        // The float view is kept in static state, so it is removed to keep one test's ball out of
        // the next.
        FloatViewImpl.removeFloat();
    }

    private void login(String password) {
        login(channel, game, "player1", password);
    }

    /** The framework asks for a login and the player fills the login screen. */
    static void login(MiLiYouChannel channel, Activity game, String user, String password) {
        // The login screen is not launched by Robolectric; its intent is taken from the game
        // activity and the screen is built and filled by hand.
        channel.onLogin(false);
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) act.findViewById(MResource.getIdByName(act, "id", "et_username"))).setText(user);
        ((EditText) act.findViewById(MResource.getIdByName(act, "id", "et_pwd"))).setText(password);
        act.findViewById(MResource.getIdByName(act, "id", "btn_login")).performClick();
        // Waiting for the screen to finish alone would hang if it stays open after a rejected
        // password, so a failure report also ends the wait.
        SdkTestSupport.waitFor(() -> act.isFinishing() || channel.reports.toString().contains("login failure"));
        // Login may open the trumpet screen next. When it does, that screen is created and the
        // helper returns only after it finishes itself.
        Intent trumpet = shadowOf(act).getNextStartedActivity();
        if (trumpet != null) {
            SdkTestSupport.waitFor(Robolectric.buildActivity(TrumpetActivity.class, trumpet).create().get()::isFinishing);
        }
    }

    private String last() {
        // The list is never empty after attach, because attach already reports the "sdk" line.
        return channel.reports.get(channel.reports.size() - 1);
    }

    @Test
    public void loginReachesOnLoginSuccessWithTheUsername() {
        login("secret1");
        // The uid the channel reports is the username that was typed in.
        assertEquals("login success player1", last());
    }

    @Test
    public void aFailedLoginReachesOnLoginFailure() {
        login("wrong");
        // This is the server's answer for an unknown user or a wrong password, which the channel
        // passes on unchanged.
        assertEquals("login failure 用户名或密码错误", last());
    }

    @Test
    public void roleDataReachesTheSdk() throws Exception {
        login("secret1");
        channel.onUpRole(new WeltaNiaState(), new WeltaNiaRole("r1", "Hero", "10", "s1", "Server 1"));
        // The success report is checked right after the call, before the server has received the
        // role.
        assertEquals("role success", last());
        SdkTestSupport.waitFor(() -> !server.roles.isEmpty());
        JSONObject role = server.roles.get(0);
        // The server keeps each role request body as sent, so every WeltaNiaRole field plus the
        // logged-in username must appear under its own key.
        assertEquals("r1 Hero 10 s1 Server 1 player1", role.getString("roleid") + " " + role.getString("rolename") + " "
                + role.getString("rolelevel") + " " + role.getString("serverid") + " "
                + role.getString("servername") + " " + role.getString("username"));
    }

    @Test
    public void anUnpaidPaymentReachesOnPaymentFailure() {
        login("secret1");
        Locale saved = Locale.getDefault();
        // The German locale writes decimals with a comma, so a price formatted with the default
        // locale would read "19,99". Only onPayment runs under it, and finally restores the locale
        // for the other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            channel.onPayment(new WeltaNiaState(), new WeltaNiaPay("r1", "s1", "1999", "Gems", "60 gems", "order-1"));
        } finally {
            Locale.setDefault(saved);
        }
        SdkTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent pay = shadowOf(game).getNextStartedActivity();
        // The price in cents reaches the charge screen in yuan, whatever the device's locale.
        assertEquals(19.99, pay.getDoubleExtra("money", 0), 0.001);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, pay).setup().get();
        ListView ways = charge.findViewById(MResource.getIdByName(charge, "id", "lv_pay"));
        SdkTestSupport.waitFor(() -> ways.getChildCount() > 0);
        charge.findViewById(MResource.getIdByName(charge, "id", "btn_pay")).performClick();
        SdkTestSupport.waitFor(() -> last().startsWith("payment"));
        // No order is marked paid on the server, so the charge ends unpaid and the reason reported
        // is empty.
        assertEquals("payment failure ", last());
        // The server records each charge request; its attach carries the role's server id, the
        // value markPaid keys on.
        assertEquals("s1", server.charges.get(0).optString("attach"));
    }

    @Test
    public void theFloatViewsLogoutReachesOnLogoutSuccess() {
        login("secret1");
        channel.onFloating(true);
        // The ball's layout sits in a private static field, so it is read by reflection to click
        // its logout item.
        View ball = ReflectionHelpers.getStaticField(FloatViewImpl.class, "mFloatLayout");
        ball.findViewById(MResource.getIdByName(game, "id", "float_item_logout_lay")).performClick();
        // Logout is reported synchronously, with no wait needed after the click.
        assertEquals("logout success", last());
    }
}
