/*
 * A sprite list whose removeFlagged pass deletes each sprite with flag bit 0 set. The index
 * advances only when nothing was removed, because a removal shifts the next sprite into the
 * current slot.
 */
package unnamed;

public class EntityList extends DrawableList {

    private int width;

    private int height;

    public EntityList(Background bg) {
        super(bg);
        width = bg.getWidth();
        height = bg.getHeight();
    }

    public void removeFlagged() {
        int i = 0;

        while(i < size()) {
            try {
                Sprite s = (Sprite) elementAt(i);

                // lowest flag bit marks a sprite for removal
                if ((s.getFlags() & 1) == 1){
                    removeElementAt(i);
                }else{
                    i++;
                }
            } catch (Exception ex) {
                i++;
            }
        }
    }

}
