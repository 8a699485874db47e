// Stand-in for Nokia's sound API, which no registry serves: only what the game calls. The phone's
// speaker is a device, so this plays nothing aloud; it keeps its state and tells its listener.
package com.nokia.mid.sound;

/**
 * A tone or a clip of sound data, played a number of times.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private byte[] data;
    private int type;
    private int gain = 255;
    private int state = SOUND_STOPPED;
    private SoundListener listener;

    /** A tone of freq Hz lasting duration ms. */
    public Sound(int freq, long duration) {
        // Ignores freq and duration, unlike Nokia's tone.
        type = FORMAT_TONE;
    }

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        stop();
        this.data = data;
        this.type = type;
    }

    public void setSoundListener(SoundListener l) {
        listener = l;
    }

    /** 0 to 255. */
    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loops) {
        // Loops are ignored and nothing sounds; unlike Nokia's Sound, it never stops by itself.
        setState(SOUND_PLAYING);
    }

    public void stop() {
        if (state == SOUND_PLAYING) setState(SOUND_STOPPED);
    }

    private void setState(int s) {
        state = s;
        if (listener != null) listener.soundStateChanged(this, s);
    }

}
