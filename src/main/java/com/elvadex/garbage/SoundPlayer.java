/*
 * Keeps looping background music in a MediaPlayer and two short effects in a SoundPool, all in
 * static fields, so init must run before the playback methods. musicSt and soundSt gate playback:
 * startMusic does nothing while music is off, and playSound does nothing while sound is off.
 */
package com.elvadex.garbage;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private static SoundPool soundPool;
    /**
     * Maps raw resource ids to SoundPool sample ids, so callers pass R.raw ids.
     */
    private static Map<Integer, Integer> soundMap;
    private static MediaPlayer music;
    private static Context context;

    private static boolean musicSt = true;
    private static boolean soundSt = true;

    public static void init(Context context) {
        SoundPlayer.context = context;
        initMusic();
        initSound();
    }

    private static void initSound() {
        // Plays at most 10 effects at once, on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        soundMap = new HashMap<>();
        soundMap.put(R.raw.bite, soundPool.load(context, R.raw.bite, 1));
        soundMap.put(R.raw.spit, soundPool.load(context, R.raw.spit, 1));
    }


    private static void initMusic() {
        music = MediaPlayer.create(context, R.raw.bgm);
        music.setLooping(true);
    }

    public static void playSound(int resId) {
        if (!soundSt)
            return;
        Integer soundID = soundMap.get(resId);
        if (soundID != null) {
            // Plays at full volume on both sides, priority 1, no loop, at normal rate.
            soundPool.play(soundID, 1, 1, 1, 0, 1);
        }
    }


    public static void pauseMusic() {
        if (music.isPlaying()) {
            music.pause();
        }
    }

    public static void startMusic() {
        if (musicSt) music.start();
    }

    public static void changeAndPlayMusic() {
        if (music != null) {
            music.release();
        }
        initMusic();
        startMusic();
    }

    public static boolean isMusicSt() {
        return musicSt;
    }

    public static void setMusicSt(boolean _musicSt) {
        musicSt = _musicSt;
        // Applies the setting at once, unlike setSoundSt, which only affects later playSound
        // calls.
        if (musicSt) music.start();
        else music.pause();
    }

    public static boolean isSoundSt() {
        return soundSt;
    }

    public static void setSoundSt(boolean _soundSt) {
        SoundPlayer.soundSt = _soundSt;
    }

    public static void spit() {
        playSound(R.raw.spit);
    }

    public static void bite() {
        playSound(R.raw.bite);
    }

}
