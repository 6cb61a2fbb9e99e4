/*
 * Robolectric tests of how API calls carry the OAuth access token. A logged-in call works until
 * UPServer drops the token, and then fails with invalid_token. A call answered with an
 * expired-token 401 is renewed once and sent again. Two tests run against a local HttpServer that
 * records each request path and its accessToken header in mCalls, so the request order can be
 * asserted. Config.API_URL and RAW_API point at that server, and stop() closes it after each test.
 */
package com.up91.android.connect;

import static com.nd.up91.AppTestSupport.registerAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.up91.android.domain.Msg;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.exception.BizException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenRulesTest {
    /**
     * Stays null in tests that don't call startExpiringServer, which is why stop() checks it.
     */
    private HttpServer mServer;
    private final List<String> mCalls = new ArrayList<>();

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /**
     * Sends the body as UTF-8 with its exact byte count as the length, then closes the body stream
     * to end the exchange.
     */
    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A server whose token has expired until /oauth2/renewal answers renewed. */
    private void startExpiringServer(final boolean renewed) throws IOException {
        // Port 0 lets the system pick a free port, which is read back into the API URLs below.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda change the token state that it shares across
        // requests.
        final boolean[] valid = {false};
        mServer.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Each entry is "path token". The header is absent before a token exists, hence the
            // entry "/oauth2/access_token null".
            mCalls.add(path + " " + ex.getRequestHeaders().getFirst("accessToken"));
            if (path.equals("/oauth2/access_token")) {
                reply(ex, 200, "{\"access_token\":\"t1\",\"userId\":7}");
            } else if (path.equals("/oauth2/renewal")) {
                // Later calls succeed only if the server was started with renewed true. Otherwise
                // every path except the two oauth2 ones keeps answering 401.
                valid[0] = renewed;
                reply(ex, 200, "{\"Result\":" + renewed + "}");
            } else if (valid[0]) {
                reply(ex, 200, "{\"UserId\":7,\"UserName\":\"seven\"}");
            } else {
                reply(ex, 401, "{\"Code\":\"token_expired\",\"Message\":\"登录已过期\"}");
            }
        });
        mServer.start();
        Config.API_URL = Config.RAW_API = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @Test
    public void callsCarryTheTokenUntilUnauthorized() throws Exception {
        registerAndLogin();
        Msg.getMsgs(0, 10);
        // After unauthorize, the same call must fail with a BizException whose code is
        // invalid_token.
        UPServer.getServer().unauthorize();
        try {
            Msg.getMsgs(0, 10);
            fail("a call without a token was accepted");
        } catch (BizException e) {
            assertEquals("invalid_token", e.getCode());
        }
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallSentAgain() throws IOException {
        startExpiringServer(true);
        User user = User.login("seven", "secret1");
        assertEquals("seven", user.getUserName());
        // Login gets t1, user info with t1 gets a 401, renewal with t1 succeeds, and user info is
        // sent again with the same t1.
        assertEquals(List.of("/oauth2/access_token null", "/user/info t1", "/oauth2/renewal t1", "/user/info t1"), mCalls);
    }

    @Test
    public void failedRenewalGivesTheServerError() throws IOException {
        startExpiringServer(false);
        try {
            User.login("seven", "secret1");
            fail("an expired token was used");
        } catch (BizException e) {
            assertEquals("登录已过期", e.getMessage());
        }
        // Renewal answers false, so user info is not sent a second time, and the server's 401
        // message reaches the caller.
        assertEquals(List.of("/oauth2/access_token null", "/user/info t1", "/oauth2/renewal t1"), mCalls);
    }
}
