/*
 * Checks NetworkHelper's static cookie store and its redirect checks. Set-Cookie text is parsed
 * into name/value pairs, merged into the shared static cookies map and rebuilt as a Cookie header.
 * A fixed set of status codes counts as redirects. The map is static and shared by every test, so
 * each result depends on it starting empty, which the @After hook ensures. The last test runs a
 * real download through two loopback HTTP servers: the session cookie must reach the first host
 * but not the host the redirect points to.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.version.VersionUtils;
import com.sun.net.httpserver.HttpServer;

import app.file.AttachmentFile;
import app.file.DownloadFileTask;
import filelistener.FileActionListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The session cookie rules and the redirect codes of NetworkHelper. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @After
    public void forgetCookies() {
        // Clears the shared static map after each test so cookies stored in one test cannot leak
        // into the next, whatever order the runner picks.
        NetworkHelper.cookies = null;
    }

    @Test
    public void cookieAttributesAreDroppedAndLaterValuesReplaceEarlierOnes() {
        Map<String, String> expected = new HashMap<>();
        expected.put("ASP.NET_SessionId", "abc");
        expected.put("token", "x=y");
        // Only name=value pairs survive: capitalised Path and lower-case domain are both dropped,
        // as are flags without a value, and "token=x=y" splits at the first '=' so its value is
        // "x=y".
        assertEquals(expected, NetworkHelper.parseCookies(
                "ASP.NET_SessionId=abc; Path=/; HttpOnly; Expires=Wed, 21 Oct 2026 07:28:00 GMT; domain=example.org; SameSite=Lax; Secure; token=x=y"));

        // Starting from no store at all, buildCookieHeader must answer null rather than an empty
        // header.
        NetworkHelper.cookies = null;
        assertNull(NetworkHelper.buildCookieHeader());
        NetworkHelper.storeCookies("a=1; path=/");
        NetworkHelper.storeCookies("b=2; HttpOnly");
        // A later value for the same name replaces the earlier one, so a ends as 3, not 1.
        NetworkHelper.storeCookies("a=3");
        // Empty and null header values must be ignored without clearing what is already stored.
        NetworkHelper.storeCookies("");
        NetworkHelper.storeCookies(null);
        // Each pair is written as "name=value;" and pairs are separated by spaces; their order is
        // not fixed, so "a=3; b=2;" is compared as the set {"a=3;", "b=2;"}.
        assertEquals(new HashSet<>(Arrays.asList("a=3;", "b=2;")),
                new HashSet<>(Arrays.asList(NetworkHelper.buildCookieHeader().split(" "))));

        // Set-Cookie of any answer joins the session the same way.
        NetworkHelper.processResponseHeaders(new NetworkResponse(200, new byte[0],
                Collections.singletonMap("Set-Cookie", "b=4; Path=/"), false));
        // The response merges into the store rather than replacing it: a keeps 3 from before and b
        // moves from 2 to 4.
        assertEquals("3", NetworkHelper.cookies.get("a"));
        assertEquals("4", NetworkHelper.cookies.get("b"));
    }

    @Test
    public void onlyPermanentAndTemporaryRedirectsAreFollowed() {
        // The code is the assertion message, so a failure names the status that was judged
        // wrongly.
        for (int code : new int[]{301, 307, 308}) {
            assertTrue(String.valueOf(code), NetworkHelper.isRedirectCode(code));
        }
        // 302 and 303 must not count as redirects here, and 304 is a cache answer, not a move.
        for (int code : new int[]{200, 206, 302, 303, 304, 400, 401, 404, 500}) {
            assertFalse(String.valueOf(code), NetworkHelper.isRedirectCode(code));
        }
        Map<String, String> headers = Collections.singletonMap("Location", "http://127.0.0.1/moved");
        // isRedirect reads the status from the response inside the error, and getRedirectLocation
        // reads that response's Location header.
        VolleyError moved = new VolleyError(new NetworkResponse(307, new byte[0], headers, false));
        assertTrue(NetworkHelper.isRedirect(moved));
        assertEquals("http://127.0.0.1/moved", NetworkHelper.getRedirectLocation(moved));
        // An error without a response, and a null error, must both give false rather than throw.
        assertFalse(NetworkHelper.isRedirect(new VolleyError("no answer")));
        assertFalse(NetworkHelper.isRedirect(null));
    }

    /** A download that the server redirects to another host takes no session cookie there. */
    @Test
    public void aDownloadRedirectedToAnotherHostCarriesNoSessionCookie() throws Exception {
        // Each server records the Cookie header it received, tagged with its name, so the final
        // check covers both the order of requests and what each one carried.
        List<String> cookies = new ArrayList<>();
        // Port 0 lets the system choose a free port, which getAddress().getPort() reads back
        // afterwards.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", call -> {
            cookies.add("other: " + call.getRequestHeaders().getFirst("Cookie"));
            byte[] body = "file bytes".getBytes(StandardCharsets.UTF_8);
            call.sendResponseHeaders(200, body.length);
            call.getResponseBody().write(body);
            call.close();
        });
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", call -> {
            cookies.add("server: " + call.getRequestHeaders().getFirst("Cookie"));
            call.getResponseHeaders().add("Location", "http://localhost:" + other.getAddress().getPort() + "/file");
            // A length of -1 sends the 307 with no body.
            call.sendResponseHeaders(307, -1);
            call.close();
        });
        other.start();
        server.start();
        try {
            VersionUtils.address = "http://127.0.0.1:" + server.getAddress().getPort();
            // This cookie is tied to the first server's address through the stored session, and it
            // must reach that server written as "Session=abc;".
            NetworkHelper.storeCookies("Session=abc");
            BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
            AttachmentFile file = new AttachmentFile();
            file.encId = "enc-1";
            file.fileName = "a.txt";
            DownloadFileTask task = new DownloadFileTask(file, app, null, app, VersionUtils.address + "/download",
                    new FileActionListener.OpenCallback(null, app, file));
            // Called directly, the download runs on the test thread, so the assertions below see
            // its finished result.
            task.doInBackground();

            assertTrue(task.downloaded);
            assertEquals("file bytes", new String(Files.readAllBytes(task.targetFile.toPath()), StandardCharsets.UTF_8));
            // getFirst gives null when no Cookie header came, so "other: null" proves the
            // redirected request carried no cookie.
            assertEquals(Arrays.asList("server: Session=abc;", "other: null"), cookies);
        } finally {
            // stop(0) closes at once, and the finally block frees both ports even when an
            // assertion fails.
            server.stop(0);
            other.stop(0);
        }
    }
}
