/*
 * Checks that a TestWindowHandler backed by a TestBean with a mocked RenderManager first shows the
 * waiting text, then a timestamp once a render is requested for the bean, and that refresh resets
 * the message and requests another render.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.icesoft.faces.async.render.RenderManager;

import org.junit.Test;

public class TestWindowHandlerTest {

    @Test
    public void messageIsPushedThenRefreshed() {
        RenderManager renderManager = mock(RenderManager.class);
        TestBean bean = new TestBean();
        bean.setRenderManager(renderManager);
        TestWindowHandler handler = new TestWindowHandler();
        handler.setTestSessionBean(bean);

        assertEquals("Please wait...", handler.getMessage());
        // Waits up to five seconds for the render request, so the test does not depend on when the
        // handler issues it.
        verify(renderManager, timeout(5000)).requestRender(bean);
        String time = handler.getMessage();
        // Checks the shape of Date.toString output: day, month, day number, time, zone, year.
        assertTrue(time, time.matches("\\w{3} \\w{3} \\d{2} \\d{2}:\\d{2}:\\d{2} \\S+ \\d{4}"));

        handler.refresh(null);
        assertEquals("Please wait...", handler.getMessage());
        // The count of two covers both requests, the one before refresh and the one after it.
        verify(renderManager, timeout(5000).times(2)).requestRender(bean);
    }
}
