/*
 * Groups SDK constants: the version string, a host lookup that falls back to a default list, and
 * fixed Chinese messages for network failures.
 */
package com.valrovan.official.common;

import java.util.List;

public class Constant {

    public static final String SDK_VERSION = "5.0.0";

    public static class Api {

        /**
         * The hosts of ValroVanContext.host; the default list when it is unknown.
         */
        public static List<HostList.Host> getHosts() {
            // A null host is checked first, so HOSTS.get is never asked for null.
            List<HostList.Host> hosts = ValroVanContext.host == null ? null : HostList.HOSTS.get(ValroVanContext.host);
            return hosts == null ? HostList.getDefault() : hosts;
        }
    }

    public static class Message {
        public static final String HTTP_UNKNOW_ERROR = "网络异常，请稍后重试";
        public static final String HTTP_STATUS_ERROR = "服务器响应异常：";
        public static final String HTTP_PARSE_ERROR = "数据解析失败";
        public static final String HTTP_CONNECT_ERROR = "网络连接失败，请检查网络";
        public static final String HTTP_SERVER_ERROR = "服务器异常，请稍后重试";
    }
}
