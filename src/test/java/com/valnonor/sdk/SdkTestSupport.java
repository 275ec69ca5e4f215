package com.valnonor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnonor.sdk.util.GetDataImpl;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Shared by the tests: the SDK set up from its settings and pointed at a fresh server stand-in.
 */
public class SdkTestSupport {
    public static SdkServer server;

    /** Reads the settings, starts a new server stand-in on a free port and points the SDK at it. */
    public static SdkServer startServer() throws Exception {
        ValnonorSDKManager.getInstance(RuntimeEnvironment.getApplication());
        if (server != null) {
            server.stop();
        }
        // Port 0 takes any free port, so no fixed port is needed.
        server = SdkServer.start(0);
        GetDataImpl.server = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds; background work posts its results there. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10);
    }

    /** The same, for up to this many seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        // seconds * 1000L is long arithmetic: 10 seconds gives a deadline 10000 ms from now.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Idling first runs results posted to the main looper before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
