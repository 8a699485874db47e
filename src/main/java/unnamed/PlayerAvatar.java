/*
 * A Sprite whose image is chosen by seat from three strips loaded once into a static array, and
 * whose frame pair can change while it is on the stage. loadImages must run before the first
 * avatar is built.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The farm animal of a computer seat, 0 left, 1 top and 2 right. Its strip has four pairs of
 * frames: 0 nothing on the table, 2 cards on the table, 4 and 6 the end of a round or game.
 */
public class PlayerAvatar extends Sprite {

    private static Image[] images;

    public PlayerAvatar(int x, int y, int screenWidth, int screenHeight, int frameCount, int seat, int frame) {
        // images[seat] fails if loadImages has not run or if seat is outside 0 to 2.
        super(images[seat], x, y, screenWidth, screenHeight, frameCount, frame);
    }

    public static void loadImages() throws IOException {
        images = new Image[3];

        for (int i = 0; i < images.length; i++) {
            images[i] = Image.createImage("/Animal" + i + ".png");
        }
    }

    public void setFrame(int frame) {
        // This sets the first frame of the pair, and Sprite.draw alternates it with frame + 1.
        this.frame = frame;
    }

}
