/*
 * A full-screen canvas whose mode picks what paint shows. Mode 1 is paged instruction text, mode 2
 * a closing screen that stops sound and ends the application after a delay, and modes 4 and 5 a
 * prompt before saved data is overwritten. Soft keys set switchPending and handleKey repaints at
 * once, so the next paint leaves for the menu (modes 1 and 4) or the game (modes 3 and 5) instead
 * of drawing content. Mode 1 reads lines, so loadLines must run before it is painted. All drawing
 * is bounded by the midlet's width and height, not the canvas size.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import ui.ScreenSwitcher;

public class InfoCanvas extends FullCanvas implements Runnable {

    /**
     * switchPending is raised by either soft key and cleared by the paint that acts on it.
     */
    public boolean ready = false,
                   switchPending = false;

    public int mode;

    public int halfWidth, halfHeight;
    /**
     * scrollY is a pixel offset, zero or negative, changed in whole pages of
     * (visibleLines-1)*lineHeight = 88 pixels, so consecutive pages share one line.
     */
    public int scrollY, lineHeight;
    public int visibleLines;

    public String[] lines;

    public MainMidlet midlet;

    public Thread thread;

    public InfoCanvas(MainMidlet main) {
        midlet = main;

        halfWidth = main.width / 2;
        halfHeight = main.height / 2;

        lineHeight = 11;
        visibleLines = 9;

        setMode(1);
    }

    public void setMode(int m){
        scrollY = 0;
        mode = m;
    }

    public void paint(Graphics g) {
        g.setColor(234, 240, 255);
        g.fillRect(0, 0, halfWidth*2, halfHeight*2);

        if (switchPending){
            switchPending = false;
            if (mode == 1 || mode == 4) {
                // back to menu
                ScreenSwitcher.show(midlet.menuCanvas);
            } else if(mode == 3 || mode == 5) {
                // back to game
                ScreenSwitcher.show(midlet.cardGame);
            }
        }else if(mode == 1){
            int endLine = (-scrollY / lineHeight) + visibleLines;
            if (endLine > lines.length) endLine = lines.length;
            for (int i = (-scrollY / lineHeight); i < endLine; i++){
                if (i == 0){
                    TextRenderer.setColor(136, 174, 255);
                    TextRenderer.drawString(g, lines[i], halfWidth, 13+(i*lineHeight) + scrollY - 1, 3, 1);
                }else if (lines[i-1].equals("")){
                    TextRenderer.setColor(136, 174, 255);
                    TextRenderer.drawString(g, lines[i], halfWidth, 13+(i*lineHeight) + scrollY - 1, 2, 1);
                }else{
                    TextRenderer.setColor(255, 255, 255);
                    TextRenderer.drawString(g, lines[i], halfWidth, 13+(i*lineHeight) + scrollY, 1, 1);
                }
            }

            g.setClip(0, 0, getWidth(), getHeight());

            g.setColor(0,0,0);
            // The up arrow appears only once the view has moved down at least one page.
            if (scrollY < 0){
                g.drawLine(halfWidth+8-10, halfHeight*2-12+3, halfWidth+8-7, halfHeight*2-12+6);
                g.drawLine(halfWidth+8-9, halfHeight*2-12+3, halfWidth+8-6, halfHeight*2-12+6);
                g.drawLine(halfWidth+8-9, halfHeight*2-12+3, halfWidth+8-12, halfHeight*2-12+6);
                g.drawLine(halfWidth+8-10, halfHeight*2-12+3, halfWidth+8-13, halfHeight*2-12+6);
            }
            // The down arrow appears while a further page exists. scrollY/lineHeight is zero or
            // negative, so with 19 lines the tests 8+0 < 18 and 8+8 < 18 hold, while 8+16 < 18
            // fails at scrollY -176.
            if ((visibleLines-1-(scrollY/lineHeight)) < (lines.length-1)){
                g.drawLine(halfWidth+8-7, halfHeight*2-12+8, halfWidth+8-10, halfHeight*2-12+11);
                g.drawLine(halfWidth+8-6, halfHeight*2-12+8, halfWidth+8-9, halfHeight*2-12+11);
                g.drawLine(halfWidth+8-12, halfHeight*2-12+8, halfWidth+8-9, halfHeight*2-12+11);
                g.drawLine(halfWidth+8-13, halfHeight*2-12+8, halfWidth+8-10, halfHeight*2-12+11);
            }

            // The bar is filled after the text, so any line running into the bottom 12 pixels is
            // covered.
            g.setColor(136, 174, 255);
            g.fillRect(0, halfHeight*2-12, halfWidth*2, 12);

            g.setColor(0, 0, 0);
            g.drawLine(0, halfHeight*2-12, halfWidth*2, halfHeight*2-12);

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g, "Back", halfWidth*2-2, halfHeight*2-9, 1, 2);

            g.setClip(0, 0, getWidth(), getHeight());
        }else if(mode == 2) {
            // Stops clip slots 0 and 1 of the tone type, then starts the thread that ends the
            // application, once however often the screen is repainted.
            CardGameCanvas.sound.stop(0, 0);
            CardGameCanvas.sound.stop(1, 0);
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g, "Thanks for playing", halfWidth-1, halfHeight-18, 2, 1);

            TextRenderer.setColor(136, 174, 255);
            TextRenderer.drawString(g, "Big2 Farm", halfWidth-1, halfHeight-6, 2, 1);

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g, "Powered by Sample Studio", halfWidth, halfHeight+lineHeight*1, 1, 1);

            TextRenderer.setColor(255, 153, 0);
            TextRenderer.drawString(g, "www.samplestudio.example", halfWidth, halfHeight+lineHeight*2-1, 2, 1);

            g.setClip(0, 0, getWidth(), getHeight());
        }else if(mode == 4 || mode == 5) {
            // backImage is loaded by the menu before these modes are reached. If that load failed
            // it stays null and is skipped.
            if (MenuCanvas.backImage != null){
                g.drawImage(MenuCanvas.backImage, halfWidth, 0, Graphics.TOP | Graphics.HCENTER);
            }

            g.setColor(234, 240, 255);
            g.fillRect(3, 3, halfWidth*2-6, halfHeight*2-21);
            g.setColor(0, 0, 0);
            g.drawRect(3, 3, halfWidth*2-6, halfHeight*2-21);

            TextRenderer.setColor(255, 0, 0);
            TextRenderer.drawString(g, "Previous saved data", halfWidth, halfHeight-24, 2, 1);
            TextRenderer.drawString(g, "will be erased.", halfWidth, halfHeight-12, 2, 1);

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g, "Do you want to continue?", halfWidth, halfHeight+8, 1, 1);

            g.setClip(0, 0, getWidth(), getHeight());

            g.setColor(136, 174, 255);
            g.fillRect(0, halfHeight*2-12, halfWidth*2, 12);

            g.setColor(0, 0, 0);
            g.drawLine(0, halfHeight*2-12, halfWidth*2, halfHeight*2-12);

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g, "Yes", 2, halfHeight*2-9, 1, 0);
            TextRenderer.drawString(g, "No", halfWidth*2-2, halfHeight*2-9, 1, 2);

            g.setClip(0, 0, getWidth(), getHeight());
        }

        // Areas right of and below the midlet's width and height are whitened and the used area is
        // framed, for displays larger than those values.
        g.setColor(255, 255, 255);
        g.fillRect(halfWidth*2, 0, 100, getHeight()); // right
        g.fillRect(0, halfHeight*2, getWidth(), 100); // bottom

        g.setColor(0, 0, 0);
        g.drawRect(-1, -1, halfWidth*2+1, halfHeight*2+1);

        System.gc();
    }

    public void keyPressed(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Key -7 (Back or No on the bar) and key -6 (Yes) both set switchPending. Scroll keys act only
     * in mode 1, and the repaint is serviced at once so the pending switch happens immediately.
     */
    public void handleKey(int keyCode) {
        int action = getGameAction(keyCode);

        // Leaving clears paused and marks all four play areas dirty so the game redraws them when
        // shown. This also runs when the target is the menu.
        if (keyCode == -7){
            switchPending = true;

            // refresh images
            midlet.cardGame.paused = false;
            midlet.cardGame.dirtyBottomPlay = true;
            midlet.cardGame.dirtyLeftPlay = true;
            midlet.cardGame.dirtyTopPlay = true;
            midlet.cardGame.dirtyRightPlay = true;
        }else if(keyCode == -6){
            switchPending = true;
            // Yes in mode 4 starts a new game and moves to mode 5, so the pending switch goes to
            // the game rather than back to the menu.
            if (mode == 4){
                midlet.cardGame.newGame(false);
                mode = 5;
            }else if (mode == 5){
                midlet.cardGame.newGame(false);
            }
        }

        if (mode == 1){
            switch(action){
                case Canvas.UP:
                    // Moves back one page. scrollY never rises above 0 because it only changes in
                    // 88-pixel steps.
                    if (scrollY < 0)
                        scrollY += (visibleLines-1)*lineHeight;
                    break;
                case Canvas.DOWN:
                    if ((visibleLines-(scrollY/lineHeight)) < (lines.length))
                        scrollY -= (visibleLines-1)*lineHeight;
                    break;
            }
        }

        repaint();
        serviceRepaints();
    }

    /**
     * Holds the closing screen for two seconds, then ends the midlet and calls ScreenSwitcher.exit
     * with 4.
     */
    public void run() {
        try {
            Thread.currentThread().sleep(2000);
        } catch (Exception ex) {}

        midlet.destroyApp(false);
        ScreenSwitcher.exit(4);
    }

    public void loadLines(){
        // A fresh array is built on each call. An empty entry makes paint treat the following line
        // as a heading.
        lines = new String[]{
            "Big2 Farm 1.0",
            "",
            "Instructions",
            "Enthusiast of Cho Dai Dee",
            "now will be able to play the",
            "game with cute animated farm",
            "animals. Cards will be shuffled",
            "and given out. All you got to",
            "do is select card(s) by using",
            "keypad 4(left) & keypad 6(right)",
            "press keypad 8 to highlight the",
            "choosen card. Once you are happy",
            "with your selection then you can",
            "press keypad 5 to finalize and",
            "so on and so forth.",
            "",
            "Powered by:",
            "Sample Studio Co.",
            "www.samplestudio.example"
        };
    }

}
