/*
 * Builds request signatures: parameters sorted by key are joined as k=v pairs and hashed, and that
 * hash can be hashed again together with a secret key. Every digest is lowercase hex from
 * utilcode.
 */
package com.velmedex.loveclear.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class MD5Util {

    private MD5Util() {
    }

    /**
     * 参数按key排序后拼成 k=v&k=v 再取MD5（小写）
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy orders the keys, so equal maps always sign the same whatever their own
        // order; a null key makes the TreeMap throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(builder.toString());
    }

    /**
     * 签名：md5 与密钥拼接后再取MD5
     */
    public static String getSignature(String md5, String secretKey) {
        return md5(md5 + secretKey);
    }

    private static String md5(String data) {
        return EncryptUtils.encryptMD5ToString(data).toLowerCase(Locale.ROOT);
    }
}
