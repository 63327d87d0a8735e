/*
 * Unit tests of GuessLogic over the real level data, run with a bare Activity for context and
 * preferences. They type letters by index into the answer slots, remove letters and step back, buy
 * hints with coins, open tiles of the picture grid, save state and restore it into a new
 * GuessLogic, and walk the level order set by the shuffle key. Because state is carried between
 * instances only through the shared preferences, each test writes the preference it needs before
 * it constructs the logic.
 */
package com.dralavia.guessthepicture_geo.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.guessthepicture_geo.LevelReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuessLogicTest {

    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Index into the letters of each answer character, each letter used once. */
    private static int[] answerIndexes(GuessLogic logic) {
        // Assumes every answer character appears among the letters; if one did not, the inner
        // search would run past the array and throw.
        String answer = logic.getQuestion().getAnswer();
        char[] letters = logic.getCurrentQuestionLetters();
        boolean[] used = new boolean[letters.length];
        int[] indexes = new int[answer.length()];
        for (int i = 0; i < answer.length(); i++) {
            int j = 0;
            // Skipping used positions sends a repeated character to its next copy: for "AA" with
            // letters "BAXA", the indexes are 1 and 3.
            while (used[j] || letters[j] != answer.charAt(i)) {
                j++;
            }
            used[j] = true;
            indexes[i] = j;
        }
        return indexes;
    }

    /** An unused letter unlike the answer's last one, so a full word ending with it is wrong. */
    private static int wrongLetter(GuessLogic logic, int[] answer) {
        char[] letters = logic.getCurrentQuestionLetters();
        char last = letters[answer[answer.length - 1]];
        for (int j = 0; ; j++) {
            // A letter equal to the answer's last letter is excluded too, since putting it last
            // could still complete the right word.
            boolean used = letters[j] == last;
            for (int index : answer) {
                used |= index == j;
            }
            if (!used) {
                return j;
            }
        }
    }

    @Test
    public void typingJudgesTheFullWordAndFillsHolesFirst() {
        GuessLogic logic = new GuessLogic(activity, null);
        int[] answer = answerIndexes(logic);
        int last = answer.length - 1;
        assertEquals(TypeState.TYPE_OK, logic.letterTyped(answer[0]));
        // The same letter index cannot be typed twice.
        assertEquals(TypeState.TYPE_ERROR, logic.letterTyped(answer[0]));
        for (int i = 1; i < last; i++) {
            assertEquals(TypeState.TYPE_OK, logic.letterTyped(answer[i]));
        }
        // Filling the final slot with a wrong letter marks the full word wrong.
        assertEquals(TypeState.WRONG_WORD, logic.letterTyped(wrongLetter(logic, answer)));
        // No slot is free once the word is full.
        assertEquals(TypeState.NO_SPACE, logic.letterTyped(answer[last]));
        assertFalse(logic.isGuessed());

        // Removing from a wrong word empties slot 0; a second removal there finds nothing.
        assertEquals(RemoveState.REMOVED_FROM_WRONG_ANSWER, logic.removeLetter(0));
        assertEquals(RemoveState.UNAVAILABLE, logic.removeLetter(0));
        assertEquals(RemoveState.OK, logic.removeLetter(last));
        assertEquals(TypeState.TYPE_OK, logic.letterTyped(answer[0]));
        // Typing after a removal fills the hole at slot 0 before any later slot.
        assertEquals(answer[0], logic.getTablewordIndexes()[0]);
        assertEquals(TypeState.WORD_GUESSED, logic.letterTyped(answer[last]));
        assertTrue(logic.isGuessed());

        // a hole that backspace steps back over no longer waits to be filled
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 30).commit();
        logic = new GuessLogic(activity, null);
        answer = answerIndexes(logic);
        logic.letterTyped(answer[0]);
        logic.letterTyped(answer[1]);
        assertEquals(RemoveState.OK, logic.removeLetter(0));
        // The first backspace clears slot 1, and the second steps back over the hole at 0.
        assertTrue(logic.backspace());
        assertTrue(logic.backspace());
        for (int index : answer) {
            logic.letterTyped(index);
        }
        // After stepping back over it, the hole is ignored, so typing the whole answer from the
        // start fills the slots in order.
        assertTrue(logic.isGuessed());
    }

    @Test
    public void removingAndBackspaceKeepTheFirstLetterHint() {
        GuessLogic logic = new GuessLogic(activity, null);
        int[] answer = answerIndexes(logic);
        logic.letterTyped(answer[0]);
        // Slot 1 is empty, so there is nothing to remove.
        assertEquals(RemoveState.UNAVAILABLE, logic.removeLetter(1));
        assertTrue(logic.backspace());
        // Only one letter was typed, so the second backspace has nothing left.
        assertFalse(logic.backspace());

        // The hint fills slot 0 with the right letter and moves typing to slot 1.
        assertTrue(logic.useFirstLettersHint());
        assertEquals(1, logic.getTablewordIndex());
        assertEquals(answer[0], logic.getTablewordIndexes()[0]);
        // The hinted first letter can be neither removed nor backspaced.
        assertEquals(RemoveState.UNAVAILABLE, logic.removeLetter(0));
        assertFalse(logic.backspace());
        for (int i = 1; i < answer.length - 1; i++) {
            logic.letterTyped(answer[i]);
        }
        assertEquals(TypeState.WRONG_WORD, logic.letterTyped(wrongLetter(logic, answer)));
        assertEquals(RemoveState.REMOVED_FROM_WRONG_ANSWER, logic.removeLetter(answer.length - 1));
        // Removing the wrong last letter moves the typing position back to that slot.
        assertEquals(answer.length - 1, logic.getTablewordIndex());
    }

    @Test
    public void hintsAreChargedAndRefusedWithoutEnoughCoins() {
        GuessLogic logic = new GuessLogic(activity, null);
        assertEquals(100, logic.getCoins());
        // Drops the balance from 100 to 9, too little for any hint.
        logic.addCoins(-91);
        int tiles = logic.getRemainingTiles();
        assertFalse(logic.useAddTileHint());
        assertFalse(logic.useFirstLettersHint());
        assertFalse(logic.useClearLettersHint());
        assertFalse(logic.useSkipHint());
        assertEquals(9, logic.getCoins());
        assertEquals(tiles, logic.getRemainingTiles());
        // A refused clear-letters hint leaves all 14 letters in place.
        assertEquals(14, logic.getCurrentQuestionLetters().length);

        logic.addCoins(91);
        assertTrue(logic.useAddTileHint());
        assertEquals(tiles + 1, logic.getRemainingTiles());
        assertTrue(logic.useFirstLettersHint());
        // Each letter hint works only once per level.
        assertFalse(logic.useFirstLettersHint());
        int length = logic.getQuestion().getAnswer().length();
        assertTrue(logic.useClearLettersHint());
        assertFalse(logic.useClearLettersHint());
        // Clearing leaves the answer's letters plus three, capped at 10: a 5-letter answer keeps
        // 8, and an 8-letter one keeps 10.
        assertEquals(length > 7 ? 10 : length + 3, logic.getCurrentQuestionLetters().length);
        int[] answer = answerIndexes(logic);
        assertEquals(1, logic.getTablewordIndex());
        assertEquals(answer[0], logic.getTablewordIndexes()[0]);
        // The three hints cost 45 coins together: 100 down to 55.
        assertEquals(55, logic.getCoins());
        assertTrue(logic.useSkipHint());
        assertTrue(logic.isGuessed());
        // Skipping counts the level as guessed, and the decoded wallet goes from 55 to 15.
        assertEquals(15, logic.getWallet().getDecodedCoins());
    }

    @Test
    public void openingTilesSpendsMovesAndLowersTheBonus() {
        GuessLogic logic = new GuessLogic(activity, null);
        // The grid is 5×5, so both coordinates run from 0 to 4.
        assertEquals(5, logic.getRemainingTiles());
        assertEquals(TileOpenState.OUT_OF_RANGE, logic.openTile(-1, 0));
        assertEquals(TileOpenState.OUT_OF_RANGE, logic.openTile(0, 5));
        // The bonus is 3 while 5, 4 or 3 moves remain, 2 with 2 moves left, and 1 with none left.
        assertEquals(3, logic.calculateBonusCoins());
        assertEquals(TileOpenState.SUCCESS, logic.openTile(0, 0));
        assertEquals(TileOpenState.CELL_ALREADY_OPENED, logic.openTile(0, 0));
        assertEquals(TileOpenState.SUCCESS, logic.openTile(4, 4));
        assertEquals(3, logic.calculateBonusCoins());
        assertEquals(TileOpenState.SUCCESS, logic.openTile(2, 3));
        assertEquals(2, logic.calculateBonusCoins());
        List<Tile> closed = logic.getAllClosedTiles();
        // 25 tiles minus the 3 opened leaves 22 closed.
        assertEquals(22, closed.size());
        for (Tile tile : closed) {
            assertFalse(logic.isCellOpen(tile.getX(), tile.getY()));
        }
        logic.openTile(1, 0);
        logic.openTile(1, 1);
        assertEquals(0, logic.getRemainingTiles());
        assertEquals(1, logic.calculateBonusCoins());
        assertEquals(TileOpenState.NO_MORE_MOVES_AVAILABLE, logic.openTile(1, 2));
        // The refused open leaves 20 closed tiles: 25 minus five opens.
        assertEquals(20, logic.getAllClosedTiles().size());
    }

    @Test
    public void savedStateComesBackAndAGuessMovesToAFreshNextLevel() {
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 30).commit();
        GuessLogic logic = new GuessLogic(activity, null);
        logic.openTile(0, 0);
        logic.openTile(1, 2);
        logic.openTile(4, 4);
        logic.useFirstLettersHint();
        logic.useClearLettersHint();
        logic.setSoundOn(false);
        logic.saveState();
        // Coins are stored XORed with ENCRYPTION_KEY; the two hints bring 100 down to 65.
        assertEquals(65 ^ Constants.ENCRYPTION_KEY, prefs.getInt(Constants.WALLET_COINS, 0));

        GuessLogic restored = new GuessLogic(activity, null);
        assertEquals(30, restored.getCurrentLevelNumber());
        assertTrue(restored.isCellOpen(0, 0));
        assertTrue(restored.isCellOpen(1, 2));
        assertTrue(restored.isCellOpen(4, 4));
        assertEquals(22, restored.getAllClosedTiles().size());
        // Restoring must give back the same cleared letter set, not a new one.
        assertArrayEquals(logic.getCurrentQuestionLetters(), restored.getCurrentQuestionLetters());
        assertTrue(restored.isFirstLetterHintUsed());
        assertTrue(restored.isClearLettersHintUsed());
        assertEquals(1, restored.getTablewordIndex());
        assertEquals(2, restored.getRemainingTiles());
        assertEquals(65, restored.getCoins());
        assertFalse(restored.isSoundOn());
        assertEquals(2, restored.calculateBonusCoins());

        int[] answer = answerIndexes(restored);
        // Starts at 1 because the hint already placed the first letter.
        for (int i = 1; i < answer.length; i++) {
            restored.letterTyped(answer[i]);
        }
        assertTrue(restored.isGuessed());
        restored.saveState();
        GuessLogic next = new GuessLogic(activity, null);
        assertEquals(31, next.getCurrentLevelNumber());
        // Level 31 starts with 36 closed tiles, a fresh 14-letter set, unused hints and 6 moves.
        assertEquals(36, next.getAllClosedTiles().size());
        assertFalse(next.isFirstLetterHintUsed());
        assertFalse(next.isClearLettersHintUsed());
        assertEquals(0, next.getTablewordIndex());
        assertEquals(14, next.getCurrentQuestionLetters().length);
        assertEquals(6, next.getRemainingTiles());
        assertEquals(3, next.calculateBonusCoins());
        // Coins carry over unchanged at 65.
        assertEquals(65, next.getCoins());
    }

    @Test
    public void shuffleKeyFixesTheLevelOrderWithinItsBands() {
        Map<String, Integer> levelByAnswer = new HashMap<>();
        for (int level = 1; level <= 680; level++) {
            // Maps each answer to its level, so the test relies on all 680 answers being distinct.
            levelByAnswer.put(LevelReader.readLevel(activity, level, level, null).getAnswer(), level);
        }
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 5).commit();
        assertEquals(5, (int) levelByAnswer.get(new GuessLogic(activity, null).getQuestion().getAnswer()));
        // Starting at a stored level number must not create a shuffle key.
        assertFalse(prefs.contains(Constants.SHUFFLE_KEY));

        prefs.edit().remove(Constants.LEVEL_NUMBER).commit();
        List<Integer> order = walkAllLevels(levelByAnswer);
        assertTrue(prefs.contains(Constants.SHUFFLE_KEY));
        // A second walk must give the same order, so the key fixes the order once it is stored.
        assertEquals(order, walkAllLevels(levelByAnswer));
        assertEquals(680, new HashSet<>(order).size());
        int[] bandEnds = {30, 40, 50, 680};
        int band = 0;
        for (int i = 0; i < 680; i++) {
            // The band moves up at indexes 30, 40 and 50: positions 0 to 29 must hold levels 1 to
            // 30, positions 30 to 39 levels 31 to 40, and so on until 680.
            band += i == bandEnds[band] ? 1 : 0;
            int level = order.get(i);
            assertTrue(level <= bandEnds[band] && (band == 0 || level > bandEnds[band - 1]));
        }
    }

    private List<Integer> walkAllLevels(Map<String, Integer> levelByAnswer) {
        GuessLogic logic = new GuessLogic(activity, null);
        List<Integer> order = new ArrayList<>();
        do {
            order.add(levelByAnswer.get(logic.getQuestion().getAnswer()));
        } while (logic.nextQuestion());
        assertEquals(680, logic.getCurrentLevelNumber());
        return order;
    }

    @Test
    public void bonusCategoryKeepsItsOwnCountAndMarksItsLastLevelCompleted() {
        // A category keeps its own level counter, stored under LEVEL_NUMBER plus the category
        // name.
        prefs.edit().putInt(Constants.LEVEL_NUMBER + "flags", 50).commit();
        GuessLogic logic = new GuessLogic(activity, "flags");
        assertEquals(50, logic.getTotalLevelsCount());
        assertEquals(LevelReader.readLevel(activity, 50, 50, BonusCategory.FLAGS).getAnswer(), logic.getQuestion().getAnswer());
        assertFalse(logic.nextQuestion());
        assertEquals(50, logic.getCurrentLevelNumber());
        // Reaching the last level is not enough to mark the category finished.
        assertFalse(prefs.contains(BonusCategory.FLAGS.getCategory()));

        int[] answer = answerIndexes(logic);
        for (int index : answer) {
            logic.letterTyped(index);
        }
        logic.saveState();
        // Guessing the last level and saving marks the category COMPLETED and moves its counter to
        // 51.
        assertEquals(PackageState.COMPLETED.name(), prefs.getString("flags", null));
        assertEquals(51, prefs.getInt(Constants.LEVEL_NUMBER + "flags", 0));
        // The main level counter must stay unset.
        assertFalse(prefs.contains(Constants.LEVEL_NUMBER));

        // a finished set reopens on its last level
        assertEquals(50, new GuessLogic(activity, "flags").getCurrentLevelNumber());
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 681).commit();
        // A stored main level past the end is clamped back to 680.
        assertEquals(680, new GuessLogic(activity, null).getCurrentLevelNumber());
    }
}
