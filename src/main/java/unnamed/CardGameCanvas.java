package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.ScreenSwitcher;

/**
 * Two threads share this state: the timer thread started in newGame runs computerPlay and repaint,
 * while the UI thread runs keyPressed and paint. Only computerPlay and keyPressed are
 * synchronized; paint and the timer's own reads of turn, paused and animationTimer take no lock.
 */
public class CardGameCanvas extends FullCanvas
{
    /**
     * Turn numbers kept in turn, in the order left 1, top 2, right 3, local 4. computerPlay
     * advances a computer turn with turn++, so this numeric order is the order of play. A turn
     * number minus one gives the same seat's SEAT_ and PASS_ index, which computerPlay and the
     * find methods use as seat - 1.
     */
    private static final int TURN_LOCAL = 4;
    private static final int TURN_RIGHT = 3;
    private static final int TURN_TOP = 2;
    private static final int TURN_LEFT = 1;

    /**
     * Row indices into seatStats, in the same seat order as the PASS_ indices into passed; each
     * equals the matching TURN_ value minus one.
     */
    private static final int SEAT_LEFT = 0;
    private static final int SEAT_TOP = 1;
    private static final int SEAT_RIGHT = 2;
    private static final int SEAT_LOCAL = 3;

    /**
     * Column indices of a seatStats row: the number of cards the seat still holds, and its points.
     */
    private static final int STAT_CARDS = 0;
    private static final int STAT_POINTS = 1;

    /**
     * Indices into passed, in the same order as the SEAT_ rows.
     */
    private static final int PASS_LEFT = 0;
    private static final int PASS_TOP = 1;
    private static final int PASS_RIGHT = 2;
    private static final int PASS_LOCAL = 3;

    /**
     * Slot numbers that newGame hands to gameState.getSlot for the four played-card arrays; slot 0
     * holds seatStats, slots 1 to 3 the left, top and right hands, and slot 4 the local hand.
     */
    private static final int PLAYED_BOTTOM = 5;
    private static final int PLAYED_LEFT = 6;
    private static final int PLAYED_TOP = 7;
    private static final int PLAYED_RIGHT = 8;

    /**
     * Size of one card face in pixels. drawHand places cards 9 px apart, so each 10-px card
     * overlaps the next by one pixel.
     */
    private final int CARD_W = 10;
    private final int CARD_H = 14;
    /**
     * effectSheet is read as a strip of four equal frames: paint shows frame 0 over a seat that
     * passed, frames 1 and 2 during the end-of-round animation, and frame 3 beside a rejection
     * message.
     */
    private final int EFFECT_FRAMES = 4;

    /**
     * One sheet per suit, each a strip of 13 rank frames; drawCard picks sheet 2, 3 or 4 for those
     * suit numbers and sheet 1 for any other non-zero suit.
     */
    private Image cardSheet1;
    private Image cardSheet2;
    private Image cardSheet3;
    private Image cardSheet4;
    private Image effectSheet;

    /**
     * Holds the background, the three avatars and the three badges built in newGame; paint draws
     * it first, and each unpaused timer tick removes its flagged entities.
     */
    public static EntityList stage;

    public Timer gameTimer;
    /**
     * Milliseconds between timer ticks. A computer seat waits five ticks after a move, so computer
     * moves come about 5 × 83 = 415 ms apart.
     */
    private int tickPeriod = 83;

    /**
     * Copy of the local seat's points, read from gameState in paint, newGame and restartRound;
     * lastScore holds the value last drawn.
     */
    public int score = 0;
    /**
     * Turn number of the seat to move, one of the TURN_ values. shuffleDeal sets it to the holder
     * of the diamond 3, playCards moves it to TURN_LEFT, and computerPlay increments it after a
     * computer move that does not end the round.
     */
    public int turn = 0;

    /**
     * Slot index of the local hand under the cursor; LEFT and RIGHT wrap it within the number of
     * cards the local seat holds.
     */
    public int cursorCard = 0;
    /**
     * Number of paints the rejection banner stays up; playCards sets it to 15 and paint counts it
     * down, clearing message at zero.
     */
    public int messageTimer = 0;
    /**
     * End-of-round countdown in painted frames, set to 30 when a seat empties its hand. While it
     * is above zero the timer makes no computer move and keyPressed ignores the card keys.
     */
    public int animationTimer = 0;
    /**
     * Timer ticks left before the next computer move; set to 5 after each computer move.
     */
    public int aiDelay = 0;

    /**
     * 0 shows no overlay, 1 the options menu and 2 the pass question; menuIndex is the highlighted
     * menu row, 0 to 2.
     */
    public int menuState = 0;
    public int menuIndex = 0;

    /**
     * Size of the play area; screenHeight leaves out the 12-pixel soft-key bar that paint draws
     * below it.
     */
    public int screenWidth;
    public int screenHeight;

    public MainMidlet midlet;
    /**
     * While set, the timer neither moves the computer seats nor repaints, so keyPressed calls
     * repaint itself in the menu branches.
     */
    public boolean paused = false;
    /**
     * Which answer of the pass question is highlighted; reset to Yes whenever FIRE is pressed on
     * the local turn.
     */
    public boolean yesSelected = true;
    /**
     * Set once some seat's points reach zero, by paint at the end of a round or by newGame for a
     * restored game; while set, no computer move, no local card key and no restartRound happens.
     */
    public static boolean gameOver = false;

    /**
     * Shared player made by createSoundPlayer; every play call in this class is wrapped in try, so
     * a failing sound never stops a move.
     */
    public static SoundBase sound;

    public SoundData effects;
    /**
     * Created anew by each newGame call and read only by shuffleDeal.
     */
    public Random random;

    /**
     * Text of the rejection banner, set by playCards and cleared by paint or by a local cursor
     * key.
     */
    public String message = "";

    /**
     * One row per seat in SEAT_ order, each {cards held, points}. A fresh game in newGame starts
     * each row at {13, 1000}.
     */
    public int[][] seatStats;
    /**
     * Each hand has 13 {suit, rank} slots, sorted weakest first, with the held cards packed at the
     * front and {0, 0} in empty slots. Suits run 1 to 4 and ranks 0 to 12; rank 2 is lowest, 12 is
     * followed by 0 and then 1, and at equal rank a lower suit number is stronger. The diamond 3,
     * {4, 2}, is the weakest card.
     */
    public int[][] handBottom;
    public int[][] handLeft;
    public int[][] handTop;
    public int[][] handRight;
    /**
     * The cards each seat last put down, five {suit, rank} slots with {0, 0} after the last card.
     * A seat's array is emptied when it passes and when a round is dealt, and the local one also
     * when the local turn begins.
     */
    public int[][] playedBottom;
    public int[][] playedLeft;
    public int[][] playedTop;
    public int[][] playedRight;

    /**
     * 1 for each slot of the local hand chosen for the next play, 0 otherwise; at most five are
     * set, and the array is replaced after each committed play because the slots shift.
     */
    public int[] selectedFlags;
    /**
     * True, in PASS_ order, for a seat whose last move was a pass; getPlayedCards skips such seats
     * when finding the play to beat.
     */
    public boolean[] passed;

    /**
     * Figures for the computer seats; they get frame 0 after a pass, 2 after a play, and 4 or 6
     * when a round or the game ends.
     */
    public PlayerAvatar leftAvatar;
    public PlayerAvatar topAvatar;
    public PlayerAvatar rightAvatar;

    /**
     * Markers beside the computer seats, shown after a play and hidden after a pass or at the end
     * of a round.
     */
    public SeatBadge leftBadge;
    public SeatBadge topBadge;
    public SeatBadge rightBadge;

    /**
     * Each flag asks paint to clear and redraw one played-card box; paint resets the flag after
     * drawing.
     */
    public boolean dirtyBottomPlay;
    public boolean dirtyLeftPlay;
    public boolean dirtyTopPlay;
    public boolean dirtyRightPlay;
    /**
     * dirtyStats forces every number to be redrawn on the next paint even if unchanged;
     * dirtyChrome forces the soft-key bar, margins and border.
     */
    public boolean dirtyStats;
    public boolean dirtyChrome;

    /**
     * Last drawn value of each number, so paint redraws only the numbers that changed.
     */
    public int lastScore;
    public int lastLocalCount;
    public int lastLocalScore;
    public int lastLeftCount;
    public int lastLeftScore;
    public int lastTopCount;
    public int lastTopScore;
    public int lastRightCount;
    public int lastRightScore;

    /**
     * Keeps 12 pixels at the bottom for the soft-key bar. No game state exists until loadResources
     * and newGame have run.
     */
    public CardGameCanvas(MainMidlet midlet)
    {
        this.midlet = midlet;
        this.screenWidth = midlet.width;
        this.screenHeight = midlet.height - 12;
    }

    /**
     * Draws one frame and also moves time forward: it counts down animationTimer and messageTimer,
     * runs restartRound and the game-over save, and so the round-end animation advances once per
     * paint, which is mostly once per 83 ms timer tick. Layers are drawn in order back image,
     * stage, numbers, played cards, local hand, effect frames, banners, menus and finally the
     * soft-key bar, so each later layer covers the earlier ones.
     */
    public void paint(Graphics g)
    {
        if(MenuCanvas.backImage != null)
            g.drawImage(MenuCanvas.backImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

        stage.draw(g);

        g.setClip(0, 0, getWidth(), getHeight());

        // Reread each frame so the number at the top shows the points last saved to gameState.
        score = midlet.gameState.getScore();

        // Each number below is redrawn only when dirtyStats is set or its value differs from the
        // one drawn last time: its box is filled with the panel colour and the new text drawn over
        // it. For the score, the text's right x, screenWidth - 7, lines up with the box's last
        // column, 104 + 18 - 1 = 121, when screenWidth is 128.
        if (dirtyStats || lastScore != score)
        {
            g.setColor(136, 174, 255);
            g.fillRect(104, 5, 18, 7);

            TextRenderer.setColor(240, 240, 240);

            TextRenderer.drawString(g,
                    String.valueOf(score),
                    screenWidth - 7,
                    5,
                    1,
                    2);

            lastScore = score;
        }

        TextRenderer.setColor(255, 255, 0);

        // Card counts pass their box's left column as x with a last argument of 0; points pass the
        // box's last column, for example 34 + 18 - 1 = 51, with a last argument of 2.
        if (dirtyStats || lastLeftCount != seatStats[SEAT_LEFT][STAT_CARDS]) {
            g.setColor(136, 174, 255);
            g.fillRect(17, 21, 10, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_LEFT][STAT_CARDS]), 17, 21, 1, 0);
            lastLeftCount = seatStats[SEAT_LEFT][STAT_CARDS];
        }

        if (dirtyStats || lastLeftScore != seatStats[SEAT_LEFT][STAT_POINTS]) {
            g.setColor(136, 174, 255);
            g.fillRect(34, 21, 18, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_LEFT][STAT_POINTS]), 51, 21, 1, 2);
            lastLeftScore = seatStats[SEAT_LEFT][STAT_POINTS];
        }

        if (dirtyStats || lastTopCount != seatStats[SEAT_TOP][STAT_CARDS]) {
            g.setColor(136, 174, 255);
            g.fillRect(89, 42, 10, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_TOP][STAT_CARDS]), 89, 42, 1, 0);
            lastTopCount = seatStats[SEAT_TOP][STAT_CARDS];
        }

        if (dirtyStats || lastTopScore != seatStats[SEAT_TOP][STAT_POINTS]) {
            g.setColor(136, 174, 255);
            g.fillRect(106, 42, 18, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_TOP][STAT_POINTS]), 123, 42, 1, 2);
            lastTopScore = seatStats[SEAT_TOP][STAT_POINTS];
        }

        if (dirtyStats || lastRightCount != seatStats[SEAT_RIGHT][STAT_CARDS]) {
            g.setColor(136, 174, 255);
            g.fillRect(17, 66, 10, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_RIGHT][STAT_CARDS]), 17, 66, 1, 0);
            lastRightCount = seatStats[SEAT_RIGHT][STAT_CARDS];
        }

        if (dirtyStats || lastRightScore != seatStats[SEAT_RIGHT][STAT_POINTS]) {
            g.setColor(136, 174, 255);
            g.fillRect(34, 66, 18, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_RIGHT][STAT_POINTS]), 51, 66, 1, 2);
            lastRightScore = seatStats[SEAT_RIGHT][STAT_POINTS];
        }

        if (dirtyStats || lastLocalCount != seatStats[SEAT_LOCAL][STAT_CARDS]) {
            g.setColor(136, 174, 255);
            g.fillRect(17, 105, 10, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_LOCAL][STAT_CARDS]), 17, 105, 1, 0);
            lastLocalCount = seatStats[SEAT_LOCAL][STAT_CARDS];
        }

        // This is the last number block, and only it clears dirtyStats, so every block above still
        // sees the flag set during a full refresh; clearing it earlier would leave the later
        // numbers undrawn.
        if (dirtyStats || lastLocalScore != seatStats[SEAT_LOCAL][STAT_POINTS]) {
            g.setColor(136, 174, 255);
            g.fillRect(106, 105, 18, 7);
            TextRenderer.drawString(g, String.valueOf(seatStats[SEAT_LOCAL][STAT_POINTS]), 123, 105, 1, 2);
            lastLocalScore = seatStats[SEAT_LOCAL][STAT_POINTS];
            dirtyStats = false;
        }

        // dirtyBottomPlay covers playedBottom, dirtyLeftPlay covers playedLeft,
        // dirtyTopPlay covers playedTop and dirtyRightPlay covers playedRight. Each 49 × 17
        // box fits five cards at 9 px steps: 4 × 9 + 10 = 46 px, starting one pixel inside.
        if (dirtyBottomPlay)
        {
            g.setColor(240, 240, 240);
            g.fillRect(75, 69, 49, 17);
            drawHand(g, 13, playedBottom, 76, 70, false);
            dirtyBottomPlay = false;
        }

        // The local hand is drawn on every frame rather than on a flag, so cursor moves and
        // selection lifts show on the next paint.
        drawHand(g, 13, handBottom, 4, 88, true);

        if (dirtyLeftPlay)
        {
            g.setColor(240, 240, 240);
            g.fillRect(3, 3, 49, 17);
            drawHand(g, 13, playedLeft, 4, 4, false);
            dirtyLeftPlay = false;
        }

        if (dirtyTopPlay)
        {
            g.setColor(240, 240, 240);
            g.fillRect(75, 24, 49, 17);
            drawHand(g, 13, playedTop, 76, 25, false);
            dirtyTopPlay = false;
        }

        if (dirtyRightPlay)
        {
            g.setColor(240, 240, 240);
            g.fillRect(3, 48, 49, 17);
            drawHand(g, 13, playedRight, 4, 49, false);
            dirtyRightPlay = false;
        }

        g.setClip(0, 0, getWidth(), getHeight());

        // End-of-round countdown: from 30 down to 15 the effect frames mark the seats, from 14
        // down to 2 either the next-game banner shows or gameOver is set, and when it reaches 1 a
        // game that is not over deals the next round.
        if (animationTimer > 1)
        {
            if (animationTimer < 15)
            {
                // All four seats still have points, so another round follows; otherwise the game
                // is over, and at the count of 14 the final state is saved once.
                if (seatStats[SEAT_LOCAL][STAT_POINTS] > 0 && seatStats[SEAT_RIGHT][STAT_POINTS] > 0 && seatStats[SEAT_TOP][STAT_POINTS] > 0 && seatStats[SEAT_LEFT][STAT_POINTS] > 0)
                {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, screenHeight / 2 - 12, screenWidth, 30);
                    TextRenderer.setColor(255, 255, 0);
                    TextRenderer.drawString(g,
                                          "Next game",
                                          screenWidth / 2,
                                          screenHeight / 2 - 1,
                                          3,
                                          1);

                    if (animationTimer == 14)
                    {
                        try
                        {
                            sound.play(8, 100, 1, 1);
                        }
                        catch (Exception exception) {}
                    }
                }
                else
                {
                    gameOver = true;

                    if (animationTimer == 14)
                        midlet.gameState.save(getScore(), seatStats, passed, handBottom, handLeft, handTop, handRight,
                                              playedBottom, playedLeft, playedTop, playedRight);
                }
            }
            else
            {
                // The seat whose turn number is still in turn gets frame 1 and the other three get
                // frame 2. That seat is the one that just emptied its hand, since neither
                // playCards nor computerPlay advances turn on a win. The clip is one frame wide,
                // and the sheet is drawn shifted left by the frame index times the frame width.
                g.setClip(77, 70, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
                g.drawImage(effectSheet, 77 - (turn == TURN_LOCAL ? 1 : 2) * effectSheet.getWidth() / EFFECT_FRAMES, 70, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, getWidth(), getHeight());

                g.setClip(5, 4, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
                g.drawImage(effectSheet, 5 - (turn == TURN_LEFT ? 1 : 2) * effectSheet.getWidth() / EFFECT_FRAMES, 4, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, getWidth(), getHeight());

                g.setClip(77, 25, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
                g.drawImage(effectSheet, 77 - (turn == TURN_TOP ? 1 : 2) * effectSheet.getWidth() / EFFECT_FRAMES, 25, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, getWidth(), getHeight());

                g.setClip(5, 49, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
                g.drawImage(effectSheet, 5 - (turn == TURN_RIGHT ? 1 : 2) * effectSheet.getWidth() / EFFECT_FRAMES, 49, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, getWidth(), getHeight());
            }

            // Trace for a game that ends: at 14 this block sets gameOver and lowers the count to
            // 13; the game-over block below sees 13 in the same paint for its sound and avatars,
            // and lowers it again. Later paints drop it by two until it rests at 0, so
            // restartRound never runs.
            animationTimer--;

            if (animationTimer == 1 && !gameOver)
            {
                // restartRound reloads points from the state the winning move saved after
                // settleScores, then deals again; every area is then marked dirty so the old cards
                // and numbers are cleared.
                restartRound();

                dirtyBottomPlay = true;
                dirtyLeftPlay = true;
                dirtyTopPlay = true;
                dirtyRightPlay = true;
                dirtyStats = true;
            }
        }

        g.setClip(0, 0, getWidth(), getHeight());

        // Frame 0 of the effect strip marks each seat that passed, drawn over its played-card box.
        if (passed[PASS_LOCAL])
        {
            g.setClip(77, 70, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
            g.drawImage(effectSheet, 77 - 0 * effectSheet.getWidth() / EFFECT_FRAMES, 70, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, getWidth(), getHeight());
        }

        if (passed[PASS_LEFT])
        {
            g.setClip(5, 4, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
            g.drawImage(effectSheet, 5 - 0 * effectSheet.getWidth() / EFFECT_FRAMES, 4, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, getWidth(), getHeight());
        }

        if (passed[PASS_TOP])
        {
            g.setClip(77, 25, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
            g.drawImage(effectSheet, 77 - 0 * effectSheet.getWidth() / EFFECT_FRAMES, 25, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, getWidth(), getHeight());
        }

        if (passed[PASS_RIGHT])
        {
            g.setClip(5, 49, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
            g.drawImage(effectSheet, 5 - 0 * effectSheet.getWidth() / EFFECT_FRAMES, 49, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, getWidth(), getHeight());
        }

        // The rejection banner, with frame 3 next to the local played box, stays for messageTimer
        // paints.
        if (messageTimer > 0)
        {
            g.setClip(78, 70, effectSheet.getWidth() / EFFECT_FRAMES, effectSheet.getHeight());
            g.drawImage(effectSheet, 78 - 3 * effectSheet.getWidth() / EFFECT_FRAMES, 70, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, getWidth(), getHeight());

            g.setColor(255, 255, 255);
            g.fillRect(0, screenHeight / 2 - 7, screenWidth, 19);
            TextRenderer.setColor(255, 0, 0);
            TextRenderer.drawString(g,
                                  message,
                                  screenWidth / 2,
                                  screenHeight / 2 - 1,
                                  1,
                                  1);

            messageTimer--;

            // The banner covers parts of the played boxes and numbers, so when it ends every area
            // is marked dirty and redrawn.
            if (messageTimer == 0)
            {
                message = "";
                dirtyBottomPlay = true;
                dirtyLeftPlay = true;
                dirtyTopPlay = true;
                dirtyRightPlay = true;
                dirtyStats = true;
            }
        }

        g.setClip(0, 0, getWidth(), getHeight());

        // paused is forced off here so the timer keeps repainting, and those paints drive the
        // game-over countdown below.
        if (gameOver)
        {
            paused = false;
            g.setColor(255, 255, 255);
            g.fillRect(0, screenHeight / 2 - 25, screenWidth, 50);
            TextRenderer.setColor(255, 255, 0);
            TextRenderer.drawString(g,
                                  "Game Over",
                                  screenWidth / 2,
                                  screenHeight / 2 - 12,
                                  2,
                                  1);
            TextRenderer.setColor(255, 255, 255);

            // The local seat wins only with strictly more points than each computer seat; any tie
            // counts as a loss.
            if (seatStats[SEAT_LOCAL][STAT_POINTS] > seatStats[SEAT_LEFT][STAT_POINTS] && seatStats[SEAT_LOCAL][STAT_POINTS] > seatStats[SEAT_TOP][STAT_POINTS] && seatStats[SEAT_LOCAL][STAT_POINTS] > seatStats[SEAT_RIGHT][STAT_POINTS])
            {
                // The count is 13 in exactly one paint, the one in which the block above set
                // gameOver, so the result sound and avatar frames are set once per ending round. A
                // game restored already over starts at 0 and skips them.
                if (animationTimer == 13)
                {
                    try
                    {
                        sound.play(6, 100, 1, 1);
                    }
                    catch (Exception exception1) {}

                    leftAvatar.setFrame(6);
                    topAvatar.setFrame(6);
                    rightAvatar.setFrame(6);
                    leftBadge.hide();
                    topBadge.hide();
                    rightBadge.hide();
                }
                TextRenderer.drawString(g,
                                      "You have Won.",
                                      screenWidth / 2,
                                      screenHeight / 2 + 5,
                                      2,
                                      1);
            }
            else
            {
                TextRenderer.drawString(g,
                                      "You have lost.",
                                      screenWidth / 2,
                                      screenHeight / 2 + 5,
                                      2,
                                      1);

                if (animationTimer == 13)
                {
                    try
                    {
                        sound.play(7, 100, 1, 1);
                    }
                    catch (Exception exception2) {}

                    // The computer seat holding strictly more cards than both other computer seats
                    // gets frame 4 and the others frame 6; on a tie for the most cards no avatar
                    // frame changes here.
                    if (seatStats[SEAT_LEFT][STAT_CARDS] > seatStats[SEAT_TOP][STAT_CARDS] && seatStats[SEAT_LEFT][STAT_CARDS] > seatStats[SEAT_RIGHT][STAT_CARDS])
                    {
                        leftAvatar.setFrame(4);
                        topAvatar.setFrame(6);
                        rightAvatar.setFrame(6);
                    }
                    else if (seatStats[SEAT_TOP][STAT_CARDS] > seatStats[SEAT_LEFT][STAT_CARDS] && seatStats[SEAT_TOP][STAT_CARDS] > seatStats[SEAT_RIGHT][STAT_CARDS])
                    {
                        leftAvatar.setFrame(6);
                        topAvatar.setFrame(4);
                        rightAvatar.setFrame(6);
                    }
                    else if (seatStats[SEAT_RIGHT][STAT_CARDS] > seatStats[SEAT_TOP][STAT_CARDS] && seatStats[SEAT_RIGHT][STAT_CARDS] > seatStats[SEAT_LEFT][STAT_CARDS])
                    {
                        leftAvatar.setFrame(6);
                        topAvatar.setFrame(6);
                        rightAvatar.setFrame(4);
                    }
                    leftBadge.hide();
                    topBadge.hide();
                    rightBadge.hide();
                }
            }

            // A second decrement per paint while the game is over; the count stops at 0.
            if (animationTimer > 0)
                animationTimer--;
        }
        else if (paused && menuState == 0)
        {
            // While paused with no menu open, the banner is redrawn each frame and every area is
            // marked dirty, so the whole table comes back on the first paint after resuming.
            g.setColor(255, 255, 255);
            g.fillRect(0, screenHeight / 2 - 12, screenWidth, 30);
            TextRenderer.setColor(255, 0, 0);
            TextRenderer.drawString(g,
                                  "PAUSE",
                                  screenWidth / 2,
                                  screenHeight / 2 - 1,
                                  3,
                                  1);

            dirtyBottomPlay = true;
            dirtyLeftPlay = true;
            dirtyTopPlay = true;
            dirtyRightPlay = true;
            dirtyStats = true;
        }

        g.setClip(0, 0, getWidth(), getHeight());

        if (menuState == 1)
        {
            // The three rows are drawn in white, then the row at menuIndex is drawn again over
            // itself in the highlight colour.
            g.setColor(234, 240, 255);
            g.fillRoundRect(-1,
                            screenHeight - 42,
                            70,
                            77,
                            2,
                            2);
            g.setColor(0, 0, 0);
            g.drawRoundRect(-1,
                            screenHeight - 42,
                            70,
                            77,
                            2,
                            2);
            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g,
                                  "New Game",
                                  3,
                                  screenHeight - 37,
                                  2,
                                  0);
            TextRenderer.drawString(g,
                                  "Sound On/Off",
                                  3,
                                  screenHeight - 25,
                                  2,
                                  0);
            TextRenderer.drawString(g,
                                  "Back",
                                  3,
                                  screenHeight - 13,
                                  2,
                                  0);
            TextRenderer.setColor(136, 174, 255);

            if (menuIndex == 0)
                TextRenderer.drawString(g,
                                      "New Game",
                                      3,
                                      screenHeight - 37,
                                      2,
                                      0);
            else if (menuIndex == 1)
                TextRenderer.drawString(g,
                                      "Sound On/Off",
                                      3,
                                      screenHeight - 25,
                                      2,
                                      0);
            else if (menuIndex == 2)
                TextRenderer.drawString(g,
                                      "Back",
                                      3,
                                      screenHeight - 13,
                                      2,
                                      0);
        }
        else if (menuState == 2)
        {
            // The pass question highlights Yes or No by yesSelected; LEFT and RIGHT in keyPressed
            // flip it.
            g.setColor(255, 255, 255);
            g.fillRect(0, screenHeight / 2 - 12, screenWidth, 30);
            TextRenderer.setColor(0, 255, 255);
            TextRenderer.drawString(g,
                                  "Do you want to pass?",
                                  screenWidth / 2,
                                  screenHeight / 2 - 6,
                                  2,
                                  1);

            if (yesSelected)
            {
                TextRenderer.setColor(136, 174, 255);
                TextRenderer.drawString(g,
                                      "Yes",
                                      screenWidth / 2 - 30,
                                      screenHeight / 2 + 6,
                                      2,
                                      1);
                TextRenderer.setColor(255, 255, 255);
                TextRenderer.drawString(g,
                                      "No",
                                      screenWidth / 2 + 30,
                                      screenHeight / 2 + 6,
                                      2,
                                      1);
            }
            else
            {
                TextRenderer.setColor(255, 255, 255);
                TextRenderer.drawString(g,
                                      "Yes",
                                      screenWidth / 2 - 30,
                                      screenHeight / 2 + 6,
                                      2,
                                      1);
                TextRenderer.setColor(136, 174, 255);
                TextRenderer.drawString(g,
                                      "No",
                                      screenWidth / 2 + 30,
                                      screenHeight / 2 + 6,
                                      2,
                                      1);
            }
        }

        // The soft-key bar, the white margins and the border are redrawn when dirtyChrome is set,
        // and on every frame while the game is over or paused.
        if (dirtyChrome || gameOver || paused)
        {
            g.setClip(0, 0, getWidth(), getHeight());

            g.setColor(136, 174, 255);
            g.fillRect(0, screenHeight, screenWidth, 12);
            g.setColor(0, 0, 0);
            g.drawLine(0, screenHeight, screenWidth, screenHeight);

            TextRenderer.setColor(255, 255, 255);
            TextRenderer.drawString(g,
                                  "Exit",
                                  screenWidth - 2,
                                  screenHeight + 12 - 9,
                                  1,
                                  2);

            // The left label reads Resume for a plain pause and Options otherwise, matching what
            // the -6 branch of keyPressed does in each state.
            if (paused && menuState <= 0)
                TextRenderer.drawString(g,
                                      "Resume",
                                      2,
                                      screenHeight + 12 - 9,
                                      1,
                                      0);
            else
                TextRenderer.drawString(g,
                                      "Options",
                                      2,
                                      screenHeight + 12 - 9,
                                      1,
                                      0);

            g.setClip(0, 0, getWidth(), getHeight());

            g.setColor(255, 255, 255);
            // Whitens everything right of and below the laid-out area, which matters on screens
            // larger than the layout.
            g.fillRect(screenWidth, 0, 100, getHeight());
            g.fillRect(0, screenHeight + 12, getWidth(), 100);

            g.setColor(0, 0, 0);
            g.drawRect(-1, -1, screenWidth + 1, screenHeight + 12 + 1);

            dirtyChrome = false;
        }
    }

    /**
     * Draws the cards of cardList left to right, 9 px apart, starting at x. For the local hand
     * (selectable) each selected slot is lifted by 5 px, and the cursor slot is highlighted only
     * on the local turn. Empty slots draw nothing, so a partly empty played array shows just its
     * cards. An exception ends the drawing of this row, but the rest of the frame still draws.
     */
    public void drawHand(Graphics g, int frames, int[][] cardList, int x, int y, boolean selectable)
    {
        try
        {
            for (int i = 0; i < cardList.length; i++)
                if (selectable)
                {
                    if (i == cursorCard && turn == TURN_LOCAL)
                        drawCard(g, x + i * 9, y - selectedFlags[i] * 5, cardList[i][0], cardList[i][1], frames, true);
                    else
                        drawCard(g, x + i * 9, y - selectedFlags[i] * 5, cardList[i][0], cardList[i][1], frames, false);
                }
                else
                    drawCard(g, x + i * 9, y, cardList[i][0], cardList[i][1], frames, false);

            g.setClip(0, 0, getWidth(), getHeight());
        }
        catch (Exception exception) {}
    }

    /**
     * Paints the card background, yellow when select is set and white otherwise, then the rank's
     * frame from the suit's sheet, clipped to one frame width.
     */
    public void drawCard(Graphics g, int x, int y, int suit, int rank, int frames, boolean select)
    {
        Image off = cardSheet1;

        if (suit == 2)
            off = cardSheet2;
        else if (suit == 3)
            off = cardSheet3;
        else if (suit == 4)
            off = cardSheet4;

        // Suit 0 marks an empty slot
        if (suit != 0)
        {
            if (select)
                g.setColor(255, 255, 0);
            else
                g.setColor(255, 255, 255);

            g.setClip(x, y, CARD_W, CARD_H);
            g.fillRect(x, y, CARD_W, CARD_H);
            g.setClip(x, y, off.getWidth() / frames, off.getHeight());
            // Example: with frames 13 and rank 2, the sheet is shifted left by two frame widths so
            // its third frame lands in the clip.
            g.drawImage(off, x - rank * off.getWidth() / frames, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Creates the sound player, then loads sounds and images. Sound loading errors are ignored,
     * and an IOException from an image only prints a message, leaving that sheet and the ones
     * after it unset. It must run before newGame, which calls sound.stop, and before the first
     * paint, which reads effectSheet.
     */
    public void loadResources()
    {
        sound = createSoundPlayer();
        effects = new SoundData();

        try
        {
            sound.loadSounds(SoundData.sounds);
        }
        catch (Exception exception) {}

        try
        {
            cardSheet1 = Image.createImage("/Cards1.png");
            cardSheet2 = Image.createImage("/Cards2.png");
            cardSheet3 = Image.createImage("/Cards3.png");
            cardSheet4 = Image.createImage("/Cards4.png");
            effectSheet = Image.createImage("/PWLE.png");

            PlayerAvatar.loadImages();
            SeatBadge.loadImages();
        }
        catch (IOException ex) { System.err.println("Failed loading images!"); }
    }

    /**
     * Marks every area dirty so the whole screen is redrawn when the canvas becomes visible again.
     */
    public void showNotify()
    {
        dirtyChrome = true;
        dirtyStats = true;
        dirtyBottomPlay = true;
        dirtyLeftPlay = true;
        dirtyTopPlay = true;
        dirtyRightPlay = true;

        repaint();
    }

    /**
     * Pausing stops the timer from moving the computer seats while another screen is shown;
     * showNotify then brings the canvas back with the pause banner.
     */
    public void hideNotify()
    {
        paused = true;
        repaint();
    }

    /**
     * Handles the soft keys first, then routes the key by overlay: the options menu, the pass
     * question, or card play on the local turn. Because the timer does not repaint while paused,
     * the menu branches call repaint themselves. The pass question ignores both soft keys.
     */
    public synchronized void keyPressed(int keyCode)
    {
        int gameAction = getGameAction(keyCode);

        // -7 is the right soft key, -6 the left soft key
        if (keyCode == -7 && menuState != 2)
        {
            // The right soft key saves the game before showing the info screen in mode 2.
            midlet.gameState.save(getScore(), seatStats, passed, handBottom, handLeft, handTop, handRight,
                                  playedBottom, playedLeft, playedTop, playedRight);
            midlet.infoCanvas.setMode(2);
                        ScreenSwitcher.show(midlet.infoCanvas);
        }
        else if (keyCode == -6 && menuState != 2)
        {
            // Left soft key: resume a plain pause, open the options menu, or close the open menu.
            // Opening falls through to the menuState == 1 block in the same call, whose repaint
            // shows the menu; resuming or closing unpauses, so the next timer tick repaints.
            if (menuState <= 0 && paused && !gameOver)
                paused = false;
            else if (menuState == 0)
            {
                menuState = 1;
                paused = true;
            }
            else
            {
                menuState = 0;
                menuIndex = 0;
                paused = false;
            }
            dirtyChrome = true;
            dirtyStats = true;
        }

        if (menuState == 1)
        {
            // Up and Down keep menuIndex within the three rows, 0 to 2.
            if (gameAction == UP)
            {
                if (menuIndex > 0)
                    menuIndex--;

                dirtyChrome = true;
            }

            else if (gameAction == DOWN)
            {
                if (menuIndex < 2)
                    menuIndex++;

                dirtyChrome = true;
            }
            else if (gameAction == FIRE)
            {
                // New Game goes through the info screen in mode 5 after it loads its lines; Back
                // saves, drops the back image and reloads the main logo before showing the menu
                // screen.
                if (menuIndex == 0)
                {
                    midlet.infoCanvas.setMode(5);
                    midlet.infoCanvas.loadLines();
                                        ScreenSwitcher.show(midlet.infoCanvas);
                }
                else if (menuIndex == 1)
                {
                    try
                    {
                        // Turning sound off also stops it first; in either case the menu closes
                        // below and the game unpauses.
                        if (sound.enabled)
                        {
                            sound.stop(0, 0);
                            sound.enabled = false;
                        }
                        else if (!sound.enabled)
                            sound.enabled = true;
                    }
                    catch (Exception exception) {}
                    paused = false;
                }
                else if (menuIndex == 2)
                {
                    midlet.gameState.save(getScore(), seatStats, passed, handBottom, handLeft, handTop, handRight,
                                          playedBottom, playedLeft, playedTop, playedRight);
                    MenuCanvas.backImage = null;

                    try
                    {
                        MenuCanvas.logo = Image.createImage("/MainLogo.png");
                    }
                    catch (Exception exception1) {}
                                        ScreenSwitcher.show(midlet.menuCanvas);
                }
                menuState = 0;
                menuIndex = 0;
                dirtyStats = true;
                dirtyChrome = true;
            }

            repaint();
        }
        else if (menuState == 2)
        {
            // The dialog keeps the game paused so no computer move happens while the question is
            // open.
            paused = true;

            if (gameAction == LEFT || gameAction == RIGHT)
            {
                yesSelected = !yesSelected;
                repaint();
            }
            else if (gameAction == FIRE)
            {
                // Yes passes: with no cards selected and a play on the table, playCards records
                // the pass. Either answer closes the dialog and redraws every area it covered.
                if (yesSelected)
                    playCards();

                menuState = 0;
                paused = false;
                dirtyBottomPlay = true;
                dirtyLeftPlay = true;
                dirtyTopPlay = true;
                dirtyRightPlay = true;
                dirtyChrome = true;
                dirtyStats = true;
            }
        }
        else if (!gameOver && !paused && animationTimer <= 0 && turn == TURN_LOCAL)
        {
            // Card keys act only on the local turn with no pause, animation or game over. Every
            // area is marked dirty first, because the cursor keys below clear messageTimer and the
            // banner's pixels would otherwise stay on screen.
            dirtyBottomPlay = true;
            dirtyLeftPlay = true;
            dirtyTopPlay = true;
            dirtyRightPlay = true;
            dirtyStats = true;

            if (gameAction == UP)
            {
                // Counts the selected slots; at most five can be selected, which keeps playCards
                // within its five-slot play array.
                int j = 0;

                for (int i = 0; i < 13; i++)
                    if (selectedFlags[i] == 1)
                        j++;

                if (j < 5)
                    selectedFlags[cursorCard] = 1;

                try
                {
                    sound.play(4, 100, 1, 1);
                }
                catch (Exception exception2) {}

                messageTimer = 0;
                message = "";
                return;
            }

            if (gameAction == DOWN)
            {
                selectedFlags[cursorCard] = 0;
                messageTimer = 0;
                message = "";

                try
                {
                    sound.play(3, 100, 1, 1);
                }
                catch (Exception exception3) {}
            }
            else if (gameAction == LEFT)
            {
                // Wraps at both ends: LEFT from slot 0 goes to the last held card, and RIGHT from
                // the last held card goes back to 0.
                if (cursorCard > 0)
                    cursorCard--;
                else if (cursorCard == 0)
                    cursorCard = seatStats[SEAT_LOCAL][STAT_CARDS] - 1;

                try
                {
                    sound.play(2, 100, 1, 1);
                }
                catch (Exception exception4) {}
                messageTimer = 0;
                message = "";
            }
            else if (gameAction == RIGHT)
            {
                if (cursorCard < seatStats[SEAT_LOCAL][STAT_CARDS] - 1)
                    cursorCard++;
                else if (cursorCard == seatStats[SEAT_LOCAL][STAT_CARDS] - 1)
                    cursorCard = 0;

                try
                {
                    sound.play(2, 100, 1, 1);
                }
                catch (Exception exception5) {}
                messageTimer = 0;
                message = "";
            }
            else if (gameAction == FIRE)
            {
                // Counts the selected cards and the cards on the table to beat.
                yesSelected = true;
                int k = 0;

                for (int l = 0; l < 13; l++)
                    if (selectedFlags[l] == 1)
                        k++;

                int i1 = 0;
                int[][] ai1 = getPlayedCards(TURN_LOCAL);

                for (int j1 = 0; j1 < 5; j1++)
                {
                    if (ai1[j1][0] == 0)
                        break;
                    i1++;
                }

                // With nothing selected while a play is on the table, FIRE asks whether to pass;
                // with a free lead it goes to playCards, which refuses an empty play.
                if (k == 0 && i1 != 0)
                {
                    System.gc();
                    menuState = 2;
                    paused = true;
                    repaint();

                    try
                    {
                        sound.play(10, 100, 1, 1);
                        return;
                    }
                    catch (Exception exception6) {}
                }
                else
                {
                    playCards();
                }
            }
        }
    }

    /**
     * Checks the selected cards against the play to beat and, when allowed, commits them; flag set
     * means refused, with message saying why. The play is built in slot order, so it is sorted
     * weakest first like the hand, which isStraight, isFullHouse and isWeaker rely on. A refusal
     * only starts the banner and a sound; nothing else changes.
     */
    public void playCards()
    {
        int j = 0;
        int[][] ai = new int[][]
        {
            {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }
        };
        int[] ai1 = new int[]
        {
            99, 99, 99, 99, 99
        };

        // Copies the selected cards in slot order into the play and records their slots, with 99
        // marking unused entries; j ends as the number of cards chosen.
        for (int i2 = 0; i2 < 13; i2++)
            if (selectedFlags[i2] == 1)
            {
                ai[j][0] = handBottom[i2][0];
                ai[j][1] = handBottom[i2][1];
                ai1[j] = i2;
                j++;
            }

        boolean flag = false;
        int i = 0;
        int[][] ai2 = getPlayedCards(TURN_LOCAL);

        // Counts the table cards; the first empty slot ends the count.
        for (int j2 = 0; j2 < 5; j2++)
        {
            if (ai2[j2][0] == 0)
                break;
            i++;
        }

        // No cards against an empty table is refused. No cards against a table play is a pass,
        // which then commits an empty play and leaves the hand unchanged.
        if (j == 0 && i == 0)
        {
            flag = true;
            message = "At least play 1 card.";
        }
        else if (j == 0 && i != 0)
        {
            flag = false;
            passed[PASS_LOCAL] = true;
        }
        else if (i != 0 && i != j)
        {
            flag = true;
            message = "Have to play " + i + " card(s).";
        }
        else if (j == 1)
        {
            // On the first move of a deal the play must contain the diamond 3, {4, 2}; since that
            // is the weakest card, it would be the play's first entry.
            if (isNewDeal() && (ai[0][1] != 2 || ai[0][0] != 4))
            {
                flag = true;
                message = "Must play diamond 3.";
            }
            else if (seatStats[SEAT_LEFT][STAT_CARDS] == 1)
            {
                int[] ai3 = findLeadCard(handBottom);

                if (ai[0][1] == ai3[1] && ai[0][0] == ai3[0])
                {
                    if (i > 0)
                    {
                        flag = isSmallerPlay(j, ai, ai2);

                        if (flag)
                            message = "Smaller than previous card";
                    }
                    else
                    {
                        flag = false;
                    }
                }
                else
                {
                    flag = true;
                    message = "Must play largest card";
                }
            }
            else if (i != 0)
            {
                flag = isSmallerPlay(j, ai, ai2);

                if (flag)
                    message = "Smaller than previous card";
            }
            else
            {
                flag = false;
            }
        }
        else if (j == 4)
        {
            // Four cards are never accepted, so no four-card play ever reaches the table.
            flag = true;
            message = "Can't play 4 cards";
        }
        else if (j == 2)
        {
            if (isNewDeal() && (ai[0][1] != 2 || ai[0][0] != 4))
            {
                flag = true;
                message = "Must play diamond 3.";
            }
            else if (ai[0][1] != ai[1][1])
            {
                // The hand is sorted, so two equal ranks mean the same rank.
                flag = true;
                message = "2 cards must be the same";
            }
            else if (i != 0)
            {
                flag = isSmallerPlay(j, ai, ai2);

                if (flag)
                    message = "Smaller than previous card";
            }
            else
            {
                flag = false;
            }
        }
        else if (j == 3)
        {
            if (isNewDeal() && (ai[0][1] != 2 || ai[0][0] != 4))
            {
                flag = true;
                message = "Must play diamond 3.";
            }
            else if (ai[0][1] == ai[1][1] && ai[0][1] == ai[2][1] && ai[1][1] == ai[2][1])
            {
                if (i != 0)
                {
                    flag = isSmallerPlay(j, ai, ai2);

                    if (flag)
                        message = "Smaller than previous card";
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                flag = true;
                message = "3 cards must be the same";
            }
        }
        else if (j == 5)
        {
            // Five-card kinds rank straight flush above four of a kind above full house above
            // flush above straight. A higher kind beats any lower kind on the table, a lower kind
            // never beats a higher one, and the same kind is compared by isSmallerPlay, or by
            // isWeaker for full houses. Five cards that form none of these kinds are refused.
            if (isNewDeal() && (ai[0][1] != 2 || ai[0][0] != 4))
            {
                flag = true;
                message = "Must play diamond 3.";
            }
            else if (isStraightFlush(ai))
            {
                if (i != 0)
                {
                    if (isStraightFlush(ai2))
                    {
                        flag = isSmallerPlay(j, ai, ai2);

                        if (flag)
                            message = "Smaller than previous card";
                    }
                    else
                    {
                        flag = false;
                    }
                }
                else
                {
                    flag = false;
                }
            }
            else if (isFourOfAKind(ai))
            {
                if (i != 0)
                {
                    if (isStraightFlush(ai2))
                    {
                        flag = true;
                        message = "Smaller than previous card";
                    }
                    else if (isFourOfAKind(ai2))
                    {
                        flag = isSmallerPlay(j, ai, ai2);

                        if (flag)
                            message = "Smaller than previous card";
                    }
                    else
                    {
                        flag = false;
                    }
                }
                else
                {
                    flag = false;
                }
            }
            else if (isFullHouse(ai))
            {
                if (i != 0)
                {
                    if (isStraightFlush(ai2) || isFourOfAKind(ai2))
                    {
                        flag = true;
                        message = "Smaller than previous card";
                    }
                    else if (isFullHouse(ai2))
                    {
                        flag = isWeaker(ai, ai2);

                        if (flag)
                            message = "Smaller than previous card";
                    }
                    else
                    {
                        flag = false;
                    }
                }
                else
                {
                    flag = false;
                }
            }
            else if (isFlush(ai))
            {
                if (i != 0)
                {
                    if (isStraightFlush(ai2) || isFourOfAKind(ai2) || isFullHouse(ai2))
                    {
                        flag = true;
                        message = "Smaller than previous card";
                    }
                    else if (isFlush(ai2))
                    {
                        flag = isSmallerPlay(j, ai, ai2);

                        if (flag)
                            message = "Smaller than previous card";
                    }
                    else
                    {
                        flag = false;
                    }
                }
                else
                {
                    flag = false;
                }
            }
            else if (isStraight(ai))
            {
                if (i != 0)
                {
                    if (isStraightFlush(ai2) || isFourOfAKind(ai2) || isFullHouse(ai2) || isFlush(ai2))
                    {
                        flag = true;
                        message = "Smaller than previous card";
                    }
                    else if (isStraight(ai2))
                    {
                        flag = isSmallerPlay(j, ai, ai2);

                        if (flag)
                            message = "Smaller than previous card";
                    }
                    else
                    {
                        flag = false;
                    }
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                flag = true;
                message = "Can't play these 5 cards";
            }
        }

        if (!flag)
        {
            // Commit: the played slots are zeroed, compactHand packs the rest to the front using
            // the reduced count, and the selection is replaced because the slot numbers shifted.
            cursorCard = 0;
            seatStats[SEAT_LOCAL][STAT_CARDS] -= j;
            playedBottom = ai;

            for (int k = 0; k < 5; k++)
                if (ai1[k] != 99)
                {
                    handBottom[ai1[k]][0] = 0;
                    handBottom[ai1[k]][1] = 0;
                }

            handBottom = compactHand(handBottom, seatStats[SEAT_LOCAL][STAT_CARDS]);
            selectedFlags = new int[13];

            if (seatStats[SEAT_LOCAL][STAT_CARDS] <= 0)
            {
                // The local seat emptied its hand: points are settled, every pass cleared, the
                // animation started and the state saved. turn stays at TURN_LOCAL, which paint
                // uses to mark the winner.
                settleScores(SEAT_LOCAL, SEAT_LEFT, SEAT_TOP, SEAT_RIGHT);
                passed[PASS_LEFT] = false;
                passed[PASS_TOP] = false;
                passed[PASS_RIGHT] = false;
                passed[PASS_LOCAL] = false;
                animationTimer = 30;
                dirtyBottomPlay = true;
                dirtyLeftPlay = true;
                dirtyTopPlay = true;
                dirtyRightPlay = true;
                dirtyStats = true;
                leftAvatar.setFrame(6);
                topAvatar.setFrame(6);
                rightAvatar.setFrame(6);
                leftBadge.hide();
                topBadge.hide();
                rightBadge.hide();
                midlet.gameState.save(getScore(), seatStats, passed, handBottom, handLeft, handTop, handRight,
                                      playedBottom, playedLeft, playedTop, playedRight);

                try
                {
                    sound.play(6, 100, 1, 1);
                }
                catch (Exception exception9) {}
            }
            else
            {
                // Play passes to the left seat, with one sound for a pass and another for a play,
                // and the state is saved after each local move.
                turn = TURN_LEFT;

                if (passed[PASS_LOCAL])
                {
                    try
                    {
                        sound.play(10, 100, 1, 1);
                    }
                    catch (Exception exception7) {}
                }
                else
                {
                    try
                    {
                        sound.play(5, 100, 1, 1);
                    }
                    catch (Exception exception8) {}
                }
                midlet.gameState.save(getScore(), seatStats, passed, handBottom, handLeft, handTop, handRight,
                                      playedBottom, playedLeft, playedTop, playedRight);
            }
        }
        else
        {
            messageTimer = 15;

            try
            {
                sound.play(9, 100, 1, 1);
            }
            catch (Exception exception5) {}
        }
    }

    public int getScore()
    {
        // The score that is saved and shown is the local seat's points.
        return seatStats[SEAT_LOCAL][STAT_POINTS];
    }

    public boolean isNewDeal()
    {
        // True only before anyone has played in a deal, while all four seats still hold 13 cards;
        // the play checks then demand the diamond 3.
        if (seatStats[SEAT_LEFT][STAT_CARDS] == 13 && seatStats[SEAT_TOP][STAT_CARDS] == 13 && seatStats[SEAT_RIGHT][STAT_CARDS] == 13 && seatStats[SEAT_LOCAL][STAT_CARDS] == 13)
            return true;

        return false;
    }

    public boolean isStraightFlush(int[][] ai)
    {
        // Expects five cards in sorted order, all of one suit, with ranks rising by one, or one of
        // three wrap-around runs: 9, 10, 11, 12, 0; 2, 3, 4, 5, 1; and 2, 3, 4, 0, 1. Example:
        // ranks {5, 6, 7, 8, 9} in one suit pass the first test.
        if (ai[0][0] == ai[1][0] && ai[0][0] == ai[2][0] && ai[0][0] == ai[3][0] && ai[0][0] == ai[4][0] && ai[0][1] == ai[1][1] - 1 && ai[0][1] == ai[2][1] - 2 && ai[0][1] == ai[3][1] - 3 && ai[0][1] == ai[4][1] - 4)
            return true;

        if (ai[0][0] == ai[1][0] && ai[0][0] == ai[2][0] && ai[0][0] == ai[3][0] && ai[0][0] == ai[4][0] && ai[0][1] == 9 && ai[1][1] == 10 && ai[2][1] == 11 && ai[3][1] == 12 && ai[4][1] == 0)
            return true;

        if (ai[0][0] == ai[1][0] && ai[0][0] == ai[2][0] && ai[0][0] == ai[3][0] && ai[0][0] == ai[4][0] && ai[0][1] == 2 && ai[1][1] == 3 && ai[2][1] == 4 && ai[3][1] == 5 && ai[4][1] == 1)
            return true;

        return ai[0][0] == ai[1][0] && ai[0][0] == ai[2][0] && ai[0][0] == ai[3][0] && ai[0][0] == ai[4][0] && ai[0][1] == 2 && ai[1][1] == 3 && ai[2][1] == 4 && ai[3][1] == 0 && ai[4][1] == 1;
    }

    public boolean isFourOfAKind(int[][] ai)
    {
        // In sorted order four equal ranks are the first four or the last four cards, so the odd
        // card sits at one end.
        if (ai[0][1] == ai[1][1] && ai[0][1] == ai[2][1] && ai[0][1] == ai[3][1])
            return true;

        return ai[1][1] == ai[2][1] && ai[1][1] == ai[3][1] && ai[1][1] == ai[4][1];
    }

    public boolean isFullHouse(int[][] ai)
    {
        // A pair then a triple, or a triple then a pair, in sorted order. Example: ranks {3, 3, 7,
        // 7, 7} pass the first test and {7, 7, 7, 3, 3} the second.
        if (ai[0][1] == ai[1][1] && ai[2][1] == ai[3][1] && ai[2][1] == ai[4][1])
            return true;

        return ai[0][1] == ai[1][1] && ai[0][1] == ai[2][1] && ai[3][1] == ai[4][1];
    }

    public boolean isFlush(int[][] ai)
    {
        // Tests only that all five suits are equal, so a straight flush also passes; callers test
        // isStraightFlush first.
        if (ai[0][0] == ai[1][0] && ai[0][0] == ai[2][0] && ai[0][0] == ai[3][0] && ai[0][0] == ai[4][0])
            return true;

        return false;
    }

    public boolean isStraight(int[][] ai)
    {
        // Same runs as isStraightFlush, in any suits.
        if (ai[0][1] == ai[1][1] - 1 && ai[0][1] == ai[2][1] - 2 && ai[0][1] == ai[3][1] - 3 && ai[0][1] == ai[4][1] - 4)
            return true;

        if (ai[0][1] == 2 && ai[1][1] == 3 && ai[2][1] == 4 && ai[3][1] == 5 && ai[4][1] == 1)
            return true;

        if (ai[0][1] == 2 && ai[1][1] == 3 && ai[2][1] == 4 && ai[3][1] == 0 && ai[4][1] == 1)
            return true;

        return ai[0][1] == 9 && ai[1][1] == 10 && ai[2][1] == 11 && ai[3][1] == 12 && ai[4][1] == 0;
    }

    // Compares two full houses by the rank of their triple
    public boolean isWeaker(int[][] play, int[][] table)
    {
        // Both sets must be in hand order, so the triple is either the first three cards or ends
        // at index 4, which is why play[4] is read otherwise. Returns true when play's triple
        // ranks below table's, using the same order as isSmallerPlay. Example: play {5, 5, 0, 0,
        // 0} against table {3, 3, 12, 12, 12} gives playTriple = 0 and tableTriple = 12, and since
        // 0 is above 12 the result is false.
        int playTriple;

        if (play[0][1] == play[1][1] && play[0][1] == play[2][1])
            playTriple = play[0][1];
        else
            playTriple = play[4][1];

        int tableTriple;

        if (table[0][1] == table[1][1] && table[0][1] == table[2][1])
            tableTriple = table[0][1];
        else
            tableTriple = table[4][1];

        boolean weaker;

        // A triple below rank 2 beats any triple at 2 or above; otherwise the lower rank number is
        // weaker.
        if (playTriple < 2 && tableTriple >= 2)
            weaker = false;
        else if (playTriple >= 2 && tableTriple < 2)
            weaker = true;
        else if (playTriple < tableTriple)
            weaker = true;
        else
            weaker = false;

        return weaker;
    }

    /**
     * Returns the strongest card in hand as {suit, rank}, skipping empty slots. It starts from {4,
     * 2}, the weakest card, so a hand with no cards returns {4, 2}.
     */
    public int[] findLeadCard(int[][] hand)
    {
        int[] strongest = new int[]
        {
            4, 2
        };

        for (int i = 0; i < hand.length; i++)
            if (hand[i][0] != 0)
                if (hand[i][1] < 2 && strongest[1] >= 2)
                {
                    strongest[1] = hand[i][1];
                    strongest[0] = hand[i][0];
                }
                else if (hand[i][1] >= 2 && strongest[1] < 2);
                else if (hand[i][1] == strongest[1] && hand[i][0] < strongest[0])
                {
                    strongest[1] = hand[i][1];
                    strongest[0] = hand[i][0];
                }
                else if (hand[i][1] > strongest[1])
                {
                    strongest[1] = hand[i][1];
                    strongest[0] = hand[i][0];
                }

        return strongest;
    }

    /**
     * Returns true when the play ai cannot beat the table ai1. Each side is reduced to its
     * strongest card among its first i, found from a start of rank 2, suit 4 in the same order as
     * findLeadCard. Five cards of one rank count as smaller. Example: a single {2, 5} against {1,
     * 5} has the same rank and a higher suit number, so it is smaller; a single {3, 0} against {1,
     * 12} is not, since rank 0 outranks 12.
     */
    public boolean isSmallerPlay(int i, int[][] ai, int[][] ai1)
    {
        int j = 2;
        int k = 4;
        int l = 2;
        int i1 = 4;
        int j1 = 0;
        boolean flag;

        if (i == 5 && ai[0][1] == ai[1][1] && ai[0][1] == ai[2][1] && ai[0][1] == ai[3][1] && ai[0][1] == ai[4][1])
        {
            flag = true;
        }
        else
        {
            for (int k1 = 0; k1 < i; k1++)
                if (ai[k1][1] < 2 && l >= 2)
                {
                    l = ai[k1][1];
                    i1 = ai[k1][0];
                }
                else if (ai[k1][1] >= 2 && l < 2);
                else if (ai[k1][1] == l && ai[k1][0] < i1)
                {
                    l = ai[k1][1];
                    i1 = ai[k1][0];
                }
                else if (ai[k1][1] > l)
                {
                    l = ai[k1][1];
                    i1 = ai[k1][0];
                }

            for (int l1 = 0; l1 < i; l1++)
                if (ai1[l1][1] < 2 && j >= 2)
                {
                    j = ai1[l1][1];
                    k = ai1[l1][0];
                }
                else if (ai1[l1][1] >= 2 && j < 2);
                else if (ai1[l1][1] == j && ai1[l1][0] < k)
                {
                    j = ai1[l1][1];
                    k = ai1[l1][0];
                }
                else if (ai1[l1][1] > j)
                {
                    j = ai1[l1][1];
                    k = ai1[l1][0];
                }

            // The play is smaller when its top rank is lower, or the same rank with a higher suit
            // number; two equal top cards count as not smaller.
            if (l < 2 && j >= 2)
                flag = false;
            else if (l >= 2 && j < 2)
                flag = true;
            else if (l == j && i1 > k)
                flag = true;
            else if (l < j)
                flag = true;
            else
                flag = false;
        }

        return flag;
    }

    /**
     * Packs the held cards of a 13-slot hand to the front after cards were zeroed, keeping their
     * order. Each empty slot below i is filled by shifting every later slot left by one and
     * checking the same slot again, so i must not exceed the number of cards still held, or the
     * loop never ends. Example: slots {A, 0, 0, B, C} with i = 3 shift twice at slot 1 and end as
     * {A, B, C, 0, 0}.
     */
    public int[][] compactHand(int[][] ai, int i)
    {
        for (int k = 0; k < i; k++)
        {
            if (ai[k][0] != 0)
                continue;

            for (int j = k; j < 13; j++)
                if (j == 12)
                {
                    ai[j][0] = 0;
                    ai[j][1] = 0;
                }
                else
                {
                    ai[j][0] = ai[j + 1][0];
                    ai[j][1] = ai[j + 1][1];
                }

            if (k != i)
                k--;
        }

        return ai;
    }

    /**
     * flag false deals a fresh game with 13 cards and 1000 points per seat and saves it; flag true
     * restores every array from gameState. Both then reset the overlays, set gameOver from the
     * points, rebuild the stage and make sure the timer runs.
     */
    public void newGame(boolean flag)
    {
        dirtyChrome = true;
        dirtyStats = true;
        dirtyBottomPlay = true;
        dirtyLeftPlay = true;
        dirtyTopPlay = true;
        dirtyRightPlay = true;
        // Zeroed last-drawn values together with dirtyStats make every number draw on the first
        // paint.
        lastScore = 0;
        lastLocalCount = 0;
        lastLocalScore = 0;
        lastLeftCount = 0;
        lastLeftScore = 0;
        lastTopCount = 0;
        lastTopScore = 0;
        lastRightCount = 0;
        lastRightScore = 0;
        random = new Random();
        aiDelay = 0;
        message = "";
        menuState = 0;
        menuIndex = 0;
        paused = false;
        yesSelected = true;

        if(!flag)
        {
            score = midlet.gameState.getScore();
            seatStats = new int[][]
            {
                {
                    13, 1000
                }, {
                    13, 1000
                }, {
                    13, 1000
                }, {
                    13, 1000
                }
            };
            handBottom = new int[13][2];
            handLeft = new int[13][2];
            handTop = new int[13][2];
            handRight = new int[13][2];
            playedBottom = new int[5][2];
            playedLeft = new int[5][2];
            playedTop = new int[5][2];
            playedRight = new int[5][2];
            passed = new boolean[]
            {
                false, false, false, false
            };
            shuffleDeal();

            midlet.gameState.save(score, seatStats, passed, handBottom, handLeft, handTop, handRight,
                                  playedBottom, playedLeft, playedTop, playedRight);
        }
        else
        {
            score = midlet.gameState.getScore();
            seatStats = midlet.gameState.getSlot(0);
            passed = midlet.gameState.getPassed();
            handBottom = midlet.gameState.getSlot(4);
            handLeft = midlet.gameState.getSlot(1);
            handTop = midlet.gameState.getSlot(2);
            handRight = midlet.gameState.getSlot(3);
            playedBottom = midlet.gameState.getSlot(PLAYED_BOTTOM);
            playedLeft = midlet.gameState.getSlot(PLAYED_LEFT);
            playedTop = midlet.gameState.getSlot(PLAYED_TOP);
            playedRight = midlet.gameState.getSlot(PLAYED_RIGHT);
            // The turn is not read from gameState; a restored game resumes on the local turn.
            turn = TURN_LOCAL;
        }
        animationTimer = 0;
        messageTimer = 0;
        selectedFlags = new int[13];
        paused = false;

        // The game is over as soon as any seat's points are at 0.
        if (seatStats[SEAT_LOCAL][STAT_POINTS] > 0 && seatStats[SEAT_RIGHT][STAT_POINTS] > 0 && seatStats[SEAT_TOP][STAT_POINTS] > 0 && seatStats[SEAT_LEFT][STAT_POINTS] > 0)
            gameOver = false;
        else
            gameOver = true;

        cursorCard = 0;
        stage = new EntityList(new Background(screenWidth, screenHeight));
        // Each avatar starts in the played pose, frame 2, when its seat has cards on the table,
        // and in frame 0 otherwise; the badges of seats without cards are hidden below.
        leftAvatar = new PlayerAvatar(72, 6, screenWidth, screenHeight, 8, 0, playedLeft[0][0] == 0 ? 0 : 2);
        topAvatar = new PlayerAvatar(20, 31, screenWidth, screenHeight, 8, 1, playedTop[0][0] == 0 ? 0 : 2);
        rightAvatar = new PlayerAvatar(82, 52, screenWidth, screenHeight, 8, 2, playedRight[0][0] == 0 ? 0 : 2);
        stage.add(leftAvatar);
        stage.add(topAvatar);
        stage.add(rightAvatar);
        leftBadge = new SeatBadge(53, 3, screenWidth, screenHeight, 6, 0);
        topBadge = new SeatBadge(46, 28, screenWidth, screenHeight, 6, 2);
        rightBadge = new SeatBadge(60, 48, screenWidth, screenHeight, 6, 4);

        if (playedLeft[0][0] == 0)
            leftBadge.hide();

        if (playedTop[0][0] == 0)
            topBadge.hide();

        if (playedRight[0][0] == 0)
            rightBadge.hide();

        stage.add(leftBadge);
        stage.add(topBadge);
        stage.add(rightBadge);
        
        // The timer is created only once; later newGame calls reuse it, and because the task reads
        // the fields on each tick it picks up the new state.
        if(gameTimer == null)
        {
            gameTimer = new Timer();
            gameTimer.schedule(new TimerTask()
            {
                // Each unpaused tick counts aiDelay down and, when it reaches zero on a computer
                // seat's turn, plays that seat's move, then removes flagged entities and repaints.
                // After a move sets aiDelay to 5, the next five ticks bring it to 0 and the fifth
                // one moves.
                public void run()
                {
                    if(!paused)
                    {
                        if(animationTimer <= 0 && !gameOver)
                        {
                            if(aiDelay > 0)
                                aiDelay--;
                            if(aiDelay <= 0)
                                if(turn == TURN_LEFT)
                                {
                                    dirtyLeftPlay = true;
                                    handLeft = computerPlay(turn, handLeft);

                                    // The animationTimer checks skip the pass or play pose when
                                    // this move ended the round, keeping the win and lose frames
                                    // computerPlay has just set.
                                    if(passed[PASS_LEFT] && animationTimer <= 0)
                                    {
                                        leftAvatar.setFrame(0);
                                        leftBadge.hide();
                                    }
                                    else if(!passed[PASS_LEFT] && animationTimer <= 0)
                                    {
                                        leftAvatar.setFrame(2);
                                        leftBadge.show();
                                    }

                                    aiDelay = 5;
                                }
                                else if(turn == TURN_TOP)
                                {
                                    dirtyTopPlay = true;
                                    handTop = computerPlay(turn, handTop);

                                    if(passed[PASS_TOP] && animationTimer <= 0)
                                    {
                                        topAvatar.setFrame(0);
                                        topBadge.hide();
                                    }
                                    else if(!passed[PASS_TOP] && animationTimer <= 0)
                                    {
                                        topAvatar.setFrame(2);
                                        topBadge.show();
                                    }

                                    aiDelay = 5;
                                }
                                else if(turn == TURN_RIGHT)
                                {
                                    dirtyRightPlay = true;
                                    handRight = computerPlay(turn, handRight);

                                    if(passed[PASS_RIGHT] && animationTimer <= 0)
                                    {
                                        rightAvatar.setFrame(0);
                                        rightBadge.hide();
                                    }
                                    else if(!passed[PASS_RIGHT] && animationTimer <= 0)
                                    {
                                        rightAvatar.setFrame(2);
                                        rightBadge.show();
                                    }

                                    aiDelay = 5;
                                }
                        }

                        stage.removeFlagged();
                        repaint();
                    }
                }
            }, 0, tickPeriod);
        }

        sound.stop(1, 0);

        System.gc();
    }

    /**
     * Deals a new round while keeping the points: it reloads seatStats from the state saved when
     * the previous round ended, resets every count to 13, clears hands, table and passes, deals
     * through shuffleDeal and saves. paint calls it when the end-of-round countdown reaches 1.
     */
    public void restartRound()
    {
        message = "";
        aiDelay = 0;
        score = midlet.gameState.getScore();
        seatStats = midlet.gameState.getSlot(0);
        seatStats[SEAT_LEFT][STAT_CARDS] = 13;
        seatStats[SEAT_TOP][STAT_CARDS] = 13;
        seatStats[SEAT_RIGHT][STAT_CARDS] = 13;
        seatStats[SEAT_LOCAL][STAT_CARDS] = 13;

        handBottom = new int[13][2];
        handLeft = new int[13][2];
        handTop = new int[13][2];
        handRight = new int[13][2];
        playedBottom = new int[5][2];
        playedLeft = new int[5][2];
        playedTop = new int[5][2];
        playedRight = new int[5][2];
        passed = new boolean[]
        {
            false, false, false, false
        };
        shuffleDeal();

        midlet.gameState.save(score, seatStats, passed, handBottom, handLeft, handTop, handRight,
                              playedBottom, playedLeft, playedTop, playedRight);

        animationTimer = 0;
        messageTimer = 0;
        selectedFlags = new int[13];
        paused = false;
        gameOver = false;
        cursorCard = 0;
        leftAvatar.setFrame(0);
        topAvatar.setFrame(0);
        rightAvatar.setFrame(0);
        leftBadge.hide();
        topBadge.hide();
        rightBadge.hide();
    }

    /**
     * Fills a 52-entry deck with distinct values from Math.abs(nextInt()) % 52 + 9, drawing again
     * whenever the value is already present. Unfilled entries are 0, below any value drawn this
     * way, so they never count as duplicates. Example: nextInt 100 gives 100 % 52 + 9 = 57.
     */
    public void shuffleDeal()
    {
        int[] deck = new int[52];

        for (int i = 0; i < 52; i++)
        {
            boolean flag = true;
            int j = 0;

            while (flag)
            {
                boolean flag1 = false;
                j = Math.abs(random.nextInt()) % 52 + 9;

                for (int l = 0; l < 52; l++)
                {
                    if (j == deck[l])
                        flag1 = true;
                }

                if (!flag1)
                    flag = false;
            }

            deck[i] = j;
        }

        // sortDeck deals and sorts the deck, and decodeCards turns each 13-value block into one
        // hand: block 0 for the local seat, then left, top and right. Each hand comes out sorted
        // weakest first, so the diamond 3, value 9, can only be in slot 0, which is the only slot
        // the turn check below reads.
        deck = sortDeck(deck);
        handBottom = decodeCards(deck, 0);
        handLeft = decodeCards(deck, 13);
        handTop = decodeCards(deck, 26);
        handRight = decodeCards(deck, 39);

        // The holder of the diamond 3 starts
        if (handBottom[0][0] == 4 && handBottom[0][1] == 2)
            turn = TURN_LOCAL;
        else if (handLeft[0][0] == 4 && handLeft[0][1] == 2)
            turn = TURN_LEFT;
        else if (handTop[0][0] == 4 && handTop[0][1] == 2)
            turn = TURN_TOP;
        else if (handRight[0][0] == 4 && handRight[0][1] == 2)
            turn = TURN_RIGHT;
    }

    /**
     * Plays one move for the AI seat with turn number seat (1 left, 2 top, 3 right) from its hand
     * and returns the updated hand. Every find method either commits a play and clears
     * passed[seat - 1], or records a pass by setting it and emptying the seat's played cards. So
     * each later attempt runs only when the one before it passed, and the last attempt's outcome
     * stands. It shares the canvas's lock
     * with keyPressed, so a key never saves or plays while a move is half made.
     */
    public synchronized int[][] computerPlay(int seat, int[][] hand)
    {
        // The cards to beat, and below their count; an empty table means a free lead.
        int[][] table = getPlayedCards(seat);
        int tableCount = 0;

        for (int k = 0; k < 5; k++)
        {
            if (table[k][0] == 0)
                break;
            tableCount++;
        }

        if (tableCount == 0)
        {
            // Free lead: tries the five-card kinds from straight up, then a triple, a pair and a
            // single, so the seat sheds as many cards as it can find a group for.
            hand = findStraight(hand, table, seat, true);

            if (passed[seat - 1])
                hand = findFlush(hand, table, seat, true);

            if (passed[seat - 1])
                hand = findFullHouse(hand, table, seat, true);

            if (passed[seat - 1])
                hand = findFourOfAKind(hand, table, seat, true);

            if (passed[seat - 1])
                hand = findStraightFlush(hand, table, seat, true);

            if (passed[seat - 1])
                hand = findGroup(3, hand, table, seat, true);

            if (passed[seat - 1])
                hand = findGroup(2, hand, table, seat, true);

            if (passed[seat - 1])
                hand = findGroup(1, hand, table, seat, true);
        }
        else if (tableCount == 5)
        {
            // Against five cards the seat tries the same kind first and then each stronger kind; a
            // straight, for example, is answered by a straight, flush, full house, four of a kind
            // or straight flush.
            if (isStraightFlush(table))
                hand = findStraightFlush(hand, table, seat, false);
            else if (isFourOfAKind(table))
            {
                hand = findFourOfAKind(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findStraightFlush(hand, table, seat, false);
            }
            else if (isFullHouse(table))
            {
                hand = findFullHouse(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findFourOfAKind(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findStraightFlush(hand, table, seat, false);
            }
            else if (isFlush(table))
            {
                hand = findFlush(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findFullHouse(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findFourOfAKind(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findStraightFlush(hand, table, seat, false);
            }
            else if (isStraight(table))
            {
                hand = findStraight(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findFlush(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findFullHouse(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findFourOfAKind(hand, table, seat, false);

                if (passed[seat - 1])
                    hand = findStraightFlush(hand, table, seat, false);
            }
        }
        else if (tableCount <= 3)
            hand = findGroup(tableCount, hand, table, seat, false);

        // The find methods zeroed the cards they played and already lowered the count, so
        // compactHand packs the rest using the new count.
        hand = compactHand(hand, seatStats[seat - 1][STAT_CARDS]);

        // The seat emptied its hand: it gains the others' remaining cards, its avatar shows frame
        // 4 and the others frame 6, and turn stays on it so paint marks it as the winner.
        if (seatStats[seat - 1][STAT_CARDS] <= 0)
        {
            if (seat == TURN_LEFT)
            {
                settleScores(SEAT_LEFT, SEAT_TOP, SEAT_RIGHT, SEAT_LOCAL);
                leftAvatar.setFrame(4);
                topAvatar.setFrame(6);
                rightAvatar.setFrame(6);
            }
            else if (seat == TURN_TOP)
            {
                settleScores(SEAT_TOP, SEAT_RIGHT, SEAT_LOCAL, SEAT_LEFT);
                leftAvatar.setFrame(6);
                topAvatar.setFrame(4);
                rightAvatar.setFrame(6);
            }
            else if (seat == TURN_RIGHT)
            {
                settleScores(SEAT_RIGHT, SEAT_LOCAL, SEAT_LEFT, SEAT_TOP);
                leftAvatar.setFrame(6);
                topAvatar.setFrame(6);
                rightAvatar.setFrame(4);
            }

            leftBadge.hide();
            topBadge.hide();
            rightBadge.hide();
            animationTimer = 30;
            dirtyBottomPlay = true;
            dirtyLeftPlay = true;
            dirtyTopPlay = true;
            dirtyRightPlay = true;
            dirtyStats = true;
            passed[PASS_LEFT] = false;
            passed[PASS_TOP] = false;
            passed[PASS_RIGHT] = false;
            passed[PASS_LOCAL] = false;
            midlet.gameState.save(getScore(), seatStats, passed, handBottom, handLeft, handTop, handRight,
                                  playedBottom, playedLeft, playedTop, playedRight);

            try
            {
                sound.play(7, 100, 1, 1);
            }
            catch (Exception exception) {}
        }
        else
        {
            if (passed[seat - 1])
            {
                try
                {
                    sound.play(10, 100, 1, 1);
                }
                catch (Exception exception1) {}
            }
            else
            {
                try
                {
                    sound.play(5, 100, 1, 1);
                }
                catch (Exception exception2) {}
            }
            // Turns run 1, 2, 3, 4, so incrementing from the right seat hands over to the local
            // seat. At the start of the local turn its pass mark and shown play are cleared and
            // the state is saved.
            turn++;

            if (turn == TURN_LOCAL)
            {
                dirtyBottomPlay = true;
                passed[PASS_LOCAL] = false;
                playedBottom = new int[5][2];
                midlet.gameState.save(getScore(), seatStats, passed, handBottom, handLeft, handTop, handRight,
                                      playedBottom, playedLeft, playedTop, playedRight);
            }
        }
        return hand;
    }

    /**
     * Searches the hand ai of seat i for a straight, trying each held card as the lowest and
     * taking, for each next rank, the first slot that has it, which is the weakest suit of that
     * rank. With flag set (a free lead) the first straight found is played; otherwise the first
     * one that isSmallerPlay does not rule out against the table ai1. Success zeroes the five
     * slots, stores the play as the seat's played cards, subtracts 5 and clears the pass; failure
     * empties the seat's played cards and marks a pass.
     */
    public int[][] findStraight(int[][] ai, int[][] ai1, int i, boolean flag)
    {
        // Held cards are packed at the front, so the first empty slot ends the count.
        int j = 0;

        for (int i2 = 0; i2 < 13; i2++)
        {
            if (ai[i2][0] == 0)
                break;
            j++;
        }

        int[][] ai2 = new int[5][2];
        int[] ai3 = new int[]
        {
            99, 99, 99, 99, 99
        };
        boolean flag1 = true;

        if (j >= 5)
            for (int j2 = 0; j2 < j; j2++)
            {
                flag1 = false;
                ai2 = new int[5][2];
                ai3 = (new int[]
                       {
                    99, 99, 99, 99, 99
                });
                ai2[0][0] = ai[j2][0];
                ai2[0][1] = ai[j2][1];
                ai3[0] = j2;

                // On a new deal only a straight starting with the diamond 3 may be led; the hand
                // is sorted, so only slot 0 qualifies and the search stops at slot 1.
                if (isNewDeal() && (ai2[0][1] != 2 || ai2[0][0] != 4))
                    break;

                for (int i3 = 0; i3 < j; i3++)
                {
                    if (ai[i3][1] != ai[j2][1] + 1)
                        continue;

                    flag1 = true;
                    ai2[1][0] = ai[i3][0];
                    ai2[1][1] = ai[i3][1];
                    ai3[1] = i3;
                    break;
                }

                if (flag1)
                {
                    flag1 = false;

                    for (int j3 = 0; j3 < j; j3++)
                    {
                        if (ai[j3][1] != ai[j2][1] + 2)
                            continue;

                        flag1 = true;
                        ai2[2][0] = ai[j3][0];
                        ai2[2][1] = ai[j3][1];
                        ai3[2] = j3;
                        break;
                    }

                }
                if (flag1)
                {
                    flag1 = false;

                    for (int k3 = 0; k3 < j; k3++)
                    {
                        if (ai[k3][1] != ai[j2][1] + 3)
                            continue;

                        flag1 = true;
                        ai2[3][0] = ai[k3][0];
                        ai2[3][1] = ai[k3][1];
                        ai3[3] = k3;
                        break;
                    }
                }

                if (!flag1)
                    continue;

                flag1 = false;

                for (int i4 = 0; i4 < j; i4++)
                    if (ai[i4][1] == ai[j2][1] + 4)
                    {
                        flag1 = true;
                        ai2[4][0] = ai[i4][0];
                        ai2[4][1] = ai[i4][1];
                        ai3[4] = i4;
                        break;
                    }
                    else if (ai[i4][1] == 0 && ai2[3][1] == 12)
                    {
                        flag1 = true;
                        ai2[4][0] = ai[i4][0];
                        ai2[4][1] = ai[i4][1];
                        ai3[4] = i4;
                        break;
                    }

                // The loop ends with the result of the last start card tried, so flag1 stays true
                // only when a break kept a playable straight.
                if (flag1)
                {
                    if (flag || !isSmallerPlay(5, ai2, ai1))
                        break;
                    flag1 = false;
                }
            }

        else
            flag1 = false;

        if (flag1)
        {
            passed[i - 1] = false;

            if (i == 1)
                playedLeft = ai2;
            else if (i == 2)
                playedTop = ai2;
            else if (i == 3)
                playedRight = ai2;

            for (int k = 0; k < 5; k++)
                if (ai3[k] != 99)
                {
                    ai[ai3[k]][0] = 0;
                    ai[ai3[k]][1] = 0;
                }

            seatStats[i - 1][0] -= 5;
        }
        else
        {
            if (i == 1)
                playedLeft = new int[5][2];
            else if (i == 2)
                playedTop = new int[5][2];
            else if (i == 3)
                playedRight = new int[5][2];

            passed[i - 1] = true;
        }

        return ai;
    }

    /**
     * Same outline as findStraight, but for five cards of one suit: for each start card it takes
     * the first four other slots of that suit, in hand order.
     */
    public int[][] findFlush(int[][] ai, int[][] ai1, int i, boolean flag)
    {
        int j = 0;

        for (int l = 0; l < 13; l++)
        {
            if (ai[l][0] == 0)
                break;

            j++;
        }

        int[][] ai2 = new int[5][2];
        int[] ai3 = new int[]
        {
            99, 99, 99, 99, 99
        };
        boolean flag1 = true;

        if (j >= 5)
            for (int l1 = 0; l1 < j; l1++)
            {
                flag1 = false;
                ai2 = new int[5][2];
                ai3 = (new int[]
                       {
                    99, 99, 99, 99, 99
                });
                ai2[0][0] = ai[l1][0];
                ai2[0][1] = ai[l1][1];
                ai3[0] = l1;

                // On a new deal only the diamond 3 in slot 0 may start the flush; the search stops
                // at slot 1.
                if (isNewDeal() && (ai2[0][1] != 2 || ai2[0][0] != 4))
                    break;

                for (int i2 = 0; i2 < j; i2++)
                {
                    if (i2 == l1 || ai[i2][0] != ai[l1][0])
                        continue;

                    ai2[1][0] = ai[i2][0];
                    ai2[1][1] = ai[i2][1];
                    ai3[1] = i2;

                    for (int j2 = i2 + 1; j2 < j; j2++)
                    {
                        if (j2 == l1 || ai[j2][0] != ai[l1][0])
                            continue;

                        ai2[2][0] = ai[j2][0];
                        ai2[2][1] = ai[j2][1];
                        ai3[2] = j2;

                        for (int k2 = j2 + 1; k2 < j; k2++)
                        {
                            if (k2 == l1 || ai[k2][0] != ai[l1][0])
                                continue;

                            ai2[3][0] = ai[k2][0];
                            ai2[3][1] = ai[k2][1];
                            ai3[3] = k2;

                            for (int l2 = k2 + 1; l2 < j; l2++)
                            {
                                if (l2 == l1 || ai[l2][0] != ai[l1][0])
                                    continue;

                                ai2[4][0] = ai[l2][0];
                                ai2[4][1] = ai[l2][1];
                                ai3[4] = l2;
                                flag1 = true;
                                break;
                            }

                            if (flag1)
                                break;
                        }

                        if (flag1)
                            break;
                    }

                    if (flag1)
                        break;
                }

                // Any flush goes on a free lead; against a table flush it must not be smaller by
                // its strongest card.
                if (flag1)
                {
                    if (flag || !isSmallerPlay(5, ai2, ai1))
                        break;
                    flag1 = false;
                }
            }

        else
            flag1 = false;

        if (flag1)
        {
            passed[i - 1] = false;

            if (i == 1)
                playedLeft = ai2;
            else if (i == 2)
                playedTop = ai2;
            else if (i == 3)
                playedRight = ai2;

            for (int k = 0; k < 5; k++)
                if (ai3[k] != 99)
                {
                    ai[ai3[k]][0] = 0;
                    ai[ai3[k]][1] = 0;
                }

            seatStats[i - 1][0] -= 5;
        }
        else
        {
            if (i == 1)
                playedLeft = new int[5][2];
            else if (i == 2)
                playedTop = new int[5][2];
            else if (i == 3)
                playedRight = new int[5][2];

            passed[i - 1] = true;
        }

        return ai;
    }

    /**
     * For each triple of equal ranks in adjacent slots, pairs it with the first other two adjacent
     * slots of equal rank. The play is laid out in hand order, lower group first, so isFullHouse
     * and isWeaker find the triple at the start or the end. Against the table it is compared by
     * isWeaker, by the triple only.
     */
    public int[][] findFullHouse(int[][] ai, int[][] ai1, int i, boolean flag)
    {
        int j = 0;

        for (int l = 0; l < 13; l++)
        {
            if (ai[l][0] == 0)
                break;

            j++;
        }

        int[][] ai2 = new int[5][2];
        int[] ai3 = new int[]
        {
            99, 99, 99, 99, 99
        };
        boolean flag1 = true;

        if (j >= 5)
            for (int l2 = 0; l2 < j - 2; l2++)
            {
                flag1 = false;
                ai2 = new int[5][2];
                ai3 = (new int[]
                       {
                    99, 99, 99, 99, 99
                });

                // Equal ranks are adjacent in a sorted hand, so three adjacent slots of one rank
                // are a triple.
                if (ai[l2][1] == ai[l2 + 1][1] && ai[l2][1] == ai[l2 + 2][1])
                {
                    // Look for a pair outside the triple
                    for (int i3 = 0; i3 < j - 1; i3++)
                    {
                        // The pair must not overlap the triple: both i3 and i3 + 1 lie outside l2
                        // to l2 + 2.
                        if (i3 + 1 != l2 && i3 != l2 && i3 != l2 + 1 && i3 != l2 + 2 && ai[i3][1] == ai[i3 + 1][1])
                        {
                            flag1 = true;

                            if (i3 > l2)
                            {
                                ai2[0][0] = ai[l2][0];
                                ai2[0][1] = ai[l2][1];
                                ai2[1][0] = ai[l2 + 1][0];
                                ai2[1][1] = ai[l2 + 1][1];
                                ai2[2][0] = ai[l2 + 2][0];
                                ai2[2][1] = ai[l2 + 2][1];
                                ai2[3][0] = ai[i3][0];
                                ai2[3][1] = ai[i3][1];
                                ai2[4][0] = ai[i3 + 1][0];
                                ai2[4][1] = ai[i3 + 1][1];
                                ai3[0] = l2;
                                ai3[1] = l2 + 1;
                                ai3[2] = l2 + 2;
                                ai3[3] = i3;
                                ai3[4] = i3 + 1;
                            }
                            else
                            {
                                ai2[0][0] = ai[i3][0];
                                ai2[0][1] = ai[i3][1];
                                ai2[1][0] = ai[i3 + 1][0];
                                ai2[1][1] = ai[i3 + 1][1];
                                ai2[2][0] = ai[l2][0];
                                ai2[2][1] = ai[l2][1];
                                ai2[3][0] = ai[l2 + 1][0];
                                ai2[3][1] = ai[l2 + 1][1];
                                ai2[4][0] = ai[l2 + 2][0];
                                ai2[4][1] = ai[l2 + 2][1];
                                ai3[0] = i3;
                                ai3[1] = i3 + 1;
                                ai3[2] = l2;
                                ai3[3] = l2 + 1;
                                ai3[4] = l2 + 2;
                            }

                            // On a new deal the lower group must start with the diamond 3; this
                            // ends only the pair search for this triple, and later triples are
                            // still tried.
                            if (isNewDeal() && (ai2[0][1] != 2 || ai2[0][0] != 4))
                            {
                                flag1 = false;

                                break;
                            }

                            // Only the first pair found is considered. The full house is kept if
                            // its first card is not rank 1 and its last is not rank 0 or 1, or if
                            // isShouldPlay says to play anyway; otherwise this triple is given up.
                            if (ai2[0][1] != 1 && ai2[4][1] != 1 && ai2[4][1] != 0 && ai2[4][1] != 0 || isShouldPlay(flag, j, 5))
                                break;

                            flag1 = false;

                            break;
                        }
                    }
                }

                if (flag1)
                {
                    if (flag || !isWeaker(ai2, ai1))
                        break;
                    flag1 = false;
                }
            }

        else
            flag1 = false;

        if (flag1)
        {
            passed[i - 1] = false;

            if (i == 1)
                playedLeft = ai2;
            else if (i == 2)
                playedTop = ai2;
            else if (i == 3)
                playedRight = ai2;

            for (int k = 0; k < 5; k++)
                if (ai3[k] != 99)
                {
                    ai[ai3[k]][0] = 0;
                    ai[ai3[k]][1] = 0;
                }

            seatStats[i - 1][0] -= 5;
        }
        else
        {
            if (i == 1)
                playedLeft = new int[5][2];
            else if (i == 2)
                playedTop = new int[5][2];
            else if (i == 3)
                playedRight = new int[5][2];

            passed[i - 1] = true;
        }

        return ai;
    }

    /**
     * Looks for four equal ranks in adjacent slots, adds a fifth card and checks the five against
     * the table with isSmallerPlay, which compares their strongest card.
     */
    public int[][] findFourOfAKind(int[][] ai, int[][] ai1, int i, boolean flag)
    {
        int j = 0;

        for (int l = 0; l < 13; l++)
        {
            if (ai[l][0] == 0)
                break;

            j++;
        }

        int[][] ai2 = new int[5][2];
        int[] ai3 = new int[]
        {
            99, 99, 99, 99, 99
        };
        boolean flag1 = true;

        if (j >= 5)
            for (int l1 = 0; l1 < j - 3; l1++)
            {
                flag1 = false;
                ai2 = new int[5][2];
                ai3 = (new int[]
                       {
                    99, 99, 99, 99, 99
                });

                if (ai[l1][1] == ai[l1 + 1][1] && ai[l1][1] == ai[l1 + 2][1] && ai[l1][1] == ai[l1 + 3][1])
                {
                    // The fifth card is the one after the four, or else the hand's first card
                    if (l1 <= 0 && l1 + 3 != j - 1)
                    {
                        ai2[0][0] = ai[l1][0];
                        ai2[0][1] = ai[l1][1];
                        ai2[1][0] = ai[l1 + 1][0];
                        ai2[1][1] = ai[l1 + 1][1];
                        ai2[2][0] = ai[l1 + 2][0];
                        ai2[2][1] = ai[l1 + 2][1];
                        ai2[3][0] = ai[l1 + 3][0];
                        ai2[3][1] = ai[l1 + 3][1];
                        ai2[4][0] = ai[l1 + 4][0];
                        ai2[4][1] = ai[l1 + 4][1];
                        ai3[0] = l1;
                        ai3[1] = l1 + 1;
                        ai3[2] = l1 + 2;
                        ai3[3] = l1 + 3;
                        ai3[4] = l1 + 4;
                    }
                    else
                    {
                        ai2[0][0] = ai[0][0];
                        ai2[0][1] = ai[0][1];
                        ai2[1][0] = ai[l1][0];
                        ai2[1][1] = ai[l1][1];
                        ai2[2][0] = ai[l1 + 1][0];
                        ai2[2][1] = ai[l1 + 1][1];
                        ai2[3][0] = ai[l1 + 2][0];
                        ai2[3][1] = ai[l1 + 2][1];
                        ai2[4][0] = ai[l1 + 3][0];
                        ai2[4][1] = ai[l1 + 3][1];
                        ai3[0] = 0;
                        ai3[1] = l1;
                        ai3[2] = l1 + 1;
                        ai3[3] = l1 + 2;
                        ai3[4] = l1 + 3;
                    }

                    flag1 = true;

                    // Four of rank 0 or 1 are held back unless isShouldPlay; ai2[1] is one of the
                    // four in either layout.
                    if ((ai2[1][1] == 1 || ai2[1][1] == 0) && !isShouldPlay(flag, j, 5))
                        flag1 = false;

                    // On a new deal the play's first card must be the diamond 3, or the search
                    // stops.
                    if (isNewDeal() && (ai2[0][1] != 2 || ai2[0][0] != 4))
                    {
                        flag1 = false;

                        break;
                    }
                }

                if (flag1)
                {
                    if (flag || !isSmallerPlay(5, ai2, ai1))
                        break;
                    flag1 = false;
                }
            }

        else
            flag1 = false;

        if (flag1)
        {
            passed[i - 1] = false;

            if (i == 1)
                playedLeft = ai2;
            else if (i == 2)
                playedTop = ai2;
            else if (i == 3)
                playedRight = ai2;

            for (int k = 0; k < 5; k++)
                if (ai3[k] != 99)
                {
                    ai[ai3[k]][0] = 0;
                    ai[ai3[k]][1] = 0;
                }

            seatStats[i - 1][0] -= 5;
        }
        else
        {
            if (i == 1)
                playedLeft = new int[5][2];
            else if (i == 2)
                playedTop = new int[5][2];
            else if (i == 3)
                playedRight = new int[5][2];

            passed[i - 1] = true;
        }

        return ai;
    }

    /**
     * Looks for a single, pair or triple of i cards in adjacent slots of the hand ai, and plays
     * the first one that a free lead (flag) or the table ai1 allows. Ranks 1, 0 and 12 are held
     * back unless isShouldPlay. j is the seat's turn number, so seatStats[j - 1] is its own row
     * and seatStats[j] the row of the seat that moves next.
     */
    public int[][] findGroup(int i, int[][] ai, int[][] ai1, int j, boolean flag)
    {
        int k = 0;

        for (int i2 = 0; i2 < 13; i2++)
        {
            if (ai[i2][0] == 0)
                break;

            k++;
        }

        int[][] ai2 = new int[5][2];
        int[] ai3 = new int[]
        {
            99, 99, 99, 99, 99
        };
        boolean flag1 = true;

        // Start slots below k - (i - 1) leave room for all i cards; a seat holding fewer than i
        // cards passes.
        if (k >= i)
            for (int j2 = 0; j2 < k - (i - 1); j2++)
            {
                flag1 = false;
                ai2 = new int[5][2];
                ai3 = (new int[]
                       {
                    99, 99, 99, 99, 99
                });

                if (i == 3 && ai[j2][1] == ai[j2 + 1][1] && ai[j2][1] == ai[j2 + 2][1])
                {
                    ai2[0][0] = ai[j2][0];
                    ai2[0][1] = ai[j2][1];
                    ai2[1][0] = ai[j2 + 1][0];
                    ai2[1][1] = ai[j2 + 1][1];
                    ai2[2][0] = ai[j2 + 2][0];
                    ai2[2][1] = ai[j2 + 2][1];
                    ai3[0] = j2;
                    ai3[1] = j2 + 1;
                    ai3[2] = j2 + 2;
                    flag1 = true;

                    if ((ai2[0][1] == 1 || ai2[0][1] == 0 || ai2[0][1] == 12) && !isShouldPlay(flag, k, i))
                        flag1 = false;

                    if (isNewDeal() && (ai2[0][1] != 2 || ai2[0][0] != 4))
                    {
                        flag1 = false;

                        break;
                    }
                }
                else if (i == 2 && ai[j2][1] == ai[j2 + 1][1])
                {
                    flag1 = true;

                    // On a free lead with three cards held, when the first two form a pair and the
                    // third is the highest card left anywhere, the seat leads that single instead;
                    // ai3[1] then stays 99, so only one card is counted off below.
                    if (flag && k == 3 && j2 == 0 && isHighestCard(ai[2][0], ai[2][1]))
                    {
                        ai2[0][0] = ai[2][0];
                        ai2[0][1] = ai[2][1];
                        ai3[0] = 2;
                    }
                    else
                    {
                        ai2[0][0] = ai[j2][0];
                        ai2[0][1] = ai[j2][1];
                        ai2[1][0] = ai[j2 + 1][0];
                        ai2[1][1] = ai[j2 + 1][1];
                        ai3[0] = j2;
                        ai3[1] = j2 + 1;
                    }

                    // A pair of rank 0 is not led while the local seat holds more than two cards.
                    if (flag && ai2[0][1] == 0 && seatStats[SEAT_LOCAL][STAT_CARDS] > 2)
                        flag1 = false;

                    if ((ai2[0][1] == 1 || ai2[0][1] == 0 || ai2[0][1] == 12) && !isShouldPlay(flag, k, i))
                        flag1 = false;

                    if (isNewDeal() && (ai2[0][1] != 2 || ai2[0][0] != 4))
                    {
                        flag1 = false;

                        break;
                    }
                }
                else if (i == 1)
                {
                    flag1 = true;

                    // The next seat holds one card: play the highest card
                    if (seatStats[j][0] == 1)
                    {
                        // The last held slot, seatStats[j - 1][0] - 1, holds the strongest card
                        // because the hand is sorted weakest first.
                        ai2[0][0] = ai[seatStats[j - 1][0] - 1][0];
                        ai2[0][1] = ai[seatStats[j - 1][0] - 1][1];
                        ai3[0] = seatStats[j - 1][0] - 1;
                    }
                    else if (k == 2 && isHighestCard(ai[1][0], ai[1][1]))
                    {
                        ai2[0][0] = ai[1][0];
                        ai2[0][1] = ai[1][1];
                        ai3[0] = 1;
                    }
                    else if (!isShouldPlay(flag, k, i))
                    {
                        try
                        {
                            // When the seat need not hurry, a single is taken only if it belongs
                            // to no pair: the first test rejects a card equal to the next slot,
                            // the second a card equal to the previous slot. The j2 == k - 1 and j2
                            // == 0 tests come first, so neither neighbour read goes past the held
                            // cards.
                            if (j2 == k - 1 || ai[j2][1] != ai[j2 + 1][1])
                            {
                                ai2[0][0] = ai[j2][0];
                                ai2[0][1] = ai[j2][1];
                                ai3[0] = j2;
                            }
                            else
                            {
                                flag1 = false;
                            }
                        }
                        catch (Exception exception) {}
                        try
                        {
                            if (j2 == 0 || ai[j2][1] != ai[j2 - 1][1])
                            {
                                ai2[0][0] = ai[j2][0];
                                ai2[0][1] = ai[j2][1];
                                ai3[0] = j2;
                            }
                            else
                            {
                                flag1 = false;
                            }
                        }
                        catch (Exception exception1) {}
                    }
                    else
                    {
                        ai2[0][0] = ai[j2][0];
                        ai2[0][1] = ai[j2][1];
                        ai3[0] = j2;
                    }

                    // A single of rank 1 is held back unless isShouldPlay, whichever branch picked
                    // it.
                    if (flag1 && ai2[0][1] == 1 && !isShouldPlay(flag, k, i))
                        flag1 = false;
                }

                if (flag1)
                {
                    if (flag || !isSmallerPlay(i, ai2, ai1))
                        break;
                    flag1 = false;
                }
            }

        else
            flag1 = false;

        if (flag1)
        {
            passed[j - 1] = false;

            if (j == 1)
                playedLeft = ai2;
            else if (j == 2)
                playedTop = ai2;
            else if (j == 3)
                playedRight = ai2;

            for (int l = 0; l < 5; l++)
                if (ai3[l] != 99)
                {
                    ai[ai3[l]][0] = 0;
                    ai[ai3[l]][1] = 0;
                }

            // A pair search that leads the highest single instead takes one card.
            seatStats[j - 1][0] -= ai3[1] == 99 ? 1 : i;
        }
        else
        {
            if (j == 1)
                playedLeft = new int[5][2];
            else if (j == 2)
                playedTop = new int[5][2];
            else if (j == 3)
                playedRight = new int[5][2];

            passed[j - 1] = true;
        }

        return ai;
    }

    /**
     * True when no held card in the three AI hands outranks the card of the given suit and rank by
     * the class order, and no card in the local hand does either. Each hand is read only up to its
     * seat's card count, so the hands must be compacted. The card itself, held in one of the
     * hands, does not count against it.
     */
    public boolean isHighestCard(int suit, int rank)
    {
        boolean highest = true;

        for (int k = 0; k < seatStats[0][0]; k++)
        {
            // Same order as findLeadCard: any held rank below 2 outranks a card of rank 2 or more,
            // and at equal rank the lower suit number is higher.
            if (handLeft[k][1] < 2 && rank >= 2)
            {
                highest = false;

                break;
            }

            if (handLeft[k][1] >= 2 && rank < 2)
                continue;

            if (handLeft[k][1] == rank && handLeft[k][0] < suit)
            {
                highest = false;

                break;
            }

            if (handLeft[k][1] <= rank)
                continue;

            highest = false;

            break;
        }

        if (highest)
        {
            for (int l = 0; l < seatStats[1][0]; l++)
            {
                if (handTop[l][1] < 2 && rank >= 2)
                {
                    highest = false;

                    break;
                }

                if (handTop[l][1] >= 2 && rank < 2)
                    continue;

                if (handTop[l][1] == rank && handTop[l][0] < suit)
                {
                    highest = false;

                    break;
                }

                if (handTop[l][1] <= rank)
                    continue;

                highest = false;

                break;
            }

        }

        if (highest)
        {
            for (int i1 = 0; i1 < seatStats[2][0]; i1++)
            {
                if (handRight[i1][1] < 2 && rank >= 2)
                {
                    highest = false;

                    break;
                }

                if (handRight[i1][1] >= 2 && rank < 2)
                    continue;

                if (handRight[i1][1] == rank && handRight[i1][0] < suit)
                {
                    highest = false;

                    break;
                }

                if (handRight[i1][1] <= rank)
                    continue;

                highest = false;

                break;
            }

        }

        if (highest)
        {
            for (int j1 = 0; j1 < seatStats[3][0]; j1++)
            {
                // Ranks 2 to 12 shifted to 0 to 10 put ranks 0 and 1 on top, as in the seats above.
                if ((rank + 11) % 13 < (handBottom[j1][1] + 11) % 13)
                {
                    highest = false;

                    break;
                }

                if (rank != handBottom[j1][1] || suit <= handBottom[j1][0])
                    continue;

                highest = false;

                break;
            }
        }

        return highest;
    }

    // True when the hand is small for the set size, or the last player to play or the local player is close to going out
    public boolean isShouldPlay(boolean freeLead, int cardsHeld, int setSize)
    {
        // answeredCount is the card count of the seat whose play is being answered, found the same
        // way as in getPlayedCards. It stays 13 when all the others have passed, and on the local
        // seat's turn.
        int answeredCount = 13;

        if (turn == 1)
        {
            if (!passed[3])
                answeredCount = seatStats[3][0];
            else if (!passed[2])
                answeredCount = seatStats[2][0];
            else if (!passed[1])
                answeredCount = seatStats[1][0];
        }
        else if (turn == 2)
        {
            if (!passed[0])
                answeredCount = seatStats[0][0];
            else if (!passed[3])
                answeredCount = seatStats[3][0];
            else if (!passed[2])
                answeredCount = seatStats[2][0];
        }
        else if (turn == 3)
        {
            if (!passed[1])
                answeredCount = seatStats[1][0];
            else if (!passed[0])
                answeredCount = seatStats[0][0];
            else if (!passed[3])
                answeredCount = seatStats[3][0];
        }

        boolean play;

        // Example: a seat holding 4 cards plays a triple, but with 5 cards it does so only if the
        // check below applies.
        if (setSize == 5 && cardsHeld <= 6)
            play = true;
        else if (setSize == 3 && cardsHeld <= 4)
            play = true;
        else if (setSize == 2 && cardsHeld <= 3)
            play = true;
        else if (setSize == 1 && cardsHeld <= 2)
            play = true;
        else
            play = false;

        // Close to going out means the answered seat holds at most 3 cards, or the local seat
        // holds 1, 2, 3, 5 or 6 cards; 4 is not in the list.
        if (answeredCount <= 3 || seatStats[3][0] == 6 || seatStats[3][0] == 5 || seatStats[3][0] == 3 || seatStats[3][0] == 2 || seatStats[3][0] == 1)
            play = true;

        return play;
    }

    /**
     * Same search as findStraight, but each following rank must also match the start card's suit,
     * and the 9-to-0 wrap needs the rank-0 card in that suit.
     */
    public int[][] findStraightFlush(int[][] ai, int[][] ai1, int i, boolean flag)
    {
        int j = 0;

        for (int l = 0; l < 13; l++)
        {
            if (ai[l][0] == 0)
                break;
            j++;
        }

        int[][] ai2 = new int[5][2];
        int[] ai3 = new int[]
        {
            99, 99, 99, 99, 99
        };
        boolean flag1 = true;

        if (j >= 5)
            for (int l1 = 0; l1 < j; l1++)
            {
                flag1 = false;
                ai2 = new int[5][2];
                ai3 = (new int[]
                       {
                    99, 99, 99, 99, 99
                });
                ai2[0][0] = ai[l1][0];
                ai2[0][1] = ai[l1][1];
                ai3[0] = l1;

                if (isNewDeal() && (ai2[0][1] != 2 || ai2[0][0] != 4))
                    break;

                for (int i2 = 0; i2 < j; i2++)
                {
                    if (ai[i2][1] != ai[l1][1] + 1 || ai[i2][0] != ai[l1][0])
                        continue;

                    flag1 = true;
                    ai2[1][0] = ai[i2][0];
                    ai2[1][1] = ai[i2][1];
                    ai3[1] = i2;
                    break;
                }

                if (flag1)
                {
                    flag1 = false;

                    for (int j2 = 0; j2 < j; j2++)
                    {
                        if (ai[j2][1] != ai[l1][1] + 2 || ai[j2][0] != ai[l1][0])
                            continue;

                        flag1 = true;
                        ai2[2][0] = ai[j2][0];
                        ai2[2][1] = ai[j2][1];
                        ai3[2] = j2;
                        break;
                    }

                }
                if (flag1)
                {
                    flag1 = false;

                    for (int k2 = 0; k2 < j; k2++)
                    {
                        if (ai[k2][1] != ai[l1][1] + 3 || ai[k2][0] != ai[l1][0])
                            continue;

                        flag1 = true;
                        ai2[3][0] = ai[k2][0];
                        ai2[3][1] = ai[k2][1];
                        ai3[3] = k2;
                        break;
                    }
                }

                if (!flag1)
                    continue;

                flag1 = false;

                for (int i3 = 0; i3 < j; i3++)
                    if (ai[i3][1] == ai[l1][1] + 4 && ai[i3][0] == ai[l1][0])
                    {
                        flag1 = true;
                        ai2[4][0] = ai[i3][0];
                        ai2[4][1] = ai[i3][1];
                        ai3[4] = i3;
                        break;
                    }
                    else if (ai[i3][1] == 0 && ai2[3][1] == 12 && ai[i3][0] == ai[l1][0])
                    {
                        flag1 = true;
                        ai2[4][0] = ai[i3][0];
                        ai2[4][1] = ai[i3][1];
                        ai3[4] = i3;
                        break;
                    }

                if (flag1)
                {
                    if (flag || !isSmallerPlay(5, ai2, ai1))
                        break;
                    flag1 = false;
                }
            }

        else
            flag1 = false;

        if (flag1)
        {
            passed[i - 1] = false;

            if (i == 1)
                playedLeft = ai2;
            else if (i == 2)
                playedTop = ai2;
            else if (i == 3)
                playedRight = ai2;

            for (int k = 0; k < 5; k++)
                if (ai3[k] != 99)
                {
                    ai[ai3[k]][0] = 0;
                    ai[ai3[k]][1] = 0;
                }

            seatStats[i - 1][0] -= 5;
        }
        else
        {
            if (i == 1)
                playedLeft = new int[5][2];
            else if (i == 2)
                playedTop = new int[5][2];
            else if (i == 3)
                playedRight = new int[5][2];

            passed[i - 1] = true;
        }

        return ai;
    }

    // The winner gains the cards left in the other hands, the others lose them from their points
    public void settleScores(int winner, int first, int second, int third)
    {
        // Example: a winner at 1000 while the others hold 5, 3 and 8 cards goes to 1016, and the
        // others drop by their own counts, to 995, 997 and 992. Points are floored at 0, and any
        // seat at 0 ends the game.
        seatStats[winner][STAT_POINTS] = seatStats[winner][STAT_POINTS] + seatStats[first][STAT_CARDS] + seatStats[second][STAT_CARDS] + seatStats[third][STAT_CARDS];
        seatStats[first][STAT_POINTS] -= seatStats[first][STAT_CARDS];

        if (seatStats[first][STAT_POINTS] <= 0)
            seatStats[first][STAT_POINTS] = 0;

        seatStats[second][STAT_POINTS] -= seatStats[second][STAT_CARDS];

        if (seatStats[second][STAT_POINTS] <= 0)
            seatStats[second][STAT_POINTS] = 0;

        seatStats[third][STAT_POINTS] -= seatStats[third][STAT_CARDS];

        if (seatStats[third][STAT_POINTS] <= 0)
            seatStats[third][STAT_POINTS] = 0;
    }

    /**
     * Returns the play that the seat with turn number seat must beat. That is the most recent play
     * by a seat that has not passed, looking back from the seat just before it in the order left 1,
     * top 2, right 3, local 4. When all three other seats have passed, a new empty array comes
     * back, which callers read as a free lead. Otherwise the seat's own played array is returned,
     * not a copy.
     */
    public int[][] getPlayedCards(int seat)
    {
        int[][] table = new int[5][2];

        if (seat == TURN_LEFT)
        {
            if (!passed[3])
                table = playedBottom;
            else if (!passed[2])
                table = playedRight;
            else if (!passed[1])
                table = playedTop;
        }
        else if (seat == TURN_TOP)
        {
            if (!passed[0])
                table = playedLeft;
            else if (!passed[3])
                table = playedBottom;
            else if (!passed[2])
                table = playedRight;
        }
        else if (seat == TURN_RIGHT)
        {
            if (!passed[1])
                table = playedTop;
            else if (!passed[0])
                table = playedLeft;
            else if (!passed[3])
                table = playedBottom;
        }
        else if (seat == TURN_LOCAL)
            if (!passed[2])
                table = playedRight;
            else if (!passed[1])
                table = playedTop;
            else if (!passed[0])
                table = playedLeft;

        return table;
    }

    /**
     * Deals round-robin: seat s gets deck entries s, s + 4, s + 8 and so on. Each 13-card share is
     * sorted ascending and written back as a block at 0, 13, 26 and 39, where shuffleDeal's
     * decodeCards calls read it.
     */
    public int[] sortDeck(int[] ai)
    {
        int[] ai1 = new int[13];
        int[] ai2 = new int[13];
        int[] ai3 = new int[13];
        int[] ai4 = new int[13];

        for (int i = 0; i < 13; i++)
        {
            ai1[i] = ai[i * 4];
            ai2[i] = ai[i * 4 + 1];
            ai3[i] = ai[i * 4 + 2];
            ai4[i] = ai[i * 4 + 3];
        }

        ai1 = insertionSort(ai1);
        ai2 = insertionSort(ai2);
        ai3 = insertionSort(ai3);
        ai4 = insertionSort(ai4);

        for (int j = 0; j < 13; j++)
        {
            ai[j] = ai1[j];
            ai[j + 13] = ai2[j];
            ai[j + 26] = ai3[j];
            ai[j + 39] = ai4[j];
        }

        return ai;
    }

    /**
     * Sorts ascending in place and returns the same array; the continue skips a value already
     * above its left neighbour. Deck values are distinct, so no ties arise here.
     */
    public int[] insertionSort(int[] ai)
    {
        for (int i = 1; i < ai.length; i++)
        {
            if (ai[i] > ai[i - 1])
                continue;

            int k = ai[i];

            int j;
            for (j = i - 1; j >= 0 && ai[j] > k; j--)
                ai[j + 1] = ai[j];

            ai[j + 1] = k;
        }

        return ai;
    }

    // Turns card values into {suit, rank} pairs
    public int[][] decodeCards(int[] ai, int i)
    {
        // Reads 13 values from offset i. The value modulo 4 picks the suit: v - 1 divisible by 4
        // gives suit 4, v - 2 suit 3, v - 3 suit 2, anything else suit 1. Values up to 52 give
        // ranks 2 to 12 and values from 53 give ranks 0 and 1, so ascending values run from the
        // weakest card to the strongest in the class order. Example: 9 gives suit 4 and rank (9 -
        // 7) / 4 + (9 - 7) % 4 = 2, the diamond 3; 57 gives suit 4 and rank (57 - 53) / 4 = 1; 52
        // gives suit 1 and rank 10 + 2 = 12.
        int[][] ai1 = new int[13][2];

        for (int k = i; k < 13 + i; k++)
        {
            int j = 1;
            int l = 0;

            if ((ai[k] - 1) % 4 == 0)
            {
                j = 4;

                if (ai[k] > 52)
                    l = (ai[k] - 53) / 4;
                else
                    l = (ai[k] - 7) / 4 + (ai[k] - 7) % 4;
            }
            else if ((ai[k] - 2) % 4 == 0)
            {
                j = 3;

                if (ai[k] > 52)
                    l = (ai[k] - 54) / 4;
                else
                    l = (ai[k] - 8) / 4 + (ai[k] - 8) % 4;
            }
            else if ((ai[k] - 3) % 4 == 0)
            {
                j = 2;

                if (ai[k] > 52)
                    l = (ai[k] - 55) / 4;
                else
                    l = (ai[k] - 9) / 4 + (ai[k] - 9) % 4;
            }
            else
            {
                j = 1;

                if (ai[k] > 52)
                    l = (ai[k] - 56) / 4;
                else
                    l = (ai[k] - 10) / 4 + (ai[k] - 10) % 4;
            }

            ai1[k - i][0] = j;
            ai1[k - i][1] = l;
        }

        return ai1;
    }

    /**
     * SoundPlayer is used only when the Nokia sound class can be loaded. Any failure in
     * either lookup or in creating the instance falls back to a plain SoundBase, so the returned
     * player is never null.
     */
    private static SoundBase createSoundPlayer()
    {
        SoundBase soundclass;
        try
        {
            Class.forName("com.nokia.mid.sound.Sound");
            soundclass = (SoundBase) Class.forName("unnamed.SoundPlayer").newInstance();

        }
        catch(Exception exception)
        {
            soundclass = new SoundBase();

        }
        return soundclass;
    }


}
