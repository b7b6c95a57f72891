/*
 * Plain holder for one page callback: an int status, the page-side function name and its string
 * arguments; the setter stores the array reference and the getter returns that same reference.
 */
package com.valrovan.h5frame.dto;

/**
 * 回调给页面的数据：valrovanH5Sdk.callback({"status":..,"funcName":..,"params":[..]})
 */
public class CallJsRequest {

    private int status;
    private String funcName;
    private String[] params;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String[] getParams() {
        return params;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
