/*
 * Sends plain HTTP GETs to the running page and checks that a request without a usable window id
 * is redirected to a numeric windowid. It also checks that each window shows the waiting text
 * first and then keeps its own time. get turns off redirect following so redirect can read the 302
 * Location, and message fetches that URL and extracts the message element's text.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the application that the jetty plugin starts around the integration tests.
 */
public class WindowIT {

    private static final String PAGE = "http://localhost:8080/index.iface";
    private static final String WAIT = "Please wait...";

    @BeforeClass
    public static void keepSessionCookie() {
        // Without a cookie handler each connection would drop the session cookie, so the two
        // windows would not share a session.
        CookieHandler.setDefault(new CookieManager());
    }

    private static HttpURLConnection get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static String redirect(String query) throws IOException {
        HttpURLConnection connection = get(PAGE + query);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private static String message(String url) throws IOException {
        HttpURLConnection connection = get(url);
        assertEquals(200, connection.getResponseCode());
        try (Scanner page = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body. The group captures the
            // text up to the next tag.
            Matcher matcher = Pattern.compile(":message\">([^<]*)<").matcher(page.useDelimiter("\\A").next());
            assertTrue(matcher.find());
            return matcher.group(1);
        }
    }

    @Test
    public void eachWindowKeepsItsOwnMessage() throws Exception {
        String window = redirect("?a=1");
        assertTrue(window, window.matches(PAGE + "\\?a=1&windowid=\\d+"));
        assertEquals(WAIT, message(window));
        // The pause gives the server time to replace the waiting text before the second fetch.
        Thread.sleep(500);
        String time = message(window);
        assertNotEquals(WAIT, time);

        String other = redirect("");
        assertEquals(WAIT, message(other));
        // Opening the second window must not change the first window's message.
        assertEquals(time, message(window));
    }

    @Test
    public void emptyWindowIdRedirectsOnce() throws Exception {
        // The pattern allows a single windowid, so an empty one is replaced rather than added to.
        String window = redirect("?windowid=");
        assertTrue(window, window.matches(PAGE + "\\?windowid=\\d+"));
        assertEquals(WAIT, message(window));
    }
}
