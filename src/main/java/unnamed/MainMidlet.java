/*
 * Entry point that the phone drives through the MIDlet lifecycle. The first startApp wires the
 * display into ScreenSwitcher, reads the saved game, shows the menu canvas and starts its thread.
 * pauseApp and destroyApp reach the game canvas only once it exists.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import ui.ScreenSwitcher;

/**
 * The MIDlet. startApp shows the title screen and starts its loading thread, which creates the
 * game and info canvases. width and height are the play area every canvas is laid out for.
 */
public class MainMidlet extends MIDlet {

    public Display display;

    /**
     * The layout is fixed at 128 × 128, and the boxes in Background and the text sizes fit within
     * it.
     */
    public int width = 128;
    public int height = 128;

    /**
     * Shown by the title screen while loading, then released.
     */
    public Image loadingImage;

    public MenuCanvas menuCanvas;
    public CardGameCanvas cardGame;
    public InfoCanvas infoCanvas;

    public GameState gameState;

    public void startApp() {
        // startApp runs again when the MIDlet resumes from pause; everything already exists then.
        if (display != null) return;

        display = Display.getDisplay(this);
        // This is set before the first show below, which goes through it.
        ScreenSwitcher.midlet = this;
        // The saved game is read here, on this thread, before the menu canvas is built.
        gameState = new GameState();

        try {
            // A missing image is ignored and leaves loadingImage null.
            loadingImage = Image.createImage("/Loading.png");
        } catch (Exception ex) {}

        menuCanvas = new MenuCanvas(this);
        ScreenSwitcher.show(menuCanvas);

        // new Thread(menuCanvas) runs the canvas's own run method, the loading, while the menu is
        // already on screen.
        menuCanvas.thread = new Thread(menuCanvas);
        menuCanvas.thread.start();
    }

    /**
     * The phone pauses the program (the emulator does when its window is minimised): the game
     * pauses, and the player resumes it with the left soft key.
     */
    public void pauseApp() {
        // Until the loading thread has built the game canvas there is nothing to pause.
        if (cardGame != null) cardGame.hideNotify();
    }

    /**
     * Stops the game's timer. The game has been saved before any way out.
     */
    public void destroyApp(boolean unconditional) {
        // gameTimer can be null, for example after a test clears it, so both are checked.
        if (cardGame != null && cardGame.gameTimer != null) cardGame.gameTimer.cancel();
    }

}
