/*
 * Plays one built-in start sound through a single shared Clip, stopping any clip still playing
 * first.
 */
package com.selranix.shop.sound;

import java.io.BufferedInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays the start sound; without a sound device nothing is played.
 */
public class Sound {
    private static Clip clip;

    public static synchronized void start() {
        try {
            // Stops and closes the previous clip so only one plays and its line is freed.
            stop();
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(
                    new BufferedInputStream(Sound.class.getResourceAsStream("/data/sound/start.wav"))));
            clip.start();
        } catch (Exception e) {
            // Any failure, such as no audio device or an unreadable resource, is printed and does
            // not stop start-up.
            System.out.println("no sound " + e.getMessage());
        }
    }

    /**
     * Synchronized like start(), so a clip cannot be replaced while it is being closed.
     */
    public static synchronized void stop() {
        if (clip != null) {
            clip.stop();
            clip.close();
            clip = null;
        }
    }
}
