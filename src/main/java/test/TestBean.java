/*
 * A renderable bean that ties itself to the handler of the current browser window and can ask the
 * render manager to push a new render of its view. When the window manager is injected, it looks
 * up the handler for the current request's window id, creating and registering one if none exists.
 * It then gives the handler a back-reference so that handler's background work can call render().
 */
package test;

import com.icesoft.faces.async.render.RenderManager;
import com.icesoft.faces.async.render.Renderable;
import com.icesoft.faces.webapp.xmlhttp.PersistentFacesState;
import com.icesoft.faces.webapp.xmlhttp.RenderingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestBean implements Renderable {

    private Log logger = LogFactory.getLog(TestBean.class);

    private WindowManager<TestWindowHandler> windowManager;
    private RenderManager renderManager;

    private TestWindowHandler handler;
    
    /**
     * Captured once in the constructor from the current thread, so the bean has to be created
     * while a faces request is being handled.
     */
    private final PersistentFacesState state;

    public TestBean() {
        logger.info("New TestBean is created");
        state = PersistentFacesState.getInstance();
    }

    public void render() {
        // Needs setRenderManager to have run first; the render itself is queued by the manager,
        // not done here.
        renderManager.requestRender(this);
    }

    public void renderingException(RenderingException e) {
        logger.error("Rendering exception", e);
    }

    public TestWindowHandler getHandler() {
        return handler;
    }
    
    public WindowManager<TestWindowHandler> getWindowManager() {
        return windowManager;
    }

    public void setWindowManager(WindowManager<TestWindowHandler> windowManager) {
        this.windowManager = windowManager;
        // The handler is looked up by the window id of the request being served, so each window
        // keeps its own handler across requests.
        handler = windowManager.getWindowHandler();
        if (handler == null) {
            logger.info("Creating new window handler...");
            handler = new TestWindowHandler();
            windowManager.setWindowHandler(handler);
        }
        // The back-reference is set for both reused and new handlers, so an existing handler's
        // later renders go through this bean.
        handler.setTestSessionBean(this);
        logger.info("Window handler is set");

    }

    public RenderManager getRenderManager() {
        return renderManager;
    }

    public void setRenderManager(RenderManager renderManager) {
        this.renderManager = renderManager;
    }

    public PersistentFacesState getState() {
        return state;
    }
}
