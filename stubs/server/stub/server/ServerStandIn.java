/*
 * Stand-in for the app's server (http://203.0.113.10:9005/api/v1/, named by URLUtil and the
 * network components) and for WeChat's OAuth API (https://api.weixin.qq.com/sns/, WXComponent).
 * One plain HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 holding its state in
 * memory. start() sets the system properties app.server.url and app.wx.url to its addresses.
 * Every answer is computed from what was sent: sign-up stores the user, login checks it, binding
 * stores the device, DeviceData answers the reports fed to it, commands and contacts are stored
 * and listed. The outside world (the factory's devices, the SMS the user reads, what WeChat knows,
 * the devices' reports, the latest app release) is fed in through the hooks below.
 * Replies are HTTP 200 with the app's {"status","message","data"} envelope; an unknown path is 404,
 * a request the server cannot read is 500 with status 100001.
 */
package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServerStandIn implements HttpHandler {
    private static final String API = "/api/v1/";
    private static ServerStandIn instance;

    /** "http://127.0.0.1:<port>/" */
    public final String base;
    private final HttpServer http;
    private final Random random = new Random();

    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // uid → user (User/4 keys)
    private final Map<String, String> tokens = new HashMap<>();            // usertoken → uid
    private final Map<String, String> sms = new HashMap<>();               // phone → last code sent
    private final Map<String, Long> smsAt = new HashMap<>();               // phone → when it was sent
    private final Map<String, JSONObject> devices = new LinkedHashMap<>(); // deviceId → device (AppuserDevice keys + uid)
    private final List<JSONObject> contacts = new ArrayList<>();           // {id, deviceId, name, phone}
    private final List<JSONObject> reports = new ArrayList<>();            // {deviceId, time, stamp, data}
    private final List<JSONObject> commands = new ArrayList<>();           // {deviceId, uid, command, create_time}
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();            // "/img/<n>.<ext>" → bytes
    private final Map<String, String> wxCodes = new HashMap<>();           // OAuth code → openid
    private final Map<String, JSONObject> wxUsers = new HashMap<>();       // openid → {openid, nickname, headimgurl}
    private final Map<String, String> wxTokens = new HashMap<>();          // access_token → openid
    private int nextUid, nextContact, nextImage;
    private String latest, apkUrl, upgradePoint;
    private boolean force;

    private ServerStandIn() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // The dispatcher thread takes its daemon flag from the thread that starts the server;
        // a daemon one does not keep the JVM alive after a run.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        reset();
    }

    /** Starts the server once per JVM/classloader and points the app's addresses at it. */
    public static synchronized ServerStandIn start() {
        if (instance == null) {
            try {
                instance = new ServerStandIn();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("app.server.url", instance.base + "api/v1/");
        System.setProperty("app.wx.url", instance.base + "sns/");
        return instance;
    }

    public static synchronized ServerStandIn get() {
        return instance;
    }

    public synchronized void reset() {
        users.clear(); tokens.clear(); sms.clear(); smsAt.clear(); devices.clear(); contacts.clear();
        reports.clear(); commands.clear(); feedback.clear(); images.clear();
        wxCodes.clear(); wxUsers.clear(); wxTokens.clear();
        nextUid = 1; nextContact = 1; nextImage = 1;
        latest = null; apkUrl = ""; upgradePoint = ""; force = false;
    }

    // ---- the outside world ----

    /** A manufactured device the server knows; returns the deviceId the server gives it. */
    public synchronized String addDevice(String imei, String deviceType) {
        String id = UUID.randomUUID().toString();
        devices.put(id, blank(obj("deviceId", id, "deviceType", deviceType, "IMEI", imei)));
        return id;
    }

    /** The last SMS code sent to phone, as the user reads it on the phone (null if none). */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** What WeChat's OAuth knows: the code the WeChat app hands the app, and the user behind it. */
    public synchronized void addWechatUser(String code, String openid, String nickname, String headimgurl) {
        wxCodes.put(code, openid);
        wxUsers.put(openid, obj("openid", openid, "nickname", nickname, "headimgurl", headimgurl, "sex", 0));
    }

    /**
     * A device report as the device would post it, received now (the time DeviceData ranges over):
     * dataArray is the report array the app reads (element [1] holds the values).
     */
    public synchronized void report(String deviceId, JSONArray dataArray) {
        addReport(deviceId, now() / 1000, dataArray.toString());
    }

    /** A report received at an earlier time ("yyyy-MM-dd HH:mm:ss"), by a device already active then. */
    public synchronized void report(String deviceId, String time, JSONArray dataArray) throws Exception {
        long stamp = format().parse(time).getTime() / 1000;
        addReport(deviceId, stamp, dataArray.toString());
        set(devices.get(deviceId), "create_time", String.valueOf(stamp));
    }

    /** The latest app release the version check compares the app's "version" header with. */
    public synchronized void setLatestVersion(String version, boolean force, String apkUrl, String upgradePoint) {
        this.latest = version;
        this.force = force;
        this.apkUrl = apkUrl;
        this.upgradePoint = upgradePoint;
    }

    // ---- reads for checks (copies) ----

    /** The command objects posted for the device ({serviceId, method, paras}), oldest first. */
    public synchronized List<JSONObject> commands(String deviceId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : commands) {
            if (c.optString("deviceId").equals(deviceId)) out.add(parse(c.optString("command")));
        }
        return out;
    }

    /** The user with this phone (User/4 keys: id, phone, password, username, image, weixinId, ...), or null. */
    public synchronized JSONObject user(String phone) {
        JSONObject u = userByPhone(phone);
        return u == null ? null : parse(u.toString());
    }

    /** The device (AppuserDevice keys plus uid of the owner, "" when unbound), or null. */
    public synchronized JSONObject device(String deviceId) {
        JSONObject d = devices.get(deviceId);
        return d == null ? null : parse(d.toString());
    }

    /** The device's contacts {id, deviceId, name, phone}, in the order added. */
    public synchronized List<JSONObject> contacts(String deviceId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : contacts) {
            if (c.optString("deviceId").equals(deviceId)) out.add(parse(c.toString()));
        }
        return out;
    }

    /** Feedback received {uid, describe, phone, email}, in the order received. */
    public synchronized List<JSONObject> feedback() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : feedback) out.add(parse(f.toString()));
        return out;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object res;
            Req r = new Req(ex);
            synchronized (this) {
                res = answer(r);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = String.valueOf(URLConnection.guessContentTypeFromName(r.path));
            } else if (res == null) {
                code = 404;
                out = st(404, "no such path: " + r.method + " " + r.path).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = st(100001, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object answer(Req r) throws Exception {
        String p = r.path;
        long now = now();
        if (p.startsWith("/img/")) return images.get(p);
        if (p.equals("/device/report") && r.method.equals("POST")) {
            JSONObject d = r.json.has("deviceId") ? devices.get(r.json.getString("deviceId")) : deviceByImei(r.json.optString("IMEI"));
            if (d == null) return st(100403, "设备不存在");
            addReport(d.getString("deviceId"), now / 1000, r.json.getString("data"));
            return st(100000, "成功");
        }
        // The code is looked up but never removed, so the same code can be exchanged any number of
        // times, and appid and secret are not read or checked. WeChat, by contrast, accepts each
        // code only once, refuses it after about five minutes, and rejects a wrong appid or
        // secret.
        if (p.equals("/sns/oauth2/access_token")) {
            String openid = wxCodes.get(r.q("code"));
            if (openid == null || !"authorization_code".equals(r.q("grant_type"))) return obj("errcode", 40029, "errmsg", "invalid code");
            String token = UUID.randomUUID().toString();
            wxTokens.put(token, openid);
            // The token is stored with no expiry, so it keeps working for as long as the server
            // runs, even though the reply says expires_in 7200. WeChat's access token stops
            // working after that many seconds. The refresh_token is a random value that no path
            // here accepts, so a request to WeChat's refresh path gets a 404 from this server.
            return obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(),
                    "openid", openid, "scope", "snsapi_userinfo");
        }
        if (p.equals("/sns/userinfo")) {
            String openid = wxTokens.get(r.q("access_token"));
            if (openid == null || !openid.equals(r.q("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
            // The reply is only the openid, nickname, headimgurl and fixed sex 0 that
            // addWechatUser stored. WeChat's userinfo reply also carries fields such as province,
            // city, country and privilege. Any HTTP method is answered here, and no lang parameter
            // is read.
            return wxUsers.get(openid);
        }
        if (!p.startsWith(API)) return null;
        JSONObject u, d, c;
        switch (r.method + " " + p.substring(API.length())) {
            case "POST identify": {
                String phone = r.f("id");
                Long at = smsAt.get(phone);
                if (at != null && now - at < 60000) return st(100001, "发送过于频繁");
                sms.put(phone, String.format("%06d", random.nextInt(1000000)));
                smsAt.put(phone, now);
                return st(100000, "验证码已发送");
            }
            case "POST Registered":
                if (!codeOk(r.f("phone"), r.f("code"))) return st(100022, "验证码错误");
                if (userByPhone(r.f("phone")) != null) return st(100022, "该手机号已注册");
                return login(newUser(r.f("phone"), r.f("password")), r);
            case "POST Login": {
                String phone = r.f("phone"), type = r.f("loginType");
                u = userByPhone(phone);
                if ("1".equals(type)) {
                    if (u == null) u = newUser(phone, "");
                } else if ("2".equals(type)) {
                    if (u == null || !u.getString("password").equals(r.f("password"))) return st(100022, "账号或密码错误");
                } else if ("3".equals(type)) {
                    String wx = r.f("weixinId"), code = r.f("code");
                    boolean ok = code.isEmpty() ? u != null && !wx.isEmpty() && wx.equals(u.getString("weixinId")) : codeOk(phone, code);
                    if (!ok) return st(100022, "手机号或验证码错误");
                    if (u == null) u = newUser(phone, "");
                    bindWechat(u, wx, r.f("username"), r.f("image"));
                } else {
                    return st(100001, "loginType");
                }
                return login(u, r);
            }
            case "GET Wechat":
                for (JSONObject x : users.values()) {
                    if (!r.q("weixinId").isEmpty() && r.q("weixinId").equals(x.getString("weixinId"))) {
                        return ok(100000, obj("phone", x.getString("phone")));
                    }
                }
                return st(0, "未绑定手机号");
            case "POST ChangePassword":
                if (!codeOk(r.f("phone"), r.f("code"))) return st(100022, "验证码错误");
                u = userByPhone(r.f("phone"));
                if (u == null) return st(100022, "该手机号未注册");
                set(u, "password", r.f("password"));
                set(u, "update_time", String.valueOf(now / 1000));
                return st(100003, "修改成功");
            case "GET User/4":
                u = users.get(r.q("uid"));
                return u == null ? st(100419, "用户不存在") : ok(100000, u);
            case "PUT User/1":
                u = userByToken(r);
                if (u == null) return st(100404, "请重新登录");
                for (String k : new String[]{"image", "username", "sex", "signature"}) {
                    if (r.fields.containsKey(k)) set(u, k, r.f(k));
                }
                set(u, "update_time", String.valueOf(now / 1000));
                return st(100003, "修改成功");
            case "POST Feedback":
                feedback.add(obj("uid", r.f("uid"), "describe", r.f("describe"), "phone", r.f("phone"), "email", r.f("email")));
                return st(100000, "提交成功");
            case "POST Image": {
                if (r.file == null) return st(100001, "no image part");
                String name = r.fileName, ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
                String path = "/img/" + nextImage++ + ext;
                images.put(path, r.file);
                return ok(100002, base + path.substring(1));
            }
            case "POST AccountBind":
                u = users.get(r.f("uid"));
                if (u == null) return st(100419, "用户不存在");
                if (r.fields.containsKey("weixinId")) {
                    bindWechat(u, r.f("weixinId"), r.f("username"), r.f("image"));
                } else {
                    if (!codeOk(r.f("phone"), r.f("code"))) return st(100022, "验证码错误");
                    set(u, "phone", r.f("phone"));
                }
                return st(100000, "绑定成功");
            case "POST Device": {
                u = userByToken(r);
                if (u == null) return st(100404, "请重新登录");
                d = deviceByImei(r.f("IMEI"));
                if (d == null) return st(100403, "设备不存在");
                String owner = d.getString("uid");
                if (!owner.isEmpty() && !owner.equals(u.getString("id"))) return st(100416, "设备已被绑定");
                set(d, "uid", u.getString("id"));
                return ok(100002, obj("deviceId", d.getString("deviceId"), "deviceType", d.getString("deviceType")));
            }
            case "DELETE Device":
                d = devices.get(r.f("deviceId"));
                if (d == null) return st(100403, "设备不存在");
                if (!d.getString("uid").equals(r.f("uid"))) return st(100417, "设备未绑定");
                blank(d);
                removeOf(contacts, d.getString("deviceId"));
                removeOf(commands, d.getString("deviceId"));
                return st(100000, "解绑成功");
            case "GET AppuserDevice": {
                JSONArray list = new JSONArray();
                for (JSONObject x : devices.values()) {
                    if (!r.q("uid").isEmpty() && x.getString("uid").equals(r.q("uid"))) list.put(x);
                }
                return list.length() == 0 ? st(100417, "未绑定设备") : ok(100000, list);
            }
            case "PUT AppuserDevice":
            case "POST Activation": {
                d = devices.get(r.json.optString("deviceId"));
                if (d == null) return st(100403, "设备不存在");
                if (!d.getString("uid").equals(r.json.optString("uid"))) return st(100417, "设备未绑定");
                for (String[] k : new String[][]{{"devicename", "devicename"}, {"address", "contactadd"}, {"image", "image"},
                        {"latitude", "latitude"}, {"longitude", "longitude"}}) {
                    if (r.json.has(k[0])) set(d, k[1], r.json.getString(k[0]));
                }
                JSONObject paras = r.json.optJSONObject("paras");
                if (paras != null && paras.has("scene")) set(d, "scene", paras.getString("scene"));
                set(d, "status", 1);
                String id = "";
                if (r.json.has("phone")) {
                    c = r.method.equals("PUT") ? first(d) : contactByPhone(d.getString("deviceId"), r.json.getString("phone"));
                    if (c == null) c = addContact(d.getString("deviceId"), r.json.optString("name"), r.json.getString("phone"));
                    set(c, "name", r.json.optString("name", c.getString("name")));
                    set(c, "phone", r.json.getString("phone"));
                    id = String.valueOf(c.getInt("id"));
                }
                if (r.method.equals("PUT")) return st(100002, "修改成功");
                set(d, "create_time", String.valueOf(now / 1000));
                return ok(100002, obj("id", id));
            }
            case "GET Contact": {
                JSONArray list = new JSONArray();
                for (JSONObject x : contacts) {
                    if (x.getString("deviceId").equals(r.q("deviceId"))) list.put(obj("id", x.getInt("id"), "name", x.getString("name"), "phone", x.getString("phone")));
                }
                return ok(100002, list);
            }
            case "POST Contact":
                if (!devices.containsKey(r.f("deviceId"))) return st(100403, "设备不存在");
                if (contactByPhone(r.f("deviceId"), r.f("phone")) != null) return st(100022, "不能添加相同联系人");
                return ok(100002, obj("id", String.valueOf(addContact(r.f("deviceId"), r.f("name"), r.f("phone")).getInt("id"))));
            case "PUT Contact":
                c = contactById(r.json.optString("id"));
                if (c == null) return st(100419, "联系人不存在");
                set(c, "name", r.json.optString("name"));
                set(c, "phone", r.json.optString("phone"));
                return st(100002, "修改成功");
            case "DELETE Contact":
                c = contactById(r.f("id"));
                if (c == null) return st(100419, "联系人不存在");
                contacts.remove(c);
                return st(100000, "删除成功");
            case "POST DeviceData": {
                // With endTimeStamp: one day, oldest first (the record screens pair changes in
                // order). Without: everything since timeStamp, newest first (the home screens take
                // the first entries as the latest).
                long from = Long.parseLong(r.f("timeStamp"));
                boolean day = r.fields.containsKey("endTimeStamp");
                long to = day ? Long.parseLong(r.f("endTimeStamp")) : Long.MAX_VALUE;
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject x : reports) {
                    long t = x.getLong("stamp");
                    if (x.getString("deviceId").equals(r.f("deviceId")) && t >= from && t < to) found.add(x);
                }
                if (found.isEmpty()) return st(100419, "数据为空");
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(a.optLong("stamp"), b.optLong("stamp"));
                    }
                });
                if (!day) Collections.reverse(found);
                return ok(100000, new JSONArray(found));
            }
            case "POST alarm":
                d = devices.get(r.f("deviceId"));
                if (d == null) return st(100403, "设备不存在");
                set(d, "alarmStatus", r.f("alarmStatus"));
                return st(100002, "设置成功");
            case "POST command": {
                d = devices.get(r.json.optString("deviceId"));
                if (d == null) return st(100403, "设备不存在");
                JSONObject cmd = r.json.has("command") ? r.json.getJSONObject("command") : r.json;
                String uid = r.query.containsKey("uid") ? r.q("uid") : r.json.optString("uid");
                commands.add(obj("deviceId", d.getString("deviceId"), "uid", uid, "command", cmd.toString(),
                        "create_time", String.valueOf(now / 1000)));
                return st(100002, "指令已下发");
            }
            case "GET Command": {
                JSONArray list = new JSONArray();
                for (int i = commands.size() - 1; i >= 0; i--) {
                    if (commands.get(i).getString("deviceId").equals(r.q("deviceId"))) list.put(commands.get(i));
                }
                return ok(100000, list);
            }
            case "GET version": {
                String have = r.h("version");
                boolean update = latest != null && compareVersions(latest, have) > 0;
                return ok(100002, obj("is_update", update ? 1 : 0, "app_type", r.h("apptype"),
                        "version_code", latest == null ? have : latest, "if_force", update && force ? 1 : 0,
                        "apk_url", str(apkUrl), "upgrade_point", str(upgradePoint)));
            }
            default:
                return null;
        }
    }

    // ---- model ----

    private JSONObject newUser(String phone, String password) {
        String id = String.valueOf(nextUid++), now = String.valueOf(now() / 1000);
        JSONObject u = obj("id", id, "phone", phone, "password", str(password), "username", "", "image", "", "sex", "0",
                "signature", "", "regitsteid", "", "token", "", "weixinId", "", "create_time", now, "update_time", now,
                "status", "1");
        users.put(id, u);
        return u;
    }

    /** A new session token for the user; the reply of Login and Registered. */
    private JSONObject login(JSONObject u, Req r) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.getString("id"));
        set(u, "token", token);
        set(u, "regitsteid", r.f("regitsteID"));
        return ok(100000, obj("uid", u.getString("id"), "token", token, "phone", u.getString("phone")));
    }

    /** One WeChat id belongs to one account; the account takes WeChat's name and picture if it has none. */
    private void bindWechat(JSONObject u, String weixinId, String username, String image) throws JSONException {
        for (JSONObject x : users.values()) {
            if (x.getString("weixinId").equals(weixinId)) set(x, "weixinId", "");
        }
        set(u, "weixinId", weixinId);
        if (u.getString("username").isEmpty()) set(u, "username", username);
        if (u.getString("image").isEmpty()) set(u, "image", image);
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(sms.get(phone));
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.optString("phone").equals(phone)) return u;
        }
        return null;
    }

    private JSONObject userByToken(Req r) {
        String uid = tokens.get(r.h("usertoken"));
        return uid == null ? null : users.get(uid);
    }

    private JSONObject deviceByImei(String imei) {
        for (JSONObject d : devices.values()) {
            if (d.optString("IMEI").equals(imei)) return d;
        }
        return null;
    }

    /** A device as made, or as left by an unbind: nobody's, not activated. */
    private static JSONObject blank(JSONObject d) {
        for (String k : new String[]{"uid", "devicename", "contactadd", "scene", "image", "create_time", "latitude", "longitude"}) {
            set(d, k, "");
        }
        set(d, "status", 0);
        return set(d, "alarmStatus", "0");
    }

    private JSONObject addContact(String deviceId, String name, String phone) {
        JSONObject c = obj("id", nextContact++, "deviceId", deviceId, "name", str(name), "phone", str(phone));
        contacts.add(c);
        return c;
    }

    private JSONObject first(JSONObject d) {
        for (JSONObject c : contacts) {
            if (c.optString("deviceId").equals(d.optString("deviceId"))) return c;
        }
        return null;
    }

    private JSONObject contactByPhone(String deviceId, String phone) {
        for (JSONObject c : contacts) {
            if (c.optString("deviceId").equals(deviceId) && c.optString("phone").equals(phone)) return c;
        }
        return null;
    }

    private JSONObject contactById(String id) {
        for (JSONObject c : contacts) {
            if (String.valueOf(c.optInt("id")).equals(id)) return c;
        }
        return null;
    }

    private static void removeOf(List<JSONObject> list, String deviceId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).optString("deviceId").equals(deviceId)) list.remove(i);
        }
    }

    private void addReport(String deviceId, long stamp, String data) {
        reports.add(obj("deviceId", deviceId, "time", format().format(stamp * 1000), "stamp", stamp, "data", data));
    }

    // ---- helpers ----

    /**
     * The wall clock. Robolectric rewrites System.currentTimeMillis() in the classes it loads into
     * its paused clock; java.util.Date reads the real one, as the app's TimeUtil does.
     */
    private static long now() {
        return new Date().getTime();
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        String digits = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static JSONObject st(int status, String message) {
        return obj("status", status, "message", message);
    }

    private static JSONObject ok(int status, Object data) {
        return obj("status", status, "message", "成功", "data", data);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject set(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /**
     * One request as the components send it: query string; multipart text parts and the one file
     * part; x-www-form-urlencoded fields (PUT/DELETE bodies); or a JSON body.
     */
    private static final class Req {
        final String method, path;
        final Headers headers;
        final Map<String, String> query = new HashMap<>(), fields = new HashMap<>();
        JSONObject json = new JSONObject();
        byte[] file;
        String fileName;

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();   // decoded, so User%2F1 reads as User/1
            headers = ex.getRequestHeaders();
            form(ex.getRequestURI().getRawQuery(), query);
            byte[] body = readAll(ex.getRequestBody());
            String type = str(headers.getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), fields);
            } else if (body.length > 0) {
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            }
        }

        String q(String key) {
            return str(query.get(key));
        }

        String f(String key) {
            return str(fields.get(key));
        }

        String h(String key) {
            return str(headers.getFirst(key));
        }

        private void multipart(byte[] body, String boundary) {
            Pattern name = Pattern.compile("; name=\"([^\"]*)\""), file = Pattern.compile("; filename=\"([^\"]*)\"");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end), content = part.substring(end + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = name.matcher(head), fn = file.matcher(head);
                if (!n.find()) continue;
                if (fn.find()) {
                    fileName = fn.group(1);
                    this.file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static void form(String s, Map<String, String> into) throws Exception {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
