/*
 * Puts a recording HTTP server on the Backend's default port, in front of a Backend moved to a
 * free port. Each request's form fields are logged together with its path. Unless down is set, the
 * request is replayed to the Backend and its answer returned, with initAnswer entries written into
 * the fusion init reply.
 */
package com.valrovan;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valrovan.stub.Backend;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The app's address (port 8370) is a pass-through to the backend stand-in that keeps what the app
 * sent, can put fields into the fusion init answer, or can answer 503 to everything ("down").
 */
public abstract class ProxyTestCase extends AppTestCase {

    private final List<Map<String, String>> sent = new ArrayList<>();
    /**
     * Entries become string fields of data.data in the /v5/fusion/init answer, replacing fields
     * with the same names.
     */
    protected final Map<String, String> initAnswer = new ConcurrentHashMap<>();
    protected volatile boolean down;
    private HttpServer proxy;

    @Before
    public void startProxy() throws IOException {
        // JUnit runs AppTestCase's @Before first, so the default-port Backend already exists here;
        // it is restarted on port 0 so the proxy can take the default port.
        backend.stop();
        backend = Backend.start(0);
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", Backend.DEFAULT_PORT), 0);
        proxy.createContext("/", this::forward);
        proxy.start();
    }

    @After
    public void stopProxy() {
        proxy.stop(0);
    }

    /** The form fields of each request sent to that path (lower case), in order. */
    protected List<Map<String, String>> sent(String path) {
        // Requests are recorded on the server's threads, so reads and writes share this lock.
        synchronized (sent) {
            return sent.stream().filter(f -> path.equals(f.get("_path"))).collect(Collectors.toList());
        }
    }

    protected static List<String> fields(Map<String, String> form, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // A missing key leaves null in its slot.
            values.add(form.get(key));
        }
        return values;
    }

    private void forward(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath().toLowerCase();
        Map<String, String> form = new TreeMap<>();
        for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
            // The limit of 2 keeps any '=' inside the value; pairs without '=' are dropped.
            String[] p = kv.split("=", 2);
            if (p.length == 2) {
                form.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
            }
        }
        // "_path" is stored among the fields, so a form field with that name would be overwritten.
        form.put("_path", path);
        synchronized (sent) {
            sent.add(form);
        }
        // With down set, the answer is 503 with an empty body.
        int status = 503;
        byte[] out = new byte[0];
        if (!down) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                    + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            status = c.getResponseCode();
            // Error statuses carry their body on the error stream.
            out = readAll(status < 400 ? c.getInputStream() : c.getErrorStream());
            if ("/v5/fusion/init".equals(path) && !initAnswer.isEmpty()) {
                JsonObject answer = JsonParser.parseString(new String(out, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject data = answer.getAsJsonObject("data").getAsJsonObject("data");
                initAnswer.forEach(data::addProperty);
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        // -1 tells HttpServer that no body follows.
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            // getErrorStream can return null, which gives an empty body here.
            return i == null ? new byte[0] : i.readAllBytes();
        }
    }
}
