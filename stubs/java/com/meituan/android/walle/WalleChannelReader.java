// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle, not served by Maven Central).
// Packaging puts the channel values (UMENG_CHANNEL, DIANCAI, DIANJOY, BigV, ...) in the APK as key=value
// lines of the asset channel.properties; this reads them. Without that file there is no channel: null.
package com.meituan.android.walle;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WalleChannelReader {

    private static final String CHANNEL_FILE = "channel.properties";

    public static String get(Context context, String key) {
        ChannelInfo info = getChannelInfo(context);
        return info == null ? null : info.getExtraInfo().get(key);
    }

    public static ChannelInfo getChannelInfo(Context context) {
        Properties values = new Properties();
        try (InputStream in = context.getAssets().open(CHANNEL_FILE)) {
            values.load(in);
        } catch (IOException e) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String key : values.stringPropertyNames()) {
            map.put(key, values.getProperty(key));
        }
        return new ChannelInfo(map);
    }
}
