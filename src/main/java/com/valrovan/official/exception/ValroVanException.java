package com.valrovan.official.exception;

/**
 * An error with the code and the message shown to the user.
 */
public class ValroVanException extends Exception {

    private final int code;

    public ValroVanException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ValroVanException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
