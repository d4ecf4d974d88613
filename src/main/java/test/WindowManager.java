/*
 * Keeps one handler per browser window, keyed by the window id read from the current faces
 * request's parameters. Both lookup and registration use the id of the request being handled, so
 * they only work during a faces request.
 */
package test;

import com.icesoft.faces.context.BridgeFacesContext;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

public class WindowManager<T extends WindowHandler> {

    private Map<String, T> handlers = new HashMap<String, T>();

    public T getWindowHandler() {
        return handlers.get(getWindowId());
    }

    public void setWindowHandler(T handler) {
        handlers.put(getWindowId(), handler);
    }

    public String getWindowId() {
        // The cast requires the current context to be the bridge's context.
        BridgeFacesContext context = (BridgeFacesContext) FacesContext.getCurrentInstance();
        @SuppressWarnings("unchecked")
        Map<String, String> params = context.getExternalContext().getRequestParameterMap();
        return params.get(WindowIdFilter.WINDOW_ID_KEY);
    }

}
