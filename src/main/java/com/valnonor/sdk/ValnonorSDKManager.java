package com.valnonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.ThreadPoolManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 入口：读取配置、上报角色、释放资源
 */
public class ValnonorSDKManager {
    private static ValnonorSDKManager instance;
    private Context context;

    private ValnonorSDKManager(Context context) {
        this.context = context.getApplicationContext();
        Properties settings = new Properties();
        try {
            InputStream in = context.getAssets().open("valnonor.properties");
            settings.load(in);
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("valnonor.properties is missing from assets", e);
        }
        ValnonorSDKAppService.appid = settings.getProperty("appid");
        ValnonorSDKAppService.gameid = settings.getProperty("gameid");
        ValnonorSDKAppService.agentid = settings.getProperty("agentid");
        GetDataImpl.server = settings.getProperty("server");

        DeviceMsg dm = new DeviceMsg();
        dm.imeil = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        dm.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL;
        ValnonorSDKAppService.dm = dm;
        ValnonorSDKAppService.isQuickLogin = context.getSharedPreferences("tr_quick", Context.MODE_PRIVATE)
                .getBoolean("is_quick_login", true);
        // 设备号保存一次，之后的请求都用保存的值
        SaveUserInfoManager saved = SaveUserInfoManager.getInstance(context);
        if (saved.get("imei").equals("") && !TextUtils.isEmpty(dm.imeil)) {
            saved.save("imei", dm.imeil);
        }
    }

    public static ValnonorSDKManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ValnonorSDKManager(context);
        }
        return instance;
    }

    /**
     * 上报角色信息
     */
    public void setRoleDate(Activity activity, final String roleId, final String roleName, final String roleLevel,
                            final String serverId, final String serverName, String extra) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                GetDataImpl.getInstance(context).setRoleDate(roleId, roleName, roleLevel, serverId, serverName);
            }
        });
    }

    /**
     * 释放 SDK 占用的资源
     */
    public void recycle() {
        context.stopService(new Intent(context, ValnonorSDKAppService.class));
    }
}
