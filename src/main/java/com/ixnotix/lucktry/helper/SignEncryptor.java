/*
 * Computes a request signature from a bean's getter values and a shared key, following the steps
 * in the class comment. buildSignString collects and orders the values, interleave inserts the key
 * characters, shuffleSegments and reverse2 reorder the text, and xorEncode masks it and
 * Base64-encodes it. Md5Signer then produces the hex digest. signV2 and signDevice store the
 * digest through setSign, while computeSign returns it. All three run the same pipeline, so
 * changing any step changes every signature they produce.
 */
package com.ixnotix.lucktry.helper;

import android.text.TextUtils;
import android.util.Base64;

import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.V2Sign;
import com.ixnotix.lucktry.util.Md5Signer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1、通过 get 方法取出需要签名的字段值(集合类型和 sign 字段不参与)。
 * 2、按照字段名称字典顺序拼接在一起，得到字符串 targetStr，
 * 3、在 targetStr 中等间隔穿插约定好的字符串，得到字符串 destStr
 * 4、将 destStr 8等分进行划分，得到 sub0,sub1,sub2,sub3,sub4,sub5,sub6,sub7;
 * 5、将sub0-7反向排列 得到字符串sub7sub6sub5sub4sub3sub2sub1sub0;
 * 6、将整个字符串反转;
 * 7、逐字节与 0x18 异或后进行 Base64 编码，得到 encryptStr;
 * 8、将 encryptStr 进行 md5 运算，结果作为 sign 字段的值。
 */
public class SignEncryptor {

    private static final String TAG = "testLucktry";

    private static SignEncryptor instance  = null;

    private SignEncryptor() {

    }

    /**
     * Lazily created with double-checked locking; the class keeps no per-call state, so one
     * instance serves every caller.
     */
    public static SignEncryptor getInstance() {
        if(null == instance) {
            synchronized (SignEncryptor.class) {
                if (null == instance) {
                    instance = new SignEncryptor();
                }
            }
        }
        return instance;
    }

    /**
     * V2签名,结果写入sign字段
     */
    public void signV2(V2Sign sign, String signKey) {
        //排序获取字符串
        String targetStr = buildSignString(sign);
        Logger.d(TAG, "EncryptionUtils(47) 加密字符串:"+targetStr);
        // If the digest step throws, the exception is only printed and the bean's sign is left
        // unchanged.
        String destStr = interleave(targetStr, signKey);
        //依次拆分八段、反转
        String reversed = reverse2(shuffleSegments(destStr));
        String md5Str = xorEncode(reversed);
        try {
            sign.setSign( Md5Signer.getInstance().md5Hex(md5Str));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch  (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按签名字段名字典排序拼接字段值
     * v2Sign 和 device 两个类 调用时要保证  非签名字段都不能 以 get开头
     */
    private String buildSignString(V2Sign sign) {

        // Reads every public getter from getMethods(), including inherited ones, except getClass
        // and getSign, so the signature never covers itself. A failed invoke, a null value or an
        // empty toString() skips the field, and List, Map and Set values are skipped too. An array
        // is replaced by the length of its toString(). Keys are getter names minus "get",
        // lowercased and sorted; values are concatenated with no separator. For example, getToken
        // "abc" and getAge 7 give the keys age and token and the string "7abc".
        List<String> keys = new ArrayList<>();
        StringBuilder targetStr = new StringBuilder();
        Method[] methods = sign.getClass().getMethods();
        //key为小写方法名,value为对应值
        Map<String, Object> alphaMap = new HashMap<>();

        for (Method m : methods) {

            if (m.getName().startsWith("get") && !TextUtils.equals("getClass", m.getName()) &&
                    !TextUtils.equals("getSign", m.getName())) {
                Object obj = null;
                try {
                    obj = m.invoke(sign);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                //空对象不作记录
                if (null == obj || TextUtils.isEmpty(obj.toString())) {
                    continue;
                }

                //集合参数不包括
                if (obj instanceof List || obj instanceof Map || obj instanceof Set) {
                    Logger.d(TAG, "EncryptionUtils(142) 不参与加密:");
                    continue;
                }

                //数组参数只记录其toString()的长度
                if (obj.getClass().isArray()) {
                    obj = obj.toString().length();
                }

                String key = m.getName().substring(3).toLowerCase();
                keys.add(key);
                alphaMap.put(key, obj);
            }
        }

        Collections.sort(keys);

        for (String key : keys) {
            targetStr.append(alphaMap.get(key));
        }

        return targetStr.toString();
    }

    /**
     * pieceCount is the length divided by the key length. Key characters are inserted at 0,
     * pieceCount, 2*pieceCount and so on in the growing builder, so each insert shifts later text
     * by one. For example, "abcdef" with key "XY" gives X at 0 ("Xabcdef") and then Y at 3
     * ("XabYcdef"). If the target is shorter than the key, every insert lands at 0, so "a" with
     * "XY" becomes "YXa". An empty key throws ArithmeticException.
     */
    private String interleave(String targetStr, String key) {

        char[] interval = key.toCharArray();

        int pieceCount = targetStr.length() / interval.length;
        int pos = 0;

        StringBuilder build = new StringBuilder(targetStr);

        for (char p : interval) {
            build.insert(pos, p);
            pos = pos + pieceCount;
        }

        return String.valueOf(build);
    }

    //分成8段后倒序拼接
    private String shuffleSegments(String targetStr) {

        // avg is the floor of length/8. The first seven parts take avg characters each and the
        // last part takes the rest; for example, length 19 gives seven parts of 2 and a last part
        // of 5. Below 8 characters, avg is 0 and the string comes back unchanged.
        String[] parts = new String[8];
        int avg = targetStr.length() / parts.length;
        int start = 0;

        for (int i = 0; i < parts.length; i++) {
            if (i == parts.length - 1) {
                parts[i] = targetStr.substring(start);
            } else {
                parts[i] = targetStr.substring(start, start + avg);
                start += avg;
            }
        }

        StringBuilder reverse = new StringBuilder();

        for (int i = parts.length - 1; i >= 0; i--) {
            reverse.append(parts[i]);
        }

        return reverse.toString();
    }

    //整体反转字符串
    private String reverse2(String targetStr) {
        return new StringBuilder(targetStr).reverse().toString();
    }

    /**
     * 依次将字串异或运算
     */
    private String xorEncode(String targetStr) {

        // getBytes uses the platform charset, which is UTF-8 on Android, so a non-ASCII character
        // contributes several bytes. NO_WRAP keeps the Base64 output free of newlines, which the
        // digest would otherwise include.
        byte[] charBytes = targetStr.getBytes();
        for (int i = 0; i < charBytes.length; i++) {
            //异或(也可使用^=)
            char xor = 0x0018;
            byte xorByte = (byte) xor;
            charBytes[i] = (byte) (charBytes[i] ^ xorByte);
        }
        return Base64.encodeToString(charBytes, Base64.NO_WRAP);
    }

    /**
     * 设备信息签名,结果写入sign字段
     */
    public void signDevice(DeviceBean deviceBean, String signKey) {
        // Runs the same pipeline as signV2 on the device bean, without logging the plain string.
        String targetStr = buildSignString(deviceBean);
        String destStr = interleave(targetStr, signKey);
        String reversed = reverse2(shuffleSegments(destStr));
        String md5Str = xorEncode(reversed);
        try {
            deviceBean.setSign(Md5Signer.getInstance().md5Hex(md5Str));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于接口验签,返回对应md5值
     */
    public String computeSign(V2Sign sign, String signKey) {
        //排序获取字符串
        String targetStr = buildSignString(sign);
        String destStr = interleave(targetStr, signKey);
        //依次拆分八段、反转
        String reversed = reverse2(shuffleSegments(destStr));
        String md5Str = xorEncode(reversed);
        try {
            // Returns null if the digest step throws, so callers comparing signatures must handle
            // null.
            return Md5Signer.getInstance().md5Hex(md5Str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch  (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
