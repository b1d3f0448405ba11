/*
 * Stand-in for the unavailable Lucktry backend (stubs/server): the app's own API, answered from the
 * state that StubServer keeps. Field names follow the app's beans and the keys its callers read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.flag;
import static stubserver.StubServer.decimal;
import static stubserver.StubServer.find;
import static stubserver.StubServer.integer;
import static stubserver.StubServer.money;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.string;
import static stubserver.StubServer.same;

final class AppApi {
    private final StubServer srv;

    AppApi(StubServer srv) {
        this.srv = srv;
    }

    // ------------------------------------------------------------------ envelope helpers

    static JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static StubServer.Resp ok(JsonElement data) {
        return ok(data, "成功");
    }

    static StubServer.Resp ok(JsonElement data, String msg) {
        return StubServer.Resp.json(200, envelope(1, msg, data));
    }

    static StubServer.Resp err(int status, String msg) {
        return StubServer.Resp.json(200, envelope(status, msg, JsonNull.INSTANCE));
    }

    static StubServer.Resp st(int status, String msg, JsonElement data) {
        return StubServer.Resp.json(200, envelope(status, msg, data));
    }

    private JsonObject state() {
        return srv.state;
    }

    /**
     * The user the request names (its uid header, its body's or form's userid, its multipart user part), else the one
     * init served last.
     */
    private JsonObject user() {
        StubServer.Req r = srv.current;
        String id = r == null ? null : !r.header("uid").isEmpty() ? r.header("uid") : r.param("userid");
        if (id == null && r != null && r.params.containsKey("user")) {
            JsonElement part = JsonParser.parseString(r.params.get("user"));
            if (part.isJsonObject()) id = string(part.getAsJsonObject(), "id");
        }
        JsonObject u = srv.account(id);
        return today(u == null ? obj(state(), "user") : u);
    }

    /** The user, with today's earnings back at 0 when a new day started on the server's clock. */
    private JsonObject today(JsonObject u) {
        if (!srv.today().equals(string(u, "earnDate"))) {
            u.addProperty("earnDate", srv.today());
            u.add("todayearn", num(0));
        }
        return u;
    }

    /**
     * This user's own record under the key (a programme's stage, the egg, the shop, the task claims...): a copy of
     * data.json's starting one, made the first time the user needs it and kept under the user's "own".
     */
    private JsonElement own(String key) {
        return own(user(), key);
    }

    private JsonElement own(JsonObject u, String key) {
        JsonObject mine = obj(u, "own");
        if (!mine.has(key)) mine.add(key, state().get(key) == null ? new JsonObject() : state().get(key).deepCopy());
        return mine.get(key);
    }

    /** This user's claim of the task in a shared list ("tryplay", "hptasks"): status, jobid, accepttime, played, finishtime. */
    private JsonObject claim(String list, JsonObject t) {
        return obj(obj((JsonObject) own("claims"), list), string(t, "adid"));
    }

    /** The shared task as this user sees it: this user's claim laid over it. */
    private JsonObject seen(String list, JsonObject t) {
        JsonObject o = t.deepCopy();
        claim(list, t).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** Whether the task's play time has passed on the server's clock since the claim's accept (its accepttime). */
    private boolean playedEnough(JsonObject claim, JsonObject task) {
        return srv.seconds() - decimal(claim, "accepttime") >= decimal(task, "playtime");
    }

    /** Whether the record (an income, a withdrawal, a prize, an apprentice...) is the requesting user's own. */
    private boolean mine(JsonElement rec) {
        return mine(rec, user());
    }

    private static boolean mine(JsonElement rec, JsonObject u) {
        return same(string(rec.getAsJsonObject(), "owner"), string(u, "id"));
    }

    /** This user's messages, each with this user's read state. */
    private JsonArray messages() {
        return (JsonArray) own("messages");
    }

    private int nextId() {
        int v = state().has("nextId") ? integer(state(), "nextId") : 90001;
        state().addProperty("nextId", v + 1);
        return v;
    }

    /**
     * Adds earned money to the balance, today's and the total earnings, and the income list; a task's pay also
     * counts as a job of the user's apprentice records and earns their owners a commission (徒弟 20 % + the master's
     * level, 徒孙 5 %).
     */
    private void credit(double amount, String appname, String context) {
        credit(user(), amount, appname, context);
    }

    private void credit(JsonObject u, double amount, String appname, String context) {
        u.add("balance", num(money(decimal(u, "balance") + amount)));
        u.add("todayearn", num(money(decimal(u, "todayearn") + amount)));
        u.add("totalearn", num(money(decimal(u, "totalearn") + amount)));
        JsonObject rec = new JsonObject();
        rec.addProperty("appname", appname);
        rec.addProperty("context", context);
        rec.addProperty("date", srv.now());
        rec.add("earn", num(money(amount)));
        rec.add("owner", u.get("id"));
        arr(state(), "incomes").add(rec);
        if (NOT_TASK_PAY.contains(appname) || NOT_TASK_PAY.contains(context)) return;
        String day = srv.today();
        for (JsonObject ap : apprenticeRecords(u)) {   // the commission the 收徒等级 rows state
            JsonObject master = today(srv.account(string(ap, "owner")));
            double cut = money(amount * (flag(ap, "grand") ? 5 : 20 + currentLevel(master)) / 100);
            ap.addProperty("jobs", integer(ap, "jobs") + 1);
            ap.add("profit", num(money(decimal(ap, "profit") + cut)));
            ap.add("money", ap.get("profit"));
            if (!day.equals(string(ap, "day"))) {   // the 收益明细's today figures count the server's today
                ap.addProperty("day", day);
                ap.addProperty("todayjobs", 0);
                ap.add("todayprofit", num(0));
            }
            ap.addProperty("todayjobs", integer(ap, "todayjobs") + 1);
            ap.add("todayprofit", num(money(decimal(ap, "todayprofit") + cut)));
            if (cut > 0) credit(master, cut, string(u, "nickname"), flag(ap, "grand") ? "徒孙提成" : "徒弟提成");
        }
    }

    /** Credits that are no task's pay (by app name or context): awards, prizes, red packets and the commissions themselves. */
    private static final List<String> NOT_TASK_PAY = Arrays.asList("新手福利", "收徒奖励", "砸金蛋", "每日抽奖", "新手红包", "新手随机红包",
            "高手红包", "老手红包", "徒弟提成", "徒孙提成");

    /** The records of the user as an apprentice: its master's, and its master's master's (grand). */
    private List<JsonObject> apprenticeRecords(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(state(), "apprentices")) if (same(string(e.getAsJsonObject(), "id"), string(u, "id"))) out.add(e.getAsJsonObject());
        return out;
    }

    /** A new apprentice record of the invitee, in data.json's shape, created now so that it counts today. */
    private JsonObject apprenticeRecord(JsonObject u, JsonObject owner, boolean grand) {
        JsonObject ap = pick(u, "id", "nickname", "wxnickname", "headimgurl");
        ap.addProperty("platform", 0);
        ap.add("profit", num(0));
        ap.add("money", num(0));
        ap.addProperty("createtime", srv.seconds() * 1000);
        ap.addProperty("withdrawn", false);
        ap.addProperty("jobs", 0);
        ap.addProperty("grand", grand);
        ap.add("owner", owner.get("id"));
        return ap;
    }

    /** Cash sent through the WeChat official account instead of the balance. */
    private void redPacket(double amount, String what) {
        JsonObject o = new JsonObject();
        o.addProperty("what", what);
        o.add("money", num(amount));
        o.addProperty("unionid", string(user(), "unionid"));
        o.addProperty("time", srv.now());
        arr(state(), "redPackets").add(o);
    }

    private boolean wxBound() {
        return !string(user(), "unionid").isEmpty();
    }

    private void recordUpload(StubServer.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("path", r.path);
        o.addProperty("time", srv.now());
        JsonObject f = new JsonObject();
        r.params.forEach(f::addProperty);
        o.add("fields", f);
        JsonArray files = new JsonArray();
        r.files.forEach(files::add);
        o.add("files", files);
        arr(state(), "uploads").add(o);
    }

    /** jobid "0", "null" or empty from the client matches any running job (the app stores 0 for list-restored tasks). */
    private static boolean jobMatches(JsonObject task, String jobid) {
        return jobid == null || jobid.isEmpty() || jobid.equals("0") || jobid.equals("null") || same(string(task, "jobid"), jobid);
    }

    private JsonObject userData() {
        JsonObject u = user();
        JsonObject o = pick(u, "id", "username", "public_key", "uuid", "nickname", "wxnickname", "headimgurl", "unionid", "phone",
                "sex", "province", "city", "level", "imei", "cpcUrl", "masterId", "realname", "alipay", "qq");
        o.add("app_id", u.get("id"));
        o.add("publickey", u.get("public_key"));
        o.add("unicode", u.get("uuid"));
        o.add("prefs", obj(state(), "clientPrefs").deepCopy());
        return o;
    }

    private void authedRoute(String pattern, StubServer.Handler h) {
        srv.route(pattern, true, h);
    }

    private void openRoute(String pattern, StubServer.Handler h) {
        srv.route(pattern, false, h);
    }

    // ------------------------------------------------------------------ routes

    void register() {
        // server time (raw text), remembered
        openRoute("/api/v2/public/time", (r, v) -> {
            String t = String.valueOf(srv.seconds() * 1000);
            JsonArray issued = arr(state(), "issuedTimes");
            issued.add(t);
            while (issued.size() > 200) issued.remove(0);
            return StubServer.Resp.text(t);
        });
        openRoute("/api/setting/get/*", (r, v) -> StubServer.Resp.text(state().getAsJsonObject("settings").has(v[0])
                ? string(state().getAsJsonObject("settings"), v[0]) : "0"));
        openRoute("/api/setting/type/*", (r, v) -> {
            JsonObject o = obj(state(), "inviteShare").deepCopy();
            o.addProperty("url", string(state(), "inviteUrl") + string(user(), "id"));
            return StubServer.Resp.json(200, o);
        });
        openRoute("/app/info", (r, v) -> StubServer.Resp.json(200, obj(state(), "appInfo")));
        openRoute("/api/v2/app/version/*", (r, v) -> version(v[0]));
        openRoute("/api/v2/app/version", (r, v) -> version("0"));
        openRoute("/api/getcurrentversion", (r, v) -> version("0"));
        authedRoute("/api/activity/introduction", (r, v) -> ok(obj(state(), "introduce")));
        authedRoute("/api/activity/carousel/*", (r, v) -> ok(arr(state(), "carousel")));
        openRoute("/api/v2/loan/getr/infos", (r, v) -> ticker());
        openRoute("/api/v2/user/account/*", (r, v) -> {
            JsonObject u = user();
            JsonObject o = pick(u, "id", "todayearn", "totalearn");
            o.add("remainingsum", u.get("balance"));
            return ok(o);
        });
        openRoute("/api/v2/user/message/*", (r, v) -> {
            JsonObject o = new JsonObject();
            int unread = 0;
            for (JsonElement e : messages()) if (!flag(e.getAsJsonObject(), "read")) unread++;
            int due = 0;
            for (JsonElement e : (JsonArray) own("signin")) {
                JsonObject t = e.getAsJsonObject();
                if (keepday(t) == 0 && !flag(t, "finished")) due++;
            }
            o.addProperty("msgNum", unread);
            o.addProperty("signNum", due);
            return ok(o);
        });
        registerMessages();
        registerAccount();
        registerTryPlay();
        registerHighCourt();
        registerSignInAndScreenshots();
        registerCpcAndCpl();
        registerProgrammes();
        registerCash();
        registerApprentices();
        registerArticles();
        registerEggAndShop();
        registerPages();
    }

    private StubServer.Resp version(String vc) {
        JsonObject o = obj(state(), "version").deepCopy();
        o.addProperty("current", StubServer.parseLong(vc, 0));
        return ok(o);
    }

    private StubServer.Resp ticker() {
        JsonArray out = new JsonArray();
        JsonArray all = arr(state(), "withdrawals");
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject w = all.get(k).getAsJsonObject();
            if (integer(w, "status") < 0) continue;
            JsonObject who = srv.account(string(w, "owner"));   // the user who withdrew
            String nick = who == null ? "" : string(who, "nickname");
            String masked = nick.isEmpty() ? "用户***" : nick.substring(0, 1) + "***";
            JsonObject t = new JsonObject();
            t.add("money", w.get("money"));
            t.addProperty("nickname", masked);
            t.add("type", w.get("type"));
            out.add(t);
        }
        arr(state(), "ticker").forEach(e -> out.add(e.deepCopy()));
        return ok(out);
    }

    // ------------------------------------------------------------------ messages

    private void registerMessages() {
        authedRoute("/api/messagehint", (r, v) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : messages()) {
                JsonObject m = e.getAsJsonObject();
                if (flag(m, "popup") && !flag(m, "read")) out.add(pick(m, "id", "read", "msgtype", "title", "context"));
            }
            return StubServer.Resp.json(200, out);   // bare array
        });
        authedRoute("/api/markmsgisread", (r, v) -> {
            JsonObject m = find((JsonArray) own(named(r.param("user_id")), "messages"), "id", r.param("id"));   // the home's 知道了 names its user as user_id
            if (m == null) return err(-1, "消息不存在");
            String read = r.param("read");
            m.addProperty("read", read == null || !read.equals("false"));
            return ok(null, "已读");
        });
        authedRoute("/api/getmessage/*", (r, v) -> {
            int page = (int) StubServer.parseLong(v[0], 0);
            List<JsonObject> all = new ArrayList<>();
            messages().forEach(e -> all.add(e.getAsJsonObject()));
            all.sort((x, y) -> string(y, "createtime").compareTo(string(x, "createtime")));
            JsonArray out = new JsonArray();
            for (int k = page * 10; k < Math.min(all.size(), page * 10 + 10); k++) {
                out.add(pick(all.get(k), "id", "title", "context", "createtime", "read", "msgtype"));
            }
            return ok(out);
        });
        authedRoute("/api/updatemsgisread", (r, v) -> {
            int n = 0;
            for (JsonElement e : messages()) {
                if (!flag(e.getAsJsonObject(), "read")) n++;
                e.getAsJsonObject().addProperty("read", true);
            }
            return ok(new JsonPrimitive(n), "全部已读");
        });
    }

    // ------------------------------------------------------------------ user, binding, init, device

    private void registerAccount() {
        StubServer.Handler init = (r, v) -> {
            JsonObject dev = r.json == null ? new JsonObject() : r.json.deepCopy();
            dev.remove("sign");
            if (!arr(state(), "issuedTimes").contains(dev.get("time"))) return err(-100, "时间无效");   // the time /api/v2/public/time handed out
            JsonObject u = serve(r.param("userid"), dev);
            u.add("device", dev);
            if (!string(dev, "imei").isEmpty()) u.addProperty("imei", string(dev, "imei"));
            return ok(userData(), "初始化成功");
        };
        openRoute("/api/v2/init/user/*", init);
        openRoute("/api/v2/init/user", init);
        openRoute("/api/new/init/user", init);
        openRoute("/api/get/user", (r, v) -> ok(userData()));
        openRoute("/api/public/key", (r, v) -> {
            JsonObject o = new JsonObject();
            o.add("public_key", user().get("public_key"));
            o.add("publickey", user().get("public_key"));
            return ok(o);
        });
        openRoute("/api/v2/user/unicode/*", (r, v) -> {
            JsonObject o = new JsonObject();
            o.add("unicode", user().get("uuid"));
            return ok(o);
        });
        openRoute("/api/v2/user/launchad/*", (r, v) -> ok(obj(state(), "launchAd")));
        openRoute("/api/v2/user/bind/info/*", (r, v) -> ok(pick(user(), "phone", "unionid", "wxnickname", "headimgurl", "realname", "alipay", "qq")));
        openRoute("/api/v2/device/lock/*", (r, v) -> {
            JsonObject shown = lock(r).deepCopy();
            shown.remove("unlockCode");
            shown.remove("device");
            return integer(shown, "type") == 2 ? st(-1, string(shown, "remark"), shown) : ok(shown);   // type 2: banned, no code unlocks it
        });
        openRoute("/api/v2/device/unlock/*", (r, v) -> {
            JsonObject lock = lock(r);
            if (integer(lock, "type") == 2) return err(-1, string(lock, "remark"));
            if (lock.get("required").getAsInt() == 1 && !same(string(lock, "unlockCode"), r.param("code"))) {
                return err(-1, "验证码错误");
            }
            lock.addProperty("required", 0);
            lock.addProperty("type", 0);
            lock.addProperty("remark", "设备已解锁");
            JsonObject shown = lock.deepCopy();
            shown.remove("unlockCode");
            shown.remove("device");
            return ok(shown, "解锁成功");
        });
        authedRoute("/api/getdevice", (r, v) -> ok(obj(user(), "device")));
        authedRoute("/api/user/setnickname", (r, v) -> {
            String n = r.param("nickname");
            if (n == null || n.trim().isEmpty()) return err(-100, "昵称不能为空");
            if (n.length() > 16) return err(-100, "昵称过长");
            user().addProperty("nickname", n.trim());
            return ok(null, "修改成功");
        });
        authedRoute("/api/bound/whatchat", (r, v) -> {
            String code = r.param("coder");
            if (code == null || code.trim().isEmpty()) return err(-100, "微信授权码为空");
            JsonObject u = user();
            if (!code.trim().equals(publicAccountCode(u))) return err(-8, "验证码错误");
            u.addProperty("unionid", "union" + Integer.toHexString(code.hashCode()));
            u.addProperty("wxnickname", "微信用户" + string(u, "id"));
            u.addProperty("headimgurl", "http://img.media.example/avatar/wx" + string(u, "id") + ".png");
            return ok(pick(u, "unionid", "headimgurl", "wxnickname"), "绑定成功");
        });
        openRoute("/api/v2/user/bind/phone/*", (r, v) -> bindPhone(r, true));
        authedRoute("/api/user/setphone", (r, v) -> bindPhone(r, false));
        authedRoute("/api/user/phonelogin", (r, v) -> {
            JsonObject acc = find(srv.everyone(), "phone", r.param("phone"));
            if (acc == null) return err(-1, "该手机号没有账号");
            JsonObject o = acc.deepCopy();
            o.addProperty("sign", accountSign(o));
            return ok(o);
        });
        StubServer.Handler incomes = (r, v) -> {
            JsonArray out = new JsonArray();
            JsonArray all = arr(state(), "incomes");
            for (int k = all.size() - 1; k >= 0; k--) if (mine(all.get(k))) out.add(all.get(k).deepCopy());
            return ok(out);
        };
        authedRoute("/api/account", incomes);
        authedRoute("/api/user/getjobearn", incomes);
        authedRoute("/api/wall/earn", (r, v) -> ok(arr(obj(state(), "wall"), "earnings")));
        authedRoute("/api/getPkgRecord", (r, v) -> ok(arr(state(), "pkgRecords")));
        authedRoute("/api/recordPkg", (r, v) -> {
            String pkgs = r.param("pkg");
            if (pkgs == null) return err(-100, "缺少pkg");
            recordUpload(r);
            int n = 0;
            for (String pkg : pkgs.replace("[", "").replace("]", "").split(",")) {
                if (pkg.trim().isEmpty()) continue;
                JsonObject rec = new JsonObject();
                rec.addProperty("createtime", srv.now());
                rec.addProperty("id", nextId());
                rec.addProperty("pkg", pkg.trim());
                rec.addProperty("status", StubServer.parseLong(r.param("status") == null ? "0" : r.param("status"), 0));
                rec.addProperty("appName", "");
                rec.addProperty("pkg32", 0);
                rec.add("userid", user().get("id"));
                arr(state(), "pkgRecords").add(rec);
                n++;
            }
            return ok(new JsonPrimitive(n));
        });
        authedRoute("/api/getNewestTime", (r, v) -> {
            long next = (srv.seconds() / 3600 + 1) * 3600_000L;
            JsonObject o = new JsonObject();
            o.addProperty("time", next);
            return ok(o);
        });
    }

    /**
     * The user the device names becomes the one served (state "user", the others in "accounts"): the one with the
     * userid sent, else the one last seen on a device with the same androidid, serial number and IMEI, else a new
     * user with its own id and key.
     */
    private JsonObject serve(String userid, JsonObject dev) {
        JsonObject u = obj(state(), "user");
        if (userid == null ? sameDevice(u, dev) : same(string(u, "id"), userid)) return u;
        JsonArray others = arr(state(), "accounts");
        JsonObject next = null;
        for (JsonElement e : others) {
            if (userid == null ? sameDevice(e.getAsJsonObject(), dev) : same(string(e.getAsJsonObject(), "id"), userid)) next = e.getAsJsonObject();
        }
        if (next == null) next = newUser();
        others.remove(next);
        others.add(u);
        state().add("user", next);
        return user();
    }

    /** The lock of the device that asks (the androidid, serial number and IMEI its body sends); a device with none is free. */
    private JsonObject lock(StubServer.Req r) {
        JsonObject dev = r.json == null ? new JsonObject() : r.json;
        for (JsonElement e : arr(state(), "locks")) if (sameDevice(e.getAsJsonObject(), dev)) return e.getAsJsonObject();
        JsonObject free = new JsonObject();
        free.addProperty("required", 0);
        free.addProperty("remark", "设备正常");
        free.addProperty("type", 0);
        return free;
    }

    private static boolean sameDevice(JsonObject user, JsonObject dev) {
        JsonObject known = user.getAsJsonObject("device");
        if (known == null) return false;
        for (String k : new String[]{"androidid", "serialno", "imei"}) if (!string(known, k).equals(string(dev, k))) return false;
        return true;
    }

    private JsonObject newUser() {
        long id = 0;
        for (JsonElement e : srv.everyone()) id = Math.max(id, StubServer.parseLong(string(e.getAsJsonObject(), "id"), 0));
        id++;
        byte[] key = new byte[8];
        new SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) hex.append(String.format("%02x", b));
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("username", "lt" + id);
        u.addProperty("nickname", "lt" + id);
        u.addProperty("public_key", "pk" + hex);
        u.addProperty("uuid", "uuid-" + id + "-" + hex.substring(0, 4));
        for (String k : new String[]{"wxnickname", "headimgurl", "unionid", "phone", "realname", "alipay", "qq", "masterId", "sex", "province", "city"}) {
            u.addProperty(k, "");
        }
        for (String k : new String[]{"level", "balance", "todayearn", "totalearn"}) u.addProperty(k, k.equals("level") ? 1 : 0);
        u.addProperty("installAward", false);
        for (String k : new String[]{"installAwardMoney", "cpcUrl", "inviteHours"}) u.add(k, user().get(k));   // the server's settings
        u.addProperty("inviteDeadline", srv.seconds() * 1000 + StubServer.parseLong(string(user(), "inviteHours"), 0) * 3600_000L);
        return u;
    }

    /**
     * The sign the app checks an account with: the values of its account bean's fields (UserBean and the classes it
     * extends) in name order, the app's key woven in at even steps, cut in eight parts laid in reverse order, the whole
     * reversed, each byte XOR 0x18, Base64, then MD5 as lower-case hex.
     */
    private static String accountSign(JsonObject account) throws Exception {
        StringBuilder values = new StringBuilder();
        for (String k : new String[]{"city", "headimgurl", "id", "level", "nickname", "province", "publickey", "sex", "signip", "time", "userid", "username", "wxnickname"}) {
            values.append(string(account, k));
        }
        String key = "lucktry320";
        StringBuilder woven = new StringBuilder(values);
        for (int i = 0, pos = 0; i < key.length(); i++, pos += values.length() / key.length()) woven.insert(pos, key.charAt(i));
        StringBuilder parts = new StringBuilder();
        int avg = woven.length() / 8;
        for (int i = 7; i >= 0; i--) parts.append(woven, i * avg, i == 7 ? woven.length() : i * avg + avg);
        byte[] bytes = parts.reverse().toString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) bytes[i] ^= 0x18;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Base64.getEncoder().encodeToString(bytes).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private StubServer.Resp bindPhone(StubServer.Req r, boolean restoreOld) throws Exception {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return err(-100, "手机号格式错误");
        JsonObject u = user();
        JsonObject other = null;   // another user who holds the phone
        for (JsonElement e : srv.everyone()) if (e != u && phone.equals(string(e.getAsJsonObject(), "phone"))) other = e.getAsJsonObject();
        if (other != null && restoreOld) {
            JsonObject o = other.deepCopy();
            o.addProperty("sign", accountSign(o));
            return ok(o, "该手机号已绑定账号");
        }
        if (other != null) return err(-12, "该手机号已被其他账号绑定");
        u.addProperty("phone", phone);
        if (r.param("unicode") != null) u.addProperty("uuid", r.param("unicode"));
        return ok(null, "绑定成功");
    }

    // ------------------------------------------------------------------ try-play (CPA)

    private static final String[] TP_LIST = {"adid", "id", "pkg", "status", "maximum", "quantity", "timeframe", "orderby", "appname", "cost", "icon", "type"};
    private static final String[] TP_DETAIL = {"adid", "id", "jobid", "pkg", "appname", "apksize", "context", "cost", "nextcost", "icon", "downloadurl", "playtime"};

    private void registerTryPlay() {
        authedRoute("/api/task/newbie/list/new/*", (r, v) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(state(), "tryplay")) {
                JsonObject t = seen("tryplay", e.getAsJsonObject());
                if (integer(t, "status") != 2) out.add(pick(t, TP_LIST));
            }
            return ok(out);
        });
        openRoute("/api/facade/ad/list/*", (r, v) -> facade());
        authedRoute("/api/task/newbie/exlist/1/*", (r, v) -> ok(arr(state(), "exlist1")));
        authedRoute("/api/task/newbie/exlist/2/*", (r, v) -> ok(arr(state(), "alliance")));
        authedRoute("/api/task/newbie/accept/*/*", (r, v) -> acceptTryPlay(v[0], v[1]));
        authedRoute("/api/task/newbie/accept/*", (r, v) -> acceptTryPlay(v[0], null));
        authedRoute("/api/task/newbie/giveup/*/*/*", (r, v) -> {
            JsonObject t = find(arr(state(), "tryplay"), "adid", v[0]), c = t == null ? null : claim("tryplay", t);
            if (t == null || integer(c, "status") != 1 || !jobMatches(c, v[2])) return err(-1, "任务不存在或已结束");
            c.addProperty("status", 0);
            c.remove("jobid");
            t.addProperty("quantity", Math.max(0, integer(t, "quantity") - 1));
            return ok(null, "已放弃任务");
        });
        authedRoute("/api/task/newbie/finish/*/*/*", (r, v) -> {
            JsonObject t = find(arr(state(), "tryplay"), "adid", v[0]), c = t == null ? null : claim("tryplay", t);
            if (t == null || integer(c, "status") != 1 || !jobMatches(c, v[2])) return err(-1, "任务不存在或已结束");
            if (!playedEnough(c, t)) return err(-4, "试玩时间不足");
            c.addProperty("status", 2);
            c.addProperty("finishtime", srv.now());
            double cost = decimal(t, "cost");
            credit(cost, string(t, "appname"), "试玩任务");
            JsonObject egg = (JsonObject) own("egg");
            egg.addProperty("debris", integer(egg, "debris") + 1);
            if (flag(t, "newbie")) {   // newbie programme: the next open play step is done
                for (int type : new int[]{4, 5, 18}) {
                    JsonObject step = find(arr((JsonObject) own("newbie"), "steps"), "type", String.valueOf(type));
                    if (step != null && integer(step, "status") == 0) {
                        step.addProperty("status", 1);
                        break;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("money", num(cost));
            o.add("balance", user().get("balance"));
            return ok(o, "任务完成");
        });
        // install reward for a newly installed app (declared in UrlBean)
        authedRoute("/api/task/newbie/finishInstall/*", (r, v) -> installAward(null));
        authedRoute("/api/task/newbie/gettask", (r, v) -> ok(arr((JsonObject) own("novice"), "tasks")));
        authedRoute("/api/task/newbie/randommoney", (r, v) -> randomMoney());
        authedRoute("/api/task/newbie/finishtask", (r, v) -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", r.json != null && r.json.has("sign"));
            return ok(o);
        });
    }

    /** Home-page task tiles: try-play (type 0), high-paying (type 1, hptype 1 app / 2 link) and CPL (type 2) tasks. */
    private StubServer.Resp facade() {
        List<JsonObject> tiles = new ArrayList<>();
        for (JsonElement e : arr(state(), "tryplay")) {
            JsonObject t = seen("tryplay", e.getAsJsonObject());
            if (integer(t, "status") == 2) continue;
            tiles.add(tile(t, 0, 0, "appname", "cost", "orderby", "context", "pkg", "id"));
        }
        for (JsonElement e : arr(state(), "hptasks")) {
            JsonObject t = seen("hptasks", e.getAsJsonObject());
            if (integer(t, "status") == 3) continue;
            tiles.add(tile(t, 1, integer(t, "type"), "appname", "cost", "orderby", "context", "pkg", "id"));
        }
        for (JsonElement e : (JsonArray) own("cpl")) tiles.add(tile(e.getAsJsonObject(), 2, 0, "appname", "money", "adid", "context", "pkg", "adid"));
        tiles.sort((x, y) -> integer(x, "order") - integer(y, "order"));
        JsonArray list = new JsonArray();
        tiles.forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    private static JsonObject tile(JsonObject t, int type, int hptype, String name, String money, String order, String content, String pkg, String tid) {
        JsonObject o = new JsonObject();
        o.add("icon", t.get("icon"));
        o.add("name", t.get(name));
        o.add("money", t.get(money));
        o.addProperty("type", type);
        o.add("order", t.get(order));
        o.add("content", t.get(content));
        o.add("appPackage", t.get(pkg));
        o.addProperty("taskStatus", t.has("status") ? integer(t, "status") : 0);
        o.addProperty("hptype", hptype);
        o.add("tid", t.get(tid));
        o.add("adid", t.get("adid"));
        return o;
    }

    private StubServer.Resp acceptTryPlay(String adid, String id) {
        JsonObject t = find(arr(state(), "tryplay"), "adid", adid);
        if (t == null || (id != null && !same(string(t, "id"), id))) return err(-1, "任务不存在");
        JsonObject c = claim("tryplay", t);
        if (integer(c, "status") == 2) return err(-1, "任务已完成");
        if (integer(c, "status") == 0) {
            if (integer(t, "quantity") >= integer(t, "maximum")) return err(-2, "任务已被抢完");
            c.addProperty("status", 1);
            c.addProperty("jobid", nextId());
            t.addProperty("quantity", integer(t, "quantity") + 1);
            c.addProperty("accepttime", srv.seconds());
        }
        return ok(pick(seen("tryplay", t), TP_DETAIL), "抢任务成功");
    }

    // ------------------------------------------------------------------ high-paying tasks (hptask)

    private static final String[] HP_LIST = {"adid", "id", "pkg", "type", "status", "timeframe", "remain", "orderby", "appname", "cost", "description", "icon", "signin"};
    private static final String[] HP_DETAIL = {"adid", "id", "jobid", "pkg", "appname", "apksize", "context", "cost", "nextcost", "icon", "downloadurl", "instancegraph", "playtime", "status"};
    private static final String[] HP_URL = {"adid", "id", "jobid", "detail", "url", "model", "sampleGraph", "userMsg", "appname", "cost"};

    private void registerHighCourt() {
        authedRoute("/api/hptask/list", (r, v) -> {
            JsonArray out = new JsonArray();
            arr(state(), "hptasks").forEach(e -> out.add(pick(seen("hptasks", e.getAsJsonObject()), HP_LIST)));
            return out.size() == 0 ? err(-7, "暂无任务") : ok(out);
        });
        authedRoute("/api/hptask/available/*", (r, v) -> grabHp(v[0], HP_DETAIL));
        authedRoute("/api/hptask/link/accept/*", (r, v) -> grabHp(v[0], HP_URL));
        authedRoute("/api/hptask/accept/*/*", (r, v) -> {
            JsonObject t = find(arr(state(), "hptasks"), "adid", v[0]), c = t == null ? null : claim("hptasks", t);
            if (t == null || integer(c, "status") != 1) return err(-1, "任务不存在或已结束");
            if (!playedEnough(c, t)) return err(-4, "试玩时间不足");
            c.addProperty("played", true);
            return ok(pick(seen("hptasks", t), HP_DETAIL), "领取成功");
        });
        authedRoute("/api/hptask/finish/*/*/*", (r, v) -> finishHp(r, v[0], v[2]));
        authedRoute("/api/hptask/link/finish/*/*", (r, v) -> finishHp(r, v[0], v[1]));
        authedRoute("/api/hptask/giveup/*/*", (r, v) -> {
            JsonObject t = find(arr(state(), "hptasks"), "adid", v[0]), c = t == null ? null : claim("hptasks", t);
            if (t == null || integer(c, "status") != 1 || !jobMatches(c, v[1])) return err(-1, "任务不存在或已结束");
            c.addProperty("status", 0);
            c.remove("jobid");
            c.remove("played");
            t.addProperty("remain", integer(t, "remain") + 1);
            return ok(null, "已放弃任务");
        });
    }

    private StubServer.Resp grabHp(String adid, String[] fields) {
        JsonObject t = find(arr(state(), "hptasks"), "adid", adid);
        if (t == null) return err(-1, "任务不存在");
        JsonObject c = claim("hptasks", t);
        if (integer(c, "status") == 3) return err(-1, "任务已完成");
        if (integer(c, "status") == 0) {
            if (integer(t, "remain") <= 0) return err(-2, "任务已被抢完");
            c.addProperty("status", 1);
            c.addProperty("jobid", nextId());
            t.addProperty("remain", integer(t, "remain") - 1);
            c.addProperty("accepttime", srv.seconds());
        }
        JsonObject o = pick(seen("hptasks", t), fields);
        if (o.has("status")) o.addProperty("status", flag(c, "played") ? 1 : 0);   // the detail screen reads 1 as "play time done"
        return ok(o, "抢任务成功");
    }

    private StubServer.Resp finishHp(StubServer.Req r, String adid, String jobid) {
        JsonObject t = find(arr(state(), "hptasks"), "adid", adid), c = t == null ? null : claim("hptasks", t);
        if (t == null || integer(c, "status") != 1 || !jobMatches(c, jobid)) return err(-1, "任务不存在或已结束");
        if (integer(t, "type") == 1 && !flag(c, "played")) return err(-4, "试玩时间不足");   // an app task: hptask/accept found it played
        if (r.files.isEmpty()) return err(-100, "请上传截图");
        recordUpload(r);
        c.addProperty("status", 3);
        c.addProperty("finishtime", srv.now());
        credit(decimal(t, "cost"), string(t, "appname"), "高额任务");
        JsonObject egg = (JsonObject) own("egg");
        egg.addProperty("debris", integer(egg, "debris") + 2);
        JsonObject o = new JsonObject();
        o.add("money", t.get("cost"));
        return ok(o, "提交成功");
    }

    // ------------------------------------------------------------------ sign-in and screenshot tasks

    private void registerSignInAndScreenshots() {
        authedRoute("/api/task/signin/list", (r, v) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) own("signin")) if (!flag(e.getAsJsonObject(), "finished")) list.add(e.getAsJsonObject());
            list.sort((x, y) -> keepday(x) - keepday(y));
            JsonArray out = new JsonArray();
            for (JsonObject t : list) {
                JsonObject o = pick(t, "jobid", "adid", "cost", "appname", "icon", "expiredtime", "taskid");
                o.addProperty("keepday", keepday(t));
                out.add(o);
            }
            return ok(out);
        });
        authedRoute("/api/task/signin/accept/*/*/*", (r, v) -> {
            JsonObject t = find((JsonArray) own("signin"), "adid", v[0]);
            if (t == null || flag(t, "finished")) return err(-1, "任务不存在");
            if (keepday(t) != 0) return err(-1, "签到时间未到");
            JsonObject day = currentDay(t);
            if (day != null && integer(day, "status") != 4) {   // today's claim, timed from its first accept
                day.addProperty("status", 4);
                t.addProperty("accepttime", srv.seconds());
            }
            JsonObject o = pick(t, "signTasks", "pkg", "apksize", "appname", "context", "cost", "icon", "downloadurl", "adid", "jobid", "playtime");
            o.add("id", t.get("taskid"));
            return ok(o, "领取成功");
        });
        authedRoute("/api/task/signin/finish/*/*/*", (r, v) -> {
            JsonObject t = find((JsonArray) own("signin"), "adid", v[0]);
            if (t == null || flag(t, "finished") || !jobMatches(t, v[2])) return err(-1, "任务不存在");
            JsonObject day = currentDay(t);
            if (keepday(t) != 0 || day == null || integer(day, "status") != 4) return err(-1, "请先领取今日签到任务");
            if (!playedEnough(t, t)) return err(-4, "试玩时间不足");
            day.addProperty("status", 6);
            credit(decimal(day, "cost"), string(t, "appname"), "签到任务第" + string(day, "keep") + "天");
            JsonObject next = currentDay(t);
            if (next == null) {
                t.addProperty("finished", true);
            } else {
                t.addProperty("keepday", Math.max(1, integer(next, "keep") - integer(day, "keep")));
                t.addProperty("signedOn", srv.today());
                t.add("cost", next.get("cost"));
            }
            JsonObject o = new JsonObject();
            o.add("money", day.get("cost"));
            return ok(o, "签到成功");
        });
        authedRoute("/api/task/screencut/list", (r, v) -> {
            JsonArray out = new JsonArray();
            ((JsonArray) own("screenshots")).forEach(e -> out.add(pick(e.getAsJsonObject(), "adid", "taskid", "jobid", "status", "appname", "cost", "description", "icon")));
            return ok(out);
        });
        authedRoute("/api/task/screencut/accept/*/*/*", (r, v) -> {
            JsonObject t = find((JsonArray) own("screenshots"), "adid", v[0]);
            if (t == null) return err(-1, "任务不存在");
            if (integer(t, "status") == 3) return err(-1, "任务已提交审核");
            t.addProperty("status", 1);
            JsonObject o = pick(t, "adid", "jobid", "pkg", "apksize", "description", "context", "cost", "icon", "downloadurl", "instancegraph");
            o.add("id", t.get("taskid"));
            return ok(o, "领取成功");
        });
        authedRoute("/api/task/screencut/finish/*/*/*", (r, v) -> {
            JsonObject t = find((JsonArray) own("screenshots"), "adid", v[0]);
            if (t == null || integer(t, "status") != 1 || !jobMatches(t, v[2])) return err(-1, "任务不存在或已提交");   // claimed, not yet submitted
            if (r.files.isEmpty()) return err(-100, "请上传截图");
            recordUpload(r);
            t.addProperty("status", 3);
            t.addProperty("finishtime", srv.now());
            credit(decimal(t, "cost"), string(t, "appname"), "截图任务");
            JsonObject o = new JsonObject();
            o.add("money", t.get("cost"));
            return ok(o, "提交成功");
        });
    }

    /**
     * The server days left before the sign-in task's next day comes due: its keepday less the days since it was signed
     * (signedOn; data.json's tasks count from the day the user first sees them), at least 0.
     */
    private int keepday(JsonObject t) {
        if (!t.has("signedOn")) t.addProperty("signedOn", srv.today());
        long since = ChronoUnit.DAYS.between(LocalDate.parse(string(t, "signedOn")), LocalDate.parse(srv.today()));
        return (int) Math.max(0, integer(t, "keepday") - since);
    }

    /** The first sign-in day not yet done (status 0, 1 or 4). */
    private static JsonObject currentDay(JsonObject t) {
        for (JsonElement e : arr(t, "signTasks")) {
            int st = integer(e.getAsJsonObject(), "status");
            if (st == 0 || st == 1 || st == 4) return e.getAsJsonObject();
        }
        return null;
    }

    // ------------------------------------------------------------------ CPC and CPL ("big court")

    private void registerCpcAndCpl() {
        authedRoute("/cpc/ad/list", (r, v) -> {
            JsonArray out = new JsonArray();
            ((JsonArray) own("cpc")).forEach(e -> out.add(pick(e.getAsJsonObject(), "cpcid", "money", "rest", "title", "icon", "times")));
            return ok(out);
        });
        authedRoute("/cpc/ad/click/*", (r, v) -> {
            JsonObject c = find((JsonArray) own("cpc"), "cpcid", v[0]);
            if (c == null) return err(-1, "任务不存在");
            if (integer(c, "rest") <= 0) return err(-2, "今日次数已用完");
            c.addProperty("clicked", srv.seconds());
            JsonObject o = pick(c, "cpcid", "times", "url");
            o.add("monney", c.get("money"));
            return ok(o);
        });
        authedRoute("/cpc/ad/finish/*", (r, v) -> {
            JsonObject c = find((JsonArray) own("cpc"), "cpcid", v[0]);
            if (c == null || !c.has("clicked")) return err(-1, "请先浏览广告");
            if (srv.seconds() - decimal(c, "clicked") < decimal(c, "times")) return err(-1, "浏览时间不足");
            c.remove("clicked");
            c.addProperty("rest", integer(c, "rest") - 1);
            credit(decimal(c, "money"), string(c, "title"), "浏览任务");
            JsonObject o = new JsonObject();
            o.add("money", c.get("money"));
            return ok(o, "任务完成");
        });
        openRoute("/cpc/user/click/*", (r, v) -> {
            JsonObject u = user();
            u.addProperty("cpcClicks", integer(u, "cpcClicks") + 1);
            return ok(new JsonPrimitive(integer(u, "cpcClicks")));
        });
        authedRoute("/api/cpltask/list", (r, v) -> {
            JsonArray out = new JsonArray();
            ((JsonArray) own("cpl")).forEach(e -> out.add(pick(e.getAsJsonObject(), "appname", "icon", "money", "title", "adid", "pkg", "taskType", "extra_info")));
            return ok(out);
        });
        authedRoute("/api/cpltask/tpos/list", (r, v) -> {
            JsonArray out = new JsonArray();
            ((JsonArray) own("cpl")).forEach(e -> out.add(pick(e.getAsJsonObject(), "adid", "appname")));
            return ok(out);
        });
        authedRoute("/api/cpltask/detials/*/*", (r, v) -> cplDetail(r, v[0]));
        authedRoute("/api/cpltask/detials/*", (r, v) -> cplDetail(r, v[0]));
        authedRoute("/api/cpltask/receiveAward/*/*/*", (r, v) -> cplAward(v[0], v[1]));
        authedRoute("/api/cpltask/receiveAward/*/*", (r, v) -> cplAward(v[0], v[1]));
    }

    private StubServer.Resp cplDetail(StubServer.Req r, String adid) {
        JsonObject c = find((JsonArray) own("cpl"), "adid", adid);
        if (c == null) return err(-1, "任务不存在");
        if (r.param("nickname") != null) c.addProperty("lastNickname", r.param("nickname"));
        JsonObject o = pick(c, "acceptmoney", "adid", "apksize", "appname", "context", "exist", "icon", "money",
                "title1", "title2", "title3", "url", "value1", "value2", "value3");
        JsonArray steps = new JsonArray();
        arr(c, "steps").forEach(e -> steps.add(pick(e.getAsJsonObject(), "canAccept", "taskid", "context", "money")));
        o.add("cpltaskbarVos", steps);
        return ok(o);
    }

    private StubServer.Resp cplAward(String adid, String taskid) {
        JsonObject c = find((JsonArray) own("cpl"), "adid", adid);
        JsonObject step = c == null ? null : find(arr(c, "steps"), "taskid", taskid);
        if (step == null) return err(-1, "任务不存在");
        if (integer(step, "canAccept") == 2) return err(-3, "奖励已领取");
        if (integer(step, "canAccept") != 1) return err(-4, "任务未达成");
        step.addProperty("canAccept", 2);
        c.add("acceptmoney", num(money(decimal(c, "acceptmoney") + decimal(step, "money"))));
        credit(decimal(step, "money"), string(c, "appname"), string(step, "context"));
        JsonObject o = new JsonObject();
        o.add("money", step.get("money"));
        return ok(o, "领取成功");
    }

    // ------------------------------------------------------------------ invite, newbie / advanced / ultimate programmes

    private void registerProgrammes() {
        openRoute("/api/v2/user/invcode/*", (r, v) -> {
            JsonObject u = user();
            long left = decimal(u, "inviteDeadline") > 0 ? (long) decimal(u, "inviteDeadline") - srv.seconds() * 1000 : 0;
            JsonObject o = new JsonObject();
            o.addProperty("overtime", left <= 0 || flag(u, "bounded") || flag(u, "installAward"));
            o.addProperty("installAward", flag(u, "installAward"));
            o.addProperty("bounded", flag(u, "bounded"));
            long sec = Math.max(0, left / 1000);
            o.addProperty("limittime", String.format(Locale.ROOT, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60));
            o.addProperty("masterId", string(u, "masterId"));
            return ok(o);
        });
        authedRoute("/api/new/invite/accept/*", (r, v) -> installAward(r.param("masterId")));
        openRoute("/api/v2/user/firstmission/*", (r, v) -> {
            JsonObject o = new JsonObject();
            o.addProperty("isFinish", flag((JsonObject) own("newbie"), "finished"));
            return ok(o);
        });
        // newbie programme 1810
        openRoute("/api/v2/firstmission/1810/detail/list", (r, v) -> {
            JsonObject nb = (JsonObject) own("newbie");
            JsonArray list = new JsonArray();
            arr(nb, "steps").forEach(e -> {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.add("userid", user().get("id"));
                list.add(o);
            });
            JsonArray map = new JsonArray();
            for (JsonElement e : arr(state(), "tryplay")) {
                JsonObject t = seen("tryplay", e.getAsJsonObject());
                if (!flag(t, "newbie")) continue;
                JsonObject o = pick(t, "adid", "status", "pkg", "playtime", "context", "downloadurl", "description");
                o.add("taskid", t.get("id"));
                o.add("userid", user().get("id"));
                o.add("appName", t.get("appname"));
                o.add("money", t.get("cost"));
                o.add("iconStrUrl", t.get("icon"));
                o.add("apkSize", t.get("apksize"));
                o.add("taskType", t.get("type"));
                map.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("listmap", map);
            o.addProperty("bindwx", wxBound());
            return ok(o);
        });
        openRoute("/api/v2/firstmission/1810/detail/know", (r, v) -> {
            JsonObject step = newbieStep(2);
            JsonObject o = new JsonObject();
            boolean first = integer(step, "status") == 0;
            int cents = first ? integer((JsonObject) own("newbie"), "knowMoney") : 0;
            if (first) {
                step.addProperty("status", 1);
                credit(cents / 100.0, "新手任务", "了解试客");
            }
            o.addProperty("money", cents);
            o.addProperty("manual", first);
            return ok(o);
        });
        openRoute("/api/v2/firstmission/1810/detail/bound", (r, v) -> {
            if (!wxBound()) return err(-9, "请先绑定微信");
            JsonObject step = newbieStep(3);
            boolean first = integer(step, "status") == 0;
            int cents = first ? integer((JsonObject) own("newbie"), "boundMoney") : 0;
            if (first) {
                step.addProperty("status", 1);
                credit(cents / 100.0, "新手任务", "绑定微信");
            }
            JsonObject o = new JsonObject();
            o.addProperty("money", cents);
            o.addProperty("bindwx", first);
            return ok(o);
        });
        openRoute("/api/v2/firstmission/1810/detail/award", (r, v) -> {
            JsonObject nb = (JsonObject) own("newbie");
            JsonObject step = newbieStep(7);
            if (integer(step, "status") == 1) return err(-3, "红包已领取");
            for (JsonElement e : arr(nb, "steps")) {
                JsonObject s0 = e.getAsJsonObject();
                if (integer(s0, "type") != 7 && integer(s0, "status") != 1) return err(-1, "请先完成上方任务");
            }
            step.addProperty("status", 1);
            nb.addProperty("finished", true);
            int cents = integer(nb, "awardMoney");
            boolean wx = wxBound();
            if (wx) redPacket(cents / 100.0, "新手现金红包");
            else credit(cents / 100.0, "新手任务", "新手红包");
            JsonObject o = new JsonObject();
            o.addProperty("money", cents);
            o.addProperty("isWechat", wx ? 1 : 0);
            return ok(o, "领取成功");
        });
        // advanced programme 1810
        StubServer.Handler advDetail = (r, v) -> {
            JsonObject adv = (JsonObject) own("adv");
            JsonArray todo = new JsonArray(), done = new JsonArray();
            for (JsonElement e : arr(state(), "hptasks")) {
                JsonObject t = seen("hptasks", e.getAsJsonObject());
                boolean isDone = arr(adv, "done").contains(t.get("adid"));
                if (!isDone && integer(t, "status") == 3) continue;   // finished outside the programme
                (isDone ? done : todo).add(pick(t, "adid", "appname", "icon", "pkg", "status", "type"));
            }
            JsonObject o = new JsonObject();
            o.add("resultTasks", todo);
            o.add("hpAdvertisements", done);
            o.addProperty("phone", !string(user(), "phone").isEmpty());
            return flag(adv, "awarded") ? st(2, "高手任务已完成", o) : ok(o);
        };
        openRoute("/api/v2/advmission/1810/detail", advDetail);
        openRoute("/api/v2/advmission/1810/hptask/*/*", (r, v) -> {
            JsonObject t = find(arr(state(), "hptasks"), "adid", v[0]);
            if (t == null) return err(-1, "任务不存在");
            if (integer(claim("hptasks", t), "status") != 3) return err(-4, "任务未完成");
            JsonArray done = arr((JsonObject) own("adv"), "done");
            if (!done.contains(t.get("adid"))) done.add(t.get("adid"));
            return st(0, "完成", new JsonPrimitive(done.size()));
        });
        openRoute("/api/v2/advmission/1810/award", (r, v) -> {
            JsonObject adv = (JsonObject) own("adv");
            if (flag(adv, "awarded")) return err(-3, "奖励已领取");
            if (arr(adv, "done").size() < integer(adv, "need")) return err(-1, "请先完成" + integer(adv, "need") + "个高额任务");
            if (string(user(), "phone").isEmpty()) return err(-9, "请先绑定手机");
            adv.addProperty("awarded", true);
            double m = decimal(adv, "money");
            boolean wx = wxBound();
            if (wx) redPacket(m, "高手现金红包");
            else credit(m, "高手任务", "高手红包");
            JsonObject o = new JsonObject();
            o.add("money", num(m));
            return st(wx ? 1 : 2, "领取成功", o);
        });
        // ultimate programme 1810
        openRoute("/api/v2/ultmission/1810/detail", (r, v) -> {
            JsonObject ult = (JsonObject) own("ult");
            JsonObject o = new JsonObject();
            o.add("task", arr(ult, "tasks"));
            return flag(ult, "awarded") ? st(0, "老手任务已完成", o) : ok(o);
        });
        openRoute("/api/v2/ultmission/1810/cpl/*/*/*", (r, v) -> {
            JsonObject t = find(arr((JsonObject) own("ult"), "tasks"), "id", v[0]);
            JsonObject c = find((JsonArray) own("cpl"), "adid", v[0]);
            if (t == null || c == null) return err(-1, "任务不存在");
            if (decimal(c, "acceptmoney") <= 0) return err(-4, "任务未完成");
            t.addProperty("status", 1);
            return ok(null, "任务完成");
        });
        openRoute("/api/v2/ultmission/1810/award", (r, v) -> {
            JsonObject ult = (JsonObject) own("ult");
            if (flag(ult, "awarded")) return err(-3, "奖励已领取");
            for (JsonElement e : arr(ult, "tasks")) if (integer(e.getAsJsonObject(), "status") == 0) return err(-1, "请先完成全部任务");
            ult.addProperty("awarded", true);
            double m = decimal(ult, "money");
            boolean wx = wxBound();
            if (wx) redPacket(m, "老手现金红包");
            else credit(m, "老手任务", "老手红包");
            JsonObject o = new JsonObject();
            o.add("money", num(m));
            return st(wx ? 3 : 1, "领取成功", o);
        });
        // legacy newbie tasks (NewbieActivity, KnowActivity)
        authedRoute("/api/task/newbie/getNoviceTask", (r, v) -> ok(arr((JsonObject) own("novice"), "tasks")));
        authedRoute("/api/task/newbie/finishNoviceTask/*/*/*", (r, v) -> {
            JsonObject t = find(arr((JsonObject) own("novice"), "tasks"), "id", v[1]);
            if (t == null) return err(-1, "任务不存在");
            if (!flag(t, "finish")) {
                t.addProperty("finish", true);
                return ok(null, "任务完成");
            }
            if (integer(t, "status") == 1) return err(-3, "奖励已领取");
            t.addProperty("status", 1);
            credit(integer(t, "cost") / 100.0, "新手任务", string(t, "title"));
            return ok(null, "领取成功");
        });
        authedRoute("/api/task/newbie/noviceRandomMoney/*/*", (r, v) -> randomMoney());
    }

    private JsonObject newbieStep(int type) {
        JsonObject step = find(arr((JsonObject) own("newbie"), "steps"), "type", String.valueOf(type));
        return step == null ? new JsonObject() : step;
    }

    private StubServer.Resp installAward(String masterId) {
        JsonObject u = user();
        if (flag(u, "installAward")) return err(-3, "奖励已领取");
        if (masterId != null && !masterId.isEmpty()) {
            if (decimal(u, "inviteDeadline") < srv.seconds() * 1000) return err(-14, "填写邀请码已超时");
            JsonObject master = srv.account(masterId);
            if (same(masterId, string(u, "id")) || master == null) return err(-13, "邀请码无效");
            u.addProperty("masterId", masterId);
            u.addProperty("bounded", true);
            JsonObject grand = srv.account(string(master, "masterId"));
            arr(state(), "apprentices").add(apprenticeRecord(u, master, false));
            if (grand != null && !same(string(grand, "id"), string(u, "id"))) arr(state(), "apprentices").add(apprenticeRecord(u, grand, true));
        }
        u.addProperty("installAward", true);
        credit(decimal(u, "installAwardMoney"), "新手福利", masterId == null || masterId.isEmpty() ? "安装奖励" : "邀请奖励");
        JsonObject o = new JsonObject();
        o.add("money", u.get("installAwardMoney"));
        return ok(o, "领取成功");
    }

    private StubServer.Resp randomMoney() {
        JsonObject nv = (JsonObject) own("novice");
        if (flag(nv, "randomClaimed")) return err(-3, "奖励已领取");
        // the app lists only the tasks whose param version is at most its version name (3.2 for the code 320 it sent at init)
        double shown = decimal(obj(user(), "device"), "versioncode") / 100;
        for (JsonElement e : arr(nv, "tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean listed = shown == 0 || decimal(JsonParser.parseString(string(t, "param")).getAsJsonObject(), "version") <= shown;
            if (listed && integer(t, "status") != 1) return err(-1, "请先完成上方任务");
        }
        nv.addProperty("randomClaimed", true);
        credit(decimal(nv, "randomMoney"), "新手任务", "新手随机红包");
        JsonObject o = new JsonObject();
        o.addProperty("randomMoney", string(nv, "randomMoney"));
        return ok(o, "领取成功");
    }

    // ------------------------------------------------------------------ withdrawal

    private void registerCash() {
        authedRoute("/api/cash/withdrawalinfo/*", (r, v) -> {
            JsonObject opts = obj(state(), "withdrawOptions");
            return opts.has(v[0]) ? ok(opts.get(v[0])) : err(-100, "提现类型错误");
        });
        authedRoute("/api/cash/withdraw/*/*", (r, v) -> {
            String type = v[0];
            JsonObject opts = obj(state(), "withdrawOptions");
            JsonObject opt = opts.has(type) ? find(opts.getAsJsonArray(type), "id", v[1]) : null;
            if (opt == null) return err(-100, "提现选项不存在");
            String account;
            switch (type) {
                case "1": account = r.param("realname"); break;
                case "2": account = r.param("phone"); break;
                case "3": account = r.param("alilpay"); break;
                default: account = r.param("alilpay"); break;
            }
            if (account == null || account.trim().isEmpty()) return err(-100, "提现信息不完整");
            if (type.equals("2") && !account.matches("1\\d{10}")) return err(-100, "手机号格式错误");
            if (type.equals("3") && (r.param("realname") == null || r.param("realname").isEmpty())) return err(-100, "请填写真实姓名");
            double cost = money(decimal(opt, "price") - decimal(opt, "privilege"));
            JsonObject u = user();
            if (decimal(u, "balance") < cost) return err(-5, "余额不足");
            u.add("balance", num(money(decimal(u, "balance") - cost)));
            if (type.equals("1") || type.equals("3")) u.addProperty("realname", r.param("realname"));
            if (type.equals("3")) u.addProperty("alipay", account);
            if (type.equals("4")) u.addProperty("qq", account);
            JsonObject rec = new JsonObject();
            rec.addProperty("id", nextId());
            rec.add("money", opt.get("price"));
            rec.add("cost", num(cost));
            rec.addProperty("status", 1);
            rec.addProperty("type", Integer.parseInt(type));
            rec.addProperty("modifytime", srv.now());
            rec.addProperty("account", account);
            rec.add("owner", u.get("id"));
            arr(state(), "withdrawals").add(rec);
            apprenticeRecords(u).forEach(ap -> ap.addProperty("withdrawn", true));   // the 收徒等级 rows count apprentices who withdrew
            return ok(rec, "提现申请已提交");
        });
        authedRoute("/api/getloan", (r, v) -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : arr(state(), "withdrawals")) if (mine(e)) all.add(e.getAsJsonObject());
            all.sort((x, y) -> Long.compare(StubServer.parseLong(string(y, "id"), 0), StubServer.parseLong(string(x, "id"), 0)));
            JsonArray out = new JsonArray();
            for (JsonObject w : all) out.add(pick(w, "id", "money", "status", "type", "modifytime"));
            return ok(out);
        });
    }

    // ------------------------------------------------------------------ apprentices

    private void registerApprentices() {
        openRoute("/api/get/apprentice/*", (r, v) -> ok(apprentices(named(v[0]), false)));
        openRoute("/api/get/disciple/*", (r, v) -> ok(apprentices(named(v[0]), true)));
        authedRoute("/api/descendantgive", (r, v) -> {
            double sum = 0;
            int son = 0, grandson = 0;
            for (JsonElement e : arr(state(), "apprentices")) {
                JsonObject ap = e.getAsJsonObject();
                if (!mine(ap)) continue;
                sum += decimal(ap, "profit");
                if (flag(ap, "grand")) grandson++;
                else son++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("INVITATION_URL", string(state(), "inviteUrl"));
            o.add("sum", num(money(sum)));
            o.addProperty("son", son);
            o.addProperty("grandson", grandson);
            o.addProperty("level", currentLevel(user()));
            return ok(o);
        });
        openRoute("/api/get/withdraw/apprentice/*", (r, v) -> {
            JsonObject u = named(v[0]);
            JsonObject lv = (JsonObject) own(u, "levels");
            JsonArray need = arr(lv, "need");
            int count = withdrawnApprentices(u), cum = 0;
            JsonArray list = new JsonArray();
            for (int k = 0; k < need.size(); k++) {
                int before = cum;
                cum += need.get(k).getAsInt();
                String id = "lv" + (k + 1);
                JsonObject o = new JsonObject();
                o.addProperty("taskID", id);
                o.addProperty("progress", Math.max(0, Math.min(need.get(k).getAsInt(), count - before)));
                o.addProperty("status", arr(lv, "claimed").contains(new JsonPrimitive(id)) ? -1 : count >= cum ? 1 : 0);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("currentLevel", currentLevel(u));
            o.add("levelList", list);
            return ok(o);
        });
        authedRoute("/api/level/awards/*", (r, v) -> {
            JsonObject lv = (JsonObject) own("levels");
            int k = (int) StubServer.parseLong(v[0].replace("lv", ""), 0) - 1;
            JsonArray need = arr(lv, "need");
            if (k < 0 || k >= need.size()) return err(-100, "等级不存在");
            int cum = 0;
            for (int j = 0; j <= k; j++) cum += need.get(j).getAsInt();
            if (arr(lv, "claimed").contains(new JsonPrimitive(v[0]))) return err(-3, "奖励已领取");
            if (withdrawnApprentices(user()) < cum) return err(-1, "未达到领取条件");
            arr(lv, "claimed").add(v[0]);
            credit(arr(lv, "award").get(k).getAsDouble(), "收徒奖励", "V." + (k + 1) + "等级奖励");
            return ok(null, "领取成功");
        });
        openRoute("/inviteDailyDraw/*/*", (r, v) -> {
            JsonObject o = new JsonObject();
            o.add("owner", named(v[0]).get("id"));
            o.addProperty("platform", v[1]);
            o.addProperty("time", srv.now());
            arr(state(), "shares").add(o);
            return ok(o, "分享成功");
        });
        openRoute("/api/v2/mentorship/apprentice/detail/*/*", (r, v) -> {
            int page = (int) StubServer.parseLong(v[0], 0);
            JsonArray all = apprentices(user(), false);
            JsonArray items = new JsonArray();
            for (int k = page * 10; k < Math.min(all.size(), page * 10 + 10); k++) {
                JsonObject ap = find(arr(state(), "apprentices"), "id", string(all.get(k).getAsJsonObject(), "id"));
                items.add(pick(ap, "id", "money", "nickname", "wxnickname", "createtime", "platform"));
            }
            return ok(wrap(items));
        });
        openRoute("/api/v2/mentorship/apprentice/number/*", (r, v) -> mentorship("count"));
        openRoute("/api/v2/mentorship/apprentice/commission/*", (r, v) -> mentorship("profit"));
        openRoute("/api/v2/mentorship/apprentice/job/*", (r, v) -> mentorship("jobs"));
    }

    private static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    /**
     * The code the public account gives this user, made once and logged as the account would send it. The bind
     * screen's request for the account's name (setting 73) names no user; its bind request does, so the code is made
     * for the user that request names.
     */
    private static String publicAccountCode(JsonObject u) {
        if (!u.has("weixinCode")) {
            u.addProperty("weixinCode", String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000)));
            System.out.println("public account code for user " + string(u, "id") + ": " + string(u, "weixinCode"));
        }
        return string(u, "weixinCode");
    }

    private StubServer.Resp mentorship(String what) {
        String today = srv.today();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        double total = 0, todayV = 0;
        boolean count = what.equals("count");
        for (JsonElement e : arr(state(), "apprentices")) {
            JsonObject ap = e.getAsJsonObject();
            if (!mine(ap)) continue;
            // an apprentice counts today when it joined today; its jobs and commission, what was credited today
            boolean isToday = today.equals(count ? f.format(new Date((long) decimal(ap, "createtime"))) : string(ap, "day"));
            double val = count ? (flag(ap, "grand") ? 0 : 1) : decimal(ap, what);
            total += val;
            if (isToday) todayV += count ? val : decimal(ap, "today" + what);

        }
        JsonObject o = new JsonObject();
        o.add("today", num(money(todayV)));
        o.add("total", num(money(total)));
        return ok(wrap(o));
    }

    /** The user the id names (a GET path's id: those requests name their user only so; mark-as-read's user_id), else the one user() finds. */
    private JsonObject named(String id) {
        JsonObject u = srv.account(id);
        return u == null ? user() : u;
    }

    /** The master's apprentices (grand: those of its apprentices); each apprentice's record names its master as owner. */
    private JsonArray apprentices(JsonObject master, boolean grand) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(state(), "apprentices")) {
            JsonObject ap = e.getAsJsonObject();
            if (flag(ap, "grand") == grand && mine(ap, master)) out.add(pick(ap, "id", "headimgurl", "platform", "profit", "nickname"));
        }
        return out;
    }

    private int withdrawnApprentices(JsonObject master) {
        int n = 0;
        for (JsonElement e : arr(state(), "apprentices")) {
            JsonObject ap = e.getAsJsonObject();
            if (!flag(ap, "grand") && flag(ap, "withdrawn") && mine(ap, master)) n++;
        }
        return n;
    }

    private int currentLevel(JsonObject master) {
        JsonArray need = arr(obj(state(), "levels"), "need");
        int count = withdrawnApprentices(master), cum = 0, level = 0;
        for (int k = 0; k < need.size(); k++) {
            cum += need.get(k).getAsInt();
            if (count >= cum) level = k + 1;
        }
        return level;
    }

    // ------------------------------------------------------------------ shared articles

    private static final String[] ARTICLE = {"id", "title", "img", "desc", "total_amount", "unit_price", "is_share", "hasBeanShare", "clearing",
            "shareTime", "taskid", "total_reward", "hosting_url", "source_url", "read_count", "user_read_count", "share_url"};

    /** The article as this user sees it: shared (hasBeanShare, shareTime) when this user shared it (its "shares": user id to time). */
    private JsonObject article(JsonObject art) {
        JsonObject o = pick(art, ARTICLE);
        JsonElement shared = obj(art, "shares").get(string(user(), "id"));
        o.addProperty("hasBeanShare", shared != null);
        o.addProperty("shareTime", shared == null ? "" : shared.getAsString());
        return o;
    }

    private void registerArticles() {
        openRoute("/api/artical/share/list", (r, v) -> {
            int limit = (int) StubServer.parseLong(r.param("limit") == null ? "10" : r.param("limit"), 10);
            int page = Math.max(1, (int) StubServer.parseLong(r.param("offset") == null ? "1" : r.param("offset"), 1));
            JsonArray all = arr(state(), "articles");
            JsonArray out = new JsonArray();
            for (int k = (page - 1) * limit; k < Math.min(all.size(), page * limit); k++) out.add(article(all.get(k).getAsJsonObject()));
            return ok(out);
        });
        openRoute("/api/artical/share/task/*", (r, v) -> {
            JsonObject art = find(arr(state(), "articles"), "id", v[0]);
            if (art == null) return err(-100, "文章不存在");
            if (r.json != null) art.add("lastReader", r.json.deepCopy());
            JsonObject o = article(art);   // this user's share: the reads of its link and what they earned
            int reads = integer(obj(art, "reads"), string(user(), "id"));
            o.addProperty("read_count", reads);
            o.addProperty("total_reward", reads * integer(art, "unit_price"));
            return ok(o);
        });
        openRoute("/api/artical/share/shareMsg", (r, v) -> {
            JsonObject art = find(arr(state(), "articles"), "id", r.param("id"));
            if (art == null) return err(-100, "文章不存在");
            art.addProperty("share_url", string(art, "hosting_url") + "?uid=" + (r.param("uid") == null ? string(user(), "id") : r.param("uid")));
            return ok(article(art));
        });
        openRoute("/api/artical/share/share", (r, v) -> {
            JsonObject art = find(arr(state(), "articles"), "id", r.param("id"));
            if (art == null) return err(-100, "文章不存在");
            if (integer(art, "is_share") != 1) return err(-1, "文章已下线");
            if (!"1".equals(r.param("result"))) return err(-100, "分享未成功");
            obj(art, "shares").addProperty(string(user(), "id"), srv.now());
            return ok(null, "转发成功");
        });
        openRoute("/api/artical/share/isShareList", (r, v) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(state(), "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (obj(art, "shares").has(string(user(), "id")) && !flag(art, "clearing")) out.add(article(art));
            }
            return ok(out);
        });
        openRoute("/api/artical/share/isClearingList", (r, v) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(state(), "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (flag(art, "clearing") && obj(art, "shares").has(string(user(), "id"))) out.add(pick(art, "id", "img", "title", "clearingdata"));
            }
            return ok(out);
        });
    }

    // ------------------------------------------------------------------ golden egg and points shop

    private void registerEggAndShop() {
        openRoute("/api/v2/prop/user/debris/number", (r, v) -> {
            JsonObject o = new JsonObject();
            o.addProperty("number", integer((JsonObject) own("egg"), "debris"));
            return ok(o);
        });
        openRoute("/api/v2/prop/award/list", (r, v) -> ok(obj(obj(state(), "egg"), "awards")));
        openRoute("/api/v2/prop/user/number", (r, v) -> ok(pick((JsonObject) own("egg"), "gold", "silver")));
        openRoute("/api/v2/prop/rules/*", (r, v) -> ok(arr(obj(state(), "egg"), "rules")));
        openRoute("/api/v2/prop/user/acp/prize", (r, v) -> {
            JsonObject e = (JsonObject) own("egg");
            String kind = eggKind(r.param("type"));
            if (kind == null) return err(-100, "类型错误");
            if (integer(e, kind) <= 0) return err(-10, "棒槌不足");
            JsonArray prizes = arr(obj(e, "awards"), kind);
            if (prizes.size() == 0) return err(-31, "暂无奖品");
            JsonObject prize = prizes.get(integer(e, "draws") % prizes.size()).getAsJsonObject();
            e.addProperty(kind, integer(e, kind) - 1);
            e.addProperty("draws", integer(e, "draws") + 1);
            double m = decimal(prize, "money");
            credit(m, "砸金蛋", string(prize, "appname"));
            JsonObject o = new JsonObject();
            o.add("money", num(m));
            o.add("prize", prize.deepCopy());
            return ok(o, "砸蛋成功");
        });
        openRoute("/api/v2/prop/user/debris/get", (r, v) -> {
            JsonObject e = (JsonObject) own("egg");
            String kind = eggKind(r.param("type"));
            if (kind == null) return err(-100, "类型错误");
            int cost = integer(e, kind + "Cost");
            if (integer(e, "debris") < cost) return err(-11, "材料不足");
            e.addProperty("debris", integer(e, "debris") - cost);
            e.addProperty(kind, integer(e, kind) + 1);
            return ok(pick(e, "debris", "gold", "silver"), "合成成功");
        });
        authedRoute("/api/activity/goodslist/*", (r, v) -> {
            JsonObject shop = (JsonObject) own("shop");   // this user's points; the goods' stock is the shop's
            if (integer(shop, "moment") == 0) return err(-30, "暂无活动");
            JsonObject o = pick(shop, "integral", "remain", "moment", "invitationNum", "loanNum", "effectiveNum");
            o.add("specialGoodsList", arr(obj(state(), "shop"), "goods"));
            return ok(o);
        });
        authedRoute("/api/activity/getprize", (r, v) -> {
            JsonObject shop = (JsonObject) own("shop");
            JsonObject g = find(arr(obj(state(), "shop"), "goods"), "id", r.param("goodsid"));
            int amount = Math.max(1, (int) StubServer.parseLong(r.param("amount") == null ? "1" : r.param("amount"), 1));
            if (g == null || integer(g, "amountnow") < amount) return err(-100, "数据错误");
            String realname = r.param("realname"), phone = r.param("phone"), address = r.param("address");
            if (realname == null || realname.isEmpty() || phone == null || phone.isEmpty() || address == null || address.isEmpty()) {
                return err(-100, "数据错误");
            }
            int score = integer(g, "score") * amount;
            if (integer(shop, "remain") < score) return err(-29, "积分不足");
            shop.addProperty("remain", integer(shop, "remain") - score);
            g.addProperty("amountnow", integer(g, "amountnow") - amount);
            JsonObject pz = new JsonObject();
            pz.addProperty("id", nextId());
            pz.add("goodsid", g.get("id"));
            pz.add("name", g.get("name"));
            pz.add("img", g.get("img"));
            pz.addProperty("score", score);
            pz.addProperty("amount", amount);
            pz.addProperty("status", 1);
            pz.addProperty("realname", realname);
            pz.addProperty("phone", phone);
            pz.addProperty("address", address);
            pz.addProperty("createtime", srv.now());
            pz.add("owner", user().get("id"));
            arr(state(), "prizes").add(pz);
            return ok(pz, "兑换成功");
        });
        authedRoute("/api/activity/prizelist/*", (r, v) -> {
            JsonArray pz = new JsonArray();
            for (JsonElement e : arr(state(), "prizes")) if (mine(e)) pz.add(e);
            return pz.size() == 0 ? err(-31, "暂无奖品") : ok(pz);
        });
    }

    private static String eggKind(String type) {
        if ("1".equals(type)) return "silver";
        if ("2".equals(type)) return "gold";
        return null;
    }

    // ------------------------------------------------------------------ web pages

    private void registerPages() {
        openRoute("/dailyDraw/*", (r, v) -> {
            JsonObject u = srv.account(v[0]);
            if (u == null) return StubServer.Resp.html(StubServer.page("每日抽奖", "<p>用户不存在</p>"));
            boolean drawn = srv.today().equals(string(today(u), "drawDate"));
            return StubServer.Resp.html(StubServer.page("每日抽奖", "<p>用户 " + string(u, "id") + "</p><p>余额 " + string(u, "balance")
                    + " 元</p><p>今日收益 " + string(u, "todayearn") + " 元</p><p id=\"result\">"
                    + (drawn ? "今日已抽奖，抽中" + string(u, "drawMoney") + "元" : "每天可抽奖一次") + "</p>"
                    + "<button onclick=\"draw()\">抽奖</button><button onclick=\"window.skip&&window.skip.toActivity()\">邀请好友</button>"
                    + "<script>function draw(){fetch('/dailyDraw/" + string(u, "id") + "/draw',{method:'POST'})"
                    + ".then(function(a){return a.json();}).then(function(a){document.getElementById('result').textContent=a.msg;"
                    + "if(a.status==1)window.skip.toRefresh();});}</script>"));
        });
        openRoute("/dailyDraw/*/draw", (r, v) -> {   // the page's draw: a prize of the day's draw, once a day
            JsonObject u = srv.account(v[0]);
            if (u == null) return err(-6, "用户不存在");
            if (srv.today().equals(string(today(u), "drawDate"))) return err(-3, "今日已抽奖，明天再来");
            JsonArray prizes = arr(obj(state(), "dailyDraw"), "prizes");
            double m = prizes.get(new SecureRandom().nextInt(prizes.size())).getAsDouble();
            u.addProperty("drawDate", srv.today());
            u.add("drawMoney", num(m));
            credit(u, m, "每日抽奖", "抽中" + m + "元");
            JsonObject o = new JsonObject();
            o.add("money", num(m));
            return ok(o, "恭喜抽中" + m + "元");
        });
        openRoute("/commonproblem.jsp", (r, v) -> {
            StringBuilder sb = new StringBuilder("<dl>");
            sb.append("<dt>怎么提现？</dt><dd>余额满").append(minWithdraw()).append("元即可在提现页申请。</dd>");
            sb.append("<dt>任务奖励什么时候到账？</dt><dd>任务完成后立即到账。</dd>");
            sb.append("<dt>客服QQ群</dt><dd>").append(string(obj(state(), "appInfo"), "SETTING_QQ_QUN")).append("</dd></dl>");
            return StubServer.Resp.html(StubServer.page("常见问题", sb.toString()));
        });
        openRoute("/web/article/*", (r, v) -> {
            JsonObject art = find(arr(state(), "articles"), "id", v[0].replace(".html", ""));
            if (art == null) return StubServer.Resp.html(StubServer.page("文章不存在", ""));
            art.addProperty("read_count", integer(art, "read_count") + 1);
            String uid = r.params.get("uid");   // a read through a user's shared link
            if (uid != null) {
                art.addProperty("user_read_count", integer(art, "user_read_count") + 1);
                obj(art, "reads").addProperty(uid, integer(obj(art, "reads"), uid) + 1);
            }
            return StubServer.Resp.html(StubServer.page(string(art, "title"), "<img src=\"" + string(art, "img") + "\"/><p>" + StubServer.esc(string(art, "desc")) + "</p>"));
        });
        openRoute("/web/cpc/*", (r, v) -> {
            JsonObject c = find((JsonArray) own("cpc"), "cpcid", v[0].replace(".html", ""));
            String title = c == null ? "抢红包" : string(c, "title");
            return StubServer.Resp.html(StubServer.page(title, "<p>浏览本页即可完成任务。</p>"));
        });
    }

    private double minWithdraw() {
        double min = Double.MAX_VALUE;
        for (java.util.Map.Entry<String, JsonElement> e : obj(state(), "withdrawOptions").entrySet()) {
            for (JsonElement o : e.getValue().getAsJsonArray()) min = Math.min(min, decimal(o.getAsJsonObject(), "price"));
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }
}
