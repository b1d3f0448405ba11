package velvilia.plat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙广告（安装、CPL、浏览、深度任务）。服务器 JSON 的键与字段同名。
 */
public class AdInfo implements Parcelable {
    public long id;
    public long aid;
    public long adItemId;
    public long sourceId;
    public int scene;
    public int cpl;
    public int category;
    public int subTask;
    public int openMode;
    public int status;
    public int audit;
    public int loaded;
    public int loadState;
    public int rankMode;
    public int sortOrder;
    public int versionCheck;
    public int expSeconds;
    public long serverTime;
    public long countdown;
    public long receivedTime;
    public String name;
    public String packageName;
    public String relatedPackage;
    public String md5;
    public String iconUrl;
    public String url;
    public String actionUrl;
    public String installPicUrl;
    public String pic1Url;
    public String pic2Url;
    public String summary;
    public String description;
    public String subDescription;
    public String detail;
    public String promo;
    public String message;
    public String tip;
    public String tips;
    public String tipMessage;
    public String countdownTip;
    public String installWarning;
    public String giftTitle;
    public String giftPacks;
    public String firstTitle;
    public String firstDescription;
    public String downText;
    public String sizeText;
    public String statusText;
    public String remainText;
    public String remainNumber;
    public int firstPoints;
    public int totalPoints;
    public int earnedPoints;
    public double reward;
    public double cplReward;
    public double totalAward;
    public double receivedAward;
    public List<AdItem> adItems;
    public List<AdItem> tasks;
    public List<AdsAdapter> checks;
    public List<TabItem> tabs;

    public AdInfo() {
    }

    public AdInfo(JSONObject json) {
        parse(json);
    }

    /**
     * 详情接口返回的完整数据：解析后即视为已加载。
     */
    public void update(JSONObject json) {
        parse(json);
        loaded = 1;
    }

    public void parse(JSONObject json) {
        id = json.optLong("id");
        aid = json.optLong("aid", id);
        adItemId = json.optLong("adItemId");
        sourceId = json.optLong("sourceId");
        scene = json.optInt("scene", scene);
        cpl = json.optInt("cpl");
        category = json.optInt("category");
        subTask = json.optInt("subTask");
        openMode = json.optInt("openMode");
        status = json.optInt("status");
        audit = json.optInt("audit");
        loaded = json.optInt("loaded");
        loadState = json.optInt("loadState");
        rankMode = json.optInt("rankMode");
        sortOrder = json.optInt("sortOrder");
        versionCheck = json.optInt("versionCheck");
        expSeconds = json.optInt("expSeconds");
        serverTime = json.optLong("serverTime");
        countdown = json.optLong("countdown");
        receivedTime = json.optLong("receivedTime");
        name = optString(json, "name");
        packageName = optString(json, "packageName");
        relatedPackage = optString(json, "relatedPackage");
        md5 = optString(json, "md5");
        iconUrl = optString(json, "iconUrl");
        url = optString(json, "url");
        actionUrl = optString(json, "actionUrl");
        installPicUrl = optString(json, "installPicUrl");
        pic1Url = optString(json, "pic1Url");
        pic2Url = optString(json, "pic2Url");
        summary = optString(json, "summary");
        description = optString(json, "description");
        subDescription = optString(json, "subDescription");
        detail = optString(json, "detail");
        promo = optString(json, "promo");
        message = optString(json, "message");
        tip = optString(json, "tip");
        tips = optString(json, "tips");
        tipMessage = optString(json, "tipMessage");
        countdownTip = optString(json, "countdownTip");
        installWarning = optString(json, "installWarning");
        giftTitle = optString(json, "giftTitle");
        giftPacks = optString(json, "giftPacks");
        firstTitle = optString(json, "firstTitle");
        firstDescription = optString(json, "firstDescription");
        downText = optString(json, "downText");
        sizeText = optString(json, "sizeText");
        statusText = optString(json, "statusText");
        remainText = optString(json, "remainText");
        remainNumber = optString(json, "remainNumber");
        firstPoints = json.optInt("firstPoints");
        totalPoints = json.optInt("totalPoints");
        earnedPoints = json.optInt("earnedPoints");
        reward = json.optDouble("reward", 0);
        cplReward = json.optDouble("cplReward", 0);
        totalAward = json.optDouble("totalAward", 0);
        receivedAward = json.optDouble("receivedAward", 0);

        adItems = parseItems(json.optJSONArray("adItems"));
        tasks = parseItems(json.optJSONArray("tasks"));

        JSONArray array = json.optJSONArray("checks");
        checks = null;
        if (array != null) {
            checks = new ArrayList<AdsAdapter>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                AdsAdapter check = new AdsAdapter();
                check.title = optString(o, "title");
                check.note = optString(o, "note");
                check.points = o.optInt("points");
                check.status = o.optInt("status");
                checks.add(check);
            }
        }

        array = json.optJSONArray("tabs");
        tabs = null;
        if (array != null) {
            tabs = new ArrayList<TabItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                TabItem tab = new TabItem();
                tab.title = optString(o, "title");
                tab.content = optString(o, "content");
                tabs.add(tab);
            }
        }
    }

    private static List<AdItem> parseItems(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<AdItem> items = new ArrayList<AdItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                AdItem item = new AdItem();
                item.parse(o);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 缺少或为 null 的键返回 null，而不是 "null"。
     */
    static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    public boolean isCpl() {
        return cpl == 1;
    }

    public boolean isLoaded() {
        return loaded == 1;
    }

    /**
     * 状态 9 为已领取（与检查项的状态码相同）。
     */
    public boolean isFinished() {
        return status == 9;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(aid);
        dest.writeLong(adItemId);
        dest.writeLong(sourceId);
        dest.writeInt(scene);
        dest.writeInt(cpl);
        dest.writeInt(category);
        dest.writeInt(subTask);
        dest.writeInt(openMode);
        dest.writeInt(status);
        dest.writeInt(audit);
        dest.writeInt(loaded);
        dest.writeInt(loadState);
        dest.writeInt(rankMode);
        dest.writeInt(sortOrder);
        dest.writeInt(versionCheck);
        dest.writeInt(expSeconds);
        dest.writeLong(serverTime);
        dest.writeLong(countdown);
        dest.writeLong(receivedTime);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(relatedPackage);
        dest.writeString(md5);
        dest.writeString(iconUrl);
        dest.writeString(url);
        dest.writeString(actionUrl);
        dest.writeString(installPicUrl);
        dest.writeString(pic1Url);
        dest.writeString(pic2Url);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(subDescription);
        dest.writeString(detail);
        dest.writeString(promo);
        dest.writeString(message);
        dest.writeString(tip);
        dest.writeString(tips);
        dest.writeString(tipMessage);
        dest.writeString(countdownTip);
        dest.writeString(installWarning);
        dest.writeString(giftTitle);
        dest.writeString(giftPacks);
        dest.writeString(firstTitle);
        dest.writeString(firstDescription);
        dest.writeString(downText);
        dest.writeString(sizeText);
        dest.writeString(statusText);
        dest.writeString(remainText);
        dest.writeString(remainNumber);
        dest.writeInt(firstPoints);
        dest.writeInt(totalPoints);
        dest.writeInt(earnedPoints);
        dest.writeDouble(reward);
        dest.writeDouble(cplReward);
        dest.writeDouble(totalAward);
        dest.writeDouble(receivedAward);
        dest.writeTypedList(adItems);
        dest.writeTypedList(tasks);
        if (checks == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(checks.size());
            for (AdsAdapter check : checks) {
                dest.writeString(check.title);
                dest.writeString(check.note);
                dest.writeInt(check.points);
                dest.writeInt(check.status);
            }
        }
        if (tabs == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(tabs.size());
            for (TabItem tab : tabs) {
                dest.writeString(tab.title);
                dest.writeString(tab.content);
            }
        }
    }

    AdInfo(Parcel in) {
        id = in.readLong();
        aid = in.readLong();
        adItemId = in.readLong();
        sourceId = in.readLong();
        scene = in.readInt();
        cpl = in.readInt();
        category = in.readInt();
        subTask = in.readInt();
        openMode = in.readInt();
        status = in.readInt();
        audit = in.readInt();
        loaded = in.readInt();
        loadState = in.readInt();
        rankMode = in.readInt();
        sortOrder = in.readInt();
        versionCheck = in.readInt();
        expSeconds = in.readInt();
        serverTime = in.readLong();
        countdown = in.readLong();
        receivedTime = in.readLong();
        name = in.readString();
        packageName = in.readString();
        relatedPackage = in.readString();
        md5 = in.readString();
        iconUrl = in.readString();
        url = in.readString();
        actionUrl = in.readString();
        installPicUrl = in.readString();
        pic1Url = in.readString();
        pic2Url = in.readString();
        summary = in.readString();
        description = in.readString();
        subDescription = in.readString();
        detail = in.readString();
        promo = in.readString();
        message = in.readString();
        tip = in.readString();
        tips = in.readString();
        tipMessage = in.readString();
        countdownTip = in.readString();
        installWarning = in.readString();
        giftTitle = in.readString();
        giftPacks = in.readString();
        firstTitle = in.readString();
        firstDescription = in.readString();
        downText = in.readString();
        sizeText = in.readString();
        statusText = in.readString();
        remainText = in.readString();
        remainNumber = in.readString();
        firstPoints = in.readInt();
        totalPoints = in.readInt();
        earnedPoints = in.readInt();
        reward = in.readDouble();
        cplReward = in.readDouble();
        totalAward = in.readDouble();
        receivedAward = in.readDouble();
        adItems = in.createTypedArrayList(AdItem.CREATOR);
        tasks = in.createTypedArrayList(AdItem.CREATOR);
        int n = in.readInt();
        if (n >= 0) {
            checks = new ArrayList<AdsAdapter>();
            for (int i = 0; i < n; i++) {
                AdsAdapter check = new AdsAdapter();
                check.title = in.readString();
                check.note = in.readString();
                check.points = in.readInt();
                check.status = in.readInt();
                checks.add(check);
            }
        }
        n = in.readInt();
        if (n >= 0) {
            tabs = new ArrayList<TabItem>();
            for (int i = 0; i < n; i++) {
                TabItem tab = new TabItem();
                tab.title = in.readString();
                tab.content = in.readString();
                tabs.add(tab);
            }
        }
    }

    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
