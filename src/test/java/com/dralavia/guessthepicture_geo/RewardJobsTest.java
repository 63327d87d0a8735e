/*
 * Robolectric tests of each way the game pays or charges for rewards: the daily alarm
 * notification, sharing, videos, coin packs with ad removal, and paid installs of other games.
 * Each test builds a GamePlayActivity through play(), which keeps the controller for later pause
 * and resume calls. Tests then click buttons and drain the paused main looper with idle() before
 * they assert. Dialogs are found through fragment tags, and the coin counter's text is read as the
 * balance. A local StudioServer proxy answers the studio calls in the tests that need it, and
 * tearDown stops it and resets the static state the tests change.
 */
package com.dralavia.guessthepicture_geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.dralavia.guessthepicture_geo.dialogs.WatchVideoDialog;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.GuessLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

    /**
     * The shadows of the package manager, connectivity, alarm and notification services are all
     * reached through this one application context.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Only some tests start a server, so this stays null in the others.
     */
    private StudioServer mServer;
    /**
     * Kept so the install test can pause and resume the same activity and check what it pays on
     * resume.
     */
    private ActivityController<GamePlayActivity> mController;

    @Before
    public void setUp() {
        // Background work of the game's AsyncTasks runs at once, its results on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Guarded because only the tests that start a studio proxy set this field.
        if (mServer != null) {
            mServer.stop();
        }
        // static state that outlives a test
        AccessToken.setCurrentAccessToken(null);
        // The buy-coins test lets the main menu clear this flag, and later tests expect ads to
        // show again.
        Constants.IS_NEED_TO_SHOW_ADS = true;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted AsyncTask results, toasts
        // and dialog shows are in place before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GamePlayActivity play() {
        // setup() runs the whole lifecycle up to a visible window; the idle that follows lets work
        // posted during start-up finish.
        mController = Robolectric.buildActivity(GamePlayActivity.class).setup();
        idle();
        return mController.get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(mContext.getPackageManager()).installPackage(info);
    }

    private static Dialog open(GamePlayActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        // The hints button and the coins counter both show their dialog under this tag, so one
        // helper serves both; if nothing was shown, the cast yields null and getDialog() throws.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("hint_dialog")).getDialog();
    }

    private static int coins(GamePlayActivity activity) {
        // The balance is whatever integer the counter shows; any other text makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(((TextView) activity.findViewById(R.id.coinsText)).getText().toString());
    }

    /** Sets the active network (null: offline) and returns the one before. */
    private NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    private void assertOfflineToast() {
        // Compares against the latest toast only, so an offline toast must be the last one shown
        // before this check.
        assertEquals(mContext.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmFromGameStartPostsBonusNotificationOnlyWithStudioTime() throws Exception {
        // Starting a game schedules the bonus alarm that the rest of this test fires by hand.
        play();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long day = 24 * 60 * 60 * 1000L;
        // The alarm must fall more than one day and less than three days after the current time:
        // with a one-day step of 86,400,000 ms, a trigger 1.5 days ahead passes.
        long ahead = alarm.triggerAtTime - Calendar.getInstance().getTimeInMillis();
        assertTrue(ahead > day && ahead < 3 * day);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // the proxy points at a stopped studio: no server time, no notification
        StudioServer.startAsProxy().stop();
        // Fires the alarm's PendingIntent directly; the idle lets its background check finish
        // before the count of posted notifications is read.
        alarm.operation.send();
        idle();
        assertEquals(0, shadowOf(manager).size());

        // With a live proxy the same alarm now gets server time and posts the notification.
        mServer = StudioServer.startAsProxy();
        alarm.operation.send();
        idle();
        Notification notification = shadowOf(manager).getNotification(1000111);
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the activity that a tap on the notification opens.
        Intent opens = intents[intents.length - 1];
        assertEquals(MainMenuActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra(Constants.IS_FROM_NOTIFICATION, false));
        // The channel named in the notification must have been registered with the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void askFriendsSharesTheScreenOnlineAndToastsOffline() {
        GamePlayActivity activity = play();
        Dialog hints = open(activity, R.id.hintsButton);
        hints.findViewById(R.id.askFriendsHintButton).performClick();
        idle();
        // When online, the share closes the hint dialog and shows no toast.
        assertFalse(hints.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        network(null);
        // A newly opened hint dialog is needed because the first one closed after the share.
        open(activity, R.id.hintsButton).findViewById(R.id.askFriendsHintButton).performClick();
        assertOfflineToast();
    }

    @Test
    public void shareForCoinsLogsInSharesAndPaysOnce() {
        GamePlayActivity activity = play();
        Dialog hints = open(activity, R.id.hintsButton);
        // The online network is saved here so the second attempt can run with it.
        NetworkInfo online = network(null);
        hints.findViewById(R.id.facebookShareButton).performClick();
        idle();
        assertOfflineToast();
        // A share that fails offline leaves the starting 100 coins untouched.
        assertEquals(100, coins(activity));

        network(online);
        hints.findViewById(R.id.facebookShareButton).performClick();
        idle();
        // Sharing online logs in first, so a current access token must exist afterwards.
        assertNotNull(AccessToken.getCurrentAccessToken());
        // The share pays 40 coins: 100 becomes 140.
        assertEquals(140, coins(activity));
        assertFalse(hints.isShowing());
        // The share button is gone from the hint dialog and the share row from the buy dialog, so
        // the 40 coins can only be earned once.
        assertFalse(open(activity, R.id.hintsButton).findViewById(R.id.facebookShareButton).isShown());
        assertFalse(open(activity, R.id.coinsText).findViewById(R.id.fbShareLayout).isShown());
    }

    @Test
    public void watchButtonPlaysVideoAndPaysTenCoins() {
        GamePlayActivity activity = play();
        Dialog hints = open(activity, R.id.hintsButton);
        assertTrue(hints.findViewById(R.id.watchVideoButton).isEnabled());
        hints.findViewById(R.id.watchVideoButton).performClick();
        idle();
        // A watched video pays 10 coins on top of the starting 100.
        assertEquals(110, coins(activity));
        assertFalse(hints.isShowing());
    }

    @Test
    public void videoIconOnATileOpensItAndVideoAfterAGuessedLevelPaysTenTimesTheBonusOnce() {
        // No tile moves are left, so the taps below can only open a tile through the video icon
        // the test name refers to.
        mContext.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Constants.REMAINING_TILES, 0).commit();
        GamePlayActivity activity = play();
        GuessLogic logic = activity.getGameLogic();
        View board = activity.findViewById(R.id.guessView);
        int closed = logic.getAllClosedTiles().size();
        for (int tap = 0; tap < 2; tap++) {
            // Two down events at the same point; the assertion after them requires that exactly
            // one tile opened.
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        idle();
        assertEquals(closed - 1, logic.getAllClosedTiles().size());

        char[] letters = logic.getCurrentQuestionLetters();
        boolean[] used = new boolean[letters.length];
        // Each answer character is matched to the first unused letter button with that letter, so
        // repeated letters go to different buttons.
        for (char letter : logic.getQuestion().getAnswer().toCharArray()) {
            int i = 0;
            while (used[i] || letters[i] != letter) {
                i++;
            }
            used[i] = true;
            // Button ids are looked up by name, so letter index i maps to the view "btn" + (i +
            // 1).
            activity.findViewById(activity.getResources().getIdentifier("btn" + (i + 1), "id", activity.getPackageName())).performClick();
        }
        // The guess pays the bonus once, and the video after it pays ten times more, so a bonus of
        // 3 gives 100 + 33 = 133.
        int expected = 100 + 11 * logic.calculateBonusCoins();
        View increase = activity.findViewById(R.id.watchAndIncreaseButton);
        assertTrue(increase.isShown());
        // The second click must leave the total unchanged, which shows the video reward is paid
        // once.
        for (int watch = 0; watch < 2; watch++) {
            increase.performClick();
            idle();
            assertEquals(expected, coins(activity));
        }
    }

    @Test
    public void buyCoinsDialogLeavesUnpaidAloneAndConsumesCompletedPurchases() {
        GamePlayActivity activity = play();
        Dialog buy = open(activity, R.id.coinsText);
        for (int id : new int[] {R.id.coins200, R.id.coins500, R.id.coins1000, R.id.coins2000, R.id.coins5000, R.id.removeAds}) {
            // All five coin packs and the ad-removal item must be on screen.
            assertTrue(buy.findViewById(id).isShown());
        }
        buy.findViewById(R.id.coins200).performClick();
        idle();
        // Clicking a pack without a completed purchase pays nothing.
        assertEquals(100, coins(activity));
        BillingClient.completePurchaseForTest("com.dralavia.guessthepicture_geo_removeads");
        idle();
        // Completing the remove-ads purchase must not change the coins, but it hides the banner.
        assertEquals(100, coins(activity));
        assertFalse(activity.findViewById(R.id.adView).isShown());
        // With the flag forced back to true, a freshly built menu must clear it again, so ad
        // removal is restored beyond the in-memory flag.
        Constants.IS_NEED_TO_SHOW_ADS = true;
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertFalse(Constants.IS_NEED_TO_SHOW_ADS);
    }

    @Test
    public void installForCoinsListsGamesNotInstalledAndPaysEachNewInstallOnce() {
        mServer = StudioServer.startAsProxy();
        // This game is installed before play starts, so it must be left out of the offer list.
        install("com.example.colorsort");
        GamePlayActivity activity = play();
        NetworkInfo online = network(null);
        open(activity, R.id.hintsButton).findViewById(R.id.installForCoinsButton).performClick();
        assertOfflineToast();
        network(online);
        open(activity, R.id.hintsButton).findViewById(R.id.installForCoinsButton).performClick();
        idle();
        ViewGroup entries = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("install_list"))
                .getDialog().findViewById(R.id.entriesLayout);
        // Four games remain once the installed one is left out.
        assertEquals(4, entries.getChildCount());
        entries.getChildAt(0).findViewById(R.id.installBtn).performClick();
        // The install button opens the store page of the entry's game.
        assertEquals("https://play.example/store/apps/details?id=com.example.wordquiz",
                shadowOf(activity).getNextStartedActivity().getDataString());

        install("com.example.wordquiz");
        mController.pause().resume();
        idle();
        // After the listed game is installed, the next resume pays its 25 coins (100 to 125) and
        // shows the "installs" fragment.
        assertEquals(125, coins(activity));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("installs"));
        mController.pause().resume();
        idle();
        // A second resume must pay nothing more for the same install.
        assertEquals(125, coins(activity));

        // the studio does not answer: the list closes with a message
        mServer.stop();
        open(activity, R.id.hintsButton).findViewById(R.id.installForCoinsButton).performClick();
        idle();
        assertEquals(mContext.getString(R.string.server_some_error), ShadowToast.getTextOfLatestToast());
        // The failed request must also remove the list fragment, not only show the toast.
        assertNull(activity.getFragmentManager().findFragmentByTag("install_list"));
    }

    @Test
    public void watchVideoDialogOffersWatchOrInstallAndShare() {
        mServer = StudioServer.startAsProxy();
        GamePlayActivity activity = play();
        // A dialog whose mediation ad was never marked loaded.
        WatchVideoDialog noAd = new WatchVideoDialog();
        noAd.show(activity.getFragmentManager(), "watch");
        idle();
        // Without a loaded ad, watching is hidden and installing for coins is offered in its
        // place.
        assertFalse(noAd.getDialog().findViewById(R.id.watchVideoButton).isShown());
        assertTrue(noAd.getDialog().findViewById(R.id.installForCoinsButton).isShown());
        noAd.getDialog().findViewById(R.id.installForCoinsButton).performClick();
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("install_list"));

        // An array is used because the lambdas can only write to effectively final locals.
        boolean[] clicked = new boolean[2];
        WatchVideoDialog withAd = new WatchVideoDialog();
        // Marking the ad loaded swaps the buttons: watch is shown and install is hidden.
        withAd.setMediationAdLoaded(true);
        withAd.setWatchListener(v -> clicked[0] = true);
        withAd.setShareForCoinsListener(v -> clicked[1] = true);
        withAd.show(activity.getFragmentManager(), "watch");
        idle();
        Dialog dialog = withAd.getDialog();
        assertFalse(dialog.findViewById(R.id.installForCoinsButton).isShown());
        dialog.findViewById(R.id.watchVideoButton).performClick();
        dialog.findViewById(R.id.shareForCoinsButton).performClick();
        idle();
        assertTrue(clicked[0] && clicked[1]);
        // After its actions, the dialog must have closed itself.
        assertFalse(dialog.isShowing());
    }
}
