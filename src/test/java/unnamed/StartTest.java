/*
 * Starts the midlet and checks the title, the scrolling of the instructions page and the exit
 * path. Each test gets the running midlet from Phone.midlet(), presses keys on its canvases, and
 * paints InfoCanvas before checking which screen shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startReachesTheTitleWithEveryCanvas() throws Exception {
        MainMidlet midlet = Phone.midlet();

        assertEquals(1, midlet.menuCanvas.state);
        assertNotNull(midlet.cardGame);
        assertNotNull(midlet.infoCanvas);
        assertTrue(Phone.shows(midlet.menuCanvas));
    }

    @Test
    public void instructionsPageBetweenTheFirstAndLastPage() throws Exception {
        MainMidlet midlet = Phone.midlet();
        MenuCanvas menu = midlet.menuCanvas;
        InfoCanvas info = midlet.infoCanvas;

        menu.menuState = 0;
        Phone.press(menu, -6);
        // Instructions is entry 1 in the popup without Continue and entry 2 in the popup with it.
        int instructions = menu.menuState == 1 ? 1 : 2;
        while (menu.selected < instructions) Phone.press(menu, Canvas.DOWN);
        Phone.press(menu, Canvas.FIRE);
        assertTrue(Phone.shows(info));
        assertEquals(1, info.mode);

        Phone.press(info, Canvas.UP);
        assertEquals(0, info.scrollY);
        Phone.press(info, Canvas.DOWN);
        Phone.press(info, Canvas.DOWN);
        int last = info.scrollY;
        // Each DOWN moves scrollY by -88 (8 times 11), so two DOWNs reach -176, where scrolling
        // stops. UP at the top stays at 0, and three UPs from the end come back to 0 without
        // passing it.
        assertEquals(-2 * 8 * 11, last);
        Phone.press(info, Canvas.DOWN);
        assertEquals(last, info.scrollY);
        Phone.press(info, Canvas.UP);
        Phone.press(info, Canvas.UP);
        Phone.press(info, Canvas.UP);
        assertEquals(0, info.scrollY);

        // Key -7 leaves the instructions, and the return to the menu is checked after a paint.
        Phone.press(info, -7);
        Phone.paint(info);
        assertTrue(Phone.shows(menu));
    }

    @Test
    public void exitShowsThanksThenEndsTheMidlet() throws Exception {
        MainMidlet midlet = Phone.midlet();

        Phone.press(midlet.menuCanvas, -7);
        assertTrue(Phone.shows(midlet.infoCanvas));
        assertEquals(2, midlet.infoCanvas.mode);
        Phone.paint(midlet.infoCanvas);

        // The exit runs on another thread, so right after the paint the midlet is still current;
        // the test then waits up to five seconds for that to change.
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000));
        // Each paint of the exit screen starts an exit thread; the later ones end soon after.
        Thread.sleep(1000);
    }

}
