// Stand-in for the app's backend server, written from the app's calls (URLConstant.BASE_HOST + the paths in
// network/subscribe/*.java and network/api/HttpApi.java): an in-memory HTTP server on 127.0.0.1 that keeps users,
// tokens, SMS codes (printed on the console), devices, wear sessions, uploaded readings, notices, feedback, head
// images and update files, and answers with the {"success","msg","data"} envelope the app reads.
package standin.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Reading kinds: name (prefix of the StartTime/Year/Month keys), then the fields kept for it. */
    private static final String[][] KINDS = {
            {"heartrate", "heartrate"},
            {"bloodpressure", "highValue", "lowValue"},
            {"bearing", "bearing", "bearingEndTime"},
            {"restrain", "chestLeft", "chestRight", "bellyFront", "bellyBack", "buttocksLeft", "buttocksRight",
                    "legLeft", "legRight"},
            {"exercise", "step", "exercise", "exerciseEndTime"},
            {"bmi", "bmi", "bfp", "smm", "vfr", "bt", "bmr", "bwp", "bmc", "pp", "score", "ma", "age", "gender",
                    "height", "weight"}};
    private static final Set<String> INTS = Set.of("step", "value", "highValue", "lowValue", "chestLeft",
            "chestRight", "bellyFront", "bellyBack", "buttocksLeft", "buttocksRight", "legLeft", "legRight",
            "heartrate", "timeZone", "age", "gender");
    private static final Set<String> TEXTS = Set.of("bearing", "bt", "endTime");
    private static final Set<String> USER_OPS = Set.of("index", "modifyUserBaseInfo", "modifyUserBodyInfo",
            "img/uploadHeadImg", "changepwd", "changePhone/sendVerifyCode", "changePhone/change", "bindWX", "logout",
            "destroyAccount", "noticeList", "removeNotice", "bindDevice", "feedback", "historyData/getHistory",
            "bra/bindDevice", "bra/updateWearTime", "data/measureData", "data/measureDataList");
    private static final String[][] PREFIXES = {{"/memberBase/wrsmuser/app/base/", ""},
            {"/memberBase/wrsmuser/app/braBase/", "bra/"}, {"/memberData/wrsmuser/app/uploadData/", "data/"},
            {"/memberBase/wrsm/imgUpload/", "img/"}};

    static class User {
        int id, gender, age;
        String phone, password, nickName, headImgUrl, wxOpenId, birthday;
        double height, weight, bmi, bust, waistline, hipline;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<long[]> wearSessions = new ArrayList<>(); // {end epoch ms, seconds}
        final Map<String, TreeMap<String, Map<String, String>>> readings = new HashMap<>();
        final List<Notice> notices = new ArrayList<>();
    }

    record Notice(int id, String title, String content, String createTime) {}

    record Code(String code, long time) {}

    record Release(String version, String fileName) {}

    record Part(String filename, byte[] data) {}

    public record Feedback(int userId, String word, String imageName, byte[] image, String time) {}

    private final HttpServer server;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Release> hardware = new HashMap<>();
    private Release app;
    private int nextUserId = 10001, nextNoticeId = 1, nextFileId = 1;
    private final SecureRandom random = new SecureRandom();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). System properties backend.appVersion +
     *  backend.appFile, and backend.hwPackage + backend.hwVersion + backend.hwFile set the update offers. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            String v = System.getProperty("backend.appVersion"), f = System.getProperty("backend.appFile");
            if (v != null && f != null) s.setAppUpdate(v, Files.readAllBytes(Path.of(f)));
            v = System.getProperty("backend.hwVersion");
            f = System.getProperty("backend.hwFile");
            if (v != null && f != null) s.setHardwareUpdate(System.getProperty("backend.hwPackage", ""), v,
                    Files.readAllBytes(Path.of(f)));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent to this phone (what the SMS would carry), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Latest app version and its APK, offered by update/android to older versions. */
    public synchronized void setAppUpdate(String version, byte[] apk) {
        app = new Release(version, "app-" + version + ".apk");
        files.put(app.fileName(), apk);
    }

    /** Latest firmware of a device package, offered by update/hardware to older versions. */
    public synchronized void setHardwareUpdate(String packageName, String version, byte[] file) {
        Release r = new Release(version, "fw-" + packageName + "-" + version + ".zip");
        hardware.put(packageName, r);
        files.put(r.fileName(), file);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    /** Files stream outside the lock, so a client that stops reading holds up no other call. */
    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            serveFile(ex, ex.getRequestURI().getPath().substring(7));
        } else {
            handleApi(ex);
        }
    }

    private synchronized void handleApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("/getPrivatePolicy")) {
                send(ex, 200, "text/html;charset=UTF-8", policyHtml().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String op = null;
            for (String[] p : PREFIXES) {
                if (path.startsWith(p[0])) op = p[1] + path.substring(p[0].length());
            }
            JsonObject r = op == null ? null : api(op, q, multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
            if (r == null) {
                sendJson(ex, 404, reply(false, "请求的地址不存在", null));
            } else {
                sendJson(ex, 200, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, reply(false, "服务器错误", null));
        }
    }

    private JsonObject api(String op, Map<String, String> q, Map<String, Part> parts) {
        String phone = q.getOrDefault("phone", "");
        switch (op) {
            case "userCheckPhone": {
                int res = phone.isEmpty() ? 3 : !validPhone(phone) ? 4 : findByPhone(phone) != null ? 2
                        : tooFrequent(phone) ? 5 : 1;
                if (res == 1) sendCode(phone);
                JsonObject o = reply(res == 1, res == 1 ? "验证码已发送" : "验证码发送失败", null);
                o.addProperty("verifyRes", res);
                return o;
            }
            case "userRegist": {
                if (!validPhone(phone)) return fail("请填写正确的手机号码");
                if (findByPhone(phone) != null) return fail("该手机号码已被注册");
                if (q.getOrDefault("password", "").isEmpty()) return fail("密码不能为空");
                if (!checkCode(phone, q.get("verifyCode"))) return fail("验证码错误");
                User u = newUser();
                u.phone = phone;
                u.password = q.get("password");
                addNotice(u, "欢迎注册", "您的账号 " + phone + " 已于 " + now() + " 注册成功，欢迎使用。");
                return reply(true, "注册成功", userInfo(u, newToken(u)));
            }
            case "userLogin": {
                User u = findByPhone(q.getOrDefault("account", ""));
                if (u == null || u.password == null || !u.password.equals(q.get("password"))) {
                    return fail("账号或密码错误");
                }
                return reply(true, "登录成功", userInfo(u, newToken(u)));
            }
            case "thirdLogin": {
                String code = q.getOrDefault("code", "");
                if (code.isEmpty()) return fail("微信授权失败");
                String openId = openId(code);
                User u = users.values().stream().filter(x -> openId.equals(x.wxOpenId)).findFirst().orElse(null);
                if (u == null) {
                    u = newUser();
                    u.wxOpenId = openId;
                    u.nickName = "微信用户";
                    addNotice(u, "欢迎使用", "您已于 " + now() + " 通过微信登录并创建账号，欢迎使用。");
                }
                return reply(true, "登录成功", userInfo(u, newToken(u)));
            }
            case "forget/CheckPhone": {
                if (phone.isEmpty()) return fail("手机号码不能为空");
                if (findByPhone(phone) == null) return fail("该手机号码未注册");
                if (tooFrequent(phone)) return fail("操作频繁,请稍后再试");
                sendCode(phone);
                return reply(true, "验证码已发送", null);
            }
            case "forget/changePwd": {
                User u = findByPhone(phone);
                if (u == null) return fail("该手机号码未注册");
                if (q.getOrDefault("pwd", "").isEmpty()) return fail("新密码不能为空");
                if (!checkCode(phone, q.get("verifyCode"))) return fail("验证码错误");
                u.password = q.get("pwd");
                addNotice(u, "密码修改提醒", "您的账号密码已于 " + now() + " 通过找回密码重置。");
                return reply(true, "密码已重置", userInfo(u, newToken(u)));
            }
            case "update/android":
                return update(app, q.get("version"));
            case "update/hardware":
                return update(hardware.get(q.getOrDefault("packageName", "")), q.get("version"));
            default:
                if (!USER_OPS.contains(op)) return null;
        }
        String token = q.getOrDefault("token", "");
        User u = tokens.get(token);
        if (u == null) return fail("请先登录");
        switch (op) {
            case "index":
                return reply(true, "", userInfo(u, token));
            case "modifyUserBaseInfo":
                try {
                    if (q.containsKey("gender")) u.gender = Integer.parseInt(q.get("gender"));
                    if (q.containsKey("birthday")) {
                        u.age = Period.between(LocalDate.parse(q.get("birthday").substring(0, 10)), LocalDate.now()).getYears();
                        u.birthday = q.get("birthday");
                    }
                } catch (RuntimeException e) {
                    return fail("参数错误");
                }
                if (q.containsKey("nickName")) u.nickName = q.get("nickName");
                if (q.containsKey("headImgUrl")) u.headImgUrl = q.get("headImgUrl");
                return reply(true, "修改成功", null);
            case "modifyUserBodyInfo": {
                int n = 0;
                try {
                    for (String k : new String[]{"gender", "height", "weight", "age", "bmi", "hipline", "bust", "waistline"}) {
                        if (!q.containsKey(k)) continue;
                        double v = Double.parseDouble(q.get(k));
                        n++;
                        switch (k) {
                            case "gender": u.gender = (int) Math.round(v); break;
                            case "height": u.height = v; break;
                            case "weight": u.weight = v; break;
                            case "age": u.age = (int) Math.round(v); break;
                            case "bmi": u.bmi = v; break;
                            case "hipline": u.hipline = v; break;
                            case "bust": u.bust = v; break;
                            default: u.waistline = v;
                        }
                    }
                } catch (NumberFormatException e) {
                    return fail("参数错误");
                }
                if (n == 0) return fail("参数错误");
                if ((q.containsKey("height") || q.containsKey("weight")) && !q.containsKey("bmi") && u.height > 0 && u.weight > 0) {
                    u.bmi = Math.round(u.weight / Math.pow(u.height / 100, 2) * 10) / 10.0;
                }
                return reply(true, "修改成功", null);
            }
            case "img/uploadHeadImg": {
                Part p = parts.get("headImg");
                if (p == null || p.data().length == 0) return fail("请选择图片");
                String name = "head-" + u.id + "-" + nextFileId++ + ext(p.filename());
                files.put(name, p.data());
                u.headImgUrl = baseUrl() + "/files/" + name;
                return reply(true, "上传成功", u.headImgUrl);
            }
            case "changepwd":
                if (q.getOrDefault("pwd", "").isEmpty()) return fail("新密码不能为空");
                u.password = q.get("pwd");
                addNotice(u, "密码修改提醒", "您的账号密码已于 " + now() + " 修改，如非本人操作请及时找回密码。");
                return reply(true, "修改成功", null);
            case "changePhone/sendVerifyCode": {
                String newPhone = q.getOrDefault("newPhone", "");
                User owner = findByPhone(newPhone);
                int res = newPhone.isEmpty() ? 3 : !validPhone(newPhone) ? 4
                        : !phone.isEmpty() && !phone.equals(u.phone) ? 7 : newPhone.equals(u.phone) ? 6
                        : owner != null ? 2 : tooFrequent(newPhone) ? 5 : 1;
                if (res == 1) sendCode(newPhone);
                JsonObject o = reply(res == 1, res == 1 ? "验证码已发送" : "验证码发送失败", null);
                o.addProperty("verifyRes", res);
                return o;
            }
            case "changePhone/change": {
                String newPhone = q.getOrDefault("newPhone", "");
                if (!validPhone(newPhone)) return fail("请填写正确的手机号码");
                if (findByPhone(newPhone) != null) return fail("该手机号码已被注册");
                if (!checkCode(newPhone, q.get("verifyCode"))) return fail("验证码错误");
                u.phone = newPhone;
                addNotice(u, "手机号绑定提醒", "您的账号已于 " + now() + " 绑定手机号 " + newPhone + "。");
                return reply(true, "绑定成功", null);
            }
            case "bindWX": {
                String code = q.getOrDefault("code", "");
                String openId = code.isEmpty() ? null : openId(code);
                int res = openId == null ? 3 : u.wxOpenId != null && !u.wxOpenId.equals(openId) ? 2
                        : users.values().stream().anyMatch(x -> x != u && openId.equals(x.wxOpenId)) ? 4 : 0;
                if (res != 0) {
                    JsonObject o = fail("绑定失败");
                    o.addProperty("code", res);
                    return o;
                }
                u.wxOpenId = openId;
                addNotice(u, "微信绑定提醒", "您的账号已于 " + now() + " 绑定微信。");
                return reply(true, "绑定成功", null);
            }
            case "logout":
                tokens.remove(token);
                return reply(true, "已退出登录", null);
            case "destroyAccount":
                users.remove(u.id);
                tokens.values().removeIf(x -> x == u);
                return reply(true, "账号已注销", null);
            case "noticeList": {
                int page = Math.max(1, parseInt(q.get("page"), 1));
                JsonArray arr = new JsonArray();
                for (int i = u.notices.size() - 1 - (page - 1) * 10, n = 0; i >= 0 && n < 10; i--, n++) {
                    arr.add(GSON.toJsonTree(u.notices.get(i)));
                }
                return reply(true, "", arr);
            }
            case "removeNotice": {
                int id = parseInt(q.get("id"), -1);
                return u.notices.removeIf(x -> x.id() == id) ? reply(true, "删除成功", null) : fail("通知不存在");
            }
            case "bindDevice":
            case "bra/bindDevice": {
                String mac = q.getOrDefault("deviceCode", "");
                if (mac.isEmpty()) return fail("设备编号不能为空");
                if (u.devices.containsKey(mac)) return reply(true, "设备已绑定", null);
                JsonObject d = new JsonObject();
                d.addProperty("deviceCode", mac);
                d.addProperty("enterpriseId", q.get("enterpriseId"));
                d.addProperty("type", op.startsWith("bra/") ? "bra" : "base");
                d.addProperty("bindTime", now());
                u.devices.put(mac, d);
                addNotice(u, "设备绑定提醒", "设备 " + mac + " 已于 " + now() + " 绑定到您的账号。");
                return reply(true, "绑定成功", null);
            }
            case "bra/updateWearTime": {
                long secs = parseLong(q.get("duringTime"), -1);
                if (secs < 0) return fail("参数错误");
                u.wearSessions.add(new long[]{System.currentTimeMillis(), secs});
                return reply(true, "保存成功", u.wearSessions.stream().mapToLong(s -> s[1]).sum());
            }
            case "feedback": {
                String word = q.getOrDefault("word", "");
                if (word.isEmpty()) return fail("反馈内容不能为空");
                Part p = parts.get("image");
                feedback.add(new Feedback(u.id, word, p == null ? null : p.filename(), p == null ? null : p.data(), now()));
                return reply(true, "提交成功", null);
            }
            case "data/measureData":
                return reply(true, "", store(u, q));
            case "data/measureDataList": {
                int n = 0;
                try {
                    for (JsonElement e : JsonParser.parseString(q.getOrDefault("dataList", "[]")).getAsJsonArray()) {
                        Map<String, String> src = new HashMap<>();
                        e.getAsJsonObject().entrySet().forEach(en -> {
                            if (en.getValue().isJsonPrimitive()) src.put(en.getKey(), en.getValue().getAsString());
                        });
                        src.put("timeZone", q.get("timeZone"));
                        n += store(u, src);
                    }
                } catch (RuntimeException e) {
                    return fail("数据格式错误");
                }
                return reply(true, "", n);
            }
            default: // historyData/getHistory
                for (String[] k : KINDS) {
                    int y = parseInt(q.get(k[0] + "Year"), -1), m = parseInt(q.get(k[0] + "Month"), -1);
                    if (y < 0 || m < 0) continue;
                    String month = String.format("%04d-%02d", y, m);
                    JsonArray arr = new JsonArray();
                    u.readings.getOrDefault(k[0], new TreeMap<>()).forEach((start, f) -> {
                        if (start.startsWith(month)) arr.add(historyItem(k[0], start, f));
                    });
                    return reply(true, "", arr);
                }
                return fail("参数错误");
        }
    }

    /** Keeps each kind found in src (by its StartTime key), replacing a reading with the same start time. */
    private int store(User u, Map<String, String> src) {
        int n = 0;
        for (String[] k : KINDS) {
            String start = src.get(k[0] + "StartTime");
            if (start == null || start.isEmpty()) continue;
            Map<String, String> f = new LinkedHashMap<>();
            for (int i = 1; i < k.length; i++) {
                if (src.get(k[i]) != null) f.put(k[i], src.get(k[i]));
            }
            f.put("timeZone", src.getOrDefault("timeZone", "0"));
            u.readings.computeIfAbsent(k[0], x -> new TreeMap<>()).put(start, f);
            n++;
        }
        return n;
    }

    /** One HealthHistoryBean: startTime as uploaded, exercise as value, the end time in UTC (the app adds timeZone). */
    private static JsonObject historyItem(String kind, String start, Map<String, String> f) {
        JsonObject o = new JsonObject();
        o.addProperty("startTime", start);
        int tz = parseInt(f.get("timeZone"), 0);
        f.forEach((key, v) -> {
            String name = key.equals(kind + "EndTime") ? "endTime" : key.equals("exercise") ? "value" : key;
            if (name.equals("endTime")) {
                try {
                    v = LocalDateTime.parse(v, TIME).minusHours(tz).format(TIME);
                } catch (DateTimeParseException e) {
                    return;
                }
            }
            if (TEXTS.contains(name)) {
                o.addProperty(name, v);
            } else {
                double d = parseDouble(v);
                if (INTS.contains(name)) o.addProperty(name, Math.round(d));
                else o.addProperty(name, d);
            }
        });
        return o;
    }

    private JsonObject update(Release r, String version) {
        if (r == null || (version != null && !version.isEmpty() && compareVersions(version, r.version()) >= 0)) {
            return fail("已是最新版本");
        }
        JsonObject d = new JsonObject();
        d.addProperty("version", r.version());
        d.addProperty("url", baseUrl() + "/files/" + r.fileName());
        d.addProperty("size", files.get(r.fileName()).length);
        return reply(true, "发现新版本 " + r.version(), d.toString());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLong(x[i], 0) : 0, q = i < y.length ? parseLong(y[i], 0) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        users.put(u.id, u);
        return u;
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), u);
        return sb.toString();
    }

    private User findByPhone(String phone) {
        return users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
    }

    /**
     * Unlike WeChat, which trades a one-time code for the user's fixed openid, this derives the id
     * from the code itself, so only a repeated code finds the same account.
     */
    private static String openId(String wxCode) {
        return "wx-" + wxCode;
    }

    private static boolean validPhone(String phone) {
        return phone.matches("\\+?\\d{6,15}");
    }

    private boolean tooFrequent(String phone) {
        Code c = pendingCodes.get(phone);
        return c != null && System.currentTimeMillis() - c.time() < 60_000;
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(phone, new Code(code, System.currentTimeMillis()));
        lastCodes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
    }

    /** A code is good once, for 10 minutes after it was sent. */
    private boolean checkCode(String phone, String code) {
        Code c = pendingCodes.get(phone);
        if (c == null || !c.code().equals(code) || System.currentTimeMillis() - c.time() > 600_000) return false;
        pendingCodes.remove(phone);
        return true;
    }

    private void addNotice(User u, String title, String content) {
        String created = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        u.notices.add(new Notice(nextNoticeId++, title, content, created));
    }

    private static JsonObject userInfo(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("token", token);
        o.addProperty("phone", u.phone);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headImgUrl", u.headImgUrl);
        o.addProperty("wxOpenId", u.wxOpenId);
        o.addProperty("gender", u.gender);
        o.addProperty("birthday", u.birthday);
        o.addProperty("age", u.age);
        o.addProperty("height", u.height);
        o.addProperty("weight", u.weight);
        o.addProperty("bmi", u.bmi);
        o.addProperty("bust", u.bust);
        o.addProperty("waistline", u.waistline);
        o.addProperty("hipline", u.hipline);
        return o;
    }

    private String policyHtml() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>隐私政策</title></head><body><h2>隐私政策</h2>"
                + "<p>本服务保存您提供的以下信息：手机号码与密码、昵称、头像、性别、生日及身体数据（年龄、身高、体重、BMI、胸围、腰围、臀围），"
                + "微信授权标识，已绑定设备的编号，佩戴时长，心率、血压、姿态、压力、运动及体重测量记录，意见反馈及其图片。</p>"
                + "<p>这些信息仅用于向您展示历史数据和提供账号服务。注销账号后，您的账号信息将被删除。</p>"
                + "<p>当前注册用户数：" + users.size() + "。更新时间：" + now() + "。</p></body></html>";
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JsonObject fail(String msg) {
        return reply(false, msg, null);
    }

    private static JsonObject reply(boolean ok, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static String ext(String filename) {
        int i = filename == null ? -1 : filename.lastIndexOf('.');
        return i < 0 ? ".jpg" : filename.substring(i).toLowerCase();
    }

    private static int parseInt(String s, int def) {
        return (int) parseLong(s, def);
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(String type, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/") || !bm.find()) return parts;
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (n.find()) parts.put(n.group(1), new Part(f.find() ? f.group(1) : null, Arrays.copyOfRange(body, headEnd + 4, next)));
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Serves a stored file; a "Range: bytes=N-" request (resumed download) gets the rest from N. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] f;
        synchronized (this) {
            f = files.get(name);
        }
        if (f == null) {
            sendJson(ex, 404, reply(false, "文件不存在", null));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null || !range.startsWith("bytes=") ? 0
                : (int) Math.min(f.length, parseLong(range.substring(6).split("-")[0], 0));
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (f.length - 1) + "/" + f.length);
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, from > 0 ? 206 : 200, type, Arrays.copyOfRange(f, from, f.length));
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
