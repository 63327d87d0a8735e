/*
 * Drives GamePlayActivity under Robolectric as a player would, seeding the game's preference files
 * before opening it and reading them back afterwards. Helpers turn grid cells into touch points
 * and words into letter-button clicks using GuessLogic's letters and box indexes, then idle the
 * main looper so posted work runs. Results are read from views, GuessLogic, shadow canvases and
 * drawables, the ad log and stored values.
 */
package com.dralavia.guessthepicture_geo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.guessthepicture_geo.billing.BuyCoinsDialog;
import com.dralavia.guessthepicture_geo.logic.GuessLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePlayJobsTest {

    /**
     * Prefix shared by the game's preference file names and the keys inside them, spelled out here
     * so the tests pin the exact stored names.
     */
    private static final String KEY = "com.dralavia.guessthepicturegeorgian.";
    /**
     * Intent extra that names a bonus pack; without it the activity plays the main levels.
     */
    private static final String CATEGORY = "com.dralavia.picturetiles.bonus_category_name";

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(KEY + name, 0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ActivityController<GamePlayActivity> open(Intent intent) {
        // The extra idle lets work posted during create and resume run before the caller looks at
        // the screen.
        ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
        idle(0);
        return controller;
    }

    private static GamePlayActivity open() {
        return open(null).get();
    }

    private static String text(GamePlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String level(GamePlayActivity activity, String numbers) {
        return activity.getString(R.string.level) + " " + numbers;
    }

    private static View numbered(GamePlayActivity activity, String name, int number) {
        // Finds views whose ids end in a 1-based number, such as btn1 or empty3, by resource name.
        return activity.findViewById(activity.getResources().getIdentifier(name + number, "id", activity.getPackageName()));
    }

    private static int resource(Drawable drawable) {
        // Robolectric records the resource a drawable was inflated from, which is how the tests
        // tell images apart.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String drawn(View view) {
        // A shadow canvas keeps a text description of the draw calls, so the checks look for
        // drawable names in it.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private static void tap(GamePlayActivity activity, int column, int row) {
        View view = activity.findViewById(R.id.guessView);
        // The grid is a centered square of the view's shorter side, split into gridSize cells by
        // integer division; a 500 by 700 view with grid 5 has 100 pixel cells starting 100 pixels
        // down, so tap(1, 2) lands at (150, 350), a cell center.
        int side = Math.min(view.getWidth(), view.getHeight());
        int cell = side / activity.getGameLogic().getQuestion().getGridSize();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (view.getWidth() - side) / 2 + cell * column + cell / 2, (view.getHeight() - side) / 2 + cell * row + cell / 2, 0));
    }

    /** Clicks, for each letter of the word, the first letter button with that letter not yet in a box. */
    private static void type(GamePlayActivity activity, String word) {
        GuessLogic logic = activity.getGameLogic();
        // Boxes already filled, by earlier clicks or the first-letter hint, hold the first
        // getTablewordIndex entries of getTablewordIndexes, so those buttons are marked used
        // before matching.
        char[] letters = logic.getCurrentQuestionLetters();
        boolean[] used = new boolean[letters.length];
        for (int i = 0; i < logic.getTablewordIndex(); i++) {
            used[logic.getTablewordIndexes()[i]] = true;
        }
        for (char letter : word.toCharArray()) {
            for (int i = 0; i < letters.length; i++) {
                if (!used[i] && letters[i] == letter) {
                    used[i] = true;
                    // Button ids count from 1, so letter index 0 is btn1; a letter with no free
                    // button is skipped without failing.
                    numbered(activity, "btn", i + 1).performClick();
                    break;
                }
            }
        }
    }

    private static void guess(GamePlayActivity activity) {
        GuessLogic logic = activity.getGameLogic();
        // Types only the part of the answer not yet in boxes, so it also finishes a level whose
        // first letter came from a hint.
        type(activity, logic.getQuestion().getAnswer().substring(logic.getTablewordIndex()));
        idle(0);
    }

    private static void next(GamePlayActivity activity) {
        activity.findViewById(R.id.nextButton).performClick();
        // Two seconds of fake time let the work the next button posts run before the new level is
        // checked.
        idle(2000);
    }

    private static Dialog hints(GamePlayActivity activity) {
        activity.findViewById(R.id.hintsButton).performClick();
        idle(0);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("hint_dialog")).getDialog();
    }

    private static void hint(GamePlayActivity activity, int button) {
        hints(activity).findViewById(button).performClick();
        idle(0);
    }

    private static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        // Collects what the game logged under the ad tag, in order, so tests can find Opened and
        // Request... entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("My Ad:")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void playButtonOpensALevelPlayedThroughToTheNext() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.playButton).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), intent.getComponent().getClassName());
        GamePlayActivity activity = open(intent).get();
        GuessLogic logic = activity.getGameLogic();
        View guessView = activity.findViewById(R.id.guessView);
        assertEquals(level(activity, "1/680"), text(activity, R.id.levelText));
        String picture = drawn(guessView);
        assertTrue(picture.startsWith("Bitmap scaled") && picture.contains("drawable/question"));

        tap(activity, 0, 0);
        assertTrue(logic.isCellOpen(0, 0));
        // Level 1 gives five moves: one tap opens a tile and leaves 4.
        assertEquals("4 ", text(activity, R.id.movesText));
        for (int column = 1; column < 5; column++) {
            tap(activity, column, 0);
        }
        assertEquals("0 ", text(activity, R.id.movesText));
        // With no moves left a tap opens nothing and animates the moves counter instead.
        tap(activity, 0, 1);
        assertFalse(logic.isCellOpen(0, 1));
        assertNotNull(activity.findViewById(R.id.movesCountImage).getAnimation());
        // Another tap with no moves draws the video icon onto the picture.
        tap(activity, 1, 1);
        assertTrue(drawn(guessView).contains("drawable/video_icon"));

        String answer = logic.getQuestion().getAnswer();
        // Typing the answer rotated by one letter, a wrong word here, fills the boxes so the first
        // box gets a tint and starts to shake.
        type(activity, answer.substring(1) + answer.charAt(0));
        ImageView box = (ImageView) numbered(activity, "empty", 1);
        assertNotNull(box.getColorFilter());
        // the shake repeats until a box is tapped, so the looper is stepped rather than idled
        for (int i = 0; i < 500 && box.getRotation() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(box.getRotation() != 0);
        // Clicking boxes from last to first takes one letter back each time, lowering the box
        // index by one.
        for (int i = answer.length(); i > 0; i--) {
            numbered(activity, "empty", i).performClick();
            assertEquals(i - 1, logic.getTablewordIndex());
        }
        // After every box is emptied the tint is gone.
        assertNull(box.getColorFilter());

        // levels 1, 2 and 3 are guessed with 5, 3 and 2 tiles opened: they pay 1, 2 and 3 coins
        int coins = 100;
        int[] coinImages = {R.drawable.coin1, R.drawable.coin2, R.drawable.coin3};
        for (int bonus = 1; bonus <= 3; bonus++) {
            // Level 2 taps three columns and level 3 two; level 1 already has its five from above.
            for (int column = 0; bonus > 1 && column < 5 - bonus; column++) {
                tap(activity, column, 0);
            }
            guess(activity);
            // Coins go 100, 101, 103, 106, and the coin image matches the reward.
            coins += bonus;
            assertEquals(coinImages[bonus - 1], resource(activity.findViewById(R.id.coinsImage).getBackground()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.nextButton).getVisibility());
            next(activity);
            assertFalse(drawn(guessView).contains("drawable/video_icon"));
            assertEquals("" + coins, text(activity, R.id.coinsText));
            assertEquals(level(activity, bonus + 1 + "/680"), text(activity, R.id.levelText));
        }
    }

    @Test
    public void progressComesBackAfterLeavingAndReopening() {
        ActivityController<GamePlayActivity> controller = open(null);
        GamePlayActivity activity = controller.get();
        // One tap and the first-letter hint change progress: a tile, a box and the coins.
        tap(activity, 2, 3);
        hint(activity, R.id.firstLetterHintButton);
        char[] letters = activity.getGameLogic().getCurrentQuestionLetters().clone();
        controller.pause().stop().destroy();

        controller = open(null);
        activity = controller.get();
        GuessLogic logic = activity.getGameLogic();
        assertEquals(level(activity, "1/680"), text(activity, R.id.levelText));
        assertTrue(logic.isCellOpen(2, 3));
        // A 5 by 5 grid with one tile open leaves 24 closed.
        assertEquals(24, logic.getAllClosedTiles().size());
        assertArrayEquals(letters, logic.getCurrentQuestionLetters());
        assertTrue(logic.isFirstLetterHintUsed());
        assertEquals(1, logic.getTablewordIndex());
        assertEquals("4 ", text(activity, R.id.movesText));
        assertEquals("85", text(activity, R.id.coinsText));
        // The wallet stores the coin count XORed with this constant, so 85 coins are read back
        // from that stored value.
        assertEquals(85 ^ 0x13ae35f6, prefs("pref_name").getInt(KEY + "wallet_coins", 0));

        // Guessing level 1 with one tile open raises coins from 85 to 88 and moves on to level 2
        // with all 25 tiles closed and 5 moves.
        guess(activity);
        controller.pause().stop().destroy();
        activity = open();
        assertEquals(level(activity, "2/680"), text(activity, R.id.levelText));
        assertEquals(25, activity.getGameLogic().getAllClosedTiles().size());
        assertEquals("5 ", text(activity, R.id.movesText));
        assertEquals("88", text(activity, R.id.coinsText));
        assertEquals(88 ^ 0x13ae35f6, prefs("pref_name").getInt(KEY + "wallet_coins", 0));
    }

    @Test
    public void hintsSpendCoinsAndTooFewCoinsOpenBuyCoins() {
        // Starts at 85 coins, enough for all four hints in turn: 10, 15, 20 and then 40.
        prefs("pref_name").edit().putInt(KEY + "wallet_coins", 85 ^ 0x13ae35f6).commit();
        GamePlayActivity activity = open();
        GuessLogic logic = activity.getGameLogic();
        String answer = logic.getQuestion().getAnswer();
        int[] buttons = {R.id.getTileHintButton, R.id.firstLetterHintButton, R.id.clearLettersHintButton, R.id.skipHintButton};
        int[] looks = {R.drawable.get_tile_button, R.drawable.first_letter_button, R.drawable.clear_letters_button, R.drawable.skip_level_button};
        Dialog dialog = hints(activity);
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(looks[i], resource(dialog.findViewById(buttons[i]).getBackground()));
        }

        dialog.findViewById(R.id.getTileHintButton).performClick();
        // The tile hint closes the dialog, spends 10 coins and adds a move, 5 becoming 6.
        assertFalse(dialog.isShowing());
        assertEquals("75", text(activity, R.id.coinsText));
        assertEquals("6 ", text(activity, R.id.movesText));

        hint(activity, R.id.firstLetterHintButton);
        assertEquals("60", text(activity, R.id.coinsText));
        assertEquals(1, logic.getTablewordIndex());
        assertEquals(answer.charAt(0), logic.getCurrentQuestionLetters()[logic.getTablewordIndexes()[0]]);
        // A box filled by the hint can't be clicked back out.
        numbered(activity, "empty", 1).performClick();
        assertEquals(1, logic.getTablewordIndex());

        hint(activity, R.id.clearLettersHintButton);
        assertEquals("40", text(activity, R.id.coinsText));
        // The clear-letters hint leaves fewer than 14 letters and keeps the hinted box.
        assertTrue(logic.getCurrentQuestionLetters().length < 14);
        assertEquals(1, logic.getTablewordIndex());

        dialog = hints(activity);
        // Each of these two hints is disabled once used on the level.
        assertFalse(dialog.findViewById(R.id.firstLetterHintButton).isEnabled());
        assertFalse(dialog.findViewById(R.id.clearLettersHintButton).isEnabled());
        // Skip spends the last 40 coins and fills every box with a letter, marking the level
        // guessed.
        dialog.findViewById(R.id.skipHintButton).performClick();
        idle(0);
        assertEquals("0", text(activity, R.id.coinsText));
        assertTrue(logic.isGuessed());
        for (int i = 1; i <= answer.length(); i++) {
            assertNotEquals(R.drawable.empty, resource(((ImageView) numbered(activity, "empty", i)).getDrawable()));
        }
        next(activity);
        assertEquals(level(activity, "2/680"), text(activity, R.id.levelText));

        // At 0 coins all four hint buttons show their disabled images.
        looks = new int[] {R.drawable.get_tile_disable, R.drawable.first_letter_disable, R.drawable.clear_letters_disable, R.drawable.skip_level_disable};
        dialog = hints(activity);
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(looks[i], resource(dialog.findViewById(buttons[i]).getBackground()));
        }
        // A hint that can't be paid for opens the buy-coins dialog under the same tag and leaves
        // moves at 5.
        dialog.findViewById(R.id.getTileHintButton).performClick();
        idle(0);
        assertTrue(activity.getFragmentManager().findFragmentByTag("hint_dialog") instanceof BuyCoinsDialog);
        assertEquals("5 ", text(activity, R.id.movesText));
    }

    @Test
    public void soundIconTogglesAndTheSettingIsKept() {
        ActivityController<GamePlayActivity> controller = open(null);
        View sound = controller.get().findViewById(R.id.soundImageView);
        assertEquals(R.drawable.sound_on, resource(sound.getBackground()));
        sound.performClick();
        assertFalse(controller.get().getGameLogic().isSoundOn());
        assertEquals(R.drawable.sound_off, resource(sound.getBackground()));
        // The sound setting is checked again after a new activity opens, so it must have been
        // stored.
        controller.pause().stop().destroy();

        GamePlayActivity activity = open();
        sound = activity.findViewById(R.id.soundImageView);
        assertFalse(activity.getGameLogic().isSoundOn());
        assertEquals(R.drawable.sound_off, resource(sound.getBackground()));
        sound.performClick();
        assertTrue(activity.getGameLogic().isSoundOn());
        assertEquals(R.drawable.sound_on, resource(sound.getBackground()));
    }

    @Test
    public void bonusPackCountsItsOwnLevelsAndItsLastLevelCompletesIt() {
        // Stored level 30 of the sports pack, whose total is 30, so this is its last level.
        prefs("pref_name").edit().putInt(KEY + "level_numbersports", 30).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class).putExtra(CATEGORY, "sports");
        ActivityController<GamePlayActivity> controller = open(intent);
        assertEquals(level(controller.get(), "30/30"), text(controller.get(), R.id.levelText));
        guess(controller.get());
        assertNull(prefs("pref_name").getString("sports", null));
        // Guessing alone doesn't mark the pack; pausing the activity writes COMPLETED.
        controller.pause();
        assertEquals("COMPLETED", prefs("pref_name").getString("sports", null));
    }

    @Test
    public void nextAfterTheLastLevelOpensGameOver() {
        prefs("pref_name").edit().putInt(KEY + "level_number", 680).commit();
        GamePlayActivity activity = open();
        assertEquals(level(activity, "680/680"), text(activity, R.id.levelText));
        guess(activity);
        next(activity);
        // Next after level 680 starts the game-over screen and finishes this activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeAndInviteDialogsMarkLikedAndInvited() {
        SharedPreferences rate = prefs("RATE_NAME");
        // A stored counter of 12 makes the next guessed level show the like dialog; 24, once
        // liked, shows the invite dialog.
        rate.edit().putInt(KEY + "FREC_PREF", 12).commit();
        guess(open());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.likeButton).performClick();
        assertTrue(rate.getBoolean(KEY + "APP_LIKED", false));

        rate.edit().putInt(KEY + "FREC_PREF", 24).commit();
        guess(open());
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(rate.getBoolean(KEY + "APP_INVITED", false));
        dialog.findViewById(R.id.inviteButton).performClick();
        // Idling first lets posted work from the invite click finish before the flag is read.
        idle(0);
        assertTrue(rate.getBoolean(KEY + "APP_INVITED", false));
    }

    @Test
    public void everySecondLevelShowsAnInterstitialAndRequestsANewOne() {
        GamePlayActivity activity = open();
        guess(activity);
        next(activity);
        // The first guessed level shows no interstitial; the second opens one, and a new request
        // is logged after it.
        assertFalse(adLog().contains("Opened"));
        guess(activity);
        List<String> log = adLog();
        assertTrue(log.contains("Opened"));
        assertTrue(log.lastIndexOf("Request...") > log.indexOf("Opened"));
    }

    @Test
    public void rateLikeInviteCadenceFollowsTheLevelCounterAndWhatIsDone() {
        // counter, liked, rated, invited, button of the dialog expected (0: none)
        int[][] cases = {
                {0, 0, 0, 0, 0}, {5, 0, 0, 0, 0}, {18, 0, 0, 0, R.id.inviteButton}, {18, 0, 0, 1, R.id.rateApp},
                {12, 0, 0, 0, R.id.likeButton}, {6, 0, 0, 0, R.id.rateApp}, {12, 0, 1, 0, R.id.inviteButton},
                {6, 0, 1, 0, R.id.likeButton}, {12, 1, 0, 0, R.id.inviteButton}, {6, 1, 0, 0, R.id.rateApp},
                {6, 1, 1, 0, R.id.inviteButton}, {6, 1, 1, 1, 0}};
        // Each case clears the rate file, stores its counter and flags, opens a fresh activity and
        // guesses its level.
        SharedPreferences rate = prefs("RATE_NAME");
        for (int[] c : cases) {
            rate.edit().clear().putInt(KEY + "FREC_PREF", c[0]).putBoolean(KEY + "APP_LIKED", c[1] == 1)
                    .putBoolean(KEY + "APP_RATED", c[2] == 1).putBoolean(KEY + "APP_INVITED", c[3] == 1).commit();
            Dialog before = ShadowDialog.getLatestDialog();
            guess(open());
            Dialog dialog = ShadowDialog.getLatestDialog();
            String name = "counter " + c[0];
            if (c[4] == 0) {
                assertEquals(name, before, dialog);
            } else {
                assertNotNull(name, dialog.findViewById(c[4]));
            }
            // The counter rises by one per guessed level, except that 0 counts as 1 first: 0
            // becomes 2, 5 becomes 6, 18 becomes 19.
            assertEquals(name, Math.max(c[0], 1) + 1, rate.getInt(KEY + "FREC_PREF", 0));
        }

        // a level that may show a social dialog takes back its count towards the interstitial
        rate.edit().putInt(KEY + "FREC_PREF", 6).putBoolean(KEY + "APP_LIKED", false).commit();
        // Counter 6 with rated and invited still set but liked cleared matches the like-dialog
        // case, so the first guess may show it and no Opened follows the second.
        GamePlayActivity activity = open();
        guess(activity);
        next(activity);
        guess(activity);
        assertFalse(adLog().contains("Opened"));
    }
}
