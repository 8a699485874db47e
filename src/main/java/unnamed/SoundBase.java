/*
 * A sound player whose methods do nothing, plus a helper that turns a hex string into bytes for
 * clip data.
 */
package unnamed;

/**
 * The sound player the game falls back on when the phone has no Nokia sound: it plays nothing.
 * SoundPlayer overrides it to play through the phone.
 */
public class SoundBase {

    public boolean enabled;

    /**
     * Two hex digits a byte, as SoundData keeps its clips.
     */
    public static byte[] toBytes(String hex) {
        // An odd trailing digit is dropped, because the length is halved with integer division.
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            // Each pair is parsed as 0 to 255 and then cast, so "FF" becomes -1. A pair that is
            // not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }

        return bytes;
    }

    /**
     * Plays a clip at a gain, loops times; type is the clip's format.
     */
    public void play(int clip, int gain, int type, int loops) {
    }

    public void stop(int clip, int type) {
    }

    public void loadSounds(byte[][] src) {
    }

}
