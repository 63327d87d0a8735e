/*
 * Checks the app's launch path: the Application subclass, the launcher intent resolving to
 * MainMenuActivity, and the splash dialog that the menu shows on start. The splash must ignore
 * Back, the menu's five buttons and its ad must be visible under it, and about four seconds of
 * main-looper time must close the splash and remove its fragment.
 */
package com.dralavia.guessthepicture_geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentOpensMainMenuWithItsButtonsAndSplash() throws Exception {
        // The manifest's application class must be the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher intent the way the system would, to find which activity it starts.
        String name = packageManager.resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(MainMenuActivity.class.getName(), name);

        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, launcher)
                .create().start().postCreate(null).resume();
        // Back while the splash shows, before the window's first frames run its animation
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash.findViewById(R.id.splash_frame_1));
        splash.onBackPressed();
        // Back is ignored while the splash is up.
        assertTrue(splash.isShowing());

        // visible() attaches the window, which isShown() needs before it can return true for any
        // view.
        Activity activity = controller.visible().get();
        for (int id : new int[] {R.id.playButton, R.id.packagesButton, R.id.rateButton, R.id.fbDialogButton, R.id.moreGamesButton}) {
            assertTrue(((Button) activity.findViewById(id)).isShown());
        }
        assertTrue(activity.findViewById(R.id.adView).isShown());

        // Advances the paused looper's clock by four seconds, running the delayed tasks that end
        // the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isShowing());
        // The splash fragment must be removed as well, not only its dialog hidden.
        assertNull(activity.getFragmentManager().findFragmentByTag("splash"));
    }
}
