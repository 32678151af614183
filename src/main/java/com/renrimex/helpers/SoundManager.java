/*
 * Plays raw sound resources through one shared SoundPool. The first playSounds call for a resource
 * only starts loading it, and the load-complete listener plays the sound once it is ready. Later
 * calls play the stored sound id directly.
 */
package com.renrimex.helpers;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundManager {
    private static SoundManager instance;
    private final Context context;
    private final SoundPool soundPool = new SoundPool.Builder().build();
    // loaded on the first play
    private final SparseIntArray sounds = new SparseIntArray();

    /**
     * Holds the application context passed by getInstance, so the singleton does not keep an
     * activity alive.
     */
    private SoundManager(Context context) {
        this.context = context;
        soundPool.setOnLoadCompleteListener((pool, soundId, status) -> pool.play(soundId, 1, 1, 1, 0, 1));
    }

    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context.getApplicationContext());
        }
        return instance;
    }

    public void playSounds(int rawId) {
        // SparseIntArray returns 0 for a missing key, so 0 here means no load has been started for
        // this resource.
        if (sounds.get(rawId) == 0) {
            sounds.put(rawId, soundPool.load(context, rawId, 1));
        } else {
            soundPool.play(sounds.get(rawId), 1, 1, 1, 0, 1);
        }
    }
}
