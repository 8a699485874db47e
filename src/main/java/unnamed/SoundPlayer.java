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
     * WAV gain comes from j, tone gain is fixed at 100, and k is passed to play as the loop count.
     */
    public void play2(int i, int j, int type, int k){
        if (enabled){
            stopped = false;

            // No wave clips are loaded, so a wave slot plays nothing, as stop2 stops nothing.
            if (type == Sound.FORMAT_WAV && waveSounds != null){
                waveSounds[i].setGain(j);
                waveSounds[i].play(k);
            }else if (type == Sound.FORMAT_TONE){
                toneSounds[i].setGain(100);
                toneSounds[i].play(k);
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
    public void stop2(int i, int type){
        try {
            if (type == 0){
                toneSounds[i].stop();
            }else{
                waveSounds[i].stop();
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
