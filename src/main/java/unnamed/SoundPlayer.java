package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

/**
 * Plays and stops clips only while enabled. stopped follows the last state the listener reported.
 */
public class SoundPlayer extends SoundBase implements SoundListener {

    private Sound sound;

    private boolean   stopped = true;

    private Sound[] waveSounds, toneSounds;

    public SoundPlayer() {
        try {
            // A 1 ms zero-frequency Sound that carries the listener. Failures are ignored, so the
            // player is still enabled.
            sound = new Sound(0, 1L);
            sound.setSoundListener(this);
        } catch (Exception ex){}
		enabled = true;
    }

    /**
     * A wave clip plays at gain, a tone at a fixed 100, and loops is passed to play as the loop count.
     */
    public void play(int clip, int gain, int type, int loops){
        if (enabled){
            stopped = false;

            // No wave clips are loaded, so a wave slot plays nothing, as stop stops nothing.
            if (type == Sound.FORMAT_WAV && waveSounds != null){
                waveSounds[clip].setGain(gain);
                waveSounds[clip].play(loops);
            }else if (type == Sound.FORMAT_TONE){
                toneSounds[clip].setGain(100);
                toneSounds[clip].play(loops);
            }
        }
    }

    public void soundStateChanged(Sound s, int state) {
        if (state == Sound.SOUND_STOPPED){
            stopped = true;
        }else{
            stopped = false;
        }
    }

    /**
     * Type 0 selects the tone slots, anything else the wave slots. Exceptions are swallowed, so
     * stopping an unloaded slot does nothing.
     */
    public void stop(int clip, int type){
        try {
            if (type == 0){
                toneSounds[clip].stop();
            }else{
                waveSounds[clip].stop();
            }
        } catch (Exception ex) {}
    }

    /**
     * One tone Sound per byte array, at the same index.
     */
    public void loadSounds(byte[][] src){
        toneSounds = new Sound[src.length];

        for (int i = 0; i < src.length; i++){
            toneSounds[i] = new Sound(src[i], Sound.FORMAT_TONE);
            toneSounds[i].setSoundListener(this);
            toneSounds[i].init(src[i], Sound.FORMAT_TONE);
        }

        stopped = true;
    }
}
