/*
 * Test fixture that starts the game headless in MicroEmulator once and keeps the MIDlet in a
 * static field for every test. midlet() starts or restarts the phone, and game() and position()
 * stop the computer seats' timer and set up deals. press, shows and paint drive the screens, and
 * waitFor is the polling helper they all wait with. Key presses go through the display's serial
 * queue, so they never overlap a paint, while paint runs on the test's own thread.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Starts the game in MicroEmulator with no window, as the phone starts it, and drives its screens.
 * One phone serves every test; it is started again after a test has ended the MIDlet.
 */
final class Phone {

    private static MainMidlet midlet;

    private Phone() {
    }

    static synchronized MainMidlet midlet() throws InterruptedException {
        // The phone is started when none is running or when the current MIDlet is no longer this
        // one, as after restart.
        if (midlet == null || MIDletBridge.getCurrentMIDlet() != midlet) {
            // An ended MIDlet hands the phone to the emulator's launcher; that is let finish first.
            if (midlet != null) waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, 5000);
            // Loaded through the system class loader, the MIDlet's classes are the tests' own, so
            // the cast below and the field access work.
            Headless.main(new String[] {"--appclassloader", "system", "unnamed.MainMidlet"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet, 5000);
            midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
            // Waits up to 10 s for menuCanvas.state to reach 1 before handing out the MIDlet.
            waitFor(() -> midlet.menuCanvas.state == 1, 10000);
        }
        return midlet;
    }

    /** Ends the MIDlet, so that the next call of midlet() starts the program afresh. */
    static synchronized void restart() {
        // destroyApp stops the game timer, and notifyDestroyed hands the phone back to the
        // launcher, which the next midlet() waits for.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /**
     * The game canvas with the computer seats' timer stopped, so that a test makes their moves.
     * newGame schedules the timer only while there is none.
     */
    static CardGameCanvas game() throws InterruptedException {
        CardGameCanvas game = midlet().cardGame;
        // A timer is created when there is none, so cancel always has one to stop and newGame,
        // which schedules only while there is none, leaves the seats stopped.
        if (game.gameTimer == null) game.gameTimer = new Timer();
        game.gameTimer.cancel();
        // Timer.cancel does not stop a task that is already running, and this pause lets such a
        // task finish before the test takes over.
        Thread.sleep(50);
        return game;
    }

    /**
     * A deal in progress on the local seat's turn: the given hands, 1000 points a seat, nothing on
     * the table and nobody passed.
     */
    static CardGameCanvas position(int[][] bottom, int[][] left, int[][] top, int[][] right)
            throws InterruptedException {
        CardGameCanvas game = game();
        // Starts from a fresh deal and then overwrites the four hands.
        game.newGame(false);
        game.handBottom = bottom;
        game.handLeft = left;
        game.handTop = top;
        game.handRight = right;
        // This is the seat order of seatStats: left, top, right, then the local seat.
        int[][][] hands = {left, top, right, bottom};
        for (int seat = 0; seat < 4; seat++) {
            // Cards are counted up to the first empty slot (suit 0), so clubs(8) gives 8 and a
            // full hand stops at 13.
            int n = 0;
            while (n < 13 && hands[seat][n][0] != 0) n++;
            game.seatStats[seat][0] = n;
        }
        // Turn 4 is the local seat; turns 1 to 4 match seatStats rows 0 to 3.
        game.turn = 4;
        return game;
    }

    /** Suit and rank pairs as a hand of 13 slots. */
    static int[][] hand(int... suitRank) {
        return cards(13, suitRank);
    }

    /** Suit and rank pairs as a play of 5 slots. */
    static int[][] play(int... suitRank) {
        return cards(5, suitRank);
    }

    private static int[][] cards(int slots, int[] suitRank) {
        int[][] cards = new int[slots][2];
        // An odd trailing number is ignored and unused slots stay {0, 0}, the empty card. More
        // pairs than slots throw.
        for (int i = 0; i < suitRank.length / 2; i++) {
            cards[i][0] = suitRank[2 * i];
            cards[i][1] = suitRank[2 * i + 1];
        }
        return cards;
    }

    /**
     * Presses the key of a game action, or a soft key (-6 left, -7 right), on the phone's event
     * thread as the phone does, so that it never runs during a paint, and waits until it has run.
     */
    static void press(Canvas c, int action) throws InterruptedException {
        // Negative values are soft-key codes and pass through unchanged; game actions are turned
        // into this canvas's key code.
        int key = action < 0 ? action : c.getKeyCode(action);
        boolean[] done = {false};
        // This runs on the event thread. done is set in finally, so the wait ends even if the
        // handler throws.
        midlet.display.callSerially(() -> {
            try {
                if (c instanceof MenuCanvas) ((MenuCanvas) c).keyPressed(key);
                if (c instanceof InfoCanvas) ((InfoCanvas) c).keyPressed(key);
                if (c instanceof CardGameCanvas) ((CardGameCanvas) c).keyPressed(key);
            } finally {
                done[0] = true;
            }
        });
        waitFor(() -> done[0], 2000);
    }

    /** Whether the phone shows d, once the display has caught up with the last switch. */
    static boolean shows(Displayable d) throws InterruptedException {
        // setCurrent can take effect later, so this polls for up to 2 s.
        return waitFor(() -> midlet.display.getCurrent() == d, 2000);
    }

    /** Paints the canvas as the phone would, into an image of the phone's screen size. */
    static void paint(Canvas c) {
        // The image is 176 × 220, larger than the 128 × 128 play area.
        Image screen = Image.createImage(176, 220);
        if (c instanceof MenuCanvas) ((MenuCanvas) c).paint(screen.getGraphics());
        if (c instanceof InfoCanvas) ((InfoCanvas) c).paint(screen.getGraphics());
        if (c instanceof CardGameCanvas) ((CardGameCanvas) c).paint(screen.getGraphics());
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Polls every 10 ms and tests the condition before the first sleep. A condition that already
     * holds returns true at once, and false means it never held before the deadline.
     */
    static boolean waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
        return true;
    }

}
