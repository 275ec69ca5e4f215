/*
 * Wraps server endpoints in methods that build a JSON body, POST it to server plus an endpoint
 * name, and map the reply onto a result class. Bodies come from json (alternating key/value
 * pairs), from user (those pairs plus the current username, appid, gameid and agentid taken from
 * ValnonorSDKAppService), or from order (user fields plus a Bundle's entries). request performs
 * the HTTP exchange and hands back the reply as a JSONObject. post fills one object through parse,
 * postList reads the reply's "list" array through parseList, and value converts each field
 * recursively. Failures at any step are logged through Logger and become null, so every caller has
 * to check for null.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.PaySetting;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ServerResult;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.domain.ValnonorUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的网络接口。每个方法以 JSON 向服务器的同名接口发起 POST 并同步等待，
 * 在后台线程中调用；服务器无法访问时返回 null。
 */
public class GetDataImpl {
    // 服务器地址，由 ValnonorSDKManager 从配置文件读入
    public static String server;
    private static GetDataImpl instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    // ---------------- 登录与账号 ----------------

    public ResultCode login(String json) {
        // The caller passes ready JSON text. The String overload of post parses it first, so
        // malformed text is logged and gives null without any request being sent.
        return post("login", json, ResultCode.class);
    }

    public ResultCode visitorLogin(String json) {
        return post("visitorLogin", json, ResultCode.class);
    }

    public ResultCode loginOut(String json) {
        return post("loginOut", json, ResultCode.class);
    }

    public ResultCode register(String username, String password) {
        // json() builds only the two pairs given here. No user or game context is added.
        return post("register", json("username", username, "password", password), ResultCode.class);
    }

    public ResultCode LoginPhone(String phone, String type, String gameid, String imei, String agentid,
                                 String appid, String deviceinfo, String code) {
        // The IMEI travels under the key "imeil", the same key the charge, web-pay and order
        // bodies use.
        return post("LoginPhone", json("phone", phone, "type", type, "gameid", gameid, "imeil", imei,
                "agentid", agentid, "appid", appid, "deviceinfo", deviceinfo, "code", code), ResultCode.class);
    }

    public ResultCode identify(String json) {
        return post("identify", json, ResultCode.class);
    }

    public ResultCode getNoticeBoard(String json) {
        return post("getNoticeBoard", json, ResultCode.class);
    }

    public ResultCode getNoticeBoardMsgChange(String json) {
        return post("getNoticeBoardMsgChange", json, ResultCode.class);
    }

    /**
     * 登录用的手机验证码
     */
    public ABCResult GetLoginPhoneYzm(String type, String phone) {
        // Posts to the same GetPhoneYzm endpoint as GetPhoneYzm below. Because it uses json()
        // instead of user(), no username, appid, gameid or agentid is sent.
        return post("GetPhoneYzm", json("type", type, "phone", phone), ABCResult.class);
    }

    /**
     * 当前账号绑定("4")或换绑("7")手机用的验证码
     */
    public ABCResult GetPhoneYzm(String type, String phone) {
        // user() adds the current username, appid, gameid and agentid to the type and phone pairs.
        return post("GetPhoneYzm", user("type", type, "phone", phone), ABCResult.class);
    }

    // password 为空时服务器不改密码
    public ABCResult BindPhone(String code, String phone, String password) {
        return post("BindPhone", user("code", code, "phone", phone, "password", password), ABCResult.class);
    }

    public ABCResult ChangePhoneBind(String code) {
        return post("ChangePhoneBind", user("code", code), ABCResult.class);
    }

    public ABCResult changePassword(String username, String oldPassword, String newPassword) {
        JSONObject jo = user("oldpassword", oldPassword, "password", newPassword);
        // This later put on the same key replaces the username that user() set with the argument.
        // A null argument removes the key altogether.
        put(jo, "username", username);
        return post("changePassword", jo, ABCResult.class);
    }

    /**
     * 当前账号在本游戏中的小号，字段为 trumpetusername 与 trnickname
     */
    public List<ValnonorUserInfo> getTrumpetList() {
        // Returns null when the request fails or the reply lacks a "list" array. An empty array
        // gives an empty list.
        return postList("getTrumpetList", user(), ValnonorUserInfo.class);
    }

    /**
     * 实名认证送红包的活动地址，JSON 文本，地址在 "c" 中
     */
    public String getredGiftUrl() {
        // Returns the whole reply as JSON text without parsing it, or null when the request fails.
        JSONObject jo = request("getredGiftUrl", user());
        return jo == null ? null : jo.toString();
    }

    public ResultCode setRoleDate(String roleId, String roleName, String roleLevel, String serverId,
                                  String serverName) {
        return post("setRoleDate", user("roleid", roleId, "rolename", roleName, "rolelevel", roleLevel,
                "serverid", serverId, "servername", serverName), ResultCode.class);
    }

    // ---------------- 支付 ----------------

    public List<ChannelMessage> getChannelMsg(String appid) {
        return postList("getChannelMsg", user("appid", appid), ChannelMessage.class);
    }

    /**
     * 游戏的支付设置：折扣与百亿补贴
     */
    public PaySetting getPaySetting() {
        return post("getPaySetting", user(), PaySetting.class);
    }

    public ResultCode chargeDZQ(String sb, String cid, String type, double paymoney, String imei, String appid,
                                String agentid, String username, String trumpetusername, String roleid,
                                String serverid, String gameid, String productname, String productdesc,
                                String attach, String fcallbackurl, double charge_money, double discount) {
        JSONObject jo = chargeJson(sb, cid, type, paymoney, imei, appid, agentid, username, trumpetusername,
                roleid, serverid, gameid, productname, productdesc, attach, fcallbackurl, charge_money);
        // Only this overload sends a discount. The overload below leaves that key out of the same
        // chargeDZQ body.
        put(jo, "discount", discount);
        return post("chargeDZQ", jo, ResultCode.class);
    }

    public ResultCode chargeDZQ(String sb, String cid, String type, double paymoney, String imei, String appid,
                                String agentid, String username, String trumpetusername, String roleid,
                                String serverid, String gameid, String productname, String productdesc,
                                String attach, String fcallbackurl, double charge_money) {
        return post("chargeDZQ", chargeJson(sb, cid, type, paymoney, imei, appid, agentid, username,
                trumpetusername, roleid, serverid, gameid, productname, productdesc, attach, fcallbackurl,
                charge_money), ResultCode.class);
    }

    public ResultCode chargeTTB(String sb, String type, double paymoney, double discount, double cost_price,
                                String imei, String appid, String agentid, String username, String trumpetusername,
                                String roleid, String serverid, String gameid, String productname,
                                String productdesc, String attach, String fcallbackurl, String cid) {
        // cost_price fills chargeJson's last parameter, so it goes out as "money", while paymoney
        // goes out as "paymoney".
        JSONObject jo = chargeJson(sb, cid, type, paymoney, imei, appid, agentid, username, trumpetusername,
                roleid, serverid, gameid, productname, productdesc, attach, fcallbackurl, cost_price);
        put(jo, "discount", discount);
        return post("chargeTTB", jo, ResultCode.class);
    }

    public ResultCode refreshTTB(String json) {
        return post("refreshTTB", json, ResultCode.class);
    }

    public ResultCode refreshDjq(String json) {
        return post("refreshDjq", json, ResultCode.class);
    }

    public ResultCode Huifubaopayserver(String type, double charge_money, String username, String roleid,
                                        String serverid, String gameid, String orderid, String imei, String appid,
                                        String agentid, String productname, String productdesc,
                                        String fcallbackurl, String attach) {
        // Huifubaopayserver and WFTServer send identical webPayJson bodies and differ only in the
        // endpoint name.
        return post("Huifubaopayserver", webPayJson(type, charge_money, username, roleid, serverid, gameid,
                orderid, imei, appid, agentid, productname, productdesc, fcallbackurl, attach), ResultCode.class);
    }

    public ResultCode WFTServer(String type, double charge_money, String username, String roleid,
                                String serverid, String gameid, String orderid, String imei, String appid,
                                String agentid, String productname, String productdesc,
                                String fcallbackurl, String attach) {
        return post("WFTServer", webPayJson(type, charge_money, username, roleid, serverid, gameid,
                orderid, imei, appid, agentid, productname, productdesc, fcallbackurl, attach), ResultCode.class);
    }

    public ResultCode wechat2server(String type, double charge_money, String username, String roleid,
                                    String serverid, String gameid, String imei, String appid, String agentid,
                                    String productname, String attach) {
        // The body is built inline. Unlike webPayJson, it carries no orderid, productdesc or
        // fcallbackurl.
        return post("wechat2server", json("type", type, "money", charge_money, "username", username,
                "roleid", roleid, "serverid", serverid, "gameid", gameid, "imeil", imei, "appid", appid,
                "agentid", agentid, "productname", productname, "attach", attach), ResultCode.class);
    }

    /**
     * 当前用户可用于该金额的抵扣券
     */
    public List<DeductionInfo> getDeductionList(double money) {
        // The amount is sent alongside the user() context fields. A failed request or a missing
        // list gives null.
        return postList("getDeductionList", user("money", money), DeductionInfo.class);
    }

    /**
     * 支付宝下单，data 为交给 PayTask 的订单信息；order 为充值页面的订单附加数据
     */
    public ResultCode alipay2server(Bundle order) {
        // Needs a logged-in user and a set dm: order() reads userinfo.trumpetusername and dm.imeil
        // directly. A null there throws before post's error handling is reached.
        return post("alipay2server", order(order), ResultCode.class);
    }

    /**
     * 抵扣后为零元的订单
     */
    public ResultCode zeroPay(Bundle order) {
        return post("zeroPay", order(order), ResultCode.class);
    }

    // ---------------- 个人中心 ----------------

    public UserCencerResult GetUserCencer() {
        return post("GetUserCencer", user(), UserCencerResult.class);
    }

    public FuLiResult GetFuli() {
        return post("GetFuli", user(), FuLiResult.class);
    }

    public ActivityResult GetActivityList(int page) {
        return post("GetActivityList", user("page", page), ActivityResult.class);
    }

    public GiftResult GetGift(int type) {
        return post("GetGift", user("type", type), GiftResult.class);
    }

    public ABCResult GiftReceive(String id) {
        return post("GiftReceive", user("id", id), ABCResult.class);
    }

    public ServerResult getServertime(String page, String is_display) {
        return post("getServertime", user("page", page, "is_display", is_display), ServerResult.class);
    }

    public StrategyResult GetStrategyList(int page) {
        return post("GetStrategyList", user("page", page), StrategyResult.class);
    }

    public CommentResult GetComment1(int page, String screen) {
        return post("GetComment1", user("page", page, "screen", screen), CommentResult.class);
    }

    public ABCResult SumbitComment(String content) {
        return post("SumbitComment", user("content", content), ABCResult.class);
    }

    public ABCResult sumbitCommentGood(String id) {
        return post("sumbitCommentGood", user("id", id), ABCResult.class);
    }

    // ---------------- 请求与解析 ----------------

    private static JSONObject chargeJson(String sb, String cid, String type, double paymoney, String imei,
                                         String appid, String agentid, String username, String trumpetusername,
                                         String roleid, String serverid, String gameid, String productname,
                                         String productdesc, String attach, String fcallbackurl,
                                         double charge_money) {
        // Shared body of the charge calls. Whatever the caller passes last, charge_money or
        // cost_price, is sent under "money".
        return json("sb", sb, "cid", cid, "type", type, "paymoney", paymoney, "imeil", imei, "appid", appid,
                "agentid", agentid, "username", username, "trumpetusername", trumpetusername, "roleid", roleid,
                "serverid", serverid, "gameid", gameid, "productname", productname, "productdesc", productdesc,
                "attach", attach, "fcallbackurl", fcallbackurl, "money", charge_money);
    }

    private static JSONObject webPayJson(String type, double charge_money, String username, String roleid,
                                         String serverid, String gameid, String orderid, String imei, String appid,
                                         String agentid, String productname, String productdesc,
                                         String fcallbackurl, String attach) {
        return json("type", type, "money", charge_money, "username", username, "roleid", roleid,
                "serverid", serverid, "gameid", gameid, "orderid", orderid, "imeil", imei, "appid", appid,
                "agentid", agentid, "productname", productname, "productdesc", productdesc,
                "fcallbackurl", fcallbackurl, "attach", attach);
    }

    private static JSONObject order(Bundle order) {
        // Starts from user() and then copies every Bundle entry over it. A Bundle key such as
        // "appid" therefore replaces the value user() set.
        JSONObject jo = user("imeil", ValnonorSDKAppService.dm.imeil,
                "trumpetusername", ValnonorSDKAppService.userinfo.trumpetusername);
        for (String key : order.keySet()) {
            // A null Bundle value removes that key rather than storing it.
            put(jo, key, order.get(key));
        }
        return jo;
    }

    /**
     * 带上当前用户与游戏信息的请求
     */
    private static JSONObject user(Object... pairs) {
        // The pairs are put first, so the four context fields override any pair with the same key.
        // username is null when no user is logged in, which leaves the key out.
        JSONObject jo = json(pairs);
        put(jo, "username", ValnonorSDKAppService.userinfo == null ? null : ValnonorSDKAppService.userinfo.username);
        put(jo, "appid", ValnonorSDKAppService.appid);
        put(jo, "gameid", ValnonorSDKAppService.gameid);
        put(jo, "agentid", ValnonorSDKAppService.agentid);
        return jo;
    }

    private static JSONObject json(Object... pairs) {
        JSONObject jo = new JSONObject();
        // Reads pairs two at a time: json("type", "4", "phone", p) gives type=4 and phone=p. The
        // argument count must be even and every even position a String. An odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException; neither
        // is caught here.
        for (int i = 0; i < pairs.length; i += 2) {
            put(jo, (String) pairs[i], pairs[i + 1]);
        }
        return jo;
    }

    private static void put(JSONObject jo, String key, Object value) {
        try {
            // A null value removes the key instead of storing it. A NaN or infinite number throws
            // JSONException, which is only logged, so the body goes out without that key.
            jo.put(key, value);
        } catch (Exception e) {
            Logger.msg("json " + key + ": " + e);
        }
    }

    private <T> T post(String api, String json, Class<T> cls) {
        try {
            // A parse error in the caller's text is logged and gives null before anything is sent.
            return post(api, new JSONObject(json), cls);
        } catch (Exception e) {
            Logger.msg(api + ": " + e);
            return null;
        }
    }

    private <T> T post(String api, JSONObject body, Class<T> cls) {
        // A null here means request has already logged its own failure.
        JSONObject jo = request(api, body);
        try {
            // Errors from parse, such as a JSON value that cannot be converted to its field's
            // type, are logged and give null for the whole result.
            return jo == null ? null : parse(jo, cls);
        } catch (Exception e) {
            Logger.msg(api + ": " + e);
            return null;
        }
    }

    /**
     * 服务器以 {"list": [...]} 返回的列表
     */
    private <T> List<T> postList(String api, JSONObject body, Class<T> cls) {
        JSONObject jo = request(api, body);
        try {
            // getJSONArray throws when "list" is missing or is not an array. That case ends up as
            // null rather than an empty list.
            return jo == null ? null : parseList(jo.getJSONArray("list"), cls);
        } catch (Exception e) {
            Logger.msg(api + ": " + e);
            return null;
        }
    }

    private JSONObject request(String api, JSONObject body) {
        try {
            // The URL is a plain concatenation, so server must end where the endpoint name begins:
            // a server ending in "/api/" with api "login" gives a path ending "/api/login". A null
            // server makes a malformed URL, which is caught and gives null.
            HttpURLConnection conn = (HttpURLConnection) new URL(server + api).openConnection();
            // Allows 10 s to connect and 15 s per read. A timeout throws into the catch and
            // returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // The body is written and closed before getResponseCode. That call is what completes
            // the request and waits for the reply.
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // Any status other than 200 is logged and gives null without the body being read,
            // including other 2xx codes.
            if (conn.getResponseCode() != 200) {
                Logger.msg(api + ": http " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the reply in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The reply must be a JSON object. An array or plain text throws JSONException and
            // gives null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Logger.msg(api + ": " + e);
            return null;
        }
    }

    /**
     * 按字段名把 JSON 填入对象：String、int、double、boolean、List 与嵌套对象
     */
    private static <T> T parse(JSONObject jo, Class<T> cls) throws Exception {
        // Requires a no-argument constructor. setAccessible lets it be private, but a class
        // without one throws NoSuchMethodException.
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T obj = constructor.newInstance();
        // getDeclaredFields lists only the class's own fields, so inherited fields keep their
        // defaults.
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Skips static and transient fields, and any field whose key is absent or JSON null,
            // so such a field keeps its initial value. A field named x is filled only from the key
            // "x" exactly.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || jo.isNull(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            // Passing the generic type keeps a List field's element class available to parseList.
            field.set(obj, value(jo.get(field.getName()), field.getGenericType()));
        }
        return obj;
    }

    private static <T> List<T> parseList(JSONArray array, Class<T> cls) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through value with the element class, so list items are converted
            // the same way fields are.
            list.add(cls.cast(value(array.get(i), cls)));
        }
        return list;
    }

    private static Object value(Object raw, Type type) throws Exception {
        // String.valueOf accepts any raw value, so a JSON number 5 fills a String field as "5".
        if (type == String.class) {
            return String.valueOf(raw);
        } else if (type == int.class || type == Integer.class) {
            // intValue truncates numbers, so 3.9 gives 3, and text is parsed. "12" gives 12, while
            // "12.5" throws NumberFormatException and the whole result becomes null.
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(raw.toString());
        } else if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(raw.toString());
        } else if (type == boolean.class || type == Boolean.class) {
            // Any text other than "true", ignoring case, reads as false, so a raw 1 becomes false.
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(raw.toString());
        } else if (type instanceof ParameterizedType) {
            // Only the first type argument is used, and it must be a plain class for the cast to
            // Class.
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            return parseList((JSONArray) raw, (Class<?>) item);
        }
        // Any other declared type is read as a nested object through parse, so its raw value must
        // be a JSONObject.
        return parse((JSONObject) raw, (Class<?>) type);
    }
}
