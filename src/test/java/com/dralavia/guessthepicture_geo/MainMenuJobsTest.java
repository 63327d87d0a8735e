/*
 * Exercises the main menu and the screens it opens under Robolectric, with StudioServer started
 * before and stopped after each test and the game catalog served through it. Installed games are
 * faked in the shadow package manager, connectivity is cut by clearing the active network, and
 * background loading is awaited by polling while idling the main looper. Some tests swap the
 * catalog for a local HTTP server whose port is set as the proxy port. Tests cover the
 * launch-count housing ad, the notification reward, pack choice, game over, rating, Facebook and
 * the more-games list.
 */
package com.dralavia.guessthepicture_geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.guessthepicture_geo.dialogs.FbLoginDialog;
import com.dralavia.guessthepicture_geo.dialogs.PackChoiceDialog;
import com.dralavia.guessthepicture_geo.housing_ad.HousingData;
import com.dralavia.guessthepicture_geo.housing_ad.HousingDialog;
import com.dralavia.guessthepicture_geo.housing_ad.MoreGames;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.Wallet;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    /**
     * Store page prefix for the catalog's games; the game name completes the URL checked after a
     * click.
     */
    private static final String STORE = "https://play.example/store/apps/details?id=com.example.";
    /**
     * A catalog in the expected shape that the app can't use, served to reach the failure paths.
     */
    private static final String UNREADABLE = "{\"game_images\": [{\"picture_url\": \"\", \"large_picture_url\": \"\", "
            + "\"web_url\": \"\", \"game_name\": \"\", \"probability\": \"\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(Constants.SHARED_PREF_NAME, 0);
    private StudioServer studio;

    @Before
    public void setUp() {
        studio = StudioServer.startAsProxy();
    }

    @After
    public void tearDown() {
        studio.stop();
    }

    /**
     * Builds and sets up a new menu activity; each call counts as a launch for the housing ad.
     */
    private Activity menu(Intent intent) {
        return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
    }

    private void install(String... names) {
        for (String name : names) {
            PackageInfo info = new PackageInfo();
            // Packages are named com.example plus the game name, matching the store URLs, so
            // installed games can be left out of the catalog.
            info.packageName = "com.example." + name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes InternetUtil report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, about four seconds, idling the main looper each
        // round so results posted from background threads are delivered; the final assert fails
        // the test on timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean splashShown() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.splash_frame_1) != null;
    }

    private static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so this also checks the view
        // is wired.
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertView(Activity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Answers every request with the body, in place of the studio. */
    private static HttpServer serve(String body) throws Exception {
        byte[] bytes = body.getBytes();
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Pointing http.proxyPort at this server sends proxied requests here instead of to the
        // studio.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static HousingDialog loadedHousing(Activity activity) throws Exception {
        HousingDialog housing = (HousingDialog) activity.getFragmentManager().findFragmentByTag("housing");
        ImageView image = housing.getDialog().findViewById(R.id.mainImage);
        // The image arrives later, so the helper waits until the main image has a drawable.
        waitFor(() -> image.getDrawable() != null);
        return housing;
    }

    @Test
    public void everyFourthLaunchOnlineShowsAGameNotInstalled() throws Exception {
        // Four of the five catalog games are installed, leaving colorsort as the only one the
        // housing ad can show.
        install("wordquiz", "flagquiz", "mathpuzzle", "citymatch");
        for (int launch = 1; launch < 4; launch++) {
            menu(null);
            // Launches 1 to 3 each add one dialog, the splash.
            assertEquals(launch, ShadowDialog.getShownDialogs().size());
            assertTrue(splashShown());
        }
        // The fourth launch shows the housing dialog instead, once its image has loaded.
        Activity activity = menu(null);
        Dialog dialog = loadedHousing(activity).getDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.mainImage)).getDrawable()).getBitmap();
        // The shown picture must equal the large picture file the studio serves for colorsort.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile("stubs/studio/pictures/colorsort_large.png")));
        click(dialog.getWindow().getDecorView(), R.id.mainLayout);
        assertView(activity, STORE + "colorsort");
        assertFalse(dialog.isShowing());

        offline();
        // With the launch count stored at 4 but no network, the launch falls back to the splash.
        app.getSharedPreferences("housing_ad_pref_name", 0).edit().putInt("count_of_launches", 4).commit();
        menu(null);
        assertTrue(splashShown());
    }

    @Test
    public void housingPicksOnlyGamesNotInstalledWeightedByProbability() throws Exception {
        install("wordquiz");
        app.getSharedPreferences("housing_ad_pref_name", 0).edit().putInt("count_of_launches", 4).commit();
        HousingDialog housing = loadedHousing(menu(null));
        // The private picker is called by reflection with lists built here.
        Method pick = HousingDialog.class.getDeclaredMethod("tryToShowHousingAd", ArrayList.class);
        pick.setAccessible(true);
        ArrayList<HousingData> games = new ArrayList<>();
        for (String[] game : new String[][] {{"wordquiz", "1000"}, {"heavy", "30"}, {"light", "10"}, {"zero", "0"}}) {
            HousingData data = new HousingData();
            data.mWebUrl = STORE + game[0];
            data.mProbability = Integer.parseInt(game[1]);
            games.add(data);
        }
        int light = 0;
        // Installed wordquiz and probability 0 are never picked; light, weighted 10 against 30,
        // should take about 125 of 500 picks, and the bounds 75 to 200 leave room for chance.
        for (int i = 0; i < 500; i++) {
            HousingData picked = (HousingData) pick.invoke(housing, new ArrayList<>(games));
            assertFalse(picked.mWebUrl.endsWith("wordquiz") || picked.mWebUrl.endsWith("zero"));
            if (picked.mWebUrl.endsWith("light")) light++;
        }
        assertTrue("light picked " + light, light > 75 && light < 200);
        // Removing index 2 before 1 drops light then heavy, leaving only the installed and the
        // zero-weight game, for which the picker returns null.
        games.remove(2);
        games.remove(1);
        assertNull(pick.invoke(housing, games));

        Dialog dialog = housing.getDialog();
        click(dialog.getWindow().getDecorView(), R.id.closeButton);
        assertFalse(dialog.isShowing());

        // With all five games installed the housing dialog appears and then closes itself.
        install("flagquiz", "mathpuzzle", "citymatch", "colorsort");
        app.getSharedPreferences("housing_ad_pref_name", 0).edit().putInt("count_of_launches", 4).commit();
        menu(null);
        Dialog none = ShadowDialog.getLatestDialog();
        // The dialog is built with its image view, then dismissed when nothing can be picked.
        assertNotNull(none.findViewById(R.id.mainImage));
        waitFor(() -> !none.isShowing());

        // a list that can't be read closes the dialog too; run at once, a failure would reach the test
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HttpServer unreadable = serve(UNREADABLE);
        app.getSharedPreferences("housing_ad_pref_name", 0).edit().putInt("count_of_launches", 4).commit();
        menu(null);
        Dialog unread = ShadowDialog.getLatestDialog();
        // The unusable catalog likewise closes the dialog after it opens.
        assertNotNull(unread.findViewById(R.id.mainImage));
        waitFor(() -> !unread.isShowing());
        unreadable.stop(0);
    }

    @Test
    public void notificationLaunchPaysFortyCoinsOncePerDay() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification is set up so the launch can be seen to cancel it.
        manager.notify(Constants.NOTIFICATION_ID, new Notification());
        Intent intent = new Intent(app, MainMenuActivity.class).putExtra(Constants.IS_FROM_NOTIFICATION, true);
        long before = System.currentTimeMillis();
        Activity activity = menu(new Intent(intent));
        // 40 coins are stored XORed with the encryption key, and the reward time is at least the
        // time before launch.
        assertEquals(40 ^ Constants.ENCRYPTION_KEY, prefs.getInt(Constants.WALLET_COINS, 0));
        assertTrue(prefs.getLong(Constants.LAST_REWARDED_TIME, 0) >= before);
        assertNull(shadowOf(manager).getNotification(Constants.NOTIFICATION_ID));
        DialogFragment reward = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Bonus Coins");
        TextView text = reward.getDialog().findViewById(R.id.rewardText);
        assertEquals(app.getString(R.string.youhavegot) + " 40 " + app.getString(R.string.coins), text.getText().toString());

        // A second launch at once pays nothing and shows no reward dialog.
        activity = menu(new Intent(intent));
        // Wallet decodes the stored value back to 40.
        assertEquals(40, new Wallet(app).getDecodedCoins());
        assertNull(activity.getFragmentManager().findFragmentByTag("Bonus Coins"));
        // Moving the last reward 25 hours back, 90,000,000 ms, lets the next launch pay another
        // 40.
        prefs.edit().putLong(Constants.LAST_REWARDED_TIME, System.currentTimeMillis() - 25 * 3600 * 1000).commit();
        menu(new Intent(intent));
        assertEquals(80, new Wallet(app).getDecodedCoins());
    }

    @Test
    public void packagesButtonDrawsPacksAndStartsAnOpenedOne() {
        // Flags completed and sports closed pick those packs' completed and locked images; the
        // others keep their plain images.
        prefs.edit().putString("flags", "COMPLETED").putString("sports", "CLOSED").commit();
        Activity activity = menu(null);
        click(activity.getWindow().getDecorView(), R.id.packagesButton);
        View packs = ((PackChoiceDialog) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
        int[][] drawn = {{R.id.flagsPackage, R.drawable.flags_pack_completed}, {R.id.sportsPackage, R.drawable.sports_pack_locked},
                {R.id.animalsPackage, R.drawable.animals_pack}, {R.id.professionsPackage, R.drawable.professions_pack},
                {R.id.retroPackage, R.drawable.retro_pack}};
        for (int[] pack : drawn) {
            assertEquals(pack[1], shadowOf(packs.findViewById(pack[0]).getBackground()).getCreatedFromResId());
        }
        click(packs, R.id.sportsPackage);
        // The locked pack starts nothing; an open one starts the game at its first of 40 levels.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(packs, R.id.animalsPackage);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.level) + " 1/40", ((TextView) game.findViewById(R.id.levelText)).getText().toString());
    }

    @Test
    public void playPastTheLastLevelShowsGameOverWithRate() {
        // A stored level past 680 sends Play straight to game over, showing text 2 with no pack
        // given and none completed.
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 681).commit();
        Activity activity = menu(null);
        click(activity.getWindow().getDecorView(), R.id.playButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), intent.getComponent().getClassName());
        Activity over = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.game_over_text_2), ((TextView) over.findViewById(R.id.gameOverText)).getText().toString());
        click(over.getWindow().getDecorView(), R.id.rateButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rateApp));
    }

    @Test
    public void rateDialogDismissesOrOpensTheStoreWhenOnline() {
        Activity activity = menu(null);
        View root = activity.getWindow().getDecorView();
        // Rate later and close both dismiss without starting anything.
        for (int button : new int[] {R.id.rateLater, R.id.closeButton}) {
            click(root, R.id.rateButton);
            Dialog rate = ShadowDialog.getLatestDialog();
            click(rate.getWindow().getDecorView(), button);
            assertFalse(rate.isShowing());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(root, R.id.rateButton);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Online, rate now opens the market page for this package, dismisses and records the
        // rating.
        click(rate.getWindow().getDecorView(), R.id.rateApp);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertTrue(app.getSharedPreferences(Constants.RATE_PREF_NAME, 0).getBoolean(Constants.APP_RATED, false));
        // Offline, the same button only shows a toast and the dialog stays.
        offline();
        click(root, R.id.rateButton);
        rate = ShadowDialog.getLatestDialog();
        click(rate.getWindow().getDecorView(), R.id.rateApp);
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
    }

    @Test
    public void facebookDialogLogsInAndInvites() {
        Activity activity = menu(null);
        click(activity.getWindow().getDecorView(), R.id.fbDialogButton);
        Dialog dialog = ((FbLoginDialog) activity.getFragmentManager().findFragmentByTag("invite")).getDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.likeButton).isShown());
        // Login must leave a current access token; invite keeps the dialog open.
        click(root, R.id.login_button);
        assertNotNull(AccessToken.getCurrentAccessToken());
        click(root, R.id.inviteButton);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void moreGamesListsGamesNotInstalledByProbabilityOrFailsWithToast() throws Exception {
        // Only flagquiz installed, so the list shows the other four, in the order asserted below.
        install("flagquiz");
        Activity activity = menu(null);
        click(activity.getWindow().getDecorView(), R.id.moreGamesButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity more = Robolectric.buildActivity(MoreGames.class, intent).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog stays up until the grid gets its adapter.
        assertTrue(progress.isShowing());
        GridView grid = more.findViewById(R.id.imageGridView);
        waitFor(() -> grid.getAdapter() != null);
        assertFalse(progress.isShowing());
        String[] names = {"Word Quiz", "Math Puzzle", "City Match", "Color Sort"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.appTitleTxt)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.appIconImageView)).getDrawable());
        }
        // Cell 1 is Math Puzzle; clicking it opens its store page.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertView(more, STORE + "mathpuzzle");

        // With the studio stopped the screen finishes and toasts a server error.
        studio.stop();
        Activity failed = Robolectric.buildActivity(MoreGames.class, intent).setup().get();
        waitFor(failed::isFinishing);
        assertEquals(app.getString(R.string.server_some_error), ShadowToast.getTextOfLatestToast());
        HttpServer unreadable = serve(UNREADABLE);
        // A catalog that can't be used finishes the screen too.
        waitFor(Robolectric.buildActivity(MoreGames.class, intent).setup().get()::isFinishing);
        unreadable.stop(0);
    }

    @Test
    public void packagesButtonBeforePacksAreAllowedShowsInfo() {
        // Level 0 is before packs are allowed, so the button shows an info dialog.
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 0).commit();
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        click(controller.get().getWindow().getDecorView(), R.id.packagesButton);
        // the text comes back when the activity is recreated
        Activity activity = controller.recreate().get();
        // After recreation the restored dialog fragment is found by its tag and still shows the
        // message.
        Dialog info = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(app.getString(R.string.packages_are_not_available), ((TextView) info.findViewById(R.id.infoText)).getText().toString());
        click(info.getWindow().getDecorView(), R.id.okButton);
        assertFalse(info.isShowing());
    }
}
