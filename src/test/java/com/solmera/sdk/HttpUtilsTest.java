/*
 * Starts the JDK's HttpServer on loopback for each test and stops it afterwards. Port 0 lets the
 * system choose a free port, so tests do not collide. The /echo handler replies "<method> <query>
 * <body>", so each test can compare HttpUtils' returned string with exactly what reached the
 * server.
 */
package com.solmera.sdk;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** Requests against a server on this machine that echoes the method, query and body. */
public class HttpUtilsTest {
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", this::echo);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void echo(HttpExchange exchange) throws java.io.IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // getQuery returns null when the URL has no query, which is why "null" appears in the
        // expected replies.
        byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body)
                .getBytes(StandardCharsets.UTF_8);
        // The declared length must equal the byte count, or the client would wait for more data or
        // cut the reply short.
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Map<String, String> params() {
        // TreeMap sorts the keys, so the encoded order is always uid then zone.
        Map<String, String> params = new TreeMap<>();
        params.put("uid", "u1");
        params.put("zone", "3");
        return params;
    }

    @Test
    public void getSendsParametersInTheQuery() throws Exception {
        // GET puts the parameters in the query and sends an empty body, which leaves the trailing
        // space.
        assertEquals("GET uid=u1&zone=3 ", HttpUtils.get(url, params()));
    }

    @Test
    public void postSendsParametersInTheBody() throws Exception {
        // POST with a null body form-encodes the parameters into the body and sends no query.
        assertEquals("POST null uid=u1&zone=3", HttpUtils.send(url, "POST", params(), null));
    }

    @Test
    public void theGivenMethodAndBodyAreSent() throws Exception {
        // DELETE with a null body sends neither a query nor a body. With POST, a given body is
        // sent as it stands and the parameters are left out.
        assertEquals("DELETE null ", HttpUtils.send(url, "DELETE", params(), null));
        assertEquals("POST null {\"uid\":\"u1\"}", HttpUtils.send(url, "POST", params(), "{\"uid\":\"u1\"}"));
    }
}
