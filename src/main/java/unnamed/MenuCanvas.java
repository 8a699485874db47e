/*
 * A title screen that loads the game before its menu opens. run loads the logo, builds the game
 * and info canvases and plays the opening clip, and only then moves state from 0 (loading screen)
 * to 1 (menu). keyPressed ignores keys until that point. In the menu the Options key opens a popup
 * of three entries, or four with Continue first when the game reports no new deal. UP and DOWN
 * move selected, and FIRE acts on it and always closes the popup. Leaving for the game or an
 * InfoCanvas screen first loads the shared static backImage.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.ScreenSwitcher;

public class MenuCanvas extends FullCanvas implements Runnable {

    public int halfWidth, halfHeight;
    /**
     * menuState 0 means the popup is closed, 1 the three-entry popup and 2 the popup with Continue
     * added first.
     */
    public int state, menuState = 0;
    /**
     * An index into the open popup's entries, 0 to 2 or 0 to 3. It is reset to 0 whenever the
     * popup closes.
     */
    public int selected = 0;

    public Thread thread;

    public MainMidlet midlet;

    public boolean started = false;

    public MenuCanvas(MainMidlet main) {
        midlet = main;
        state = 0;

        halfWidth = main.width / 2;
        halfHeight = main.height / 2;
    }

    public void paint(Graphics g) {
        if (state == 0){
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, halfWidth*2, halfHeight*2);

            // Anchoring the image's bottom at halfHeight plus half its height centres it
            // vertically.
            if (midlet.loadingImage != null){
                g.drawImage(midlet.loadingImage, halfWidth, halfHeight+(midlet.loadingImage.getHeight()/2), Graphics.BOTTOM | Graphics.HCENTER);
            }

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g, "Loading ...", halfWidth*2-3, halfHeight*2-10, 1, 2);

            g.setClip(0, 0, getWidth(), getHeight());
        }else{
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, halfWidth*2, halfHeight*2);

            if (logo != null){
                g.drawImage(logo, halfWidth, 0, Graphics.TOP | Graphics.HCENTER);
            }

            if (menuState > 0){
                if (menuState == 1){
                    g.setColor(234, 240, 255);
                    // The box top is 54 pixels above the bottom edge, or 66 for the four-entry
                    // box, and entries sit 12 pixels apart.
                    g.fillRoundRect(-1, halfHeight*2-12-42, 70, 77, 2, 2);

                    g.setColor(0, 0, 0);
                    g.drawRoundRect(-1, halfHeight*2-12-42, 70, 77, 2, 2);

                    TextRenderer.setColor(255, 255, 255);
                    TextRenderer.drawString(g, "New Game", 3, halfHeight*2-12-37, 2, 0);
                    TextRenderer.drawString(g, "Instructions", 3, halfHeight*2-12-25, 2, 0);
                    TextRenderer.drawString(g, "Sound On/Off", 3, halfHeight*2-12-13, 2, 0);

                    // highlight the selected entry
                    TextRenderer.setColor(136, 174, 255);
                    if (selected == 0){
                        TextRenderer.drawString(g, "New Game", 3, halfHeight*2-12-37, 2, 0);
                    }else if (selected == 1){
                        TextRenderer.drawString(g, "Instructions", 3, halfHeight*2-12-25, 2, 0);
                    }else if (selected == 2){
                        TextRenderer.drawString(g, "Sound On/Off", 3, halfHeight*2-12-13, 2, 0);
                    }
                }else if (menuState == 2){
                    g.setColor(234, 240, 255);
                    g.fillRoundRect(-1, halfHeight*2-12-54, 70, 79, 2, 2);

                    g.setColor(0, 0, 0);
                    g.drawRoundRect(-1, halfHeight*2-12-54, 70, 79, 2, 2);

                    TextRenderer.setColor(255, 255, 255);
                    TextRenderer.drawString(g, "Continue", 3, halfHeight*2-12-49, 2, 0);
                    TextRenderer.drawString(g, "New Game", 3, halfHeight*2-12-37, 2, 0);
                    TextRenderer.drawString(g, "Instructions", 3, halfHeight*2-12-25, 2, 0);
                    TextRenderer.drawString(g, "Sound On/Off", 3, halfHeight*2-12-13, 2, 0);

                    // highlight the selected entry
                    TextRenderer.setColor(136, 174, 255);
                    if (selected == 0){
                        TextRenderer.drawString(g, "Continue", 3, halfHeight*2-12-49, 2, 0);
                    }else if (selected == 1){
                        TextRenderer.drawString(g, "New Game", 3, halfHeight*2-12-37, 2, 0);
                    }else if (selected == 2){
                        TextRenderer.drawString(g, "Instructions", 3, halfHeight*2-12-25, 2, 0);
                    }else if (selected == 3){
                        TextRenderer.drawString(g, "Sound On/Off", 3, halfHeight*2-12-13, 2, 0);
                    }
                }
            }
            g.setClip(0, 0, getWidth(), getHeight());

            g.setColor(136, 174, 255);
            g.fillRect(0, halfHeight*2-12, halfWidth*2, 12);

            g.setColor(0, 0, 0);
            g.drawLine(0, halfHeight*2-12, halfWidth*2, halfHeight*2-12);

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g, "Options", 2, halfHeight*2-9, 1, 0);
            TextRenderer.drawString(g, "Exit", halfWidth*2-2, halfHeight*2-9, 1, 2);

            // The loading image is released once the menu has painted, so garbage collection can
            // reclaim it.
            midlet.loadingImage = null;

            System.gc();
        }

        g.setColor(255, 255, 255);
        g.fillRect(halfWidth*2, 0, 100, getHeight()); // right
        g.fillRect(0, halfHeight*2, getWidth(), 100); // bottom

        g.setColor(0, 0, 0);
        g.drawRect(-1, -1, halfWidth*2+1, halfHeight*2+1);
    }

    public void keyPressed(int keyCode) {
        if (state == 1) handleKey(keyCode); // only once loading has finished
    }

    /**
     * Key -7 (Exit on the bar) opens the closing screen. Key -6 (Options) opens or closes the
     * popup, and navigation then applies to whichever popup is open after that toggle.
     */
    public void handleKey(int keyCode) {
        int action = getGameAction(keyCode);

        if (keyCode == -7){
            midlet.infoCanvas.setMode(2);
            ScreenSwitcher.show(midlet.infoCanvas);
        }else if(keyCode == -6){
            if (menuState == 0){
                // A new deal gives the three-entry popup. Otherwise Continue is offered as well.
                if (midlet.cardGame.isNewDeal()) {
                    menuState = 1;
                }else{
                    menuState = 2;
                }
            }else{
                // Closing resets selected so the next popup opens on its first entry.
                menuState = 0;
                selected = 0;
            }
        }

        if (menuState > 0){
            if (action == Canvas.UP){
                if (selected > 0) selected--;
            }else if (action == Canvas.DOWN){
                // The upper bound matches the entry count: 2 for three entries, 3 for four.
                if (selected < ((menuState==1)?2:3)) selected++;
            }else if (action == Canvas.FIRE){
                if (menuState == 1){
                    if (selected == 0){
                        // new game

                        logo = null;

                        // backImage is loaded only the first time and kept for later screens. A
                        // failed load leaves it null, which InfoCanvas checks before drawing. The
                        // logo is released just before this because the game replaces the menu.
                        try {
                            if (backImage == null) backImage = Image.createImage("/Back.png");
                        } catch (Exception ex) {}

                        midlet.cardGame.newGame(false);
                        ScreenSwitcher.show(midlet.cardGame);
                    }else if (selected == 1){
                        // instructions

                        try {
                            if (backImage == null) backImage = Image.createImage("/Back.png");
                        } catch (Exception ex) {}
                        // setMode resets the scroll to the top, and loadLines supplies the text
                        // that mode 1 reads.
                        midlet.infoCanvas.setMode(1);
                        midlet.infoCanvas.loadLines();
                        ScreenSwitcher.show(midlet.infoCanvas);
                    }else if (selected == 2){
                        // toggle sound
                        try {
                            // Turning sound off stops clip 0 before clearing enabled. Turning it
                            // on only sets the flag, so nothing restarts until the next play.
                            if (CardGameCanvas.sound.enabled){
                                CardGameCanvas.sound.stop(0, 0);
                                CardGameCanvas.sound.enabled = false;
                            }else if (!CardGameCanvas.sound.enabled){
                                CardGameCanvas.sound.enabled = true;
                            }
                        } catch (Exception ex) {}
                    }
                }else if (menuState == 2){
                    if (selected == 0){
                        // load game

                        logo = null;

                        try {
                            if (backImage == null) backImage = Image.createImage("/Back.png");
                        } catch (Exception ex) {}

                        // Continue passes true to newGame, while the new-game entries pass false.
                        midlet.cardGame.newGame(true);
                        ScreenSwitcher.show(midlet.cardGame);
                    }else if (selected == 1){
                        // new game

                        try {
                            if (backImage == null) backImage = Image.createImage("/Back.png");
                        } catch (Exception ex) {}

                        // With saved data present, New Game first shows the overwrite prompt, and
                        // InfoCanvas starts the game only on its Yes key. The logo is kept because
                        // No returns to this menu.
                        midlet.infoCanvas.setMode(4);
                        midlet.infoCanvas.loadLines();
                        ScreenSwitcher.show(midlet.infoCanvas);
                    }else if (selected == 2){
                        // instructions

                        try {
                            if (backImage == null) backImage = Image.createImage("/Back.png");
                        } catch (Exception ex) {}

                        midlet.infoCanvas.setMode(1);
                        midlet.infoCanvas.loadLines();
                        ScreenSwitcher.show(midlet.infoCanvas);
                    }else if (selected == 3){
                        // toggle sound
                        try {
                            if (CardGameCanvas.sound.enabled){
                                CardGameCanvas.sound.stop(0, 0);
                                CardGameCanvas.sound.enabled = false;
                            }else if (!CardGameCanvas.sound.enabled){
                                CardGameCanvas.sound.enabled = true;
                            }
                        } catch (Exception ex) {}
                    }
                }
                // Every FIRE closes the popup, including the sound toggle, so the popup must be
                // reopened for each choice.
                menuState = 0;
                selected = 0;
            }
        }

        repaint();
    }

    /**
     * Static so InfoCanvas draws the same image in its prompt modes. It stays null until a choice
     * first needs it.
     */
    public static Image backImage;

    /**
     * Set by run and cleared when a game starts from the popup. paint skips it while it is null.
     */
    public static Image logo;

    /**
     * Builds everything handleKey relies on, since handleKey uses midlet.cardGame and
     * midlet.infoCanvas. state becomes 1 only after that, so keys pressed during loading are
     * ignored.
     */
    public void run() {
        state = 0;
        menuState = 0;
        selected = 0;

        try {
            logo = Image.createImage("/MainLogo.png");
        } catch (Exception ex) {
            // A missing logo is only reported; the menu still appears without it.
            System.out.println("Image not found\n" + ex);
        }

        midlet.cardGame = new CardGameCanvas(midlet);
        midlet.cardGame.loadResources();
        // Until the first deal the saved game's counts decide whether the popup offers Continue.
        midlet.cardGame.seatStats = midlet.gameState.getSlot(0);

        midlet.infoCanvas = new InfoCanvas(midlet);

        try { Thread.currentThread().sleep(500); } catch (Exception ex) {}

        try {
            // Any failure here is swallowed so loading still reaches state 1.
            CardGameCanvas.sound.play(0, 255, 1, 1);
        } catch (Exception ex) {}

        // From here keyPressed accepts keys and paint draws the menu instead of the loading
        // screen.
        state = 1;

        // serviceRepaints makes the menu appear before run returns.
        repaint();
        serviceRepaints();

        System.gc();
    }

}
