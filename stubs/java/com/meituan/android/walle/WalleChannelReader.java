// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle, not served by Maven Central).
// Walle packaging writes a JSON map ({"channel":..., other keys...}) as entry 0x71777777 of the APK
// signing block, which sits right before the zip central directory. This reads that entry from the
// installed APK; a package without it, or a file that cannot be read, gives null.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WalleChannelReader {

    private static final String CHANNEL_KEY = "channel";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static String get(Context context, String key) {
        Map<String, String> map = readChannelMap(context);
        return map == null ? null : map.get(key);
    }

    public static ChannelInfo getChannelInfo(Context context) {
        Map<String, String> map = readChannelMap(context);
        if (map == null) {
            return null;
        }
        Map<String, String> extraInfo = new HashMap<>(map);
        String channel = extraInfo.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, extraInfo);
    }

    private static Map<String, String> readChannelMap(Context context) {
        try {
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(String apkPath) throws Exception {
        RandomAccessFile apk = new RandomAccessFile(apkPath, "r");
        try {
            // End of central directory: the last record, followed by a comment of at most 65535 bytes.
            long fileSize = apk.length();
            int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
            ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_MAGIC) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;

            // Signing block footer: size (8 bytes) and magic (16 bytes) just before the central directory.
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, "UTF-8");
                }
            }
            return null;
        } finally {
            apk.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
