package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.bean.AllianceInfo;
import com.ixnotix.lucktry.bean.ArticleBean;
import com.ixnotix.lucktry.bean.BigCourtDetailBean;
import com.ixnotix.lucktry.bean.BigCourtListBean;
import com.ixnotix.lucktry.bean.CPCTaskDetailBean;
import com.ixnotix.lucktry.bean.HighCourtDetailBean;
import com.ixnotix.lucktry.bean.HighCourtUrlDetailBean;
import com.ixnotix.lucktry.bean.QiaoDaoDetailBean;
import com.ixnotix.lucktry.bean.SampleGraphBean;
import com.ixnotix.lucktry.bean.ScreenShotDetailBean;
import com.ixnotix.lucktry.bean.TryPlayDetailBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import velvilia.plat.AdInfo;
import velvilia.plat.AdItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every screen of the manifest opens with the extras its callers put, and every layout inflates. */
public class AllScreensTest extends AppTestBase {
    private static final Gson GSON = new Gson();
    private static final String PKG = "com.ixnotix.lucktry.";

    @Test
    public void everyManifestScreenOpensWithItsCallersExtras() throws Exception {
        Intent main = AppStartTest.launchToMain(this);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();   // a device lists at least the app's own task
        task.topActivity = main.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        SharedPreferences prefs = app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        HighCourtUrlDetailBean link = GSON.fromJson(data("http://api.taskapp.example/api/hptask/link/accept/603"), HighCourtUrlDetailBean.class);
        ArrayList<SampleGraphBean> graphs = new ArrayList<>();
        for (SampleGraphBean g : link.getSampleGraph()) {   // as HighCourtUrlActivity.postImage builds them
            graphs.add(g.setAdid(link.getAdid()).setJobid(link.getJobid()).setUserMsg(link.getUserMsg()).setSingleModel(false)
                    .setImagPath(app.getCacheDir() + "/shot.png"));
        }
        Bundle graphBundle = new Bundle();
        graphBundle.putSerializable("imageInfoList", graphs);
        Bundle linkBundle = new Bundle();
        linkBundle.putSerializable("urlDetailBean", link);
        Bundle allianceBundle = new Bundle();
        allianceBundle.putSerializable("allianceInfo", (Serializable) GSON.fromJson(data("http://api.taskreward.example/api/task/newbie/exlist/2/320"),
                new TypeToken<List<AllianceInfo>>() {}.getType()));
        List<BigCourtListBean> cpl = GSON.fromJson(data("http://api.rewardapp.example/api/cpltask/list"), new TypeToken<List<BigCourtListBean>>() {}.getType());
        List<ArticleBean> articles = GSON.fromJson(data("http://api.app.example/api/artical/share/list"), new TypeToken<List<ArticleBean>>() {}.getType());
        AdItem banner = new AdItem();   // as BannerPagerAdapter: a category 117 banner's id
        banner.id = 91;

        List<Intent> screens = new ArrayList<>();
        screens.add(main);
        screens.add(screen("activity.MyWebViewActivity").putExtra("type", "RobRedPack").putExtra("url", prefs.getString("cpcUrl", "") + prefs.getString("imei", ""))
                .putExtra("title", app.getString(R.string.luckly_main_cpc)).putExtra("in_type", 1).putExtra("user_id", "100001"));
        screens.add(screen("activity.account.AccountMsgDetailActivity").putExtra("nickname", "幸运星"));
        screens.add(screen("activity.account.BindWeixinActivity").putExtra("newbieTask", 19));
        for (String way : new String[]{"Phone", "Qcurrency", "Weixin", "Zhifubao"}) {
            screens.add(screen("activity.carry.ExtractCash" + way + "Activity").putExtra("extractType", 0));
        }
        screens.add(screen("activity.mission.ActActivity").putExtra("requestCode", 17));
        screens.add(screen("activity.mission.ActOrderListActivity").putExtra("imgGoods", "http://img.media.example/goods/1.png")
                .putExtra("nameGoods", "充电宝").putExtra("score", "200").putExtra("amount", "4").putExtra("goodsid", 1));
        screens.add(screen("activity.mission.ActAlipayListActivity").putExtra("imgGoods", "http://img.media.example/goods/2.png")
                .putExtra("nameGoods", "支付宝红包5元").putExtra("score", "100").putExtra("amount", "20").putExtra("goodsid", "2"));
        screens.add(screen("activity.mission.AllianceTaskActivity").putExtras(allianceBundle));
        screens.add(screen("activity.mission.BigCourtDetailActivity").putExtra("inType", 0).putExtra("ultType", 0).putExtra("bigCourtListBean", cpl.get(0))
                .putExtra("bigCourtDetailBean", GSON.fromJson(data("http://api.rewardapp.example/api/cpltask/detials/401/860000000000001"), BigCourtDetailBean.class)));
        screens.add(screen("activity.mission.CPCTaskDetailActivity").putExtra("CPCTaskDetailBean",
                GSON.fromJson(data("http://api.taskapp.example/cpc/ad/click/301"), CPCTaskDetailBean.class).setMonney(0.1)));
        screens.add(screen("activity.mission.HighCourtDetailActivity").putExtra("breakPoints_HC", 0L)
                .putExtra("data_hc", GSON.fromJson(data("http://api.taskapp.example/api/hptask/available/601"), HighCourtDetailBean.class)));
        screens.add(screen("activity.mission.HighCourtUrlActivity").putExtras(linkBundle));
        screens.add(screen("activity.mission.KnowActivity").putExtra("type", 1).putExtra("taskType", "1").putExtra("missionid", 11).putExtra("sort", 1));
        for (int type : new int[]{0, 65, 66, 67, 70}) {
            screens.add(screen("activity.mission.MissionActivity").putExtra("type", type));
        }
        screens.add(screen("activity.mission.ReadingMoneyDetailListActivity").putExtra("id", articles.get(0).getId()).putExtra("mPosition", 0)
                .putExtra("articleBean", articles.get(0)).putExtra("targetType", 0));
        screens.add(screen("activity.mission.ScreenShotDetailActivity").putExtra("data",
                GSON.fromJson(data("http://api.mission-hub.example/api/task/screencut/accept/801/8201/60001"), ScreenShotDetailBean.class)));
        screens.add(screen("activity.mission.SignInDetailActivity").putExtra("data",
                GSON.fromJson(data("http://api.mission-hub.example/api/task/signin/accept/701/8101/50001"), QiaoDaoDetailBean.class)));
        screens.add(screen("activity.mission.TryPlayDetailActivity").putExtra("breakPoints", 0L)
                .putExtra("data", GSON.fromJson(data("http://api.taskapp.example/api/task/newbie/accept/501/9001"), TryPlayDetailBean.class)));
        screens.add(screen("dialog.PostImageDataDialog").putExtras(graphBundle).putExtra("inType", 0));
        screens.add(screen("fragment.ShoutuVipActivity").putExtra("tudiNum", 3));
        screens.add(screen("velvilia.plat.lib.VelviliaFmtActivityInstall").putExtra("ads", wallAd("/pt/v1.1/lt.json", "ptads")));
        screens.add(screen("velvilia.plat.lib.VelviliaFmtActivityCPL").putExtra("ads", wallAd("/pt/lt_cpl.json", "ptads")));
        screens.add(screen("velvilia.plat.lib.VelviliaFmtActivityView").putExtra("ads", wallAd("/pt/ltview.json", "viewads")).putExtra("time", 5));
        screens.add(screen("velvilia.plat.lib.VelviliaFmtActivityHtml").putExtra("url", "/mj/help?mk="));
        screens.add(screen("velvilia.plat.lib.VelviliaFmtActivityGonglue").putExtra("dps", banner));

        Set<String> declared = manifestActivities();
        Set<String> listed = new HashSet<>();
        for (Intent intent : screens) {
            listed.add(intent.getComponent().getClassName());
        }
        assertTrue(listed.toString(), declared.containsAll(listed));
        for (String name : declared) {
            if (!listed.contains(name)) {   // the screens their callers open without extras
                screens.add(new Intent().setClassName(app, name));
            }
        }
        List<String> failures = new ArrayList<>();
        for (Intent intent : screens) {
            String name = intent.getComponent().getClassName() + intent.getExtras();
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                settle();
                controller.pause().stop().destroy();
            } catch (Throwable t) {
                failures.add(name + " -> " + t);
                t.printStackTrace();
            }
        }
        assertTrue(failures.size() + " screens fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            try {
                FrameLayout parent = new FrameLayout(activity);
                inflater.inflate(id, parent, isMerge(activity, id));
            } catch (Throwable t) {
                failures.add(field.getName() + " -> " + t);
            }
        }
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    private static boolean isMerge(Activity activity, int id) throws Exception {
        XmlResourceParser parser = activity.getResources().getLayout(id);
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        return "merge".equals(parser.getName());
    }

    private Intent screen(String name) {
        return new Intent().setClassName(app, name.startsWith("velvilia") ? name : PKG + name);
    }

    /** Lets the screen's requests be answered: until the server has been quiet for 300 ms, at most 3 s. */
    private void settle() throws Exception {
        final long end = System.currentTimeMillis() + 3000;
        final String[] last = {server.stateJson()};
        final long[] since = {System.currentTimeMillis()};
        waitUntil("the screen's answers", () -> {
            String now = server.stateJson();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 300 || System.currentTimeMillis() > end;
        });
    }

    private static Set<String> manifestActivities() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        Set<String> names = new LinkedHashSet<>();
        while (m.find()) {
            names.add(m.group(1).startsWith(".") ? "com.ixnotix.lucktry" + m.group(1) : m.group(1));
        }
        assertEquals(58, names.size());
        return names;
    }

    /** The server's "data" for a signed request, as the app's callers hand it to Gson. */
    private static JsonElement data(String url) throws Exception {
        JsonObject answer = JsonParser.parseString(post(url, "application/json; charset=utf-8", "{}")).getAsJsonObject();
        assertEquals(url + " " + answer, 1, answer.get("status").getAsInt());
        return answer.get("data");
    }

    /** The first ad of an ad-wall list, as the list fragments build it from "ptads"/"viewads". */
    private static AdInfo wallAd(String path, String key) throws Exception {
        JSONObject answer = new JSONObject(post("http://wall.velvilia.example" + path, "application/x-www-form-urlencoded", ""));
        assertTrue(answer.toString(), answer.getBoolean("isok"));
        return new AdInfo(new JSONObject(answer.getString("data")).getJSONArray(key).getJSONObject(0).getJSONObject("ad"));
    }

    private static String post(String url, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("auth-md5", "test");
        connection.setRequestProperty("Content-Type", type);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
