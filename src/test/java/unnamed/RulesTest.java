/*
 * Checks the rule methods directly on the canvas, without keys or the timer: playCards validation,
 * comparing plays, the deal, computerPlay and settleScores. Positions come from Phone.position.
 * Cards come from strengths through run, so a test can name a block of consecutive cards by its
 * first strength. An empty message after an attempt means the play was accepted.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.hand;
import static unnamed.Phone.play;

import org.junit.Test;

/**
 * The rules that the game's jobs rest on: what a play must be, how plays compare, the deal, the
 * computer seats' answers and the settling of points.
 */
public class RulesTest {

    /** Strength from 0 for {4, 2} to 51 for {1, 1}: rank 2 to 12, then 0, then 1; suit 4 weakest. */
    private static int strength(int[] card) {
        // (rank + 11) % 13 puts rank 2 at 0, 12 at 10, 0 at 11 and 1 at 12, and 4 - suit orders
        // the suits within a rank. {4, 0} is 44 and {1, 12} is 43, so a 0 beats a 12.
        return ((card[1] + 11) % 13) * 4 + 4 - card[0];
    }

    /** The cards of strength first to first + n - 1, in hand order. */
    private static int[][] run(int first, int n) {
        int[] cards = new int[2 * n];
        for (int i = 0; i < n; i++) {
            // This inverts strength: 44 gives suit 4 - 0 = 4 and rank (11 + 2) % 13 = 0, so {4,
            // 0}.
            cards[2 * i] = 4 - (first + i) % 4;
            cards[2 * i + 1] = ((first + i) / 4 + 2) % 13;
        }
        return hand(cards);
    }

    /** Raises the given cards of the local hand against table (played by the right seat) and plays. */
    private static void attempt(CardGameCanvas game, int[][] table, int... raised) {
        // The message is cleared first so that an accepted play shows as an empty message.
        game.message = "";
        game.playedRight = table;
        game.selectedFlags = new int[13];
        // playCards is called directly on the test thread.
        for (int i : raised) game.selectedFlags[i] = 1;
        game.playCards();
    }

    @Test
    public void firstPlayOfADealMustHoldDiamond3() throws Exception {
        CardGameCanvas game = Phone.position(run(0, 13), run(13, 13), run(26, 13), run(39, 13));
        // run(0, 13) gives the local seat {4, 2}, {3, 2}, {2, 2}, {1, 2}, {4, 3} and so on.
        assertTrue(game.isNewDeal());

        // Cards 1 to 3 are the other 2s. Each of these sets lacks card 0, {4, 2}, so each is
        // refused and the turn is kept.
        attempt(game, play(), 1);
        assertEquals("Must play diamond 3.", game.message);
        attempt(game, play(), 1, 2);
        assertEquals("Must play diamond 3.", game.message);
        attempt(game, play(), 1, 2, 3);
        assertEquals("Must play diamond 3.", game.message);
        assertEquals(4, game.turn);

        // The pair {4, 2} {3, 2} is accepted. It lands in the played slots in hand order and
        // passes the turn to seat 1.
        attempt(game, play(), 0, 1);
        assertEquals("", game.message);
        assertArrayEquals(new int[][] {{4, 2}, {3, 2}, {0, 0}, {0, 0}, {0, 0}}, game.playedBottom);
        assertEquals(1, game.turn);
    }

    @Test
    public void playsAreCheckedForCountShapeAndStrength() throws Exception {
        // {4, 3} {3, 3} {2, 3} {1, 3} {4, 4} {3, 4} {2, 4} {1, 4} {4, 5} {3, 5} {2, 5} {1, 5}
        CardGameCanvas game = Phone.position(run(4, 12), run(20, 5), run(30, 5), run(40, 5));
        // Each case gives the expected message and then the raised indexes. They are four 3s, {1,
        // 3} with {4, 4}, {2, 3} {1, 3} {4, 4}, and two pairs with {4, 5}.
        String[][] cases = {
            {"At least play 1 card."},
            {"Can't play 4 cards", "0", "1", "2", "3"},
            {"2 cards must be the same", "3", "4"},
            {"3 cards must be the same", "2", "3", "4"},
            {"Can't play these 5 cards", "0", "1", "4", "5", "8"},
        };
        for (String[] c : cases) {
            int[] raised = new int[c.length - 1];
            for (int i = 1; i < c.length; i++) raised[i - 1] = Integer.parseInt(c[i]);
            attempt(game, play(), raised);
            assertEquals(c[0], game.message);
        }

        // Against a pair, a single fails on count. {2, 3} under {1, 4}, and the pair of 4s under
        // the pair of 5s, fail on strength.
        attempt(game, play(2, 6, 1, 6), 0);
        assertEquals("Have to play 2 card(s).", game.message);
        attempt(game, play(1, 4), 2);
        assertEquals("Smaller than previous card", game.message);
        attempt(game, play(4, 5, 3, 5), 6, 7);
        assertEquals("Smaller than previous card", game.message);

        // The left seat, next to play, holds one card: a single must be the strongest held.
        game.seatStats[0][0] = 1;
        // Card 10, {2, 5}, is refused. Card 11, {1, 5}, the strongest card held, is accepted. The
        // refused try leaves the count at 12.
        attempt(game, play(), 10);
        assertEquals("Must play largest card", game.message);
        assertEquals(4, game.turn);
        assertEquals(12, game.seatStats[3][0]);

        attempt(game, play(), 11);
        assertEquals("", game.message);
        assertEquals(11, game.seatStats[3][0]);
        assertEquals(1, game.turn);
    }

    @Test
    public void fiveCardHandsRankStraightFlushFullHouseFourOfAKindStraightFlush() throws Exception {
        // In order these are a straight, a flush, a full house of 9s over 4s, four 11s with a
        // kicker, and a straight flush, and each one's index is its rank.
        int[][][] hands = {
            play(4, 3, 3, 4, 2, 5, 1, 6, 4, 7),
            play(2, 3, 2, 5, 2, 8, 2, 10, 2, 12),
            play(4, 4, 3, 4, 4, 9, 3, 9, 2, 9),
            play(4, 6, 4, 11, 3, 11, 2, 11, 1, 11),
            play(3, 3, 3, 4, 3, 5, 3, 6, 3, 7),
        };
        CardGameCanvas game = Phone.game();
        for (int i = 0; i < hands.length; i++) {
            int[][] h = hands[i];
            // A straight flush also counts as a straight and as a flush; each other hand passes
            // only its own test.
            assertEquals(i == 0 || i == 4, game.isStraight(h));
            assertEquals(i == 1 || i == 4, game.isFlush(h));
            assertEquals(i == 2, game.isFullHouse(h));
            assertEquals(i == 3, game.isFourOfAKind(h));
            assertEquals(i == 4, game.isStraightFlush(h));
        }

        for (int table = 0; table < hands.length; table++) {
            for (int played = 0; played < hands.length; played++) {
                if (table == played) continue;
                int[][] bottom = hand(1, 1);
                for (int i = 0; i < 5; i++) bottom[i] = hands[played][i].clone();
                // A sixth card keeps the hand from emptying when five cards are played.
                bottom[5] = new int[] {1, 1};
                game = Phone.position(bottom, run(20, 5), run(30, 5), run(40, 5));

                // For every ordered pair of different hands, the played one must win exactly when
                // its index is higher.
                attempt(game, hands[table], 0, 1, 2, 3, 4);

                assertEquals(played > table ? "" : "Smaller than previous card", game.message);
            }
        }
    }

    @Test
    public void comparisonsRankZeroAndOneAboveTwelveAndLowerSuitsAbove() throws Exception {
        CardGameCanvas game = Phone.game();

        // isSmallerPlay(n, a, b) is true when a is the weaker. {4, 0} outranks {1, 12}, {4, 1}
        // outranks {1, 0}, and within rank 5 suit 1 outranks suit 2.
        assertFalse(game.isSmallerPlay(1, play(4, 0), play(1, 12)));
        assertTrue(game.isSmallerPlay(1, play(1, 12), play(4, 0)));
        assertFalse(game.isSmallerPlay(1, play(4, 1), play(1, 0)));
        assertTrue(game.isSmallerPlay(1, play(1, 0), play(4, 1)));
        assertFalse(game.isSmallerPlay(1, play(1, 5), play(2, 5)));
        assertTrue(game.isSmallerPlay(1, play(2, 5), play(1, 5)));
        // Between the two pairs of 9s, the pair holding {1, 9} wins.
        assertFalse(game.isSmallerPlay(2, play(4, 9, 1, 9), play(3, 9, 2, 9)));
        assertTrue(game.isSmallerPlay(2, play(4, 9, 3, 9), play(2, 9, 1, 9)));

        int[][] zeros = play(4, 5, 3, 5, 4, 0, 3, 0, 2, 0);
        int[][] twelves = play(4, 3, 3, 3, 4, 12, 3, 12, 2, 12);
        int[][] twos = play(4, 2, 3, 2, 2, 2, 4, 9, 3, 9);
        // Full houses are compared by their triple: 0s beat 12s, and 2s lose to 12s even with a
        // pair of 9s.
        assertFalse(game.isWeaker(zeros, twelves));
        assertTrue(game.isWeaker(twelves, zeros));
        assertTrue(game.isWeaker(twos, twelves));
    }

    @Test
    public void dealGivesEverySeatThirteenSortedCardsAndTheHolderOfDiamond3Starts() throws Exception {
        CardGameCanvas game = Phone.game();
        game.newGame(false);

        // Over twenty deals, every seat gets 13 distinct cards of suits 1 to 4 in rising strength,
        // and all 52 strengths appear once.
        for (int deal = 0; deal < 20; deal++) {
            game.shuffleDeal();
            int[][][] hands = {game.handLeft, game.handTop, game.handRight, game.handBottom};
            boolean[] seen = new boolean[52];
            for (int seat = 0; seat < 4; seat++) {
                for (int i = 0; i < 13; i++) {
                    int s = strength(hands[seat][i]);
                    assertTrue(hands[seat][i][0] >= 1 && hands[seat][i][0] <= 4);
                    assertFalse(seen[s]);
                    seen[s] = true;
                    if (i > 0) assertTrue(s > strength(hands[seat][i - 1]));
                }
                // The sorted hand holding {4, 2}, strength 0, has it first, and that seat's turn
                // number is its index + 1.
                if (hands[seat][0][0] == 4 && hands[seat][0][1] == 2) assertEquals(seat + 1, game.turn);
            }
        }
    }

    @Test
    public void computerSeatBeatsTheTableOrPasses() throws Exception {
        // Left holds {4, 5} at strength 12, {3, 10} at 33 and {1, 11} at 39, against {2, 9} at 30.
        CardGameCanvas game = Phone.position(run(0, 6), hand(4, 5, 3, 10, 1, 11), hand(4, 3, 4, 4, 4, 6), run(40, 6));
        game.playedBottom = play(2, 9);
        game.turn = 1;

        // Left answers with {3, 10}, the weakest card that beats the table. Its other cards close
        // up and the turn passes to top.
        game.handLeft = game.computerPlay(1, game.handLeft);

        assertArrayEquals(new int[][] {{3, 10}, {0, 0}, {0, 0}, {0, 0}, {0, 0}}, game.playedLeft);
        assertArrayEquals(hand(4, 5, 1, 11), game.handLeft);
        assertEquals(2, game.seatStats[0][0]);
        assertFalse(game.passed[0]);
        assertEquals(2, game.turn);

        // Top holds only the 3, 4 and 6 of suit 4, which are too weak for the table. It passes,
        // keeps all three cards and hands the turn to right.
        game.handTop = game.computerPlay(2, game.handTop);

        assertTrue(game.passed[1]);
        assertArrayEquals(play(), game.playedTop);
        assertEquals(3, game.seatStats[1][0]);
        assertEquals(3, game.turn);

        // A straight on the table is beaten by a stronger five-card hand.
        game = Phone.position(run(0, 6), hand(2, 3, 2, 5, 2, 8, 2, 10, 2, 12, 1, 1), run(30, 6), run(40, 6));
        // The table holds a straight from 3 to 7. Left's flush outranks it and is played whole,
        // leaving {1, 1}.
        game.playedBottom = play(4, 3, 3, 4, 2, 5, 1, 6, 4, 7);
        game.turn = 1;

        game.handLeft = game.computerPlay(1, game.handLeft);

        assertArrayEquals(play(2, 3, 2, 5, 2, 8, 2, 10, 2, 12), game.playedLeft);
        assertArrayEquals(hand(1, 1), game.handLeft);
    }

    @Test
    public void computerSeatPlaysEachCardOnceAndCountsWhatItPlays() throws Exception {
        // Four tens hold no full house: the pair may not take a card of the triple.
        CardGameCanvas game = Phone.position(run(0, 6), hand(2, 4, 2, 7, 4, 10, 3, 10, 2, 10, 1, 10, 3, 12, 2, 1),
                                             run(30, 6), run(40, 6));
        // The table holds a full house of 7s over 6s. Four 10s beat it, and the fifth card is {2,
        // 4} at strength 10, below {2, 7} at 22.
        game.playedBottom = play(2, 6, 1, 6, 4, 7, 3, 7, 1, 7);
        game.turn = 1;

        game.handLeft = game.computerPlay(1, game.handLeft);

        assertArrayEquals(play(2, 4, 4, 10, 3, 10, 2, 10, 1, 10), game.playedLeft);
        assertArrayEquals(hand(2, 7, 3, 12, 2, 1), game.handLeft);
        assertEquals(3, game.seatStats[0][0]);

        // Holding a pair and the strongest card left, a free lead plays that card alone.
        game = Phone.position(run(0, 6), hand(4, 5, 2, 5, 4, 12), run(6, 6), run(12, 6));
        // With nothing on the table the seat leads freely. {4, 12}, at strength 40, is above every
        // card in the other hands, which run(0, 6), run(6, 6) and run(12, 6) keep to strengths 0
        // to 17.
        game.turn = 1;

        game.handLeft = game.computerPlay(1, game.handLeft);

        assertArrayEquals(play(4, 12), game.playedLeft);
        assertArrayEquals(hand(4, 5, 2, 5), game.handLeft);
        assertEquals(2, game.seatStats[0][0]);
    }

    @Test
    public void settlingMovesTheCardsLeftToTheWinnersPoints() throws Exception {
        CardGameCanvas game = Phone.game();
        game.seatStats = new int[][] {{5, 1000}, {3, 1000}, {8, 4}, {0, 1000}};

        // Seat 3 has no cards left and takes 5 + 3 + 8 = 16 points. Seat 2 holds 8 cards but only
        // 4 points, so it stops at 0, yet the winner still gets all 8.
        game.settleScores(3, 0, 1, 2);

        assertArrayEquals(new int[][] {{5, 995}, {3, 997}, {8, 0}, {0, 1016}}, game.seatStats);
    }

}
