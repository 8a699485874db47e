/*
 * Drives the card game through its menus to check that a game in progress is saved when leaving
 * for the title and restored by Continue, that a new game over it asks first, and that GameState
 * keeps its data across instances. inProgress builds one fixed position, and backToTitle leaves it
 * through the in-game menu and opens the title popup. The tests then press keys on the canvases
 * the midlet shows, using Phone's helpers. In menuState, 1 is the popup without Continue and 2 is
 * the popup with it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.hand;
import static unnamed.Phone.play;
import static unnamed.Phone.press;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SavedGameTest {

    /** A game in progress: the left seat has played a pair, the top seat passed. */
    private static CardGameCanvas inProgress() throws Exception {
        // The four hands land in handBottom, handLeft, handTop and handRight in that order, as
        // continueRestoresTheSavedGame checks.
        CardGameCanvas game = Phone.position(hand(4, 2, 1, 5, 2, 9), hand(4, 3, 3, 3, 1, 0),
                                             hand(2, 4, 1, 11), hand(3, 6, 1, 6, 4, 12, 2, 1));
        game.playedLeft = play(2, 7, 1, 7);
        game.passed[1] = true;
        game.seatStats[2][1] = 987;
        return game;
    }

    /** Leaves the game for the title through its Options menu, then opens the title's popup. */
    private static MenuCanvas backToTitle(CardGameCanvas game) throws Exception {
        MenuCanvas menu = Phone.midlet().menuCanvas;
        // Key -6 opens the in-game menu, and two DOWNs then FIRE pick its third entry, which
        // leaves for the title.
        press(game, -6);
        press(game, Canvas.DOWN);
        press(game, Canvas.DOWN);
        press(game, Canvas.FIRE);
        assertTrue(Phone.shows(menu));
        // menuState is reset first so that key -6 opens the popup whatever state leaving put the
        // title in; the returned menuState then shows whether Continue is offered.
        menu.menuState = 0;
        press(menu, -6);
        return menu;
    }

    @Test
    public void continueRestoresTheSavedGame() throws Exception {
        CardGameCanvas game = inProgress();
        int[][] stats = {{3, 1000}, {2, 1000}, {4, 987}, {3, 1000}};
        MenuCanvas menu = backToTitle(game);
        // The fields are wiped after leaving, so Continue must read them back from the save rather
        // than find them still set; turn 2 is a value the restore has to overwrite with 4.
        game.seatStats = null;
        game.handBottom = game.handLeft = game.handTop = game.handRight = null;
        game.playedBottom = game.playedLeft = game.playedTop = game.playedRight = null;
        game.passed = null;
        game.turn = 2;

        assertEquals(2, menu.menuState);
        press(menu, Canvas.FIRE);

        assertTrue(Phone.shows(game));
        assertArrayEquals(stats, game.seatStats);
        assertArrayEquals(hand(4, 2, 1, 5, 2, 9), game.handBottom);
        assertArrayEquals(hand(4, 3, 3, 3, 1, 0), game.handLeft);
        assertArrayEquals(hand(2, 4, 1, 11), game.handTop);
        assertArrayEquals(hand(3, 6, 1, 6, 4, 12, 2, 1), game.handRight);
        assertArrayEquals(play(), game.playedBottom);
        assertArrayEquals(play(2, 7, 1, 7), game.playedLeft);
        assertArrayEquals(play(), game.playedTop);
        assertArrayEquals(play(), game.playedRight);
        assertArrayEquals(new boolean[] {false, true, false, false}, game.passed);
        assertEquals(1000, game.score);
        assertEquals(4, game.turn);
        assertFalse(CardGameCanvas.gameOver);

        // With one seat's value at zero, leaving again and pressing FIRE on the title popup ends
        // with gameOver set.
        game.seatStats[2][1] = 0;
        backToTitle(game);
        press(Phone.midlet().menuCanvas, Canvas.FIRE);
        assertTrue(CardGameCanvas.gameOver);
    }

    @Test
    public void titlePopupOffersContinueOnlyForAGameInProgress() throws Exception {
        Phone.midlet();
        // After restart no game is in progress, so the popup opened below has no Continue and is
        // in state 1.
        Phone.restart();
        MenuCanvas menu = Phone.midlet().menuCanvas;
        press(menu, -6);
        assertEquals(1, menu.menuState);

        CardGameCanvas game = Phone.game();
        // A freshly dealt game does not count as in progress, so leaving it still gives state 1.
        game.newGame(false);
        assertEquals(1, backToTitle(game).menuState);

        assertEquals(2, backToTitle(inProgress()).menuState);
    }

    @Test
    public void newGameOverASavedGameAsksFirst() throws Exception {
        MainMidlet midlet = Phone.midlet();
        InfoCanvas info = midlet.infoCanvas;
        CardGameCanvas game = inProgress();
        MenuCanvas menu = backToTitle(game);

        // Pass 0 declines with key -7 and must land on the title with the deal unchanged; pass 1
        // accepts with key -6 and must show the game with a new deal.
        for (int yes = 0; yes < 2; yes++) {
            if (yes == 1) press(menu, -6);
            // The popup's second entry, picked over a saved game, shows confirmation mode 4
            // instead of dealing.
            press(menu, Canvas.DOWN);
            press(menu, Canvas.FIRE);
            assertTrue(Phone.shows(info));
            assertEquals(4, info.mode);
            press(info, yes == 1 ? -6 : -7);
            Phone.paint(info);
            assertTrue(Phone.shows(yes == 1 ? game : menu));
            assertEquals(yes == 1, game.isNewDeal());
        }

        for (int yes = 0; yes < 2; yes++) {
            // Each pass starts from the fixed position, so isNewDeal reflects only that pass's
            // answer.
            game = inProgress();
            press(game, -6);
            // The in-game menu's first entry asks with mode 5; either answer returns to the game,
            // and only key -6 deals anew.
            press(game, Canvas.FIRE);
            assertTrue(Phone.shows(info));
            assertEquals(5, info.mode);
            press(info, yes == 1 ? -6 : -7);
            Phone.paint(info);
            assertTrue(Phone.shows(game));
            assertEquals(yes == 1, game.isNewDeal());
        }
    }

    @Test
    public void savedGameOutlivesTheGameStateThatSavedIt() {
        GameState saved = new GameState();
        int[][] stats = {{1, 900}, {2, 800}, {3, 700}, {4, 600}};
        // The first hand passed to save is read back from slot 4, after the other three hands in
        // slots 1 to 3; slot 0 holds the stats, and slots 5 to 8 hold the plays in argument order.
        saved.save(600, stats, new boolean[] {true, false, true, false}, hand(4, 2), hand(3, 2), hand(2, 2),
                   hand(1, 2), play(4, 3), play(3, 3), play(2, 3), play(1, 3));

        // This new GameState gets no save call, so it can only see the data if save wrote it
        // somewhere beyond its own instance.
        GameState reread = new GameState();

        assertEquals(600, reread.getScore());
        assertArrayEquals(stats, reread.getSlot(0));
        assertArrayEquals(new boolean[] {true, false, true, false}, reread.getPassed());
        int[][][] slots = {stats, hand(3, 2), hand(2, 2), hand(1, 2), hand(4, 2), play(4, 3), play(3, 3), play(2, 3),
                           play(1, 3)};
        for (int n = 0; n < slots.length; n++) assertArrayEquals(slots[n], reread.getSlot(n));

        // getSlot returns a new array on each call, so setting got[0][1] to 0 leaves the next read
        // at 900.
        int[][] got = reread.getSlot(0);
        got[0][1] = 0;
        assertNotSame(got, reread.getSlot(0));
        assertEquals(900, reread.getSlot(0)[0][1]);
    }

}
