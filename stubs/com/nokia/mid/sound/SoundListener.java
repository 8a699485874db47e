// Stand-in for Nokia's sound API, which no registry serves: only what the game calls.
package com.nokia.mid.sound;

/**
 * Told each time a Sound starts or stops playing.
 */
public interface SoundListener {

    void soundStateChanged(Sound sound, int state);

}
