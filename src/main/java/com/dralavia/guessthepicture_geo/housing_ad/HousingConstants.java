/*
 * Names the shared-preferences file and key for the saved game list, the server address, and the
 * JSON field names that GameListDialog sends and reads.
 */
package com.dralavia.guessthepicture_geo.housing_ad;

public class HousingConstants
{
    public static final String HOUSING_PREF_NAME = "housing_ad_pref_name";

    public static final String GAMES_LINKS_PREF_TAG = "games_links_for_install";
    public static final String COUNT_OF_LAUNCHES = "count_of_launches";

    static String URL_LINK = "http://www.gamestudio.example/php/more_games_DB.php";
    static final String HOUSING_TABLE_NAME = "com_dralavia_guessthepicture_geo_new";
    static final String TABLE_NAME_TAG = "table_name";

    /**
     * This is the response key for the array of games; each element carries the picture, name, web
     * URL and probability fields listed below.
     */
    static final String MORE_GAMES_TAG = "game_images";
    static final String PICTURE_LINK_TAG = "picture_url";

    static final String LARGE_PICTURE_LINK_TAG = "large_picture_url";
    static final String APP_NAME_TAG = "game_name";
    static final String WEB_URL_LINK_TAG = "web_url";
    static final String PROBABILITY_TAG = "probability";

    public static final int HOUSING_RATE = 4;
}
