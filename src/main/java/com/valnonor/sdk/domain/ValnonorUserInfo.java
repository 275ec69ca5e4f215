/*
 * Account data plus builders for three request bodies. buildVisitorJson writes the device and
 * channel fields together with the shared appid and gameid. buildJson adds username and password
 * on top of that body. outInfoToJson builds a separate body of username, device id and gameid.
 * appid and gameid are read from ValnonorSDKAppService, so they are null until ValnonorSDKManager
 * has been created. In org.json, putting a null value removes the key, so any null field is simply
 * left out.
 */
package com.valnonor.sdk.domain;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class ValnonorUserInfo {
    public String username;
    public String password;
    public String imeil;
    public String deviceinfo;
    public String agent;
    // 当前登录的小号及其昵称
    public String trumpetusername;
    public String trnickname;

    /**
     * 账号登录请求
     */
    public JSONObject buildJson(Context context) {
        // Starts from the visitor body, so both bodies share the device and channel keys.
        JSONObject jo = buildVisitorJson(context);
        try {
            jo.put("username", username);
            jo.put("password", password);
        } catch (JSONException e) {
            // The keys are fixed non-null strings and the values are strings, so put is not
            // expected to throw. An exception would only be printed.
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 游客登录请求：只带设备与渠道信息
     */
    public JSONObject buildVisitorJson(Context context) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("imeil", imeil);
            jo.put("deviceinfo", deviceinfo);
            jo.put("agent", agent);
            jo.put("appid", ValnonorSDKAppService.appid);
            jo.put("gameid", ValnonorSDKAppService.gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 登出请求
     */
    public JSONObject outInfoToJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("username", username);
            jo.put("imeil", imeil);
            jo.put("gameid", ValnonorSDKAppService.gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
