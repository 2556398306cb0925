/*
 * Launches MainActivity under Robolectric with playable media players and records the last
 * MediaPlayer created, so tests can inspect the background music.
 */
package com.elvadex.garbage;

import android.media.MediaPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: Robolectric stands in for the device, and its MediaPlayer plays nothing until
 * it is told the length of the app's raw sounds.
 */
final class Host {
    /** The MediaPlayer the app created last, i.e. its background music. */
    static MediaPlayer music;

    static ActivityController<MainActivity> launch() {
        // Every media source reports a 1600 ms length and no preparation delay, so preparing and
        // starting succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1600, 0));
        // Each new player overwrites music, so it tracks the most recent one, even after the music
        // is reloaded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        // setup runs the screen through create, start and resume before the switches are reset.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // SoundPlayer's switches are static and outlive a test; the new screen's toggles start on.
        if (!SoundPlayer.isMusicSt()) SoundPlayer.setMusicSt(true);
        SoundPlayer.setSoundSt(true);
        return controller;
    }
}
