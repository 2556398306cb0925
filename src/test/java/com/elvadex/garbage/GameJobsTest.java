/*
 * Drives the running game screen with real touch and click events, then checks the shown score,
 * the stored score, the sounds, animations, toasts and the item's position. Every test gets a
 * fresh screen from Host.launch, which also resets SoundPlayer's static switches, so a toggle in
 * one test does not carry into the next. The drag helpers aim a gesture at a bin by screen
 * fraction. The effects helper reaches SoundPlayer's private pool by reflection to ask which sound
 * resources were played.
 */
package com.elvadex.garbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** Each play job on the running game screen, through the listeners MainActivity sets. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Kept so tests can drive the lifecycle (pause, resume, destroy) of the same screen they
     * inspect.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TestView garbage;

    @Before
    public void launch() {
        controller = Host.launch();
        activity = controller.get();
        // The item's type is the index of the bin it belongs in, which is what
        // dropIn(garbage.getType()) relies on to score a point.
        garbage = activity.findViewById(R.id.garbage);
    }

    @Test
    public void rightBinScoresAndShowsNewItem() throws Exception {
        String item = garbage.getText().toString();
        dropIn(garbage.getType());

        assertScore(1);
        assertNotEquals(item, garbage.getText().toString());
        assertTrue(effects().wasResourcePlayed(R.raw.bite));
        assertCentred();
    }

    @Test
    public void wrongBinLosesPointAndShakes() throws Exception {
        String item = garbage.getText().toString();
        // Shifting the type by one modulo 4 always names a different bin, e.g. type 3 gives bin 0.
        int bin = (garbage.getType() + 1) % 4;
        dropIn(bin);

        assertScore(-1);
        assertTrue(effects().wasResourcePlayed(R.raw.spit));
        // The same rotate animation shakes both the chosen bin and the score view, and the item
        // keeps its text, so a wrong drop does not replace it.
        assertSame(activity.rotateAnimation, bin(bin).getAnimation());
        assertSame(activity.rotateAnimation, activity.score_view.getAnimation());
        assertEquals(item, garbage.getText().toString());
        assertCentred();
    }

    @Test
    public void dropOutsideBinsPullsItemBack() {
        // Releasing at a sixth of the width and height lands in the top third, above every target
        // dropIn uses, so no bin takes the item.
        drag(activity.screenSize.x / 6f, activity.screenSize.y / 6f);
        assertNotEquals((activity.screenSize.x - garbage.getWidth()) / 2, garbage.getLeft());
        int width = garbage.getWidth();
        int height = garbage.getHeight();

        // After 100 ms of main-looper time the item still has its size; by 500 ms in all it is
        // back in the centre and the score is unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(width, garbage.getWidth());
        assertEquals(height, garbage.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertScore(0);
        assertCentred();
    }

    @Test
    public void tappingBinNamesItsCategory() {
        // Bin index order matches this array, so bin 0 must name the hazardous category and bin 3
        // the food one.
        String[] names = {"有害垃圾\n（Hazardous Waste）", "干垃圾\n（Residual Waste）",
                "可回收物\n（Recyclable Waste）", "湿垃圾\n（Household Food Waste）"};
        for (int bin = 0; bin < 4; bin++) {
            bin(bin).performClick();
            assertEquals(names[bin], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void musicToggleStopsAndRestartsMusic() {
        activity.music1.performClick();
        assertFalse(Host.music.isPlaying());
        // Turning music off greys the icon with an SRC_ATOP filter of 0xFF707070; the second click
        // must restart playback.
        assertEquals(new PorterDuffColorFilter(0xFF707070, PorterDuff.Mode.SRC_ATOP),
                activity.music1.getColorFilter());
        assertEquals("背景音乐：关", ShadowToast.getTextOfLatestToast());

        activity.music1.performClick();
        assertTrue(Host.music.isPlaying());
        assertEquals("背景音乐：开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundToggleSilencesEffects() throws Exception {
        activity.music2.performClick();
        assertEquals("音效：关", ShadowToast.getTextOfLatestToast());
        // With effects off a correct drop must not play the bite sound; turning them back on makes
        // the next drop play it.
        dropIn(garbage.getType());
        assertFalse(effects().wasResourcePlayed(R.raw.bite));

        activity.music2.performClick();
        assertEquals("音效：开", ShadowToast.getTextOfLatestToast());
        dropIn(garbage.getType());
        assertTrue(effects().wasResourcePlayed(R.raw.bite));
    }

    @Test
    public void scoreSurvivesRestart() {
        dropIn(garbage.getType());
        dropIn(garbage.getType());
        // Two correct drops give 2. After the screen is destroyed, a new launch must read that
        // value back from the stored preference.
        controller.pause().stop().destroy();

        assertEquals("2", Host.launch().get().score_view.getText().toString());
    }

    @Test
    public void pauseAndResumeFollowMusicSwitch() {
        controller.pause();
        assertFalse(Host.music.isPlaying());
        controller.resume();
        assertTrue(Host.music.isPlaying());

        activity.music1.performClick();
        // Once music is switched off, a pause and resume cycle must not start it again.
        controller.pause().resume();
        assertFalse(Host.music.isPlaying());
    }

    @Test
    public void changeAndPlayMusicReloadsBgm() {
        MediaPlayer old = Host.music;
        SoundPlayer.changeAndPlayMusic();

        // Host.music follows the player created last, so after the call it names the new player,
        // and the old one must have been released to END.
        assertNotSame(old, Host.music);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertEquals(R.raw.bgm, shadowOf(Host.music).getSourceResId());
        assertTrue(Host.music.isPlaying());
    }

    private ImageView bin(int bin) {
        // Index 0 to 3 picks bin0 to bin3; any other index throws ArrayIndexOutOfBoundsException.
        return new ImageView[]{activity.bin0, activity.bin1, activity.bin2, activity.bin3}[bin];
    }

    private void dropIn(int bin) {
        // Even bins sit at a quarter of the width and odd bins at three quarters. Bins 0 and 1 sit
        // at half the height, bins 2 and 3 at five sixths. On a 1080 by 1920 screen, bin 3 is hit
        // at (810, 1600).
        drag(activity.screenSize.x * (bin % 2 == 0 ? 1 : 3) / 4f,
                activity.screenSize.y * (bin < 2 ? 3 : 5) / 6f);
    }

    private void drag(float toX, float toY) {
        // The gesture starts at the item's centre so the down event hits it, then moves to the
        // target and lifts there.
        touch(MotionEvent.ACTION_DOWN, garbage.getLeft() + garbage.getWidth() / 2f,
                garbage.getTop() + garbage.getHeight() / 2f);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; dispatching through the activity lets
        // the view hierarchy route the event as it would a real touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void assertScore(long score) {
        // Checks both the shown score and the value under "score" in the cfg preferences, read
        // with mode 0 (MODE_PRIVATE) and default 0, so a score that was never saved fails.
        assertEquals(String.valueOf(score), activity.score_view.getText().toString());
        assertEquals(score, activity.getSharedPreferences("cfg", 0).getLong("score", 0));
    }

    private void assertCentred() {
        // The item must be centred horizontally and centred vertically within the top third of the
        // screen height, with integer division.
        assertEquals((activity.screenSize.x - garbage.getWidth()) / 2, garbage.getLeft());
        assertEquals((activity.screenSize.y / 3 - garbage.getHeight()) / 2, garbage.getTop());
    }

    private static ShadowSoundPool effects() throws Exception {
        // soundPool is a private static field of SoundPlayer, so it is read with a null receiver;
        // renaming it makes this throw NoSuchFieldException at run time.
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null));
    }
}
