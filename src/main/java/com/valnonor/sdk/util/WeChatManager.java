/*
 * Turns payment parameters, given as JSON text, into a WeChat PayReq and sends it through the
 * WeChat open SDK. getInstance keeps one shared instance. All seven keys must be present: a
 * missing key throws JSONException, which is only logged, and then nothing is sent.
 */
package com.valnonor.sdk.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 把服务器下发的支付参数交给微信
 */
public class WeChatManager {
    private static WeChatManager instance;

    public static WeChatManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    /**
     * The caller gets no result back. Both success and failure are visible only through WeChat or
     * the log.
     */
    public void startWXPlug(Activity activity, String data) {
        try {
            JSONObject jo = new JSONObject(data);
            PayReq req = new PayReq();
            // Keys are lower case: "partnerid" fills partnerId, and "package" fills packageValue.
            req.appId = jo.getString("appid");
            req.partnerId = jo.getString("partnerid");
            req.prepayId = jo.getString("prepayid");
            req.nonceStr = jo.getString("noncestr");
            req.timeStamp = jo.getString("timestamp");
            req.packageValue = jo.getString("package");
            req.sign = jo.getString("sign");
            // On every call, the API object is created and registered with the appid from the same
            // data.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (Exception e) {
            Logger.msg("startWXPlug: " + e);
        }
    }
}
