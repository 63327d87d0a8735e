package com.dralavia.guessthepicture_geo.housing_ad;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen-relative sizes. initScreenSize() must be called first; until then the -1 sentinels make
 * getters throw.
 */
final class SizeUtil {

    private static int SCREEN_WIDTH = -1;
    private static int SCREEN_HEIGHT = -1;

    private SizeUtil() {}

    public static int screenW() {
        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        } else {
            return SCREEN_WIDTH;
        }
    }

    public static int screenH() {
        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        } else {
            return SCREEN_HEIGHT;
        }
    }

    public static void initScreenSize(int width , int height){
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
    }

    public static  int relativeValue(float value) {

        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        }

        int deviceWidth = SCREEN_WIDTH;
        int deviceHeight = SCREEN_HEIGHT;
        // diagonal of the 480x800 reference screen, rounded
        float default_size = 933F;
        double current_size = Math.sqrt(deviceWidth * deviceWidth + deviceHeight * deviceHeight);

        // Scales by screen diagonal against the reference. Example: 1080x1920 has diagonal about
        // 2203, so 85 becomes about 200.
        return (int) (value * ((float) current_size / default_size));
    }

    public static int relativeW(float value){
        if (SCREEN_WIDTH < 0) {
            throw new NotInitializedException();
        } else {
            int width = SCREEN_WIDTH;
            // Width is scaled against a 480 px reference, height against 800 px.
            float scaleW = (float) width / 480F;
            return (int) (value * scaleW);
        }
    }

    public static int relativeH(float value){
        if (SCREEN_HEIGHT < 0) {
            throw new NotInitializedException();
        } else {
            int height = SCREEN_HEIGHT;
            float scaleH = (float) height / 800F;
            return (int) (value * scaleH);
        }
    }

    /**
     * Does not need initScreenSize(). Scales text by physical diagonal in inches against 5.5;
     * example: a 6.6-inch screen turns 18 into about 21.6.
     */
    public static float getTextSize(WindowManager windowManager , int size) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        return size * ((float) screenInches / 5.5F);

    }
    
    private static class NotInitializedException extends RuntimeException {

        private static String MESSAGE = "Screen size was not initialized. Call SizeUtil.initScreenSize() to initialize";

        private NotInitializedException() {
            super(MESSAGE);
        }
    }
}
