/*
 * Fusion-side name for the shared response base, adding no fields; OrderResponse extends it.
 */
package com.valrovan.sdk.dto;

public class BaseResponse extends com.valrovan.official.dto.BaseResponse {
}
