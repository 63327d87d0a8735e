/*
 * Static helpers that scale design sizes to the real screen and map level numbers to grid and tile
 * counts. initScreenSize must be called before screenW, screenH or the relative methods, which
 * throw NotInitializedException while a dimension is still -1. The stored size is process-wide,
 * and the last call wins.
 */
package com.dralavia.guessthepicture_geo;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class GeneralUtil
{
    /**
     * -1 marks a dimension as not yet set.
     */
    private static int SCREEN_WIDTH = -1;
    private static int SCREEN_HEIGHT = -1;

    private static class NotInitializedException extends RuntimeException
    {
        private static String MESSAGE = "Screen size was not initialized. "
            + "Call GeneraUtil.initScreenSize() to initialize";

        private NotInitializedException()
        {
            super(MESSAGE);
        }
    }

    private GeneralUtil()
    {}

    public static int screenW()
    {
        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0)
            throw new NotInitializedException();

        return SCREEN_WIDTH;
    }

    public static int screenH()
    {
        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0)
            throw new NotInitializedException();

        return SCREEN_HEIGHT;
    }

    public static void initScreenSize(int screenWidth, int screenHeight)
    {
        SCREEN_WIDTH = screenWidth;
        SCREEN_HEIGHT = screenHeight;
    }

    /**
     * The diagonal of 480x800 is about 933. On 720x1280 the diagonal is about 1468.6, so
     * relativeValue(30) gives 47.
     */
    public static int relativeValue(float value)
    {

        if (SCREEN_HEIGHT < 0 || SCREEN_WIDTH < 0)
            throw new NotInitializedException();

        // Scale by the screen diagonal relative to a 480x800 reference screen
        return (int) (value * ((float) Math.sqrt(SCREEN_WIDTH * SCREEN_WIDTH
            + SCREEN_HEIGHT * SCREEN_HEIGHT) / 933.0f));
    }

    public static int relativeW(float value)
    {
        if (SCREEN_WIDTH < 0)
            throw new NotInitializedException();

        // Scales as a float, then truncates toward zero, so relativeW(170) on a 720-wide screen
        // gives 255.
        return (int) (value * ((float) SCREEN_WIDTH / 480));
    }

    public static int relativeH(float value)
    {
        if (SCREEN_HEIGHT < 0)
            throw new NotInitializedException();

        return (int) (value * ((float) SCREEN_HEIGHT / 800));
    }

    public static float getTextSize(WindowManager wm, int basicSize)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Width and height in inches are pixels divided by dpi. Dividing the diagonal by 5.5 makes
        // a 5.5-inch screen return basicSize unchanged and an 11-inch screen double it.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double diag = (float) Math.sqrt(x + y);
        float scaleOfText = (float) diag / 5.5f;

        return scaleOfText * basicSize;
    }

    public static int getGridSize(int level)
    {
        int count;
        // Levels up to 30 give 5, levels 31 to 100 give 6, and higher levels give 7.
        if (level <= 30)
            count = 5;
        else if (level <= 100)
            count = 6;
        else
            count = 7;
        return count;
    }

    public static int getTilesCount(int level)
    {
        int tilesCount;
        // Rises to 7 for levels 101 to 200, then falls back to 6 up to 300 and to 5 beyond, so
        // level 250 gives 6.
        if (level <= 30)
            tilesCount = 5;
        else if (level <= 100)
            tilesCount = 6;
        else if (level <= 200)
            tilesCount = 7;
        else if (level <= 300)
            tilesCount = 6;
        else
            tilesCount = 5;
        return tilesCount;
    }

}
