/*
 * Holds a per-window message that is filled lazily. Reading a null message returns a placeholder
 * and starts a thread that, about 10 ms later, stores the current date text and asks the linked
 * bean to render, so the page shows the date on that render. refresh clears the message so the
 * next read repeats the cycle.
 */
package test;

import java.util.Date;

import javax.faces.event.ActionEvent;

public class TestWindowHandler implements WindowHandler {
    private String message;

    private TestBean testSessionBean;

    public synchronized void refresh(ActionEvent event) {
        message = null;
    }

    public synchronized String getMessage() {
        if (message == null) {
            message = "Please wait...";
            // The thread calls the synchronized setMessage, so it waits until this read has
            // returned.
            new Thread() {
                public void run() {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                    }
                    setMessage(new Date().toString());
                    // Relies on setTestSessionBean having linked a bean with a render manager.
                    getTestSessionBean().render();                    
                }
            }.start();
        }
        return message;
    }

    public synchronized void setMessage(String message) {
        this.message = message;
    }

    public TestBean getTestSessionBean() {
        return testSessionBean;
    }

    public void setTestSessionBean(TestBean testSessionBean) {
        this.testSessionBean = testSessionBean;
    }

}
