/*
 * Holds app-wide values: SharedPreferences file and key names, analytics event names, coin amounts
 * and other game tuning numbers. Wallet reads SHARED_PREF_NAME, WALLET_COINS and ENCRYPTION_KEY
 * from here. The other entries are plain values with no logic of their own.
 */
package com.dralavia.guessthepicture_geo.logic;

public class Constants {
    public static final int DEFAULT_ALPHA_CHANNEL_VALUE = 255;

    /**
     * Preference keys are matched by exact text, so editing any of these strings makes values
     * saved under the old text unreachable.
     */
    public static final String SHARED_PREF_NAME = "com.dralavia.guessthepicturegeorgian.pref_name";
    public static final String WALLET_COINS = "com.dralavia.guessthepicturegeorgian.wallet_coins";

    public static final String LEVEL_LETTERS = "com.dralavia.guessthepicturegeorgian.level_letters";
    public static final String SHUFFLE_KEY = "com.dralavia.guessthepicturegeorgian.shuffle_key";

    public static final String LEVEL_NUMBER = "com.dralavia.guessthepicturegeorgian.level_number";
    public static final String IS_SOUND_ON = "com.dralavia.guessthepicturegeorgian.is_sound_on";

    public static final String BONUS_CATEGORY_NAME = "com.dralavia.picturetiles.bonus_category_name";

    /**
     * A negative sentinel, so it cannot be mistaken for any index or count of zero or more.
     */
    public static final int REMOVED_LETTER = -1;
    public static final int CLEARING_LETTERS_COUNT = 3;

    public static final String IS_USED_FIRST_LETTER = "com.dralavia.guessthepicturegeorgian.first_letter";
    public static final String IS_USED_CLEAR_LETTERS = "com.dralavia.guessthepicturegeorgian.clear_letters";
    public static final String IS_USED_DESCRIPTION = "com.dralavia.guessthepicturegeorgian.description";
    public static final String REMAINING_TILES = "com.dralavia.guessthepicturegeorgian.remaining_tiles";
    public static final String OPENED_TILES = "com.dralavia.guessthepicturegeorgian.opened_tiles";
    public static final String TILES_BITMAP = "com.dralavia.guessthepicturegeorgian.tiles_bitmap";

    public static final String RATE_PREF_NAME = "com.dralavia.guessthepicturegeorgian.RATE_NAME";
    public static final String RATE_DIALOG_FREQUENCY_PREF = "com.dralavia.guessthepicturegeorgian.FREC_PREF";
    public static final int RATE_DIALOG_SHOW_FREQUENCY                   = 6;
    public static final String IS_FROM_NOTIFICATION = "com.dralavia.guessthepicturegeorgian.isfromnotification";
    public static final String APP_LIKED = "com.dralavia.guessthepicturegeorgian.APP_LIKED";
    public static final String APP_FB_SHARED = "com.dralavia.guessthepicturegeorgian.APP_FB_SHARED";
    public static final String APP_RATED = "com.dralavia.guessthepicturegeorgian.APP_RATED";
    public static final String APP_INVITED = "com.dralavia.guessthepicturegeorgian.APP_INVITED";

    public static final String NEED_TO_REMOVE_ADS = "com.dralavia.guessthepicture_geo.NEED_TO_REMOVE_ADS";

    public static final String IS_REWARDED_FIRST_TIME = "com.dralavia.guessthepicture_geo.IS_REWARDED_FIRST_TIME";
    public static final String IS_PURCHASED_FIRST_TIME = "com.dralavia.guessthepicture_geo.IS_PURCHASED_FIRST_TIME";

    /**
     * Short event names, unlike the namespaced preference keys above.
     */
    public static final String FIRST_TIME_PURCHASED_EVENT = "first_time_purchased";
    public static final String FIRST_TIME_REWARDED_EVENT = "first_time_rewarded";
    public static final String REWARDED_VIDEO_WATCHED_EVENT = "rewarded_video_watched";
    public static final String REWARDED_VIDEO_FROM_10_TIMES_MORE_EVENT = "rewarded_video_from_10_times_more";
    public static final String PURCHASE_EVENT = "purchase_item";
    public static final String HINT_USED_LEVEL = "hint_used_level";
    public static final String HINT_USED_ANSWER = "hint_used_answer";
    public static final String LEVEL_PASSED = "level_passed";
    public static final int PACKAGES_AVAILABILITY_NUMBER = 0;
    public static final int NOTIFICATION_ID = 1000111;

    /**
     * Not final, so this is mutable process-wide state that any code can read or write, and it
     * resets to true each time the class loads.
     */
    public static boolean IS_NEED_TO_SHOW_ADS = true;
    /**
     * XOR mask for the wallet balance; XOR is its own inverse, so masking twice returns the
     * original number, which Wallet relies on for every read and write.
     */
    public static final int ENCRYPTION_KEY = 0x13ae35f6;
    public static final String LAST_REWARDED_TIME = "com.dralavia.guessthepicturegeorgian.lastrewardtime";
    public static final int BONUS_COINS_FOR_PASSING_LEVEL = 2;
    public static final int BONUS_FOR_REWARDED_AD = 10;
    public static final int DEFAULT_WALLET_COINS = 100;

    public static final int LEVELS_WITHOUT_BIG_AD_LIMIT = 2;
    public static final int NOTIFICATION_BONUS_COINS = 40;
    public static final int INCREASE_COINS = 10;
}
