/*
 * Fusion-package name for the official string helpers, such as isEmpty.
 */
package com.valrovan.sdk.util;

public class StringUtils extends com.valrovan.official.util.StringUtils {
}
