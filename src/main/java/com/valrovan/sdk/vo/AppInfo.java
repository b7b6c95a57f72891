/*
 * Fusion-package name for the official app info; init reads its id and secret.
 */
package com.valrovan.sdk.vo;

public class AppInfo extends com.valrovan.official.vo.AppInfo {
}
