/*
 * Robolectric unit tests that build AsyncOperationException from connection, SSL, HTTP, offline,
 * re-wrapped and JSON-string failures. They check the flags, status code, parsed server error and
 * message text that each failure yields.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.net.ssl.SSLHandshakeException;

import network.NetworkHelper;

/** What an AsyncOperationException makes of each kind of failure. */
@RunWith(RobolectricTestRunner.class)
public class AsyncOperationExceptionTest {

    /**
     * Builds a Volley error that carries a response with the given status and UTF-8 body, no
     * headers, and notModified set to false.
     */
    private static VolleyError answer(int status, String body) {
        return new VolleyError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                Collections.<String, String>emptyMap(), false));
    }

    @Test
    public void connectionErrorsAreMarkedAndCarryNoStatus() {
        // A refused connection has no response, so the status stays 0 and the message has no
        // exception type line.
        AsyncOperationException e = new AsyncOperationException(new NoConnectionError(new java.net.ConnectException("refused")));
        assertTrue(e.isConnectionFailure);
        assertFalse(e.isHttpError);
        assertEquals(0, e.statusCode);
        assertTrue(e.getMessage(), e.getMessage().startsWith("Error Code: 0\n"));
        assertFalse(e.getMessage().contains("Exception type"));

        // The text after the handshake message's prefix becomes sslErrorDetail, and an SSL failure
        // is not counted as a connection failure.
        AsyncOperationException ssl = new AsyncOperationException(new VolleyError(new SSLHandshakeException("Handshake failed: bad cert")));
        assertTrue(ssl.isSslError);
        assertEquals("bad cert", ssl.sslErrorDetail);
        assertFalse(ssl.isConnectionFailure);
    }

    @Test
    public void httpErrorsKeepTheirCodeAndTheServerErrorJson() {
        String body = "{\"ReferenceSoftwareGuid\":\"00000000-0000-0000-0000-000000000000\",\"ReferenceCode\":1207,\"Message\":\"No document\"}";
        AsyncOperationException e = new AsyncOperationException(answer(404, body));
        assertEquals(404, e.statusCode);
        // isHttpError stays false for an ordinary server answer; only the offline code below sets
        // it.
        assertFalse(e.isHttpError);
        assertEquals(1207, e.serverError.referenceCode);
        assertEquals("00000000-0000-0000-0000-000000000000", e.serverError.referenceSoftwareGuid);
        // The message begins with the status line and ends with the raw body.
        assertTrue(e.getMessage(), e.getMessage().startsWith("Error Code: 404\n") && e.getMessage().endsWith("\n" + body));

        // A body that is not JSON leaves serverError null and is kept as serverMessage.
        AsyncOperationException html = new AsyncOperationException(answer(500, "<html>Server Error</html>"));
        assertEquals(500, html.statusCode);
        assertNull(html.serverError);
        assertEquals("<html>Server Error</html>", html.serverMessage);

        // The offline code is no server answer: its body is not read.
        AsyncOperationException offline = new AsyncOperationException(answer(NetworkHelper.offlineErrorCode, body));
        assertTrue(offline.isHttpError);
        assertNull(offline.serverError);

        // Wrapping again keeps what the first wrapping found.
        AsyncOperationException again = new AsyncOperationException(e);
        assertEquals(404, again.statusCode);
        assertEquals(1207, again.serverError.referenceCode);

        // The string constructor parses the JSON it is given and writes the number as the
        // message's last line.
        AsyncOperationException own = new AsyncOperationException("{\"ReferenceCode\":12}", 3);
        assertEquals(12, own.serverError.referenceCode);
        assertTrue(own.getMessage(), own.getMessage().endsWith("\nException type: 3"));
    }
}
