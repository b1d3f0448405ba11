/*
 * Builds request signatures and MD5 hex strings. A lazily made singleton holds one MD5
 * MessageDigest that both signature methods reuse; each digest() call resets it, so no input
 * carries over between calls. The two signature methods differ only in taking a List or varargs.
 */
package com.ixnotix.lucktry.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.ixnotix.lucktry.helper.Logger;

public class Md5Signer {

    private static Md5Signer instance;
    private MessageDigest digest;

    private Md5Signer() throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance("MD5");
    }

    public static Md5Signer getInstance() throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new Md5Signer();
        }
        return instance;
    }

    public MessageDigest getDigest() {
        return digest;
    }

    /**
     * Drops null and blank values, trims the rest, sorts them lexicographically and joins them. It
     * then appends the secret's hashCode, the secret and the hashCode again. The MD5 of that
     * string is written as hex and hashed once more, and the second hex is returned. Example:
     * values " b", null, "a" become "ab" before the secret part. A null argument, or no non-blank
     * value, gives null.
     */
    String buildSignatureFromList(String secret_md5, List<Object> params) {
        if (params == null || secret_md5 == null)
            return null;
        List<String> processedParams = new LinkedList<>();
        for (Object obj : params) {
            if (obj == null) {
                continue;
            }
            String params_single = obj.toString().trim();
            if (!params_single.isEmpty()) {
                processedParams.add(params_single);
                Logger.e("-----Error ___", params_single);
            }
        }
        Collections.sort(processedParams);
        StringBuilder stringBuilder = new StringBuilder();
        for (String processedParam : processedParams) {
            stringBuilder.append(processedParam);
        }
        if (processedParams.size() > 0) {
            stringBuilder = stringBuilder.append(secret_md5.hashCode())
                    .append(secret_md5).append(secret_md5.hashCode());
            // getBytes uses the platform default charset.
            digest.update(stringBuilder.toString().getBytes());
            // BigInteger hex drops leading zeros, so a signature can be shorter than 32
            // characters.
            String firstSign = new BigInteger(1, digest.digest()).toString(16);
            digest.update(firstSign.getBytes());
            return new BigInteger(1, digest.digest()).toString(16);
        } else {
            return null;
        }
    }

    /**
     * Same steps as buildSignatureFromList over a varargs array, so both give the same signature
     * for the same values.
     */
    public String buildSignatureFromVarargs(String secret_md5, Object... params) {
        if (params == null || secret_md5 == null) {
            return null;
        }
        List<String> processedParams = new LinkedList<>();
        for (Object obj : params) {
            if (obj == null) {
                continue;
            }
            String params_single = obj.toString().trim();
            if (!params_single.isEmpty()) {
                processedParams.add(params_single);
                Logger.e("-----Error ___", params_single);
            }
        }
        Collections.sort(processedParams);
        StringBuilder stringBuilder = new StringBuilder();
        for (String processedParam : processedParams) {
            stringBuilder.append(processedParam);
        }
        if (processedParams.size() > 0) {
            stringBuilder = stringBuilder.append(secret_md5.hashCode())
                    .append(secret_md5).append(secret_md5.hashCode());
            digest.update(stringBuilder.toString().getBytes());
            String firstSign = new BigInteger(1, digest.digest()).toString(16);
            digest.update(firstSign.getBytes());
            return new BigInteger(1, digest.digest()).toString(16);
        } else {
            return null;
        }
    }


    /**
     * Uses a fresh digest rather than the shared one and writes each byte as two hex digits, so
     * the result is always 32 lowercase characters.
     */
    public String md5Hex(String paramString) throws Exception {
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.update(paramString.getBytes());
        byte[] arrayOfByte = localMessageDigest.digest();
        StringBuffer localStringBuffer = new StringBuffer("");
        for (int i = 0; ; i++) {
            if (i >= arrayOfByte.length)
                return localStringBuffer.toString();
            int j = arrayOfByte[i];
            if (j < 0)
                j += 256;
            if (j < 16)
                localStringBuffer.append("0");
            localStringBuffer.append(Integer.toHexString(j));
        }
    }
}
