package velvilia.plat;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import org.json.JSONObject;

/**
 * 广告的子任务 / 深度任务。服务器 JSON 的键与字段同名，"ads" 为所属广告。
 */
public class AdItem implements Parcelable {
    public long id;
    public long taskId;
    public long parentAid;
    public long adItemId;
    public int category;
    public int openMode;
    public int level;
    public int status;
    public int auditStatus;
    public int verifyStatus;
    public int detailType;
    public int payloadType;
    public int uploadMode;
    public int uploadEnabled;
    public int jumpType;
    public int loaded;
    public int points;
    public int maxPoints;
    public long countDownSeconds;
    public long recordTime;
    public double award;
    public double reward;
    public String name;
    public String title;
    public String description;
    public String content;
    public String tip;
    public String promoHtml;
    public String doneCountHtml;
    public String packageName;
    public String iconUrl;
    public String pageUrl;
    public String jumpUrl;
    public AdInfo ads;

    public AdItem() {
    }

    public void parse(JSONObject json) {
        id = json.optLong("id");
        taskId = json.optLong("taskId", id);
        parentAid = json.optLong("parentAid");
        adItemId = json.optLong("adItemId");
        category = json.optInt("category");
        openMode = json.optInt("openMode");
        level = json.optInt("level");
        status = json.optInt("status");
        auditStatus = json.optInt("auditStatus");
        verifyStatus = json.optInt("verifyStatus");
        detailType = json.optInt("detailType");
        payloadType = json.optInt("payloadType");
        uploadMode = json.optInt("uploadMode");
        uploadEnabled = json.optInt("uploadEnabled");
        jumpType = json.optInt("jumpType");
        loaded = json.optInt("loaded", 1);
        points = json.optInt("points");
        maxPoints = json.optInt("maxPoints");
        countDownSeconds = json.optLong("countDownSeconds");
        recordTime = SystemClock.elapsedRealtime();   // countDownSeconds remain from this read, on the device's clock
        award = json.optDouble("award", 0);
        reward = json.optDouble("reward", 0);
        name = AdInfo.optString(json, "name");
        title = AdInfo.optString(json, "title");
        description = AdInfo.optString(json, "description");
        content = AdInfo.optString(json, "content");
        tip = AdInfo.optString(json, "tip");
        promoHtml = AdInfo.optString(json, "promoHtml");
        doneCountHtml = AdInfo.optString(json, "doneCountHtml");
        packageName = AdInfo.optString(json, "packageName");
        iconUrl = AdInfo.optString(json, "iconUrl");
        pageUrl = AdInfo.optString(json, "pageUrl");
        jumpUrl = AdInfo.optString(json, "jumpUrl");
        JSONObject adJson = json.optJSONObject("ads");
        ads = adJson != null ? new AdInfo(adJson) : null;
    }

    /**
     * 带有所属广告数据的子任务本身就是一个广告任务，打开其广告详情。
     */
    public boolean isAdTask() {
        return ads != null;
    }

    public boolean isLoaded() {
        return loaded == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(taskId);
        dest.writeLong(parentAid);
        dest.writeLong(adItemId);
        dest.writeInt(category);
        dest.writeInt(openMode);
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeInt(auditStatus);
        dest.writeInt(verifyStatus);
        dest.writeInt(detailType);
        dest.writeInt(payloadType);
        dest.writeInt(uploadMode);
        dest.writeInt(uploadEnabled);
        dest.writeInt(jumpType);
        dest.writeInt(loaded);
        dest.writeInt(points);
        dest.writeInt(maxPoints);
        dest.writeLong(countDownSeconds);
        dest.writeLong(recordTime);
        dest.writeDouble(award);
        dest.writeDouble(reward);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeString(tip);
        dest.writeString(promoHtml);
        dest.writeString(doneCountHtml);
        dest.writeString(packageName);
        dest.writeString(iconUrl);
        dest.writeString(pageUrl);
        dest.writeString(jumpUrl);
        dest.writeParcelable(ads, flags);
    }

    AdItem(Parcel in) {
        id = in.readLong();
        taskId = in.readLong();
        parentAid = in.readLong();
        adItemId = in.readLong();
        category = in.readInt();
        openMode = in.readInt();
        level = in.readInt();
        status = in.readInt();
        auditStatus = in.readInt();
        verifyStatus = in.readInt();
        detailType = in.readInt();
        payloadType = in.readInt();
        uploadMode = in.readInt();
        uploadEnabled = in.readInt();
        jumpType = in.readInt();
        loaded = in.readInt();
        points = in.readInt();
        maxPoints = in.readInt();
        countDownSeconds = in.readLong();
        recordTime = in.readLong();
        award = in.readDouble();
        reward = in.readDouble();
        name = in.readString();
        title = in.readString();
        description = in.readString();
        content = in.readString();
        tip = in.readString();
        promoHtml = in.readString();
        doneCountHtml = in.readString();
        packageName = in.readString();
        iconUrl = in.readString();
        pageUrl = in.readString();
        jumpUrl = in.readString();
        ads = in.readParcelable(AdInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
