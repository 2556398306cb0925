/*
 * Seeds a stored score of 7, launches the game screen through Host and checks that the item, the
 * score and the music all came up.
 */
package com.elvadex.garbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: launches the game screen in its host and checks that it came up. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void gameScreenComesUp() throws Exception {
        // commit writes synchronously, so the value is stored before the screen reads it at
        // launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("cfg", Context.MODE_PRIVATE)
                .edit().putLong("score", 7).commit();
        MainActivity activity = Host.launch().get();
        TestView garbage = activity.findViewById(R.id.garbage);

        String shown = garbage.getText().toString();
        System.out.println("Item: " + shown + ", score: " + activity.score_view.getText()
                + ", music playing: " + Host.music.isPlaying());
        // The shown text, in quotes, must appear in the JSON array that jo holds under the name
        // TYPE gives for the item's type.
        assertTrue(garbage.jo.getJSONArray(garbage.TYPE[garbage.getType()]).toString()
                .contains("\"" + shown + "\""));
        // The item must lie wholly inside the top third of the screen, below its top edge.
        assertTrue(garbage.getTop() > 0 && garbage.getBottom() < activity.screenSize.y / 3);
        assertEquals("7", activity.score_view.getText().toString());
        assertTrue(Host.music.isPlaying());
    }
}
