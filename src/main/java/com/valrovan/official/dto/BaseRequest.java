/*
 * Builds a signed form body from the request object itself. getParams walks the class chain by
 * reflection, skipping static and synthetic fields, and collects values into a TreeMap so the keys
 * come out sorted. getHttpPostContent writes each pair twice, raw for signing and URL-encoded for
 * the body, then appends sign as the last field.
 */
package com.valrovan.official.dto;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of every request. Each non-null field is sent as a form field of the same name, except
 * apiUrl and appsecret; sign is the MD5 of the sorted "k=v&k=v" text followed by the appsecret.
 */
public class BaseRequest {

    private String apiUrl;
    private String appsecret;
    private String access_token;
    private String time;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The form body: the fields in key order, then sign.
     */
    public String getHttpPostContent() {
        Map<String, String> params = getParams();
        StringBuilder plain = new StringBuilder();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first, so the raw text has no trailing
            // & before the secret, while the body adds & after every pair so sign follows
            // directly.
            if (plain.length() > 0) {
                plain.append('&');
            }
            // Raw values are signed: fields b="2" and a="x y" with secret s sign "a=x y&b=2s",
            // while the body is "a=x+y&b=2&sign=" followed by that hash.
            plain.append(entry.getKey()).append('=').append(entry.getValue());
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
        }
        // A null secret adds nothing, so the sign is then the MD5 of the pairs alone.
        plain.append(appsecret == null ? "" : appsecret);
        body.append("sign=").append(md5(plain.toString()));
        return body.toString();
    }

    private Map<String, String> getParams() {
        Map<String, String> params = new TreeMap<>();
        // Subclass fields are read before BaseRequest's, so if a subclass declares a field with a
        // parent field's name, a non-null parent value overwrites it.
        for (Class<?> clazz = getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                String name = field.getName();
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || "apiUrl".equals(name) || "appsecret".equals(name)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        // Null fields are left out, so they are neither sent nor signed;
                        // non-String values would go in as String.valueOf text.
                        params.put(name, String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into + and escapes & and =, so no value can split a pair.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, giving two hex digits per byte
                // and 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
