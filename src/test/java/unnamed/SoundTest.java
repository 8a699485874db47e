/*
 * Checks the sound path: SoundData's hex clips, the SoundPlayer set up at load, and the Sound
 * on/off entries of the title popup and the in-game menu. Whether a sound is playing is read by
 * reflection from SoundPlayer's private stopped flag. forget sets that flag, so only a play made
 * after it clears the flag.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.press;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoundTest {

    @Test
    public void clipsAreHexTwoDigitsAByte() {
        // Constructing SoundData fills the static sounds table. Each pair of hex digits becomes
        // one byte, so the clip is half the string's length and starts with the bytes of its first
        // ten digits.
        new SoundData();
        byte[] clip = SoundData.sounds[9];

        assertEquals("024A3A5595C9C9BDC804000B24CAE698690000".length() / 2, clip.length);
        // 0x95 is above 127, so Java needs the (byte) cast to accept it in a byte array.
        assertArrayEquals(new byte[] {0x02, 0x4A, 0x3A, 0x55, (byte) 0x95}, java.util.Arrays.copyOf(clip, 5));
    }

    private static Field stopped() throws Exception {
        Field stopped = SoundPlayer.class.getDeclaredField("stopped");
        stopped.setAccessible(true);
        return stopped;
    }

    /** Whether the player's sounds last told it that one is playing. */
    private static boolean playing(SoundBase player) throws Exception {
        return !stopped().getBoolean(player);
    }

    /** Forgets what the player's sounds last told it, so that only a new play shows. */
    private static void forget(SoundBase player) throws Exception {
        stopped().setBoolean(player, true);
    }

    @Test
    public void loadingPlaysThroughTheNokiaSoundPlayer() throws Exception {
        Phone.midlet();
        // The midlet is started again after restart, so the load and the sound it plays happen
        // within this test.
        Phone.restart();
        Phone.midlet();

        assertTrue(CardGameCanvas.sound instanceof SoundPlayer);
        assertTrue(CardGameCanvas.sound.enabled);
        assertTrue(playing(CardGameCanvas.sound));

        // The game loads no wave clips, so asking for one plays nothing and throws nothing.
        CardGameCanvas.sound.play(0, 100, com.nokia.mid.sound.Sound.FORMAT_WAV, 1);
    }

    @Test
    public void soundOnOffInEitherMenuTogglesTheSoundAndSilencesIt() throws Exception {
        MainMidlet midlet = Phone.midlet();
        SoundBase sound = CardGameCanvas.sound;
        MenuCanvas menu = midlet.menuCanvas;
        sound.enabled = true;

        menu.menuState = 0;
        press(menu, -6);
        // Sound on/off is entry 2 in the popup without Continue and entry 3 when Continue adds an
        // entry.
        int entry = menu.menuState == 1 ? 2 : 3;
        while (menu.selected < entry) press(menu, Canvas.DOWN);
        press(menu, Canvas.FIRE);
        assertFalse(sound.enabled);
        forget(sound);

        CardGameCanvas game = Phone.position(Phone.hand(1, 5, 1, 6), Phone.hand(1, 7, 1, 8), Phone.hand(2, 7, 2, 8), Phone.hand(3, 7, 3, 8));
        // UP then FIRE makes a play that moves the turn to 1; with sound off, that play must not
        // have sounded.
        press(game, Canvas.UP);
        press(game, Canvas.FIRE);
        assertEquals(1, game.turn);
        assertFalse(playing(sound));

        game.turn = 4;
        // Key -6, DOWN and FIRE pick the in-game menu's second entry, which toggles sound each
        // time.
        press(game, -6);
        press(game, Canvas.DOWN);
        press(game, Canvas.FIRE);
        assertTrue(sound.enabled);
        press(game, Canvas.UP);
        assertTrue(playing(sound));

        press(game, -6);
        press(game, Canvas.DOWN);
        press(game, Canvas.FIRE);
        assertFalse(sound.enabled);
    }

}
