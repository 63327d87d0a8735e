package com.dralavia.guessthepicture_geo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * A Class that plays sounds
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class SoundManager {

    //Singelton instance
    private static SoundManager soundManager;

    //sounds
    private static SoundPool sounds;
    //Max allowed sounds to play at the same time
    private static final int MAX_STREAMS_COUNT = 3;
    //Total sounds which are played everywhere
    private final int TOTAL_SOUNDS_COUNT = 6;

    //Raw resource IDs of the sounds
    private int letterPressed = R.raw.letter_pressed,
            hintUsed = R.raw.hint_used,
            coinsAwarded = R.raw.coins_reward,
            correctAnswer = R.raw.correct_answer,
            wrongAnswer = R.raw.wrong_answer,
            noTilesRemaining = R.raw.no_tiles_remaining;

    //Sound pool IDs of the loaded sounds
    private int letterPressedId,
            hintUsedId,
            coinsAwardedId,
            correctAnswerId,
            wrongAnswerId,
            noTilesRemainingId;

    //Resource count which was loaded successfully
    private int loadedResourceCount = 0;
    //Are sounds loaded
    private boolean areSoundsLoaded = false;

    //Disallow the instances
    private SoundManager(Context context) {

        // Used for setting the sounds
        @SuppressWarnings("deprecation")
        int STREAM_TYPE = AudioManager.STREAM_MUSIC;

        //noinspection deprecation
        sounds = new SoundPool(MAX_STREAMS_COUNT, STREAM_TYPE, 0);

        // Only loads with status 0 are counted. If any of the six fails, areSoundsLoaded never
        // becomes true and every play method stays silent.
        sounds.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    soundLoaded();
                }
            }
        });

        //noinspection deprecation
        letterPressedId = sounds.load(context, letterPressed, 1);
        //noinspection deprecation
        hintUsedId = sounds.load(context, hintUsed, 1);
        //noinspection deprecation
        coinsAwardedId = sounds.load(context, coinsAwarded, 1);
        //noinspection deprecation
        correctAnswerId = sounds.load(context, correctAnswer, 1);
        //noinspection deprecation
        wrongAnswerId = sounds.load(context, wrongAnswer, 1);
        //noinspection deprecation
        noTilesRemainingId = sounds.load(context, noTilesRemaining, 1);
    }

    //Get the singleton instance. Singleton is used for preventing the
    //resource hogging
    public static SoundManager getSoundManager(Context context) {
        // A null context before the first creation returns null. Once created, the context
        // argument is ignored.
        if (soundManager == null && context != null) {
            soundManager = new SoundManager(context);
        }

        return soundManager;
    }

    //Sound was loaded
    private void soundLoaded() {
        loadedResourceCount++;

        // Set only when exactly TOTAL_SOUNDS_COUNT successful loads have arrived. Keep that
        // constant in step with the number of load calls.
        if (loadedResourceCount == TOTAL_SOUNDS_COUNT) {
            areSoundsLoaded = true;
        }
    }

    //Sound of the letter being pressed
    public void playLetterPressedSound() {
        if (sounds != null && areSoundsLoaded) {
            // Full left and right volume, priority 1, no loop, normal playback rate.
            sounds.play(letterPressedId, 1, 1, 1, 0, 1);
        }
    }

    //Sound of the hint being used
    public void playHintUsedSound() {
        if (sounds != null && areSoundsLoaded) {
            sounds.play(hintUsedId, 1, 1, 1, 0, 1);
        }
    }

    //Sound of the coins being awarded
    public void playCoinsAwardedSound() {
        if (sounds != null && areSoundsLoaded) {
            sounds.play(coinsAwardedId, 1, 1, 1, 0, 1);
        }
    }

    //Sound of the correct answer
    public void playCorrectAnswerSound() {
        if (sounds != null && areSoundsLoaded) {
            sounds.play(correctAnswerId, 1, 1, 1, 0, 1);
        }
    }

    //Sound of the wrong answer
    public void playWrongAnswerSound() {
        if (sounds != null && areSoundsLoaded) {
            sounds.play(wrongAnswerId, 1, 1, 1, 0, 1);
        }
    }

    //Sound of no tiles remaining
    public void playNoTilesRemainingSound() {
        if (sounds != null && areSoundsLoaded) {
            sounds.play(noTilesRemainingId, 1, 1, 1, 0, 1);
        }
    }

    //Pause the Sound when the activity is paused
    public void pause() {
        sounds.autoPause();
    }
}
