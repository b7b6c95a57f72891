/*
 * Holds a fixed table, built once when the class loads, that maps region or environment keys such
 * as "cn", "en-us" and "local" to ordered lists of Host endpoints. Callers look up a list by key
 * in HOSTS, or take the "cn" list through getDefault(). Each Host bundles a base URL, a timeout
 * value and an lnHost string, and every entry built here uses a timeout of 15. The map is a plain
 * mutable HashMap shared by every caller, with no locking.
 */
package com.valrovan.official.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 可用域名列表
 */
public class HostList {

    /**
     * get() returns null for any key not put in the static block, so callers must handle an
     * unknown key. The lists are the same mutable ArrayList instances for every caller, so a
     * change made by one caller is seen by all.
     */
    public static final Map<String,List<Host>> HOSTS = new HashMap<>();

    static {
        // The "cn" list mixes https and http entries and includes one bare-address entry that
        // carries a host name in lnHost, while its other entries pass an empty lnHost.
        List<Host> hostsCn = new ArrayList<>();
        hostsCn.add(new Host("https://primary.example", 15, ""));
        hostsCn.add(new Host("http://203.0.113.10", 15, "gateway.example"));
        hostsCn.add(new Host("https://backup.example", 15, ""));
        HOSTS.put("cn",hostsCn);

        List<Host> hostsCnDebug = new ArrayList<>();
        hostsCnDebug.add(new Host("http://primary.example", 15, ""));
        HOSTS.put("cn-debug",hostsCnDebug);

        // Stored under the key "zh-xm", which is the string callers must use. Like most region
        // lists it repeats one URL three times, so a caller stepping through the list in order
        // reaches that endpoint up to three times.
        List<Host> hostsZhCn = new ArrayList<>();
        hostsZhCn.add(new Host("https://region-one.example", 15, ""));
        hostsZhCn.add(new Host("https://region-one.example", 15, ""));
        hostsZhCn.add(new Host("https://region-one.example", 15, ""));
        HOSTS.put("zh-xm",hostsZhCn);

        List<Host> hostsZhTw = new ArrayList<>();
        hostsZhTw.add(new Host("https://region-two.example", 15, ""));
        hostsZhTw.add(new Host("https://region-two.example", 15, ""));
        hostsZhTw.add(new Host("https://region-two.example", 15, ""));
        HOSTS.put("zh-tw",hostsZhTw);

        List<Host> hostsEnXm = new ArrayList<>();
        hostsEnXm.add(new Host("https://region-three.example", 15, ""));
        hostsEnXm.add(new Host("https://region-three.example", 15, ""));
        hostsEnXm.add(new Host("https://region-three.example", 15, ""));
        HOSTS.put("en-xm",hostsEnXm);

        List<Host> hostsEnUs = new ArrayList<>();
        hostsEnUs.add(new Host("https://region-three.example", 15, ""));
        hostsEnUs.add(new Host("https://region-three.example", 15, ""));
        hostsEnUs.add(new Host("https://region-three.example", 15, ""));
        HOSTS.put("en-us",hostsEnUs);

        List<Host> hostsViVt = new ArrayList<>();
        hostsViVt.add(new Host("https://region-four.example", 15, ""));
        hostsViVt.add(new Host("https://region-four.example", 15, ""));
        hostsViVt.add(new Host("https://region-four.example", 15, ""));

        HOSTS.put("vi-vn",hostsViVt);

        List<Host> hostsZhTwLn = new ArrayList<>();
        hostsZhTwLn.add(new Host("https://region-five.example", 15, ""));
        hostsZhTwLn.add(new Host("https://region-five.example", 15, ""));
        hostsZhTwLn.add(new Host("https://region-five.example", 15, ""));
        HOSTS.put("zh-tw-ln",hostsZhTwLn);

        List<Host> hostsTw9s = new ArrayList<>();
        hostsTw9s.add(new Host("https://region-six.example", 15, ""));
        hostsTw9s.add(new Host("https://region-six.example", 15, ""));
        hostsTw9s.add(new Host("https://region-six.example", 15, ""));
        HOSTS.put("tw-9s",hostsTw9s);

        List<Host> hostsSy8 = new ArrayList<>();
        hostsSy8.add(new Host("https://region-seven.example", 15, ""));
        hostsSy8.add(new Host("https://region-seven.example", 15, ""));
        hostsSy8.add(new Host("https://region-seven.example", 15, ""));
        HOSTS.put("sy8",hostsSy8);

        List<Host> hostIpTest = new ArrayList<>();
        hostIpTest.add(new Host("http://203.0.113.20", 15, "gateway.example"));
        HOSTS.put("ip_test",hostIpTest);

        List<Host> hostTwSp = new ArrayList<>();
        hostTwSp.add(new Host("https://region-five.example", 15, ""));
        hostTwSp.add(new Host("http://203.0.113.30", 15, "region-five.example"));
        HOSTS.put("tw_sp",hostTwSp);

        // Points at the loopback interface, so this entry only reaches a server running on the
        // same device.
        List<Host> hostLocal = new ArrayList<>();
        hostLocal.add(new Host("http://127.0.0.1:8370", 15, ""));
        HOSTS.put("local",hostLocal);

    }

    /**
     * Returns the stored "cn" list itself, not a copy, so the caller shares it with HOSTS.
     */
    public static final List<Host> getDefault() {
        return HOSTS.get("cn");
    }

    /**
     * Plain holder with public mutable fields. The constructor stores its arguments unchanged and
     * performs no checks.
     */
    public static class Host {

        public String url;
        public int timeout;
        public String lnHost;

        public Host(String url,int timeout,String lnHost) {
            this.url = url;
            this.timeout = timeout;
            this.lnHost = lnHost;
        }

    }
}
