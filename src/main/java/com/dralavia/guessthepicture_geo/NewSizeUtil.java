package com.dralavia.guessthepicture_geo;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * A Utility Class which helps for layout sizes relative to the screen size
 */
public final class NewSizeUtil {

    //Screen size
    private static int SCREEN_WIDTH = -1;
    /**
     * -1 marks "not initialized". Any negative width or height makes the getters below throw
     * NotInitializedException.
     */
    private static int SCREEN_HEIGHT = -1;

    //Utility class does not allow instances
    private NewSizeUtil() {
    }

    /**
     * Returns the screen width
     *
     * @return Screen width in pixels
     */
    //@Measure: Pixel
    public static int screenW() {
        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        }
        return SCREEN_WIDTH;
    }

    /**
     * Returns the screen height
     *
     * @return Screen height in pixels
     */
    //@Measure: Pixel
    public static int screenH() {
        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        }
        return SCREEN_HEIGHT;
    }

    /**
     * Inits the screen size, so it cannot be done relatively to the screen size
     * before this method execution
     *
     * @param screenW Screen Width
     * @param screenH Screen Height
     */
    public static void initScreenSize(int screenW, int screenH) {
        // No validation here. Passing a negative value leaves the util in the uninitialized state.
        SCREEN_WIDTH = screenW;
        SCREEN_HEIGHT = screenH;
    }

    /**
     * Converts the given percentage to a relative value which is relative to the screen
     * <p>
     * The result is a const int which corresponds to the given percent relative to the
     * screen proportional to the diagonal of the screen
     *
     * @param percent Percent
     * @return The Value in pixel relative to the screen size
     */
    //@Measure: Pixel
    @SuppressWarnings("WeakerAccess")
    public static int relativeValue(float percent) {
        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        }
        // Scales by the screen diagonal, so the result tracks both dimensions. For example, on
        // 1080x1920 the diagonal is about 2203 px, the factor is about 22.03, and 10 percent gives
        // 220 px.
        float diagonal = (float) Math.sqrt((SCREEN_WIDTH * SCREEN_WIDTH) +
                (SCREEN_HEIGHT * SCREEN_HEIGHT));
        float relativeFactor = diagonal / 100.0f;
        return (int) (percent * relativeFactor);
    }

    /**
     * Converts the given percentage to a value relative to the screen width
     *
     * @param percent Value
     * @return The Value in pixel relative to the screen width
     */
    //@Measure: Pixel
    @SuppressWarnings("WeakerAccess")
    public static int relativeW(float percent) {
        if (SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        }
        // Truncates toward zero. For example, 50 percent of a 1080 px width gives 540. Values over
        // 100 give more than the full width.
        return (int) ((percent / 100.0f) * SCREEN_WIDTH);
    }

    /**
     * Converts the given percentage to a value relative to the screen height
     *
     * @param percent Value
     * @return The Value in pixel relative to the screen height
     */
    //@Measure: Pixel
    @SuppressWarnings("WeakerAccess")
    public static int relativeH(float percent) {
        if (SCREEN_HEIGHT < 0) {
            throw new NotInitializedException();
        }
        return (int) ((percent / 100.0f) * SCREEN_HEIGHT);
    }


    /**
     * Does not need initScreenSize because it reads the display metrics directly. The result is
     * size scaled by the physical diagonal over 5.5 inches. For example, size 16 on an 11 inch
     * screen gives 32, and on a 5.5 inch screen gives 16.
     */
    public static float getTextSize(WindowManager windowManager, int size) {

        // Text size before scaling to the screen
        final int GENERAL_TEXT_SIZE = size;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // screen width and height in the inches
        float scrWidth = dm.widthPixels / dm.xdpi;
        float scrHeight = dm.heightPixels / dm.ydpi;

        // scale relative to a screen diagonal of 5.5 inches
        float scrInches = (float) Math.sqrt(Math.pow(scrWidth, 2) + Math.pow(scrHeight, 2));
        float rate = scrInches / 5.5f;

        return GENERAL_TEXT_SIZE * rate;

    }

    /**
     * The Exception that is thrown if the Util was not initialized before usage
     */
    private static class NotInitializedException extends RuntimeException {

        //The Exception message
        private static String MESSAGE = "Screen size was not initialized. Call GeneraUtil.initScreenSize() to initialize";

        //Simple constructor
        private NotInitializedException() {
            super(MESSAGE);
        }
    }

}
