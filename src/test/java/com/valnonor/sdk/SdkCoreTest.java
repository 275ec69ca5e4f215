/*
 * Robolectric tests of the SDK's core pieces. GetDataImpl's register and login are run against the
 * SdkServer that SdkTestSupport starts, and its calls must return null once that server is
 * stopped. UserLoginInfoDao must keep saved accounts in the order they were saved.
 * SaveUserInfoManager must round-trip values through its encoding, including after its static
 * preferences field is cleared. These classes are obtained through getInstance, so state can carry
 * over between calls in the same test.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.SaveUserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerThenLoginAgainstTheServer() throws Exception {
        // startServer stores the new server's URL in GetDataImpl.server, so it must run before the
        // first request is made.
        SdkTestSupport.startServer();
        GetDataImpl api = GetDataImpl.getInstance(app());
        // In these assertions code 1 means success and code 0 means refusal.
        assertEquals(1, api.register("player1", "secret1").code);

        ValnonorUserInfo user = new ValnonorUserInfo();
        user.username = "player1";
        user.password = "secret1";
        // login takes the JSON text that buildJson makes from the user info, not the object
        // itself.
        ResultCode ok = api.login(user.buildJson(app()).toString());
        assertEquals(1, ok.code);
        assertEquals("player1", ok.username);
        assertEquals("0", ok.nrz);

        user.password = "wrong";
        ResultCode refused = api.login(user.buildJson(app()).toString());
        assertEquals(0, refused.code);
        assertEquals("用户名或密码错误", refused.msg);
        // Registering a name that already exists is refused even with a different password.
        assertEquals(0, api.register("player1", "other").code);
    }

    @Test
    public void aServerThatDoesNotAnswerGivesNull() throws Exception {
        // Starting the server and stopping it at once leaves a URL where nothing answers. Both
        // calls must then return null rather than throw.
        SdkTestSupport.startServer().stop();
        assertNull(GetDataImpl.getInstance(app()).register("player2", "secret2"));
        assertNull(GetDataImpl.getInstance(app()).GetUserCencer());
    }

    @Test
    public void savedAccountsKeepTheNewestLast() {
        UserLoginInfoDao dao = UserLoginInfoDao.getInstance(app());
        dao.saveUserLoginInfo("first", "p1");
        dao.saveUserLoginInfo("second", "p2");
        assertTrue(dao.findUserLoginInfoByName("first"));
        // A login deletes the account and saves it again, which makes it the newest.
        dao.deleteUserLoginByName("first");
        assertFalse(dao.findUserLoginInfoByName("first"));
        dao.saveUserLoginInfo("first", "p3");

        List<ValnonorUserInfo> all = dao.getUserLoginInfo();
        // getUserLoginInfo lists the oldest account first, so after "first" is saved again,
        // "second" leads the list.
        assertEquals(2, all.size());
        assertEquals("second", all.get(0).username);
        assertEquals("first", dao.getUserInfoLast().username);
        // The newest entry carries the password from the latest save, "p3", not the earlier "p1".
        assertEquals("p3", dao.getUserInfoLast().password);
    }

    @Test
    public void savedDeviceIdRoundTripsThroughTheEncoding() {
        ValnonorSDKManager.getInstance(app());
        SaveUserInfoManager saved = SaveUserInfoManager.getInstance(app());
        // A value with non-ASCII characters checks that the encoding keeps multibyte text intact.
        saved.save("imei", "设备-0042");
        assertEquals("设备-0042", saved.get("imei"));
        assertTrue(saved.getAll().containsKey("imei"));
        // The file stays in the app's own storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), app().getPackageName()).exists());
        // Used first through a context whose base has no preferences folder field, it still saves.
        ReflectionHelpers.setStaticField(SaveUserInfoManager.class, "mySharedPreferences", null);
        // With the static field cleared, getInstance builds its store again, this time from the
        // wrapper instead of reusing the application's store.
        saved = SaveUserInfoManager.getInstance(new ContextWrapper(app()));
        saved.save("imei", "设备-0043");
        assertEquals("设备-0043", saved.get("imei"));
    }
}
