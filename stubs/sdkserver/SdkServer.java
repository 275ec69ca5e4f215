package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the SDK's game server (sign-in and billing), which cannot be had here. A small HTTP
 * server on 127.0.0.1 that answers each GetDataImpl call (POST /sdk/&lt;method&gt; with a JSON body)
 * from its input: accounts registered and logged in are kept in memory, a phone code is printed,
 * and the user-centre lists come from the small data it holds. Every charge answers unpaid, unless
 * a test's own call to {@link #markPaid} marks that order (its attach) paid.
 */
public class SdkServer {
    private static final int PAGE_SIZE = 10;

    /** An account as the server keeps it. */
    public static class Account {
        public String password;
        public String phone = "";
        public String realName = "";
        /** Balances: platform coins, vouchers, wallet and star coins. */
        public double ttb, djq, wallet, starcoin;
        /** Gift id to the code given for it. */
        public final Map<String, String> gifts = new HashMap<>();
        /** Sub-accounts in the game, name to nickname; one is made when they are asked for and there are none. */
        public final Map<String, String> trumpets = new LinkedHashMap<>();

        Account(String password) {
            this.password = password;
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    /** Role reports and charge requests, in the order they came. */
    public final List<JSONObject> roles = new ArrayList<>();
    public final List<JSONObject> charges = new ArrayList<>();
    /** The notice shown after login; null means none. */
    public String notice;
    /** The notice's status: 1 shows it, others skip it; null leaves the field out. */
    public Integer noticeStatus = 1;
    /** The red-gift activity address that the real-name dialog links to; empty means none. */
    public String redGiftUrl = "";
    /** Whether a login asks an unverified account for its real name. */
    public boolean requireRealName;
    /** The game's pay settings (discount, isbill, discountbi and the ways' subsidy flags); by default none. */
    public final Map<String, Object> paySettings = new HashMap<>(Map.of("discount", 1.0, "isbill", 0));
    /** The pay ways offered, channelId to name in order; by default every way the charge screen pays with. */
    public final Map<Integer, String> payWays = new LinkedHashMap<>();
    {
        payWays.put(1, "平台币");
        payWays.put(2, "代金券");
        payWays.put(4, "钱包");
        payWays.put(3, "支付宝");
        payWays.put(22, "微信");
        payWays.put(10, "星币");
        payWays.put(31, "支付宝H5");
        payWays.put(11, "剑灵支付宝");
        payWays.put(41, "剑灵支付宝H5");
        payWays.put(42, "剑灵微信");
        payWays.put(32, "微信H5");
    }

    /** The coupons a player holds, id to value and the least charge it takes; the centre sums them. */
    private final Map<String, int[]> coupons = new LinkedHashMap<>();
    {
        coupons.put("11", new int[]{5, 6});
        coupons.put("12", new int[]{100, 0});
        coupons.put("13", new int[]{20, 500});
    }

    private final Set<String> paid = new HashSet<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer http;

    public static SdkServer start(int port) throws Exception {
        SdkServer server = new SdkServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/sdk/", server::handle);
        server.http.start();
        return server;
    }

    /** The base address for GetDataImpl.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/sdk/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Marks the orders with this attach paid; only a test calls it. */
    public void markPaid(String attach) {
        paid.add(attach);
    }

    private void handle(HttpExchange exchange) {
        try {
            String api = exchange.getRequestURI().getPath().substring("/sdk/".length());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String text = body.toString(StandardCharsets.UTF_8);
            String type = "application/json;charset=utf-8";
            String reply;
            if (api.equals("pay")) {
                type = "text/html;charset=utf-8";
                reply = "<html><body>订单 " + exchange.getRequestURI().getQuery() + " 未支付</body></html>";
            } else {
                reply = answer(api, text.isEmpty() ? new JSONObject() : new JSONObject(text)).toString();
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String api, JSONObject in) throws Exception {
        String username = in.optString("username");
        Account account = accounts.get(username);
        switch (api) {
            case "login":
                if (account == null || !account.password.equals(in.optString("password"))) {
                    return code(0, "用户名或密码错误");
                }
                return loginResult(username, account);
            case "visitorLogin": {
                String name = "yk" + (10000 + accounts.size());
                Account visitor = new Account(String.valueOf(100000 + random.nextInt(900000)));
                accounts.put(name, visitor);
                return loginResult(name, visitor);
            }
            case "register":
                if (username.isEmpty() || in.optString("password").isEmpty()) {
                    return code(0, "请输入用户名和密码");
                }
                if (account != null) {
                    return code(0, "用户名已存在");
                }
                accounts.put(username, new Account(in.getString("password")));
                return code(1, "注册成功").put("username", username).put("password", in.getString("password"));
            case "LoginPhone": {
                String phone = in.optString("phone");
                if (!in.optString("code").equals(codes.get(phone))) {
                    return code(0, "验证码错误");
                }
                for (Map.Entry<String, Account> e : accounts.entrySet()) {
                    if (e.getValue().phone.equals(phone)) {
                        return loginResult(e.getKey(), e.getValue());
                    }
                }
                Account created = new Account("");
                created.phone = phone;
                accounts.put(phone, created);
                return loginResult(phone, created);
            }
            case "loginOut":
            case "getNoticeBoardMsgChange":
                return code(1, "");
            case "GetPhoneYzm": {
                String phone = in.optString("type").equals("7") && account != null ? account.phone : in.optString("phone");
                if (!phone.matches("1\\d{10}")) {
                    return abc("0", "手机号不正确", "");
                }
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                System.out.println("[sdk server] code for " + phone + ": " + code);
                return abc("1", "验证码已发送", "");
            }
            case "BindPhone":
                if (account == null || !in.optString("code").equals(codes.get(in.optString("phone")))) {
                    return abc("0", "验证码错误", "");
                }
                account.phone = in.getString("phone");
                if (!in.optString("password").isEmpty()) {
                    account.password = in.getString("password");
                }
                return abc("1", "绑定成功", "");
            case "ChangePhoneBind":
                if (account == null || account.phone.isEmpty() || !in.optString("code").equals(codes.get(account.phone))) {
                    return abc("0", "验证码错误", "");
                }
                account.phone = "";
                return abc("1", "解绑成功，请绑定新手机", "");
            case "changePassword":
                if (account == null || !account.password.equals(in.optString("oldpassword"))) {
                    return abc("0", "原密码错误", "");
                }
                account.password = in.getString("password");
                return abc("1", "密码修改成功", "");
            case "identify": {
                Account who = accounts.get(in.optString("i"));
                if (who == null || in.optString("r").isEmpty() || !in.optString("id").matches("\\d{17}[\\dXx]")) {
                    return code(0, "").put("data", "姓名或身份证号不正确");
                }
                who.realName = in.getString("r");
                return code(1, "").put("nrz", "1").put("frz", "0").put("lmit", "0");
            }
            case "getNoticeBoard":
                return code(1, "").put("data", new JSONObject().put("content", notice == null ? "null" : notice)
                        .put("status", noticeStatus).put("id", "1").toString());
            case "getTrumpetList": {
                if (account.trumpets.isEmpty()) {
                    account.trumpets.put(username + "_1", username + "的小号");
                }
                return list(account.trumpets, "trumpetusername", "trnickname");
            }
            case "getredGiftUrl":
                return new JSONObject().put("c", redGiftUrl);
            case "setRoleDate":
                roles.add(in);
                return code(1, "");
            case "getChannelMsg":
                return list(payWays, "channelId", "channelDes");
            case "getPaySetting":
                return new JSONObject(paySettings);
            case "chargeDZQ":
            case "chargeTTB":
            case "zeroPay":
                charges.add(in);
                return paid.contains(in.optString("attach")) ? code(1, "支付成功") : code(0, "余额不足，支付未完成");
            case "getDeductionList": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, int[]> c : coupons.entrySet()) {
                    list.put(coupon(c.getKey(), c.getValue()[0], c.getValue()[1], in.optDouble("money")));
                }
                return new JSONObject().put("list", list);
            }
            case "alipay2server":
                charges.add(in);
                return code(1, "").put("data", "out_trade_no=" + System.currentTimeMillis()
                        + "&total_amount=" + in.optString("paymoney") + "&subject=" + in.optString("productname"));
            case "refreshTTB":
            case "refreshDjq": {
                Account who = accounts.get(in.optString("b"));
                if (who == null) {
                    return code(0, "用户不存在");
                }
                return code(1, "").put("data", String.valueOf(api.equals("refreshTTB") ? who.ttb : who.djq));
            }
            case "Huifubaopayserver":
                charges.add(in);
                return code(1, new JSONObject().put("result",
                        new JSONObject().put("payUrl", payUrl(in)).toString()).toString());
            case "WFTServer":
                charges.add(in);
                return code(1, payUrl(in));
            case "wechat2server":
                charges.add(in);
                return code(1, "").put("data", new JSONObject().put("appid", "wx0000000000000000")
                        .put("partnerid", "1000000000").put("prepayid", "prepay" + charges.size())
                        .put("noncestr", Long.toHexString(random.nextLong())).put("timestamp", "" + System.currentTimeMillis() / 1000)
                        .put("package", "Sign=WXPay").put("sign", "").toString());
            case "GetUserCencer":
                return userCencer(username, account);
            case "GetFuli":
                return fuli();
            case "GetActivityList":
            case "GetStrategyList":
                return articles(api.equals("GetActivityList"), in.optInt("page", 1));
            case "GetGift":
                return gifts(in.optInt("type"), account);
            case "GiftReceive": {
                if (account == null) {
                    return abc("0", "请先登录", "");
                }
                String id = in.optString("id");
                if (account.gifts.containsKey(id)) {
                    return abc("0", "已领取过该礼包", "");
                }
                account.gifts.put(id, "GIFT" + id + "-" + username.toUpperCase());
                return abc("1", "领取成功，礼包码已复制", account.gifts.get(id));
            }
            case "getServertime":
                return servers(in.optInt("page", 1));
            case "GetComment1":
                return comments(in.optInt("page", 1), in.optString("screen"));
            case "SumbitComment":
                comments.add(new JSONObject().put("id", String.valueOf(comments.size() + 1)).put("avatar", "")
                        .put("full_name", username).put("createtime", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("content", in.optString("content")).put("isgood", 0).put("good", 0).put("level", 0)
                        .put("goldcoin", "0").put("vippic", "").put("paypic", new JSONObject().put("pic", "")));
                return abc("1", "评论成功", "");
            case "sumbitCommentGood":
                for (JSONObject c : comments) {
                    if (c.getString("id").equals(in.optString("id"))) {
                        c.put("isgood", 1).put("good", c.getInt("good") + 1);
                        return abc("1", "点赞成功", "");
                    }
                }
                return abc("0", "评论不存在", "");
            default:
                return code(0, "unknown api " + api);
        }
    }

    private JSONObject loginResult(String username, Account account) throws Exception {
        return code(1, "登录成功").put("username", username).put("password", account.password)
                .put("severid", "1").put("nrz", account.realName.isEmpty() ? "0" : "1").put("frz", "0")
                .put("rz", requireRealName ? "1" : "0").put("lmit", "0")
                .put("orderid", account.phone.isEmpty() ? "1" : "0").put("tk", Long.toHexString(random.nextLong()));
    }

    private JSONObject userCencer(String username, Account account) throws Exception {
        if (account == null) {
            return new JSONObject();
        }
        JSONObject uinfo = new JSONObject().put("avatar", "").put("nicename", username).put("user_login", username)
                .put("vippic", "").put("paypic", "").put("djq", "" + account.djq).put("wallet", "" + account.wallet)
                .put("money1", "" + account.ttb).put("starcoin", "" + account.starcoin)
                .put("id_card", account.realName.isEmpty() ? "0" : "1")
                .put("ismobile", account.phone.isEmpty() ? "0" : "1").put("mobile", account.phone).put("weidu", "0");
        int total = 0;
        for (int[] c : coupons.values()) {
            total += c[0];
        }
        return new JSONObject().put("c", new JSONObject().put("uinfo", uinfo)
                .put("coupon", new JSONObject().put("money", "" + total).put("count", "" + coupons.size())));
    }

    private JSONObject fuli() throws Exception {
        JSONArray vip = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            vip.put(new JSONObject().put("item1", "VIP" + i).put("item2", "累计充值" + (i * 100) + "元"));
        }
        return new JSONObject().put("c", new JSONObject().put("fanli", "单日充值满100元，次日返还10%平台币。")
                .put("vipList", vip).put("box_content", "每日登录领取福利礼包。"));
    }

    private JSONObject articles(boolean activity, int page) throws Exception {
        JSONArray all = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            JSONObject a = new JSONObject().put("openurl", "http://127.0.0.1/article/" + i)
                    .put("post_title", (activity ? "活动" : "攻略") + i).put("post_date", "2026-12-" + (10 + i % 10)).put("pic1", "");
            if (activity) {
                a.put("flag", i % 2 == 0 ? "进行中" : "已结束").put("flag_color", i % 2 == 0 ? "#FF5722" : "#999999");
            }
            all.put(a);
        }
        return page(all, page);
    }

    private JSONObject gifts(int type, Account account) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            String id = String.valueOf(type * 10 + i);
            String code = account == null ? null : account.gifts.get(id);
            list.put(new JSONObject().put("id", id).put("name", "礼包" + id).put("excerpt", "金币x" + (i * 100))
                    .put("end_time", "2026-12-31").put("status", code != null ? "1" : "0")
                    .put("code", code != null ? code : "").put("card_image", "")
                    .put("card_context", "进入游戏后在设置中兑换"));
        }
        return new JSONObject().put("jarray", list);
    }

    private JSONObject servers(int page) throws Exception {
        JSONArray all = new JSONArray();
        for (int i = 12; i >= 1; i--) {
            all.put(new JSONObject().put("status", i <= 10 ? "1" : "0").put("day", "12-" + (i + 10))
                    .put("hour", "10:00").put("servername", "" + i));
        }
        return page(all, page).put("auto", 0);
    }

    private JSONObject comments(int page, String screen) throws Exception {
        List<JSONObject> sorted = new ArrayList<>(comments);
        if (screen.equals("1")) {
            sorted.sort((a, b) -> b.optInt("good") - a.optInt("good"));
        } else {
            sorted.sort((a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
        }
        return new JSONObject().put("c", page(new JSONArray(sorted), page));
    }

    private static JSONObject page(JSONArray all, int page) throws Exception {
        JSONArray lists = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.length(), page * PAGE_SIZE); i++) {
            lists.put(all.get(i));
        }
        int total = Math.max(1, (all.length() + PAGE_SIZE - 1) / PAGE_SIZE);
        return new JSONObject().put("lists", lists).put("now_page", page).put("total_page", total);
    }

    private String payUrl(JSONObject in) {
        return url() + "pay?orderid=" + in.optString("orderid") + "&money=" + in.optString("money");
    }

    /** A coupon of the user; usable ("av" 1) when the order reaches its minimum. */
    private static JSONObject coupon(String id, int value, int minimum, double money) throws Exception {
        return new JSONObject().put("id", id).put("coupon_money", String.valueOf(value)).put("gamename", "测试游戏")
                .put("pay_money", String.valueOf(minimum)).put("av_time", "2026-12-31").put("av", money >= minimum ? "1" : "0");
    }

    /** A {"list": [...]} answer: one object per entry, the key and value under these names. */
    private static JSONObject list(Map<?, String> map, String key, String value) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<?, String> e : map.entrySet()) {
            list.put(new JSONObject().put(key, e.getKey()).put(value, e.getValue()));
        }
        return new JSONObject().put("list", list);
    }

    private static JSONObject code(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject abc(String a, String b, String c) throws Exception {
        return new JSONObject().put("a", a).put("b", b).put("c", c);
    }
}
