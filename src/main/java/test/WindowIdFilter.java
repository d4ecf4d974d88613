/*
 * Makes sure every request that reaches the rest of the chain carries a window id parameter. A
 * request with a missing or empty id is redirected to the same URI with a fresh id added to its
 * query string. Ids come from a counter that is seeded from the start-up time shifted left by four
 * bits and incremented under a lock, so one filter instance hands out increasing, distinct ids.
 */
package test;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WindowIdFilter implements Filter {

    public static final String WINDOW_ID_KEY = "windowid";

    private Log logger = LogFactory.getLog(WindowIdFilter.class);

    /**
     * Shifting left by four multiplies by 16, so a start time of 1000 ms seeds the counter at
     * 16000.
     */
    private long nextWindowId = System.currentTimeMillis() << 4;

    public void destroy() {
        // Not used
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        // Not used
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest hreq = (HttpServletRequest) request;
        HttpServletResponse hres = (HttpServletResponse) response;
        String wid = request.getParameter(WINDOW_ID_KEY);
        logger.debug("Window id '" + wid + "'");
        // An empty value is treated like a missing one, so "windowid=" also gets a fresh id.
        if ((wid == null) || (wid.length() == 0)) {
            wid = createWindowId();
            // The other query parameters are kept, so the redirected request still carries them.
            String query = hreq.getQueryString();
            if (query != null) {
                // An empty id is dropped; getParameter would answer it again after the redirect.
                query = query.replaceAll("(^|&)" + WINDOW_ID_KEY + "=?(?=&|$)", "").replaceFirst("^&", "");
            }
            // For example, "a=1&windowid=" is cut to "a=1" and becomes "a=1&windowid=16000", while
            // "windowid&b=2" is cut to "&b=2", then to "b=2".
            if ((query == null) || (query.length() == 0)) {
                query = WINDOW_ID_KEY + "=" + wid;
            } else {
                query += "&" + WINDOW_ID_KEY + "=" + wid;
            }

            String url = hreq.getRequestURI() + "?" + query;
            logger.info("Sending redirect to '" + url + "'");
            hres.sendRedirect(url);
        } else {
            chain.doFilter(request, response);
        }
    }

    /**
     * Synchronized because the same filter instance serves concurrent requests, and the read and
     * increment of the counter must not interleave.
     */
    public synchronized String createWindowId() {
        String id = "" + nextWindowId;
        nextWindowId++;
        return id;
    }

}
