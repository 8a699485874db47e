/*
 * Routes every screen change and the end of the MIDlet through one static MainMidlet, which must
 * be set before show or exit runs.
 */
package ui;

import javax.microedition.lcdui.Displayable;

import unnamed.MainMidlet;

/**
 * Changes what the phone shows and ends the MIDlet. MainMidlet hands itself over at start.
 */
public class ScreenSwitcher {

    /**
     * This is null until MainMidlet.startApp sets it, so a call to show or exit before then fails.
     */
    public static MainMidlet midlet;

    public static void show(Displayable d) {
        midlet.display.setCurrent(d);
    }

    /**
     * Ends the MIDlet; its caller has already run destroyApp. MIDP takes no exit status, so code
     * goes no further.
     */
    public static void exit(int code) {
        midlet.notifyDestroyed();
    }

}
