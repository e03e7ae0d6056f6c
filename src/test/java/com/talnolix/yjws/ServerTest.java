/*
 * Runs a JDK HttpServer on a loopback port to serve as the login-check and crash-report endpoints.
 * It records each request as its method, path, raw query and body, and answers 200 with whatever
 * reply holds. Login checks go through WXCheckReLogin with a fixed user, and await pumps the main
 * looper until a callback fills the outcome. The crash test throws on a fresh thread and expects
 * the crash handler, installed when start creates the game activity, to post the stack trace.
 */
package com.talnolix.yjws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevik.data.UrlBuilder;
import com.sun.net.httpserver.HttpServer;
import com.wx.onekeysdk.proxy.DoAfter;
import com.wx.onekeysdk.proxy.WXCheckReLogin;
import com.wx.onekeysdk.proxy.WXUser;
import com.wx.onekeysdk.proxy.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Crash reports and login re-checks against a local HTTP server playing the app's servers. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private HttpServer server;
    private String base;
    /**
     * The server's handler thread reads this while tests set it, hence volatile.
     */
    private volatile String reply = "{}";
    /**
     * The server's handler thread appends to this list and the test thread reads it, so it must be
     * a thread-safe list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private MainActivity game;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A missing query is recorded as the text "null", which the login test expects.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " "
                    + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // Sends the body with its exact length, then closes the stream to end the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Creating the activity installs the crash handler that the last test relies on.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls for about five seconds (500 rounds of 10 ms), idling the main looper each round so
     * callbacks posted with runOnUiThread get to run. It fails if outcome[0] is still null.
     */
    private void await(Object[] outcome) throws InterruptedException {
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", outcome[0]);
    }

    /** {"success"|"failed", message, exception} */
    private Object[] checkLogin(String url) throws InterruptedException {
        // Points the static login-check address at this server; the address stays changed for
        // later tests.
        Constants.URL_CHECKLOGIN = url;
        // Each callback writes outcome[0] last, so once await sees it the message and exception
        // are already set.
        final Object[] outcome = new Object[3];
        new WXCheckReLogin(game).checkLogin(new WXUser("u1", "c1", "name", "tok"), new DoAfter<String>() {
            @Override
            public void afterSuccess(String result) {
                outcome[1] = result;
                outcome[0] = "success";
            }

            @Override
            public void afterFailed(String message, Exception e) {
                outcome[1] = message;
                outcome[2] = e;
                outcome[0] = "failed";
            }
        });
        await(outcome);
        return outcome;
    }

    @Test
    public void checkLoginPostsTheUserAndSucceedsOnCode0000() throws Exception {
        // A reply with code "0000" succeeds and passes back the raw reply. The POST has no query,
        // and its JSON body carries the product code, token, user id and isDebug "false".
        reply = "{\"code\":\"0000\"}";
        Object[] outcome = checkLogin(base + "/checkLogin");
        assertEquals("success", outcome[0]);
        assertEquals(reply, outcome[1]);
        String request = received.get(0);
        assertTrue(request, request.startsWith("POST /checkLogin null "));
        JSONObject sent = new JSONObject(request.substring("POST /checkLogin null ".length()));
        assertEquals(Constants.V5Appid, sent.getString("produceCode"));
        assertEquals("tok", sent.getString("token"));
        assertEquals("u1", sent.getString("userId"));
        assertEquals("false", sent.getString("isDebug"));
    }

    @Test
    public void checkLoginFailsOnOtherCodesUnreadableRepliesAndNoServer() throws Exception {
        // Any other code fails, with the reply as the message and no exception.
        reply = "{\"code\":\"1001\"}";
        Object[] outcome = checkLogin(base + "/checkLogin");
        assertEquals("failed", outcome[0]);
        assertEquals(reply, outcome[1]);
        assertNull(outcome[2]);

        // A non-JSON reply fails, with the reply as the message and the parse exception attached.
        reply = "not json";
        outcome = checkLogin(base + "/checkLogin");
        assertEquals("failed", outcome[0]);
        assertEquals(reply, outcome[1]);
        assertNotNull(outcome[2]);

        // With the server stopped the connection fails; a message is set but no exception is
        // passed.
        server.stop(0);
        outcome = checkLogin(base + "/checkLogin");
        assertEquals("failed", outcome[0]);
        assertNotNull(outcome[1]);
        assertNull(outcome[2]);
    }

    @Test
    public void uncaughtExceptionPostsItsStackTrace() throws Exception {
        // Sends crash reports to this server; UrlBuilder.server is static, so it stays set after
        // this test.
        UrlBuilder.server = base;
        Thread dying = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        dying.start();
        // The report arrives asynchronously, so the test polls for up to about five seconds for a
        // request before it joins the thread.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        dying.join();
        assertEquals(1, received.size());
        String request = received.get(0);
        assertTrue(request, request.startsWith("POST /crash value="));
        // The raw query is the third space-separated part because it is URL-encoded. URI.getQuery
        // decodes it to "value=" followed by the stack trace, which starts with the exception's
        // text, a newline and a tab before "at ".
        String trace = new URI("http://h/?" + request.split(" ")[2]).getQuery();
        assertTrue(trace, trace.startsWith("value=java.lang.IllegalStateException: boom\n\tat "));
    }
}
