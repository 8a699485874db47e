// Stand-in for Nokia's UI API, which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that takes the whole screen, so the soft keys reach keyPressed.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Commands can still be added here, unlike Nokia's FullCanvas, which throws.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }

}
