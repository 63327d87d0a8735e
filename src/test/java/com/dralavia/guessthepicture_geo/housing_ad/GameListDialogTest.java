/*
 * Tests the install-for-coins list that the hint dialog opens, with a StudioServer proxy started
 * before and stopped after each test. assertEntries drives the UI to the list and compares each
 * row's game name and coin badge drawable with the pairs it is given. The second test first saves
 * a list of earlier offers in the housing preferences and checks how the shown list and the newly
 * saved list merge those with the studio's answer.
 */
package com.dralavia.guessthepicture_geo.housing_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavia.guessthepicture_geo.GamePlayActivity;
import com.dralavia.guessthepicture_geo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class GameListDialogTest {

    /**
     * Store link prefix; only the package suffix differs between games.
     */
    private static final String STORE = "https://play.example/store/apps/details?id=com.example.";

    private StudioServer mServer;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mServer = StudioServer.startAsProxy();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Opens the install list from the hint dialog and checks its entries: name and badge each. */
    private static void assertEntries(Object... nameAndBadge) {
        Activity activity = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        activity.findViewById(R.id.hintsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("hint_dialog")).getDialog()
                .findViewById(R.id.installForCoinsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup entries = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("install_list"))
                .getDialog().findViewById(R.id.entriesLayout);
        // Integer division: an odd argument count would ignore the last, unpaired item.
        assertEquals(nameAndBadge.length / 2, entries.getChildCount());
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            assertEquals(nameAndBadge[2 * i], ((TextView) entry.findViewById(R.id.gameNameText)).getText().toString());
            assertEquals(nameAndBadge[2 * i + 1],
                    shadowOf(entry.findViewById(R.id.coinsTextImage).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void badgesFollowEachGamesShareOfTheTopProbability() {
        // Entries must come in this order, each with the badge for its coin value.
        assertEntries("Word Quiz", R.drawable.plus_25_coins, "Flag Quiz", R.drawable.plus_20_coins,
                "Math Puzzle", R.drawable.plus_15_coins, "City Match", R.drawable.plus_15_coins,
                "Color Sort", R.drawable.plus_10_coins);
    }

    @Test
    public void savedListKeepsItsOffersTakesNewGamesAndTheStudiosProbabilities() {
        // Flag Quiz was offered for 10 coins at an older probability; City Match has been paid for.
        RuntimeEnvironment.getApplication().getSharedPreferences(HousingConstants.HOUSING_PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(HousingConstants.GAMES_LINKS_PREF_TAG, "["
                        + "{mWebUrl:'" + STORE + "flagquiz',mAppName:'Flag Quiz',mProbability:1,mCoinValue:10},"
                        + "{mWebUrl:'" + STORE + "citymatch',mAppName:'City Match',mProbability:10,mCoinValue:15,"
                        + "mIsAppWasInstalledBefore:true}]").commit();
        // Flag Quiz keeps its saved 10-coin offer instead of a newer value, and City Match is
        // hidden because it was already paid for.
        assertEntries("Word Quiz", R.drawable.plus_25_coins, "Flag Quiz", R.drawable.plus_10_coins,
                "Math Puzzle", R.drawable.plus_15_coins, "Color Sort", R.drawable.plus_10_coins);
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences(HousingConstants.HOUSING_PREF_NAME,
                Context.MODE_PRIVATE).getString(HousingConstants.GAMES_LINKS_PREF_TAG, "");
        // Counts the saved entries by occurrences of the key: splitting on it yields one more part
        // than there are matches when it never ends the string.
        assertEquals(5, saved.split("mWebUrl").length - 1);
        // The paid entry stays saved with its coin value and installed flag, so it cannot be
        // offered again.
        assertTrue(saved.contains("\"mAppName\":\"City Match\",\"mCoinValue\":15,\"mIsAppWasInstalledBefore\":true"));
    }
}
