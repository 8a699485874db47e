/*
 * Keeps one saved game as a single record in the MIDP record store and hands out copies of it. The
 * constructor sets the defaults and then lets load overwrite them from the record. save copies the
 * caller's arrays in, and store writes everything back. The record holds the score, the four
 * passed flags and then each slot's rows of two ints, so load and store must walk the fields in
 * the same order. The getters and save are synchronized, so a reader never sees a save half done.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game, kept in the phone's record store so that it outlives the program. Slot 0 holds
 * the seats' card counts and points, slots 1 to 3 the left, top and right hands, slot 4 the local
 * hand and slots 5 to 8 the played cards of the bottom, left, top and right seats. With nothing
 * saved it reads as a fresh deal: 13 cards and 1000 points a seat, nothing held or played.
 */
public class GameState {

    private static final String STORE = "GameState";

    /**
     * These are the rows in each slot, at two ints a row. That is 76 rows in all, so the record is
     * 4 + 4 + 76 × 8 = 616 bytes.
     */
    private static final int[] SLOT_ROWS = {4, 13, 13, 13, 13, 5, 5, 5, 5};

    private int score;

    private boolean[] passed = new boolean[4];

    private int[][][] slots = new int[SLOT_ROWS.length][][];

    public GameState() {
        for (int n = 0; n < slots.length; n++) {
            slots[n] = new int[SLOT_ROWS[n]][2];
        }
        for (int i = 0; i < 4; i++) {
            slots[0][i][0] = 13;
            slots[0][i][1] = 1000;
        }

        // load runs after the defaults are set, so a missing or unreadable record leaves the fresh
        // deal in place.
        load();
    }

    public synchronized int getScore() {
        return score;
    }

    public synchronized int[][] getSlot(int n) {
        // This returns a copy, so a caller that changes the returned rows leaves the saved game
        // alone.
        return copy(slots[n]);
    }

    public synchronized boolean[] getPassed() {
        return copy(passed);
    }

    public synchronized void save(int score, int[][] seatStats, boolean[] passed, int[][] handBottom,
                                  int[][] handLeft, int[][] handTop, int[][] handRight, int[][] playedBottom,
                                  int[][] playedLeft, int[][] playedTop, int[][] playedRight) {
        // The parameter order and the slot order differ: handBottom goes to slot 4 and the other
        // three hands go to slots 1 to 3. Each array must have the row count that SLOT_ROWS gives
        // its slot, because load reads back exactly that many rows.
        int[][][] saved = {seatStats, handLeft, handTop, handRight, handBottom,
                           playedBottom, playedLeft, playedTop, playedRight};

        this.score = score;
        this.passed = copy(passed);
        for (int n = 0; n < slots.length; n++) {
            slots[n] = copy(saved[n]);
        }

        // A failure in store is only printed. save returns normally either way, and the copies in
        // memory stay updated.
        store();
    }

    private void load() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                // An empty store means nothing was ever saved, so the defaults stay. The first
                // record added gets ID 1, which is the one read here.
                if (rs.getNumRecords() == 0) return;

                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                score = in.readInt();
                for (int i = 0; i < passed.length; i++) {
                    passed[i] = in.readBoolean();
                }
                for (int n = 0; n < slots.length; n++) {
                    for (int i = 0; i < slots[n].length; i++) {
                        slots[n][i][0] = in.readInt();
                        slots[n][i][1] = in.readInt();
                    }
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception ex) {
            // A short or broken record stops the reading part way. Fields read so far keep their
            // new values and the rest keep the defaults.
            System.out.println("Saved game not read\n" + ex);
        }
    }

    private void store() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(score);
            for (int i = 0; i < passed.length; i++) {
                out.writeBoolean(passed[i]);
            }
            for (int n = 0; n < slots.length; n++) {
                for (int i = 0; i < slots[n].length; i++) {
                    out.writeInt(slots[n][i][0]);
                    out.writeInt(slots[n][i][1]);
                }
            }
            byte[] data = bytes.toByteArray();

            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                // The first save adds the record, which becomes ID 1, and later saves overwrite
                // it, so this class writes only one record.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception ex) {
            System.out.println("Game not saved\n" + ex);
        }
    }

    private static boolean[] copy(boolean[] a) {
        boolean[] c = new boolean[a.length];
        System.arraycopy(a, 0, c, 0, a.length);
        return c;
    }

    private static int[][] copy(int[][] a) {
        // Only the first two ints of each row are copied; every row here is a {suit, rank} or
        // {count, points} pair.
        int[][] c = new int[a.length][2];
        for (int i = 0; i < a.length; i++) {
            c[i][0] = a[i][0];
            c[i][1] = a[i][1];
        }
        return c;
    }

}
