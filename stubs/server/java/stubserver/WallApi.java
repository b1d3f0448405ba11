/*
 * Stand-in for the unavailable velvilia ad-wall server (stubs/server): /pt/*, /sp/*, /mj/* on
 * VelviliaConstants.BASE_URL (wall.velvilia.example) and up.platform.example/a/v1.1/h.json.
 * Requests are form posts {data: JSON text, jm}; answers are {isok, err, etype, msg, data: JSON text}.
 * Ads use the field names of velvilia.plat.AdInfo / AdItem; the starting state lives under "wall", each wall user's
 * own copy of it under "wallUsers".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.decimal;
import static stubserver.StubServer.find;
import static stubserver.StubServer.integer;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.string;

final class WallApi {
    private final StubServer srv;
    private String uid = "";   // the wall user of the request being handled (PlatParams.addBaseInfo's uid)

    WallApi(StubServer srv) {
        this.srv = srv;
    }

    private interface WallHandler {
        JsonObject handle(StubServer.Req r, JsonObject in) throws Exception;
    }

    /** Thrown by a handler to answer isok:false. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String err, etype;

        Fail(String err, String etype, String msg) {
            super(msg);
            this.err = err;
            this.etype = etype;
        }
    }

    /**
     * This wall user's own wall (points, earnings, ads' progress and check-ins, deep tasks): a copy of data.json's
     * starting one, made at the user's first request, as AppApi.own does for the app's users.
     */
    private JsonObject wall() {
        JsonObject users = obj(srv.state, "wallUsers");
        if (!users.has(uid)) users.add(uid, obj(srv.state, "wall").deepCopy());
        return users.getAsJsonObject(uid);
    }

    private void wallRoute(String path, WallHandler h) {
        srv.route(path, false, (r, v) -> {
            JsonObject in;
            String raw = r.param("data");
            try {
                in = raw == null || raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            } catch (Exception e) {
                return answer(false, "100", "alert", "数据错误", null);
            }
            uid = string(in, "uid");
            try {
                JsonObject data = h.handle(r, in);
                return answer(true, "0", "", data.has("msg") ? string(data, "msg") : "", data);
            } catch (Fail f) {
                return answer(false, f.err, f.etype, f.getMessage(), null);
            }
        });
    }

    private static StubServer.Resp answer(boolean ok, String err, String etype, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("isok", ok);
        o.addProperty("err", err);
        o.addProperty("etype", etype);
        o.addProperty("msg", msg);
        o.addProperty("data", data == null ? "" : data.toString());   // the payload travels as JSON text
        return StubServer.Resp.json(200, o);
    }

    private JsonObject ad(JsonObject in, String key) throws Fail {
        JsonObject ad = find(arr(wall(), "ads"), "id", string(in, key));
        if (ad == null) ad = find(arr(wall(), "ads"), "aid", string(in, key));
        if (ad == null) throw new Fail("404", "toast", "任务不存在或已下线");
        return ad;
    }

    /** The ad as the list and detail screens read it: {"ad": {...}} with the server time. */
    private JsonObject wrap(JsonObject ad) {
        settle(ad);
        JsonObject copy = ad.deepCopy();
        copy.addProperty("serverTime", srv.seconds());
        if (integer(ad, "status") == 20) copy.add("expSeconds", pendingCheck(ad).get("seconds"));   // the app times the due check-in
        JsonObject o = new JsonObject();
        o.add("ad", copy);
        return o;
    }

    private JsonObject deepWithAd(JsonObject item) {
        lapse(item);
        JsonObject copy = item.deepCopy();
        JsonObject parent = find(arr(wall(), "ads"), "id", string(item, "parentAid"));
        if (parent != null) copy.add("ads", wrap(parent).get("ad"));   // with its server time
        if (item.has("appliedTime")) {   // what remains of the window now
            copy.addProperty("countDownSeconds", Math.max(0, integer(item, "countDownSeconds") - (srv.seconds() - integer(item, "appliedTime"))));
        }
        JsonObject dp = new JsonObject();
        dp.add("deep", copy);
        return dp;
    }

    /** A deep task applied for and not uploaded within its window (countDownSeconds from appliedTime) has timed out (4). */
    private void lapse(JsonObject item) {
        if (item.has("appliedTime") && integer(item, "auditStatus") <= 1
                && srv.seconds() - integer(item, "appliedTime") >= integer(item, "countDownSeconds")) {
            item.addProperty("auditStatus", 4);
        }
    }

    private void award(int points, JsonObject ad, String what) {
        JsonObject wl = wall();
        wl.addProperty("points", integer(wl, "points") + points);
        JsonObject rec = new JsonObject();
        rec.add("aid", ad.get("id"));
        rec.add("name", ad.has("name") ? ad.get("name") : ad.get("title"));
        rec.addProperty("what", what);
        rec.addProperty("points", points);
        rec.addProperty("time", srv.now());
        arr(wl, "earnings").add(rec);
    }

    private JsonObject result(int dlg, int open, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("dlg", dlg);
        o.addProperty("open", open);
        o.addProperty("msg", msg);
        return o;
    }

    private JsonObject list(String key, boolean cpl, boolean view, boolean startedOnly, boolean checksOnly) {
        JsonArray ads = new JsonArray();
        for (JsonElement e : arr(wall(), "ads")) {
            JsonObject ad = e.getAsJsonObject();
            settle(ad);
            boolean isView = integer(ad, "category") == 3;
            if (view != isView || (!view && (integer(ad, "cpl") == 1) != cpl)) continue;
            if (startedOnly && !ad.has("receivedTime") && decimal(ad, "cplReward") == 0) continue;   // taken part: downloaded or claimed
            if (checksOnly && (!ad.has("finishedTime") || pendingCheck(ad) == null)) continue;
            if (!startedOnly && !checksOnly && ad.has("finishedTime") && !cpl) continue;   // finished ads leave the main lists
            ads.add(wrap(ad));
        }
        JsonObject o = new JsonObject();
        o.add(key, ads);
        o.add("must_aids", arr(wall(), "must_aids").deepCopy());
        JsonArray banners = new JsonArray();
        for (JsonElement b : arr(wall(), "banners")) {
            JsonObject t = new JsonObject();
            t.add("task", b.deepCopy());
            banners.add(t);
        }
        o.add("banners", banners);
        o.addProperty("next_refresh", srv.seconds() + integer(wall(), "nextRefresh"));   // the time the list is due
        o.addProperty("msg", ads.size() == 0 ? "暂无任务" : "");
        return o;
    }

    private static JsonObject pendingCheck(JsonObject ad) {
        for (JsonElement e : arr(ad, "checks")) {
            JsonObject c = e.getAsJsonObject();
            if (integer(c, "status") == 0 || integer(c, "status") == 1) return c;
        }
        return null;
    }

    /**
     * A finished ad (finishedTime) with a check-in left waits for its day (10), is due from then (20),
     * and is done (99) when none is left.
     */
    private void settle(JsonObject ad) {
        if (!ad.has("finishedTime")) return;
        JsonObject c = pendingCheck(ad);
        int status = c == null ? 99 : due(ad, c) ? 20 : 10;
        if (status == 20) c.addProperty("status", 1);   // the due check is active
        ad.addProperty("status", status);
        ad.addProperty("statusText", status == 99 ? "已完成" : status == 20 ? "今日可签到" : "未到时间");
    }

    /** A check-in of day n is due n - 1 days after the ad was finished. */
    private boolean due(JsonObject ad, JsonObject check) {
        return srv.seconds() >= integer(ad, "finishedTime") + 86400L * (integer(check, "day") - 1);
    }

    /** The download report st.json starts the ad's time (receivedTime); its status stays 0 until it pays. */
    private JsonObject start(JsonObject ad) {
        ad.addProperty("receivedTime", srv.seconds());
        return answer(ad, result(2, 1, "任务已开始，请按要求试玩"), 0);
    }

    /**
     * vi.json: an install report (st other than 9) is recorded; a timed report (st 9) pays the first
     * step once the ad's play time has passed since its start and the app measured (fd) as much.
     */
    private JsonObject verify(JsonObject ad, JsonObject in) {
        if (!ad.has("receivedTime")) return answer(ad, result(2, 1, "请先下载安装"), 0);
        if (ad.has("finishedTime") || integer(ad, "cpl") == 1) return answer(ad, result(0, 1, ""), 0);
        if (integer(in, "st") != 9) {
            ad.addProperty("installedTime", srv.seconds());
            return answer(ad, result(0, 1, ""), 0);
        }
        int need = integer(ad, "expSeconds");
        if (integer(in, "fd") < need || srv.seconds() - integer(ad, "receivedTime") < need) {
            return answer(ad, result(1, 1, "试玩时间不足，请试玩满" + need + "秒"), 0);
        }
        int pts = integer(ad, "firstPoints") > 0 ? integer(ad, "firstPoints") : (int) decimal(ad, "reward");
        ad.addProperty("finishedTime", srv.seconds());
        ad.addProperty("earnedPoints", integer(ad, "earnedPoints") + pts);
        ad.addProperty("receivedAward", decimal(ad, "receivedAward") + pts);
        award(pts, ad, "安装任务");
        return answer(ad, result(1, 1, "恭喜获得" + pts + string(wall(), "unit")), pts);
    }

    /**
     * vc.json: the next check-in pays on its day, on a timed report (st 9) of its play time (fd) once as much
     * time has passed since the report that opened the app for it (startedTime).
     */
    private JsonObject checkIn(JsonObject ad, JsonObject in) {
        JsonObject c = ad.has("finishedTime") ? pendingCheck(ad) : null;
        if (c == null) return answer(ad, result(2, 1, "没有可签到的任务"), 0);
        if (!due(ad, c)) return answer(ad, result(2, 1, string(c, "title") + "才能签到"), 0);
        if (integer(in, "st") != 9) {   // the app opens for its timed check-in
            c.addProperty("startedTime", srv.seconds());
            return answer(ad, result(0, 1, ""), 0);
        }
        if (integer(in, "fd") < integer(c, "seconds") || !c.has("startedTime")
                || srv.seconds() - integer(c, "startedTime") < integer(c, "seconds")) {
            return answer(ad, result(1, 1, "试玩时间不足，请试玩满" + integer(c, "seconds") + "秒"), 0);
        }
        c.addProperty("status", 9);
        ad.addProperty("earnedPoints", integer(ad, "earnedPoints") + integer(c, "points"));
        award(integer(c, "points"), ad, string(c, "title"));
        return answer(ad, result(1, 1, string(c, "title") + "完成，获得" + integer(c, "points") + string(wall(), "unit")), integer(c, "points"));
    }

    private JsonObject answer(JsonObject ad, JsonObject o, int awarded) {
        o.addProperty("awarded", awarded);
        o.addProperty("refresh", 1);
        o.add("ad", wrap(ad));
        return o;
    }

    private void record(String kind, JsonObject in) {
        JsonObject o = in.deepCopy();
        o.addProperty("kind", kind);
        o.addProperty("time", srv.now());
        JsonArray ev = arr(srv.state, "events");
        ev.add(o);
        while (ev.size() > 200) ev.remove(0);
    }

    void register() {
        wallRoute("/pt/v1.1/lt.json", (r, in) -> list("ptads", false, false, false, false));
        wallRoute("/pt/v1.1/ltd.json", (r, in) -> list("ptads", false, false, false, true));
        wallRoute("/pt/lt_cpl.json", (r, in) -> list("ptads", true, false, false, false));
        wallRoute("/pt/ltd_cpl.json", (r, in) -> list("ptads", true, false, true, false));
        wallRoute("/pt/ltview.json", (r, in) -> list("viewads", false, true, false, false));
        wallRoute("/pt/ymhot.json", (r, in) -> {
            JsonArray ads = new JsonArray();
            for (JsonElement id : arr(wall(), "hot")) {
                JsonObject ad = find(arr(wall(), "ads"), "id", id.getAsString());
                if (ad != null && !ad.has("finishedTime")) ads.add(wrap(ad));
            }
            JsonObject o = new JsonObject();
            o.add("ptads", ads);
            o.addProperty("next_refresh", srv.seconds() + integer(wall(), "nextRefresh"));
            return o;
        });
        wallRoute("/pt/v1.1/adl.json", (r, in) -> {
            JsonObject o = result(0, 1, "");
            o.add("ad", wrap(ad(in, "aid")));
            return o;
        });
        wallRoute("/pt/v1.0/st.json", (r, in) -> {
            JsonObject ad = ad(in, "aid");
            record("status", in);
            if (!ad.has("receivedTime")) return start(ad);
            JsonObject o = result(0, 1, "");
            o.add("ad", wrap(ad));
            return o;
        });
        wallRoute("/pt/v1.1/vi.json", (r, in) -> verify(ad(in, "aid"), in));
        wallRoute("/pt/v1.1/vc.json", (r, in) -> checkIn(ad(in, "aid"), in));
        wallRoute("/pt/cpl_get.json", (r, in) -> {
            JsonObject ad = ad(in, "aid");
            JsonObject t = find(arr(ad, "tasks"), "id", string(in, "did"));
            if (t == null) throw new Fail("404", "toast", "子任务不存在");
            JsonObject o;
            if (integer(t, "status") == 1) {
                t.addProperty("status", 9);
                int pts = integer(t, "points");
                ad.addProperty("earnedPoints", integer(ad, "earnedPoints") + pts);
                ad.addProperty("receivedAward", decimal(ad, "receivedAward") + pts);
                ad.addProperty("cplReward", decimal(ad, "cplReward") + pts);   // the 我的任务 row's reward so far
                award(pts, ad, string(t, "title"));
                o = result(1, 1, "领取成功，获得" + pts + string(wall(), "unit"));
                o.addProperty("awarded", pts);
            } else {
                o = result(2, 1, integer(t, "status") == 9 ? "奖励已领取" : "任务未达成");
                o.addProperty("awarded", 0);
            }
            o.add("ad", wrap(ad));
            return o;
        });
        WallHandler ranks = (r, in) -> {
            JsonObject ad = ad(in, "aid");
            JsonObject o = result(0, 1, "");
            JsonArray list = arr(ad, "ranks");
            int mine = integer(ad, "earnedPoints"), pos = 1;
            for (JsonElement e : list) if (decimal(e.getAsJsonObject(), "awarded") > mine) pos++;
            o.addProperty("my_rank", mine == 0 ? "未上榜" : String.valueOf(pos));
            o.add("title", ad.get("rankTitle"));
            o.add("award", ad.get("rankAward"));
            o.add("ranks", list.deepCopy());
            return o;
        };
        wallRoute("/pt/cpl_rank.json", ranks);
        wallRoute("/pt/cpl_rank2.json", ranks);
        wallRoute("/pt/deep_req.json", (r, in) -> {
            JsonObject item = find(arr(wall(), "deep"), "id", string(in, "did"));
            if (item == null) item = find(arr(wall(), "deep"), "id", string(in, "aid"));
            if (item == null) throw new Fail("404", "toast", "深度任务不存在");
            JsonObject o;
            if (integer(item, "status") == 0) {
                item.addProperty("status", 1);
                item.addProperty("verifyStatus", 1);
                item.addProperty("auditStatus", integer(item, "uploadEnabled") == 1 ? 1 : 0);   // 1: screenshots may be sent
                item.addProperty("countDownSeconds", 1800);
                item.addProperty("appliedTime", srv.seconds());
                o = result(2, 1, "申请成功，请在30分钟内完成");
            } else {
                o = result(0, 1, "");
            }
            o.addProperty("awarded", 0);
            o.add("dp", deepWithAd(item));
            return o;
        });
        wallRoute("/pt/adlp2.json", (r, in) -> {
            JsonObject item = find(arr(wall(), "deep"), "id", string(in, "did"));
            if (item == null) throw new Fail("404", "toast", "深度任务不存在");
            JsonObject o = result(0, 1, "");
            o.add("dp", deepWithAd(item));
            return o;
        });
        wallRoute("/pt/v1.1/du.json", (r, in) -> {
            JsonObject item = find(arr(wall(), "deep"), "id", string(in, "did"));
            if (item == null) throw new Fail("404", "toast", "深度任务不存在");
            if (integer(item, "status") == 0) throw new Fail("301", "alert", "请先申请任务");
            lapse(item);
            if (integer(item, "auditStatus") == 4) throw new Fail("304", "alert", "任务已超时");
            if (integer(item, "auditStatus") != 1) throw new Fail("302", "toast", "任务已提交");
            if (r.files.isEmpty()) throw new Fail("303", "alert", "请上传截图");
            JsonObject up = new JsonObject();
            up.addProperty("path", r.path);
            up.addProperty("uid", uid);
            up.addProperty("time", srv.now());
            up.add("inputs", in.get("inputs"));
            JsonArray files = new JsonArray();
            r.files.forEach(files::add);
            up.add("files", files);
            arr(srv.state, "uploads").add(up);
            item.addProperty("auditStatus", 2);   // 审核中
            JsonObject o = result(1, 1, "提交成功，请等待审核");
            o.addProperty("awarded", 0);
            o.add("dp", deepWithAd(item));
            return o;
        });
        wallRoute("/pt/view.json", (r, in) -> {
            JsonObject ad = ad(in, "aid");
            JsonArray bad = in.has("bad_apps") && in.get("bad_apps").isJsonArray() ? in.getAsJsonArray("bad_apps") : new JsonArray();
            for (JsonElement b : bad) {
                String pkg = b.isJsonObject() ? string(b.getAsJsonObject(), "package_name") : b.getAsString();
                if (arr(wall(), "badPackages").contains(new JsonPrimitive(pkg))) return result(1, 0, "检测到违规应用，无法获得奖励");
            }
            JsonObject o;
            if (ad.has("finishedTime")) {
                o = result(0, 1, "今日已浏览过");
                o.addProperty("mawarded", 0);
                o.addProperty("rerequest", 0);
            } else if (integer(ad, "status") == 0 || integer(in, "keep") == 1) {   // the list's tap or the ad's page: the read starts
                ad.addProperty("status", 10);
                ad.addProperty("receivedTime", srv.seconds());
                o = result(0, 1, "浏览" + integer(ad, "expSeconds") + "秒可获得" + (int) decimal(ad, "reward") + string(wall(), "unit"));
                o.addProperty("mawarded", 0);
                o.addProperty("rerequest", 1);
            } else if (srv.seconds() - integer(ad, "receivedTime") < integer(ad, "expSeconds")) {   // counted before its time
                o = result(2, 1, "无效阅读量，请正常阅读");
                o.addProperty("mawarded", 0);
                o.addProperty("rerequest", 1);
            } else {                              // a read counted after its time: reward
                int pts = (int) decimal(ad, "reward");
                ad.addProperty("finishedTime", srv.seconds());
                ad.addProperty("status", 99);
                ad.addProperty("earnedPoints", integer(ad, "earnedPoints") + pts);
                award(pts, ad, "浏览任务");
                o = result(2, 1, "获得" + pts + string(wall(), "unit"));
                o.addProperty("mawarded", pts);
                o.addProperty("rerequest", 0);
            }
            o.add("time", ad.get("expSeconds"));
            o.addProperty("url", string(in, "url"));
            return o;
        });
        wallRoute("/pt/v1.0/te.json", (r, in) -> {
            record("event", in);
            return new JsonObject();
        });
        wallRoute("/sp/bad_pkgs2.json", (r, in) -> {
            JsonObject o = new JsonObject();
            o.add("rnd", in.get("rnd"));
            o.add("pkgs", arr(wall(), "badPackages").deepCopy());
            return o;
        });
        wallRoute("/sp/check.json", (r, in) -> {
            record("check", in);
            JsonArray found = new JsonArray();
            if (in.has("bad_apps") && in.get("bad_apps").isJsonArray()) {
                for (JsonElement b : in.getAsJsonArray("bad_apps")) {
                    String pkg = b.isJsonObject() ? string(b.getAsJsonObject(), "package_name") : b.getAsString();
                    if (arr(wall(), "badPackages").contains(new JsonPrimitive(pkg))) found.add(pkg);
                }
            }
            JsonObject o = found.size() > 0 ? result(1, 0, "检测到违规应用") : result(0, 1, "");
            o.add("rnd", in.get("rnd"));
            o.add("bad", found);
            return o;
        });
        wallRoute("/a/v1.1/h.json", (r, in) -> {
            JsonArray list = in.has("list") && in.get("list").isJsonArray() ? in.getAsJsonArray("list") : new JsonArray();
            wall().add("installedApps", list.deepCopy());
            JsonObject o = new JsonObject();
            o.addProperty("count", list.size());
            return o;
        });
        wallRoute("/pt/adl_gl.json", (r, in) -> {
            JsonObject b = find(arr(wall(), "banners"), "id", string(in, "aid"));
            if (b == null) throw new Fail("404", "toast", "攻略不存在");
            JsonObject o = result(0, 1, "");
            o.add("gl", b.deepCopy());
            o.add("title", b.get("title"));
            o.add("content", b.get("content"));
            return o;
        });
        wallRoute("/pt/conf.json", (r, in) -> {
            JsonObject o = obj(wall(), "config").deepCopy();
            o.add("unit", wall().get("unit"));
            return o;
        });
        wallRoute("/mj/points_get_pt.json", (r, in) -> points());
        wallRoute("/mj/points_spend_pt.json", (r, in) -> {
            long ps = StubServer.parseLong(string(in, "ps"), -1);
            if (ps <= 0) throw new Fail("101", "toast", "积分数值错误");
            JsonObject wl = wall();
            if (ps > integer(wl, "points")) throw new Fail("102", "toast", "积分不足");
            wl.addProperty("points", integer(wl, "points") - ps);
            JsonObject rec = new JsonObject();
            rec.addProperty("spent", ps);
            rec.addProperty("time", srv.now());
            arr(wl, "spends").add(rec);
            return points();
        });
        srv.route("/mj/help", false, (r, v) -> {
            uid = r.param("uid") == null ? "" : r.param("uid");
            return StubServer.Resp.html(StubServer.page("任务帮助",
                    "<p>当前" + string(wall(), "unit") + "：" + integer(wall(), "points") + "</p><ol><li>安装任务：安装并试玩规定时间。</li>"
                            + "<li>深度任务：申请后按要求完成并上传截图。</li><li>浏览任务：浏览页面满规定秒数。</li></ol>"));
        });
    }

    private JsonObject points() {
        JsonObject o = new JsonObject();
        o.add("ps", wall().get("points"));
        o.add("unit", wall().get("unit"));
        o.add("next_refresh", wall().get("nextRefresh"));
        return o;
    }
}
