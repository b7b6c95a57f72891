/*
 * Decodes Base64 with the default flags and reads the bytes as UTF-8 text; malformed Base64 throws
 * IllegalArgumentException.
 */
package com.valrovan.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Coder {

    /**
     * Base64解码为UTF-8文本
     */
    public static String decodeString(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
