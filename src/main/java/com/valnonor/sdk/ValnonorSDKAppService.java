/*
 * The static fields hold the state that the whole SDK shares. ValnonorSDKManager's constructor
 * fills appid, gameid, agentid, dm and isQuickLogin. ValnonorUserInfo reads appid and gameid into
 * its request bodies. The service's only job is to set isLogin when it is started with the
 * login_success marker.
 */
package com.valnonor.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.ValnonorUserInfo;

/**
 * SDK 的后台服务，同时保存 SDK 的运行状态
 */
public class ValnonorSDKAppService extends Service {
    public static ValnonorUserInfo userinfo;
    public static DeviceMsg dm;
    public static String appid;
    public static String gameid;
    public static String agentid;
    public static String serverid;
    // 实名状态与防沉迷弹窗类型，登录与实名认证后由服务器给出
    public static int RealNameType;
    public static int RealNameDialogType;
    public static double timeend;
    public static boolean isLogin;
    /**
     * showFloatView shows the float ball only while this is true.
     */
    public static boolean isopenfloat = true;
    /**
     * ValnonorSDKManager's constructor overwrites this from preferences tr_quick, key
     * is_quick_login, with true as the default.
     */
    public static boolean isQuickLogin = true;
    // 平台币、代金券、钱包与星币余额
    public static double ttb;
    public static double djq;
    public static double wallet;
    public static double startcoin;
    public static int PayResult;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both the extra's key and its value must be login_success. Any other start, or a null
        // intent, leaves isLogin unchanged.
        if (intent != null && "login_success".equals(intent.getStringExtra("login_success"))) {
            isLogin = true;
        }
        // If its process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
