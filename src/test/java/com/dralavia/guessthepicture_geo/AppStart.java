/*
 * Boots the app under Robolectric outside the JUnit suite: main runs this class through JUnitCore,
 * and its one test resolves the launcher activity, sets it up, advances fake time and dumps the
 * view tree. Failures print as stack traces and set the exit code.
 */
package com.dralavia.guessthepicture_geo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import studio.StudioServer;

/**
 * Starts the game in its host, Robolectric, as a phone's launcher does, and prints what the main
 * menu shows. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started before the activity so it is running while the app starts.
        StudioServer.startAsProxy();
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = packageManager.resolveActivity(launcher, 0).activityInfo.name;
        // Loading the class named by the resolved activity info starts whatever activity the
        // manifest marks as launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        // Four seconds of fake main-looper time let delayed work posted at start run before the
        // splash check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println(name + " started by " + activity.getApplication().getClass().getName());
        System.out.println("splash closed: " + (activity.getFragmentManager().findFragmentByTag("splash") == null));
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints depth-first, indenting two spaces per level; a view is printed only if it has an id
     * and is VISIBLE, but children of a skipped or hidden group are still visited.
     */
    private static void print(View view, String indent) {
        if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
