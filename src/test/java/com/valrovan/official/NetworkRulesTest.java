/*
 * Tests the network layer directly, without going through any screen. A @Before step sets a fixed
 * AppInfo, and an @After step removes the test host list again. The sign test recomputes the MD5
 * by hand. The OkHttpUtil tests register a host list under test, select it, and rebuild the
 * singleton so it reads the new list. A local HttpServer on a free port supplies a reply with no
 * data.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.valrovan.AppTestCase;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.HostList;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.LoginRequest;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The request sign, and OkHttpUtil's host rotation and error codes.
 */
public class NetworkRulesTest extends AppTestCase {

    /**
     * Port 1 on localhost is used as a host whose connection fails.
     */
    private static final String DEAD = "http://127.0.0.1:1";

    /**
     * Requests are built from ValroVanContext.appInfo, so it is set before every test.
     */
    @Before
    public void officialApp() {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("10001");
        appInfo.setAppSeceret("local-official-secret");
        appInfo.setAdVer("1");
        ValroVanContext.appInfo = appInfo;
        ResourcesUtil.get(RuntimeEnvironment.getApplication());
    }

    /**
     * HostList.HOSTS is static, so the test entry has to be removed or it would remain for later
     * tests and for everyHostMakesAValidAddress.
     */
    @After
    public void dropTestHosts() {
        HostList.HOSTS.remove("test");
    }

    @Test
    public void bodyIsSortedEncodedAndSignedWithoutUrlAndSecret() throws Exception {
        LoginRequest req = new LoginRequest();
        req.setApiUrl("/v5/user/login");
        req.setAppsecret("secret");
        req.setTime("1");
        req.setUname("a b&c");
        req.setUpass("p");

        // The sign is the MD5 of the fields sorted by name, joined unencoded, with the secret
        // appended and without the apiUrl. Here that input is time=1&uname=a b&c&upass=psecret.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("time=1&uname=a b&c&upass=psecret".getBytes(StandardCharsets.UTF_8))));
        // In the body the values are form-encoded, so the space becomes + and & becomes %26, and
        // the sign goes last.
        assertEquals("time=1&uname=a+b%26c&upass=p&sign=" + sign, req.getHttpPostContent());
    }

    @Test
    public void doPostMovesOnToTheHostThatAnswersAndStartsThereNextTime() throws Exception {
        OkHttpUtil http = withHosts(DEAD, "http://127.0.0.1:8370");

        long start = System.currentTimeMillis();
        assertEquals(0, new JSONObject(http.doPost(NetMsgHandler.createInitRequest(RuntimeEnvironment.getApplication()))).getInt("code"));
        // The dead host is tried first, and the call takes at least a second before the second
        // host answers.
        assertTrue("a pause follows the dead host", System.currentTimeMillis() - start >= 1000);

        start = System.currentTimeMillis();
        http.doPost(NetMsgHandler.createInitRequest(RuntimeEnvironment.getApplication()));
        // Under a second means the call went to the answering host first this time.
        assertTrue("the answering host is tried first", System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void failuresCarryTheirCodes() throws Exception {
        ValroVanException e = post(withHosts(DEAD));
        assertTrue(e instanceof HttpAccessException);
        assertEquals(-103, e.getCode());
        // Every host failed to connect. The code is -103, and the message ends in _1.
        assertTrue(e.getMessage(), e.getMessage().startsWith(Constant.Message.HTTP_CONNECT_ERROR) && e.getMessage().endsWith("_1"));

        // A path with no handler makes the server answer 404, which is reported as a status error
        // with the same code.
        e = post(withHosts("http://127.0.0.1:8370/none"));
        assertEquals(-103, e.getCode());
        assertEquals(Constant.Message.HTTP_STATUS_ERROR + 404, e.getMessage());

        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noData.createContext("/", ex -> {
            // The content length of 2 matches the two bytes of {}.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        noData.start();
        try {
            e = post(withHosts("http://127.0.0.1:" + noData.getAddress().getPort()));
        } finally {
            noData.stop(0);
        }
        assertTrue(e instanceof ParseJsonException);
        assertEquals(-101, e.getCode());
        // A reply with no data is a parse failure, code -101, and its message ends in _4.
        assertTrue(e.getMessage().endsWith("_4"));
    }

    @Test
    public void everyHostMakesAValidAddress() {
        for (List<HostList.Host> hosts : HostList.HOSTS.values()) {
            for (HostList.Host host : hosts) {
                assertNotNull(host.url, HttpUrl.parse(host.url + "/v5/user/login"));
                // Each host must also form a parseable address with an API path added, and its
                // lnHost must have no surrounding whitespace.
                assertEquals(host.lnHost.trim(), host.lnHost);
            }
        }
    }

    private static ValroVanException post(OkHttpUtil http) {
        try {
            http.doPost(NetMsgHandler.createInitRequest(RuntimeEnvironment.getApplication()));
        } catch (ValroVanException e) {
            return e;
        }
        // fail throws, so the return after it is never reached.
        fail("no error");
        return null;
    }

    /**
     * OkHttpUtil reads its hosts once, when it is built.
     */
    private static OkHttpUtil withHosts(String... urls) throws Exception {
        HostList.Host[] hosts = new HostList.Host[urls.length];
        for (int i = 0; i < urls.length; i++) {
            // Every test host gets 15 and an empty lnHost, and only its URL differs.
            hosts[i] = new HostList.Host(urls[i], 15, "");
        }
        HostList.HOSTS.put("test", Arrays.asList(hosts));
        // Selecting the test key makes OkHttpUtil use this list.
        ValroVanContext.host = "test";
        Field instance = OkHttpUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the private static instance forces getInstance to build a new OkHttpUtil, which
        // reads the new list.
        instance.set(null, null);
        return OkHttpUtil.getInstance(RuntimeEnvironment.getApplication());
    }
}
