/*
 * Exercises the game screen through key presses sent the way the phone sends them, on the shared
 * emulated phone from Phone. Most tests set up a deal with Phone.position, which stops the
 * computer seats' timer, then press keys and check the canvas's public fields: hands, seat stats,
 * turn, menu state and timers. In seatStats the seats run 0 left, 1 top, 2 right and 3 local, and
 * the local seat's turn number is 4.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.hand;
import static unnamed.Phone.play;
import static unnamed.Phone.press;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs of the game screen, driven by its keys as the player drives them.
 */
public class GameTest {

    /** A hand of n cards from rank 3 up, clubs (suit 1), so none of them is {4, 2}. */
    private static int[][] clubs(int n) {
        int[] cards = new int[2 * n];
        for (int i = 0; i < n; i++) {
            cards[2 * i] = 1;
            // With n = 13 the ranks run 3 to 12 and then 3, 4, 5 again, because i % 10 wraps.
            cards[2 * i + 1] = 3 + i % 10;
        }
        return hand(cards);
    }

    /**
     * The path from the menu depends on where the left soft key leaves menuState. At 2, down and
     * fire lead through the info canvas, whose soft key leads on to the game. Otherwise fire opens
     * the game directly. Either way the game starts with a full local hand and fresh seats.
     */
    @Test
    public void newGameShowsTheTable() throws Exception {
        MainMidlet midlet = Phone.midlet();
        CardGameCanvas game = Phone.game();
        MenuCanvas menu = midlet.menuCanvas;

        menu.menuState = 0;
        press(menu, -6);
        if (menu.menuState == 2) {
            press(menu, Canvas.DOWN);
            press(menu, Canvas.FIRE);
            assertTrue(Phone.shows(midlet.infoCanvas));
            press(midlet.infoCanvas, -6);
            Phone.paint(midlet.infoCanvas);
        } else {
            press(menu, Canvas.FIRE);
        }

        assertTrue(Phone.shows(game));
        for (int i = 0; i < 13; i++) assertTrue(game.handBottom[i][0] != 0);
        for (int seat = 0; seat < 4; seat++) assertArrayEquals(new int[] {13, 1000}, game.seatStats[seat]);
        Phone.paint(game);
        // After a paint, the score on the canvas matches the one GameState loaded.
        assertEquals(midlet.gameState.getScore(), game.score);
    }

    @Test
    public void cursorWrapsAndCardsRiseAndFall() throws Exception {
        CardGameCanvas game = Phone.position(clubs(8), clubs(13), clubs(13), clubs(13));

        press(game, Canvas.LEFT);
        // Left from card 0 wraps to the last of the eight cards, and right from there wraps back
        // to 0.
        assertEquals(7, game.cursorCard);
        press(game, Canvas.RIGHT);
        assertEquals(0, game.cursorCard);

        for (int i = 0; i < 6; i++) {
            press(game, Canvas.UP);
            press(game, Canvas.RIGHT);
        }
        // Six raises were tried on cards 0 to 5, but only five stay up, so the sixth was refused.
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0}, game.selectedFlags);
        // Two lefts take the cursor from 6 back to 4, where down lowers that card.
        press(game, Canvas.LEFT);
        press(game, Canvas.LEFT);
        press(game, Canvas.DOWN);
        assertEquals(0, game.selectedFlags[4]);
    }

    /**
     * A play the rules refuse shows its message for 15, keeps the cards in the hand and keeps the
     * turn.
     */
    @Test
    public void refusedPlayShowsItsMessageAndKeepsTheHand() throws Exception {
        CardGameCanvas game = Phone.position(hand(4, 2, 1, 5), clubs(13), clubs(13), clubs(13));
        // With the local count set back to 13, the play is judged as the first of the deal, which
        // is refused without {4, 2}.
        game.seatStats[3][0] = 13;

        // Right moves the cursor to card 1, {1, 5}, which up then raises.
        press(game, Canvas.RIGHT);
        press(game, Canvas.UP);
        press(game, Canvas.FIRE);

        assertEquals("Must play diamond 3.", game.message);
        assertEquals(15, game.messageTimer);
        assertArrayEquals(new int[] {1, 5}, game.handBottom[1]);
        assertEquals(4, game.turn);
    }

    @Test
    public void validPlayLeavesTheHandAndTheComputerSeatsAnswerInTurn() throws Exception {
        CardGameCanvas game = Phone.position(hand(1, 4, 1, 9), hand(2, 5, 2, 6), hand(3, 5, 3, 7), hand(4, 6, 4, 8));
        // The four two-card hands are written through GameState, which is the path newGame(true)
        // reads back.
        Phone.midlet().gameState.save(game.getScore(), game.seatStats, game.passed, game.handBottom, game.handLeft,
                                      game.handTop, game.handRight, game.playedBottom, game.playedLeft,
                                      game.playedTop, game.playedRight);
        // Continues the position as saved, with the computer seats on their timer.
        game.gameTimer = null;
        game.newGame(true);

        press(game, Canvas.UP);
        press(game, Canvas.FIRE);
        long played = System.currentTimeMillis();

        assertArrayEquals(new int[] {1, 4}, game.playedBottom[0]);
        // The remaining card moves up into slot 0 of the hand.
        assertArrayEquals(new int[] {1, 9}, game.handBottom[0]);
        assertEquals(1, game.seatStats[3][0]);

        // Each seat answers with the weaker of its two cards that beats the table. Left plays {2,
        // 5} over {1, 4}. Top plays {3, 7}, because {3, 5} is weaker than {2, 5}. Right then plays
        // {4, 8}. The 800 ms check shows that the answers come on the timer and not at once.
        assertTrue(Phone.waitFor(() -> game.turn == 4, 5000));
        assertTrue(System.currentTimeMillis() - played >= 800);
        assertArrayEquals(new int[] {2, 5}, game.playedLeft[0]);
        assertArrayEquals(new int[] {3, 7}, game.playedTop[0]);
        assertArrayEquals(new int[] {4, 8}, game.playedRight[0]);
        // This stops the timer again, so later tests drive the computer seats themselves.
        Phone.game();
    }

    @Test
    public void fireWithNothingRaisedAsksWhetherToPass() throws Exception {
        CardGameCanvas game = Phone.position(clubs(5), clubs(5), clubs(5), clubs(5));
        // With a card on the table, fire with nothing raised opens the pass question, menuState 2.
        game.playedRight = play(2, 9);

        press(game, Canvas.FIRE);
        assertEquals(2, game.menuState);
        // Right moves to no, so the next fire closes the question without passing.
        press(game, Canvas.RIGHT);
        assertFalse(game.yesSelected);
        press(game, Canvas.FIRE);
        assertEquals(0, game.menuState);
        assertFalse(game.passed[3]);
        assertEquals(4, game.turn);

        // Opened again, the question starts on yes, so fire and fire pass and hand the turn to
        // seat 1.
        press(game, Canvas.FIRE);
        press(game, Canvas.FIRE);
        assertTrue(game.passed[3]);
        assertEquals(1, game.turn);
    }

    /** Plays the local seat's last card, then paints until the end-of-round countdown is done. */
    private static void goOut(CardGameCanvas game) throws InterruptedException {
        // Up raises the only card and fire plays it, which empties the hand.
        press(game, Canvas.UP);
        press(game, Canvas.FIRE);
        // 30 is the end-of-round countdown, and the loop allows it 40 paints to run down.
        assertEquals(30, game.animationTimer);
        for (int i = 0; i < 40 && game.animationTimer > 0; i++) Phone.paint(game);
    }

    @Test
    public void seatGoingOutSettlesThePointsAndDealsAgain() throws Exception {
        CardGameCanvas game = Phone.position(hand(1, 1), clubs(5), clubs(3), clubs(8));

        goOut(game);

        assertFalse(CardGameCanvas.gameOver);
        // The winner takes every card left in the other hands as points, 5 + 3 + 8 = 16, and each
        // loser gives up one point per card.
        int[][] expected = {{13, 995}, {13, 997}, {13, 992}, {13, 1016}};
        for (int seat = 0; seat < 4; seat++) assertArrayEquals(expected[seat], game.seatStats[seat]);
        for (int i = 0; i < 13; i++) assertTrue(game.handBottom[i][0] != 0);
    }

    @Test
    public void gameIsOverWhenASeatReachesZeroPoints() throws Exception {
        CardGameCanvas game = Phone.position(hand(1, 1), clubs(5), clubs(3), clubs(8));
        // Left has 5 cards to give up but only 4 points, so it stops at 0 and ends the game. The
        // local seat then shows 0 cards instead of a new deal.
        game.seatStats[0][1] = 4;

        goOut(game);

        assertTrue(CardGameCanvas.gameOver);
        assertEquals(0, game.seatStats[0][1]);
        assertEquals(0, game.seatStats[3][0]);
        // "You have Won.": every animal shows the pair of frames from 6.
        assertEquals(6, game.leftAvatar.frame);
        assertEquals(6, game.topAvatar.frame);
        assertEquals(6, game.rightAvatar.frame);

        game = Phone.position(hand(1, 1), clubs(5), clubs(3), clubs(8));
        // Here top, holding 3 cards with 2 points, is the seat that drops to 0, and right starts
        // from 20.
        game.seatStats[3][1] = 20;
        game.seatStats[2][1] = 2;

        goOut(game);

        // "You have lost.": the local seat has fewer points than the others, and the animal left
        // with the most cards shows the pair from 4.
        assertTrue(CardGameCanvas.gameOver);
        assertEquals(6, game.leftAvatar.frame);
        assertEquals(6, game.topAvatar.frame);
        assertEquals(4, game.rightAvatar.frame);
    }

    @Test
    public void optionsMenuAndPausingThePhonePauseTheGame() throws Exception {
        CardGameCanvas game = Phone.position(clubs(5), clubs(5), clubs(5), clubs(5));

        // The left soft key opens menu 1 and pauses the game; pressed again, it closes the menu
        // and resumes.
        press(game, -6);
        assertEquals(1, game.menuState);
        assertTrue(game.paused);
        press(game, -6);
        assertEquals(0, game.menuState);
        assertFalse(game.paused);

        // Paused with no menu open is what shows PAUSE and the Resume label.
        MIDletBridge.getMIDletAccess(Phone.midlet()).pauseApp();
        assertTrue(game.paused);
        assertEquals(0, game.menuState);
        Phone.paint(game);
        // While the game is paused, up raises nothing.
        press(game, Canvas.UP);
        assertEquals(0, game.selectedFlags[0]);
        press(game, -6);
        assertFalse(game.paused);
        assertEquals(0, game.menuState);
    }

}
