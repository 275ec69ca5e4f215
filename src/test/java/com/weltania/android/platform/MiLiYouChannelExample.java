/*
 * Plays one game session end to end on Robolectric and prints what happened rather than asserting
 * it. It starts the local SDK server on the port taken from GetDataImpl.server and registers
 * player1. It then drives MiLiYouChannel in the framework's order: protocol, init, login, role
 * upload, payment, float ball, logout and exit. Each step whose result arrives on another thread
 * is awaited with SdkTestSupport.waitFor before the next step reads it. At the end it lists the
 * channel's report lines.
 */
package com.weltania.android.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.valnonor.sdk.SdkTestSupport;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * The start example: plays a game and its channel framework around MiLiYouChannel, against the
 * server stand-in at the address in valnonor.properties, and prints what the channel reported.
 */
@RunWith(RobolectricTestRunner.class)
public class MiLiYouChannelExample {

    @Test
    public void playAGame() throws Exception {
        Activity game = Robolectric.setupActivity(Activity.class);
        ValnonorSDKManager.getInstance(game);
        // The regex keeps the digits between the last colon and the following slash, so a value
        // ending in ":8080/sdk/" gives 8080. A value without such a port is returned unchanged,
        // and parseInt then throws.
        SdkServer server = SdkServer.start(Integer.parseInt(GetDataImpl.server.replaceAll(".*:(\\d+)/.*", "$1")));
        System.out.println("server stand-in at " + server.url());
        // The account has to exist on the server before the login below submits these credentials.
        GetDataImpl.getInstance(game).register("player1", "secret1");

        MiLiYouChannel channel = new MiLiYouChannel();
        channel.attach(game);
        WeltaNiaState state = new WeltaNiaState();
        channel.onProtocol();
        channel.onInit(state);
        MiLiYouChannelTest.login(channel, game, "player1", "secret1");
        channel.onUpRole(state, new WeltaNiaRole("r1", "Hero", "10", "s1", "Server 1"));
        // The role upload reaches the server asynchronously, so the print waits until the server
        // has recorded it.
        SdkTestSupport.waitFor(() -> !server.roles.isEmpty());
        System.out.println("server got role: " + server.roles.get(0));

        // The price is in cents, so "600" reaches the charge screen as 6.00.
        channel.onPayment(state, new WeltaNiaPay("r1", "s1", "600", "Gems", "60 gems", "order-1"));
        // Robolectric only records started activities, so the charge screen is built by hand from
        // the recorded intent.
        SdkTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ListView ways = charge.findViewById(MResource.getIdByName(charge, "id", "lv_pay"));
        // The pay ways fill in after the screen loads, so pay is pressed only once rows exist.
        SdkTestSupport.waitFor(() -> ways.getChildCount() > 0);
        charge.findViewById(MResource.getIdByName(charge, "id", "btn_pay")).performClick();
        // Either outcome matches here; the test file shows an unmarked order ending as "payment
        // failure".
        SdkTestSupport.waitFor(() -> channel.reports.toString().contains("payment"));

        channel.onFloating(true);
        System.out.println("float ball shown: " + (FloatViewImpl.getInstance(game) != null));
        channel.onLogout(state);
        channel.onExit();
        System.out.println("exit dialog shown: " + ShadowDialog.getLatestDialog().isShowing());

        System.out.println("the channel reported:");
        for (String line : channel.reports) {
            System.out.println("  " + line);
        }
        // Stopping releases the port for later runs.
        server.stop();
    }
}
