package com.valrovan.official.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Names kept as number arrays are not turned back into text in this build, so the caller's
     * reflective path ends in its own catch.
     */
    public static String charImplode(int[] chars) {
        throw new UnsupportedOperationException("charImplode is not available");
    }
}
