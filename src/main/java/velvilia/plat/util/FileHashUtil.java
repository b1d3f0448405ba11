package velvilia.plat.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件的 MD5（十六进制小写），用于识别安装包是否为本平台下载的原始包。
 */
public final class FileHashUtil {
    static final String TAG = Logger.makeTag(FileHashUtil.class);

    private FileHashUtil() {
    }

    /**
     * 读取失败时返回 null。
     */
    public static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 字节的十六进制小写形式。
     */
    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
