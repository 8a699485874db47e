/*
 * Draws one frame of an image strip through a clip. draw picks frame or frame + 1 from a private
 * counter of draws, so the animation speed follows how often draw is called, and invisible sprites
 * neither draw nor advance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item on the stage: one frame of a strip of equal frames laid side by side. The frame set is
 * the first of a pair, and the pair is shown in turn, a few draws each.
 */
public class Sprite {

    /**
     * Draws that each frame of a pair stays up.
     */
    private static final int FRAME_DRAWS = 4;

    protected Image image;

    protected int x, y;
    protected int frameWidth, frameHeight;
    protected int frame;
    protected int flags;
    protected boolean visible = true;

    private int screenWidth, screenHeight;
    private int draws;

    public Sprite(Image image, int x, int y, int screenWidth, int screenHeight, int frameCount, int frame) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.frame = frame;
        // The strip's width must split evenly. A 60-pixel strip with 6 frames gives 10-pixel
        // frames, and any remainder is never shown.
        frameWidth = image.getWidth() / frameCount;
        frameHeight = image.getHeight();
    }

    /**
     * Lower keys are drawn first.
     */
    public int getSortKey() {
        return y;
    }

    /**
     * Bit 1 marks the sprite for removal from the stage.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Draws the current frame within the screen area and leaves the clip narrowed to it.
     */
    public void draw(Graphics g) {
        if (!visible) return;

        // Draws 0 to 3 show frame, draws 4 to 7 show frame + 1, and then it repeats. With frame 4
        // the sequence is 4, 4, 4, 4, 5, 5, 5, 5, 4 and so on.
        int shown = frame + (draws++ / FRAME_DRAWS) % 2;

        g.setClip(0, 0, screenWidth, screenHeight);
        // The clip is set to the screen first and then narrowed to the frame's box, so neither the
        // neighbouring frames nor anything off the play area is drawn.
        g.clipRect(x, y, frameWidth, frameHeight);
        // The whole strip is shifted left by the shown frame's widths so that frame lands at x.
        // Frame 2 of 10-pixel frames draws the strip at x - 20.
        g.drawImage(image, x - shown * frameWidth, y, Graphics.TOP | Graphics.LEFT);
    }

}
