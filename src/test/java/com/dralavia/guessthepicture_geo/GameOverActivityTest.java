/*
 * Checks which game-over text the activity shows for combinations of the stored main level number,
 * the completed bonus packs and the pack passed in the intent. Each check builds a new activity,
 * so it reads the preferences as they stand at that moment. Traced: level 680 with only flags
 * completed gives text 5 for flags; level 681 gives text 4 for flags and text 2 with no pack; with
 * all five packs completed both give text 1; back at 680, flags gives text 3.
 */
package com.dralavia.guessthepicture_geo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dralavia.guessthepicture_geo.logic.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOverActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void assertText(int text, String pack) {
        Intent intent = new Intent(app, GameOverActivity.class).putExtra(Constants.BONUS_CATEGORY_NAME, pack);
        TextView view = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get().findViewById(R.id.gameOverText);
        assertEquals(app.getString(text), view.getText().toString());
    }

    @Test
    public void textFollowsPacksCompletedAndMainLevelsDone() {
        SharedPreferences prefs = app.getSharedPreferences(Constants.SHARED_PREF_NAME, 0);
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 680).putString("flags", "COMPLETED").commit();
        assertText(R.string.game_over_text_5, "flags");
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 681).commit();
        assertText(R.string.game_over_text_4, "flags");
        assertText(R.string.game_over_text_2, null);
        for (String pack : new String[] {"sports", "animals", "professions", "retro"}) {
            prefs.edit().putString(pack, "COMPLETED").commit();
        }
        assertText(R.string.game_over_text_1, "flags");
        assertText(R.string.game_over_text_1, null);
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 680).commit();
        assertText(R.string.game_over_text_3, "flags");
    }
}
