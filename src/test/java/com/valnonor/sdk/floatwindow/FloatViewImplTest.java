/*
 * Robolectric tests of the floating ball that ValnonorSDKManager.showFloatView adds over a plain
 * Activity. setUp puts the static fields of ValnonorSDKAppService into a logged-in, float-enabled
 * state for "player1". tearDown removes the float window after every test. Views are found by
 * searching each root view that the shadow window manager holds, and every tap first asserts that
 * the view is shown. The listener records each logout it receives so the tests can count how many
 * reached the game.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnonor.sdk.R;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.UserCencerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatViewImplTest {
    private Activity game;
    /**
     * Each logoutSuccess is appended here, so a repeated delivery would show up as a larger size.
     */
    private final List<LogoutcallBack> logouts = new ArrayList<>();
    private final OnLogoutListener listener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack logoutcallBack) {
            logouts.add(logoutcallBack);
        }

        // Errors are not recorded; the tests only count successful logouts.
        @Override
        public void logoutError(LogoutErrorMsg errorMsg) {
        }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // These static fields are shared between tests and one test sets isLogin to false, so
        // setUp resets all of them every time.
        ValnonorSDKAppService.userinfo = new ValnonorUserInfo();
        ValnonorSDKAppService.userinfo.username = "player1";
        ValnonorSDKAppService.isLogin = true;
        ValnonorSDKAppService.isopenfloat = true;
    }

    @After
    public void tearDown() {
        // Removes the float window even when a test ends with it shown.
        FloatViewImpl.removeFloat();
    }

    /** The view of the float window with this id, or null when no float window is shown. */
    private View floatView(int id) {
        // The float window is looked for among the views added to the window manager, not in the
        // activity's own layout.
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            // The first root that holds the id wins; the method returns null when no root holds
            // it.
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    /** Taps a view of the float window as a player can: only while it is shown. */
    private void tap(int id) {
        // isShown is true only if the view and all its ancestors are visible, so tapping a folded
        // menu item fails here instead of clicking a hidden view.
        assertTrue(floatView(id).isShown());
        floatView(id).performClick();
    }

    @Test
    public void theBallShowsAndItsTapOpensTheUserCentre() {
        ValnonorSDKManager.getInstance(game).showFloatView(listener);
        tap(R.id.iv_float);
        // Tapping the ball starts UserCencerActivity from the game activity.
        assertEquals(UserCencerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Once the user centre has turned the ball off, the next showFloatView leaves it off.
        FloatViewImpl.removeFloat();
        // isopenfloat is set to false as the user centre does when it turns the ball off.
        ValnonorSDKAppService.isopenfloat = false;
        ValnonorSDKManager.getInstance(game).showFloatView(listener);
        // No root holds iv_float, so floatView returns null.
        assertNull(floatView(R.id.iv_float));
    }

    @Test
    public void theMenuShowsWithTheBallItsLogoutReachesTheGameOnceAndTheDotFoldsIt() {
        ValnonorSDKManager.getInstance(game).showFloatView(listener);
        // The logout item can be tapped straight after showFloatView, without tapping the ball
        // first.
        tap(R.id.float_item_logout_lay);
        assertEquals(1, logouts.size());
        assertEquals("player1", logouts.get(0).username);
        // The logout also clears the logged-in flag.
        assertFalse(ValnonorSDKAppService.isLogin);

        // A second logout while logged out delivers nothing more, so the count stays at 1.
        tap(R.id.float_item_logout_lay);
        assertEquals(1, logouts.size());
        // float_item_id folds the menu: item_lay is hidden while the ball stays shown.
        tap(R.id.float_item_id);
        assertFalse(floatView(R.id.item_lay).isShown());
        assertTrue(floatView(R.id.iv_float).isShown());
    }
}
