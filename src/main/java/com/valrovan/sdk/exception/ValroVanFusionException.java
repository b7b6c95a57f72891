/*
 * Checked exception pairing an int code with the message; the code is fixed when the exception is
 * built.
 */
package com.valrovan.sdk.exception;

/**
 * 融合层错误：错误码和给用户看的信息
 */
public class ValroVanFusionException extends Exception {

    private final int code;

    public ValroVanFusionException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
