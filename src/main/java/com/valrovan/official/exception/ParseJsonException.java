package com.valrovan.official.exception;

public class ParseJsonException extends ValroVanException {

    public ParseJsonException(int code, String msg) {
        super(code, msg);
    }

    /**
     * detail names the request and what was read, for the log.
     */
    public ParseJsonException(int code, String msg, String detail, Throwable cause) {
        super(code, msg, new Exception(detail, cause));
    }
}
