/*
 * Paints the green table from a list of rectangles that the constructor works out once from a
 * fixed table of boxes. The constructor cuts the area into horizontal bands at every box edge. It
 * then cuts each band into the spans that lie between the boxes covering it, and draw only fills
 * those spans. Because the fills never touch a box, whatever the canvas last drew inside a box
 * survives every tick.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The table, drawn under the sprites on every tick. It covers what the banners and sprites left
 * behind, but leaves alone the boxes of the numbers and the played cards, which the game canvas
 * redraws only when they change.
 */
public class Background {

    private static final int TABLE_COLOR = 0x00783C;

    /**
     * {x, y, width, height} of each box as CardGameCanvas.paint lays them out: the score, each
     * seat's card count and points, and the four played-card boxes.
     */
    private static final int[][] BOXES = {
        {104, 5, 18, 7},
        {17, 21, 10, 7}, {34, 21, 18, 7},
        {89, 42, 10, 7}, {106, 42, 18, 7},
        {17, 66, 10, 7}, {34, 66, 18, 7},
        {17, 105, 10, 7}, {106, 105, 18, 7},
        {75, 69, 49, 17}, {3, 3, 49, 17}, {75, 24, 49, 17}, {3, 48, 49, 17}
    };

    private int width;

    private int height;

    /**
     * The rectangles that make up the table outside the boxes, each {x, y, width, height}.
     */
    private Vector fills = new Vector();

    /**
     * Cuts the area into bands at every top and bottom edge of a box, so that within a band each
     * box either spans it or is absent.
     */
    public Background(int width, int height) {
        this.width = width;
        this.height = height;

        // top is where the open band starts, and each box edge or the bottom of the area closes
        // it. The first edges are y 3 and 5, which give the bands 0 to 3 and 3 to 5.
        int top = 0;
        for (int y = 1; y <= height; y++) {
            if (y == height || isBoxEdge(y)) {
                addBand(top, y);
                top = y;
            }
        }
    }

    private boolean isBoxEdge(int y) {
        for (int i = 0; i < BOXES.length; i++) {
            if (BOXES[i][1] == y || BOXES[i][1] + BOXES[i][3] == y) return true;
        }
        return false;
    }

    /**
     * Adds the spans of the band between the boxes that cross it, left to right.
     */
    private void addBand(int top, int bottom) {
        int x = 0;

        while (x < width) {
            int boxLeft = width;
            int boxRight = width;

            for (int i = 0; i < BOXES.length; i++) {
                int[] b = BOXES[i];
                // A box counts only if it covers the whole band and reaches past x. Among those
                // boxes the leftmost start wins, so the loop finds the next obstacle to the right.
                if (b[1] <= top && b[1] + b[3] >= bottom && b[0] + b[2] > x && b[0] < boxLeft) {
                    // For a box that began left of x the value is clamped to x, so no fill is made
                    // and x moves to the box's right edge.
                    boxLeft = Math.max(b[0], x);
                    boxRight = b[0] + b[2];
                }
            }

            // For the band 5 to 12 at width 128, the boxes {3, 3, 49, 17} and {104, 5, 18, 7} give
            // the fills {0, 5, 3, 7}, {52, 5, 52, 7} and {122, 5, 6, 7}.
            if (boxLeft > x) fills.addElement(new int[]{x, top, boxLeft - x, bottom - top});
            // When no box is left, boxRight stays at width and the loop ends after the last fill.
            x = boxRight;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void draw(Graphics g) {
        // The clip is reset to the whole area first, because Sprite.draw leaves it narrowed to the
        // last sprite's frame.
        g.setClip(0, 0, width, height);
        g.setColor(TABLE_COLOR);

        for (int i = 0; i < fills.size(); i++) {
            int[] r = (int[]) fills.elementAt(i);
            g.fillRect(r[0], r[1], r[2], r[3]);
        }
    }

}
