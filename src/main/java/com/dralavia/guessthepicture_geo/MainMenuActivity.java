/*
 * Runs the first screen: it saves the screen size for relative sizing, sets up Facebook and
 * Firebase, and lays out and wires the menu buttons. A launch from the notification grants bonus
 * coins, and a launch that is not a restart shows the splash or cross-promotion dialog. Whether
 * ads show comes from a stored remove-ads flag read in onCreate into
 * Constants.IS_NEED_TO_SHOW_ADS; onResume then either loads the banner or hides it. onResume also
 * unlocks and styles the packages button from the stored level number, which the click listener
 * reads through mIsPackagesAllowed.
 */
package com.dralavia.guessthepicture_geo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.guessthepicture_geo.dialogs.FbLoginDialog;
import com.dralavia.guessthepicture_geo.dialogs.InfoDialog;
import com.dralavia.guessthepicture_geo.dialogs.InstallRewardsDialog;
import com.dralavia.guessthepicture_geo.dialogs.PackChoiceDialog;
import com.dralavia.guessthepicture_geo.housing_ad.HousingConstants;
import com.dralavia.guessthepicture_geo.housing_ad.HousingDialog;
import com.dralavia.guessthepicture_geo.housing_ad.MoreGames;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.Question;
import com.dralavia.guessthepicture_geo.logic.Wallet;

/**
 *
 * Activity that shows the first screen.
 * 
 */
public class MainMenuActivity extends Activity {
	
	/**
	 * Set in onResume from the stored level; the packages button listener reads it to choose
	 * between the pack dialog and an info message.
	 */
	private boolean mIsPackagesAllowed = false;
	
	private Button mPlayButton;
	private Button mPackagesButton;
	private Button mRateButton;
	private Button mFbDialogButton;
	private Button mMoreGamesButton;
	private ImageView mLogoImage;
	
	private int mScreenHeight;
	private int mScreenWidth;
	
	private static final String TAG = "my_tag";
	private FirebaseAnalytics mFirebaseAnalytics;
	CallbackManager mCallbackManager;
	/**
	 * Stays true by default until the player taps the packages button or starts a first game, and
	 * while it is true an unlocked packages button shows its notification image.
	 */
	private static final String SHOW_NOTIF_BONUS_KEY = "show_notif_bonus_key_";

	/**
	 * An intent extra that marks a restart; when it is true, onCreate skips the splash or housing
	 * dialog.
	 */
	public static final String IS_ACTIVITY_RESTARTED = "show_housing_extra";


	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// save screen dimensions + init relative pixels
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must run before adjust, which sizes every view with the GeneralUtil relative helpers.
		GeneralUtil.initScreenSize(dm.widthPixels, dm.heightPixels);

		/* initialize Firebase analytics */
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_main_menu);

		mCallbackManager = CallbackManager.Factory.create(); //  Create a CallbackManager to handle the login responses.

		/* analyse the intent */
		Intent launcherIntent = getIntent();
		// A notification launch grants coins only when at least one full day has passed since the
		// last reward time, which is stored in milliseconds.
		boolean isFromNotification = launcherIntent.getBooleanExtra(Constants.IS_FROM_NOTIFICATION, false);
		// The stored flag means ads were removed, so it is inverted here; housingAd and onResume
		// depend on this value.
		Constants.IS_NEED_TO_SHOW_ADS = !getSharedPreferences("com.dralavia.guessthepicturegeorgian.pref_name", 0)
				.getBoolean("com.dralavia.guessthepicture_geo.NEED_TO_REMOVE_ADS", false);
		/* if is from notification - do the logic */
		if(isFromNotification) {
			NotificationManager notificationManager = null;
			SharedPreferences preferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
			long lastRewardMillis = preferences.getLong(Constants.LAST_REWARDED_TIME, 0);
			long currentTime = System.currentTimeMillis();
			long difference = currentTime - lastRewardMillis;
			long secondsInMilli = 1000;
			
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;
			
			// Whole days by integer division, e.g. 30 hours since the last reward gives 1 and pays
			// out, while 23 hours gives 0 and is logged as a double reward attempt.
			long days = difference / daysInMilli;
			
			/* reward only when at least 24 hours passed */
			if(days >= 1) {
				/* give the reward + show the dialog */
				
				int rewardCoins = Constants.NOTIFICATION_BONUS_COINS;

				/* show dlg */
				InstallRewardsDialog installDlg = new InstallRewardsDialog();
				installDlg.setRewardedText(""+ (this.getString(R.string.youhavegot))+" " + rewardCoins + " " + (this.getString(R.string.coins)));
				installDlg.show(getFragmentManager(), "Bonus Coins");

				/* clear the notification extra */
				launcherIntent.removeExtra(Constants.IS_FROM_NOTIFICATION);
				boolean isFromAfter = launcherIntent.getBooleanExtra(Constants.IS_FROM_NOTIFICATION, false);
				Log.i("Notification : ","isFromAfter = " + isFromAfter);

				/* add the coins + delete the notification */
				Wallet wallet = new Wallet(getApplicationContext());
				wallet.addCoins(rewardCoins);
				wallet.saveWallet(getApplicationContext());
				notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(Constants.NOTIFICATION_ID);
				/* save the new time */
				SharedPreferences.Editor editor = preferences.edit();
				// Saving the time of this reward starts the next one-day wait.
				editor.putLong(Constants.LAST_REWARDED_TIME, currentTime);
				editor.commit();

				trackAnything("Notification Bonus", "Rewarded", null, 1);
			} else {
				Log.i("Notification : ","Double Reward " + difference / 1000);
				trackAnything("Notification Bonus", "Double Reward Attempt", null, 1);
			}
		}

		// fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//if not restarted
		boolean restarted = getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean(IS_ACTIVITY_RESTARTED,false);
		// getExtras can be null on a normal launch, so the check above tests for null first and
		// treats that launch as not restarted.
		if(!restarted) {
			housingAd();
			Log.d(TAG, "onCreate: not restarted");
		}
		

		// banner ad
		MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;

		mPlayButton = findViewById(R.id.playButton);
		mPackagesButton = findViewById(R.id.packagesButton);
		mRateButton = findViewById(R.id.rateButton);
		mFbDialogButton = findViewById(R.id.fbDialogButton);
		mMoreGamesButton = findViewById(R.id.moreGamesButton);
		mLogoImage = findViewById(R.id.logoImage);

		mPackagesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// IllegalStateException is caught and dropped, so a dialog shown at a moment the
				// fragment manager refuses does not crash the screen.
				try {
					if (mIsPackagesAllowed) {
						/* start the package dialog */
						PackChoiceDialog dlg = new PackChoiceDialog();
						dlg.show(getFragmentManager(), "dialog");
					} else {
						/* show how to play dialog */
						InfoDialog dlg = new InfoDialog();
						dlg.setText(getString(R.string.packages_are_not_available));
						dlg.show(getFragmentManager(), "dialog");
					}

					// remove bonus button notification
					getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE)
							.edit().putBoolean(SHOW_NOTIF_BONUS_KEY, false).apply();
					mPackagesButton.setBackgroundResource(R.drawable.bonus_btn);

				} catch (IllegalStateException exception) {
				}

			}
		});

		mPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The level number defaults to 1 when nothing has been saved yet.
				int currQuestion = getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE).
						getInt(Constants.LEVEL_NUMBER, 1);
				
				// A stored level number above 680 means all levels are done, so the game over
				// screen opens.
				//If all levels are passed
				if(currQuestion > Question.GEORGIAN_LEVELS_COUNT) {
					//show game over screen
					Intent intent = new Intent(getApplicationContext(),GameOverActivity.class);
					startActivity(intent);
				} else { //Default behavior
					Intent intent = new Intent(getApplicationContext(),GamePlayActivity.class);
					startActivity(intent);
				}

				SharedPreferences sp = getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
				// No saved level means no game has been started yet, so the bonus notification is
				// cleared on this first play.
				if(!sp.contains(Constants.LEVEL_NUMBER)) {
					// remove bonus button notification from the first screen
					getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE)
							.edit().putBoolean(SHOW_NOTIF_BONUS_KEY, false).apply();
					mPackagesButton.setBackgroundResource(R.drawable.bonus_btn);
				}

			}
		});

		mRateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackAnything("Button", "rate", null, 1);
				RateDialog.showRateDialog(MainMenuActivity.this, false);
				// Marks the app as rated right after showing the dialog, whatever the player
				// picks.
				RateDialog.appRated(getApplicationContext());
			}
		});

		mMoreGamesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMenuActivity.this, MoreGames.class);
				startActivity(intent);
			}
		});

		mFbDialogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FbLoginDialog dialog = new FbLoginDialog();
				dialog.setCallbackManager(mCallbackManager);
				dialog.show(getFragmentManager(), "invite");
				
			}
		});

		adjust();

	}

	@Override
	protected void onResume() {
		super.onResume();

		//  banner packs button
		int currentQuestionIndex = this.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE).getInt(Constants.LEVEL_NUMBER, 1);
		// Packages unlock only after the stored level passes PACKAGES_AVAILABILITY_NUMBER.
		mIsPackagesAllowed = currentQuestionIndex > Constants.PACKAGES_AVAILABILITY_NUMBER;
		if(!mIsPackagesAllowed) {
			mPackagesButton.setBackgroundResource(R.drawable.bonus_disabled);
		} else {
			mPackagesButton.setBackgroundResource(R.drawable.bonus_btn);
		}
		// Runs after the base background is set, so the notification image can replace the plain
		// unlocked one.
		changeBonusButton();

		// banner ad
		mAdView = findViewById(R.id.adView);
		System.out.println("IS_NEED_TO_SHOW_ADS = " + Constants.IS_NEED_TO_SHOW_ADS);
		if(Constants.IS_NEED_TO_SHOW_ADS) {
			MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			mAdView.setVisibility(View.GONE);

			// With the banner gone, the buttons block is pinned to the bottom of the parent to
			// take its place.
			RelativeLayout.LayoutParams paramsButtons=
					(RelativeLayout.LayoutParams)findViewById(R.id.buttonsLayout).getLayoutParams();
			paramsButtons.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
	}

	private void changeBonusButton() {
		SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
		boolean showNotifBonus = sharedPreferences.getBoolean(SHOW_NOTIF_BONUS_KEY, true);
		// Defaults to 0 here but to 1 in onResume; either way a fresh install stays at or below
		// the unlock number.
		int currentQuestionIndex = sharedPreferences.getInt(Constants.LEVEL_NUMBER, 0);
		System.out.println("BONUS__  b = " + showNotifBonus);
		System.out.println("BONUS__  currentQuestionIndex = " + currentQuestionIndex);
		if(showNotifBonus && currentQuestionIndex > Constants.PACKAGES_AVAILABILITY_NUMBER) {
			mPackagesButton.setBackgroundResource(R.drawable.bonus_notif_btn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the Facebook CallbackManager so the login started from
		// FbLoginDialog gets its answer.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void housingAd() { // housing cross promotion if enabled
		if(!Constants.IS_NEED_TO_SHOW_ADS) return;
		SharedPreferences sharedPreferences = getSharedPreferences(HousingConstants.HOUSING_PREF_NAME, MODE_PRIVATE);
		int launchCount = sharedPreferences.getInt(HousingConstants.COUNT_OF_LAUNCHES, 1);
		// The launch count starts at 1 and the housing dialog shows only when it reaches
		// HOUSING_RATE, then resets to 1; with a rate of 3, calls store 2 and 3 with the splash
		// and the third shows housing, so housing comes every third launch.
		if (launchCount >= HousingConstants.HOUSING_RATE) {
			sharedPreferences.edit().putInt(HousingConstants.COUNT_OF_LAUNCHES, 1).apply();
			if(InternetUtil.isOnline(this.getApplicationContext())){
				new HousingDialog().show(getFragmentManager(), "housing");
			} else {
				new SplashScreenDialog().show(getFragmentManager(), "splash");
			}
		} else {
			sharedPreferences.edit().putInt(HousingConstants.COUNT_OF_LAUNCHES, ++launchCount).apply();
			new SplashScreenDialog().show(getFragmentManager(), "splash");
		}
	}

	private void adjust() {

		int buttonSize = GeneralUtil.relativeValue(100);
		int playBtnWidth = GeneralUtil.relativeW(194);
		int playBtnHeight = GeneralUtil.relativeH(85);
		int logoImageWidth = GeneralUtil.relativeW(440);
		int logoImageHeight = GeneralUtil.relativeH(340);
		/* logo - vertical logic */
		int imageTopEmptySpace = mScreenHeight/2 - playBtnHeight/2 - logoImageHeight;
		int imageTopMargin = imageTopEmptySpace/2;
		/* buttons margins */
		int leftRightMargin = GeneralUtil.relativeW(15);
		int topBottomMargin = GeneralUtil.relativeH(10);

		LinearLayout.LayoutParams moreGamesParams = (LinearLayout.LayoutParams)mMoreGamesButton.getLayoutParams();
		LinearLayout.LayoutParams rateParams = (LinearLayout.LayoutParams)mRateButton.getLayoutParams();
		LinearLayout.LayoutParams fbDialogParams = (LinearLayout.LayoutParams)mFbDialogButton.getLayoutParams();
		RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams)mPlayButton.getLayoutParams();
		RelativeLayout.LayoutParams packagesLayoutParams = (RelativeLayout.LayoutParams)mPackagesButton.getLayoutParams();
		RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams)mLogoImage.getLayoutParams();

		moreGamesParams.width = buttonSize;
		moreGamesParams.height = buttonSize;
		moreGamesParams.rightMargin = leftRightMargin;

		rateParams.width = buttonSize;
		rateParams.height = buttonSize;
		rateParams.leftMargin = leftRightMargin;

		fbDialogParams.width = buttonSize;
		fbDialogParams.height = buttonSize;
		fbDialogParams.leftMargin = leftRightMargin;

		logoLayoutParams.height = logoImageHeight;
		logoLayoutParams.width = logoImageWidth;
		logoLayoutParams.topMargin = imageTopMargin;

		playLayoutParams.height = playBtnHeight;
		playLayoutParams.width = playBtnWidth;
		playLayoutParams.topMargin = GeneralUtil.screenH() / 2;

		// The packages button is 90% of the play button in each dimension.
		packagesLayoutParams.width = (int) (playBtnWidth * 0.9f);
		packagesLayoutParams.height = (int) (playBtnHeight * 0.9f);
		packagesLayoutParams.topMargin = GeneralUtil.relativeH(25);
	}

	private void trackAnything(String category, String action, String label, int value) {
			trackWithFirebase(category, action, label, value);
	}

	public void trackWithFirebase(String category, String action, String label, int value) {
		Bundle bundle = new Bundle();
		if(category != null) bundle.putString("category", category);
		if(action != null) bundle.putString("action", action);
		if(label != null) bundle.putString("label", label);
		bundle.putLong("value", value);

		// The category string is used as the Firebase event name, and the category, action and
		// label also go in the bundle when they are not null.
		mFirebaseAnalytics.logEvent(category, bundle);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
