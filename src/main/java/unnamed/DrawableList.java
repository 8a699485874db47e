/*
 * Keeps sprites in a growable vector ordered by sort key. draw paints the background, then each
 * sprite in vector order, so later entries cover earlier ones.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class DrawableList extends Vector {

    public Background background;

    public DrawableList(Background bg) {
        super(20, 5);
        background = bg;
    }

    public void draw(Graphics g) {
        background.draw(g);

        for (int i = 0; i < size(); i++) {
            try {
                Sprite s = (Sprite) elementAt(i);

                // A failing element is skipped so the rest still draw.
                s.draw(g);
            } catch (Exception ex) {}
        }
    }

    /**
     * Binary search for the slot. On an equal key the loop stops at the match and the sprite goes
     * just after it. For example, keys [1,3,5] with key 3 probe mid 1, match, and insert at 2.
     * With key 4 the last probe is 5 at mid 2, so 4 is inserted at 2.
     */
    public int insertSorted(Sprite sprite) {
        int left = 0;
        int right = size();

        int mid = 0;

        int key = sprite.getSortKey();
        // Starting above key means an empty list skips the increment below and inserts at 0.
        int midKey = key + 1;

        while (left < right) {
            mid = (left + right) / 2;
            midKey = ((Sprite) elementAt(mid)).getSortKey();

            if (key < midKey){
                right = mid;
            }else{
                left = mid + 1;
            }

            if (key == midKey){
               break;
            }
        }

        if (key >= midKey) mid++;

        insertElementAt(sprite, mid);

        return mid;
    }

}
