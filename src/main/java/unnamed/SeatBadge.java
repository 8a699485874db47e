/*
 * A Sprite drawn from one shared strip that loadImages loads before any badge is built, and that
 * can be hidden and shown without leaving the stage.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The mark beside a computer seat that has cards on the table. The seats share one strip, a pair
 * of frames each, starting at 0, 2 and 4.
 */
public class SeatBadge extends Sprite {

    private static Image strip;

    public SeatBadge(int x, int y, int screenWidth, int screenHeight, int frameCount, int frame) {
        super(strip, x, y, screenWidth, screenHeight, frameCount, frame);
    }

    public static void loadImages() throws IOException {
        strip = Image.createImage("/Badge.png");
    }

    public void hide() {
        // Sprite.draw skips an invisible sprite, and its frame counter pauses with it.
        visible = false;
    }

    public void show() {
        visible = true;
    }

}
