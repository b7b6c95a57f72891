/*
 * Fusion-package name for the official payment result, with nothing added.
 */
package com.valrovan.sdk.vo;

public class PayResult extends com.valrovan.official.vo.PayResult {
}
