/*
 * Runs one screen of a picture-guessing word game: a picture in GuessView is covered by tiles, and
 * the player spells its answer by tapping letter buttons that fill a row of answer boxes. Hints,
 * ad rewards and Facebook sharing add or spend coins, and Firebase Analytics records the events.
 * mGameLogic is the single source of game state; every tap goes to it first, and setLetterButtons
 * and updateInfoPane then redraw the views from what it reports. A correct word reveals the
 * picture and shows the next button, which starts a slide-out and slide-back transition; the next
 * question is loaded while the picture is off-screen. onCreate must run adjust() before any
 * appearNextButton call, because adjust() fills the layout-parameter fields that method switches
 * between; the static rewardType is written before a rewarded ad plays and read when the reward is
 * granted.
 */
package com.dralavia.guessthepicture_geo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dralavia.guessthepicture_geo.billing.BuyCoinsDialog;
import com.dralavia.guessthepicture_geo.dialogs.HintDialog;
import com.dralavia.guessthepicture_geo.dialogs.InstallRewardsDialog;
import com.dralavia.guessthepicture_geo.dialogs.InviteDialog;
import com.dralavia.guessthepicture_geo.dialogs.LikeDialog;
import com.dralavia.guessthepicture_geo.housing_ad.HousingConstants;
import com.dralavia.guessthepicture_geo.housing_ad.HousingData;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.GuessLogic;
import com.dralavia.guessthepicture_geo.logic.RemoveState;
import com.dralavia.guessthepicture_geo.logic.Tile;
import com.dralavia.guessthepicture_geo.logic.TypeState;
import com.dralavia.guessthepicture_geo.logic.Wallet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Represents main activity
 */
public class GamePlayActivity extends Activity implements UpdateActivityInterface, AdmobAds {

    @SuppressWarnings("unused")
    private static String TAG = "my_debug";


    /**
     * delay of start for animation of showing empty boxes
     */
    private static final int START_DELAY_FOR_EMPTY_BOX_ANIMATOR = 100; // ms

    /**
     * duration of show layouts animation
     */
    private static final int LAYOUT_ANIMATION_DURATION_SHOW = 500; // ms
    /**
     * duration of hide layouts animation
     */
    private static final int LAYOUT_ANIMATION_DURATION_HIDE = 400; // ms

    /**
     * duration of show next button animation
     */
    private static final int NEXT_BUTTON_ANIMATION_DURATION_SHOW = 700; // ms

    /**
     * duration of hide next button animation
     */
    private static final int NEXT_BUTTON_ANIMATION_DURATION_HIDE = 300; // ms

    /**
     * Game logic object
     */
    private GuessLogic mGameLogic;

    /**
     * Main game view
     */
    private GuessView mGuessView;

    /**
     * Question letters
     */
    private char letters[];

    /**
     * Text view that shows current level number
     */
    private TextView mLevelInfoText;

    /**
     * Text view that shows moves count
     */
    private TextView mMovesInfoText;

    /**
     * Text view that shows coins count
     */
    private TextView mCoinsInfoText;
    /**
     * Image view that shows "correct" image
     */
    private ImageView mCorrectImage;

    /**
     * Layout contains letter buttons
     */
    private View mMovableLetterLayout;

    /**
     * Layout contains guess view
     */
    private RelativeLayout mGuessViewLayout;
    /**
     * Ids of letter buttons
     */
    private int[] letterButtonIds = {R.id.btn1,
            R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
            R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9,
            R.id.btn10, R.id.btn11, R.id.btn12, R.id.btn13, R.id.btn14};

    /**
     * Ids of table word boxes
     */
    private int[] emptyBoxesIds = {R.id.empty1, R.id.empty2, R.id.empty3, R.id.empty4, R.id.empty5,
            R.id.empty6, R.id.empty7, R.id.empty8, R.id.empty9, R.id.empty10};

    /**
     * Buttons for mGuessView's letters
     */
    private Button letterButtons[];

    /**
     * Empty boxes for showing user letters
     */
    private ImageView[] emptyBoxes;
    /**
     * Layout parameters for next button
     */
    private RelativeLayout.LayoutParams mNextButtonParamsDef, mNextButtonParamsCenter;
    /**
     * Layout parameters for coin image view
     */
    private RelativeLayout.LayoutParams mCoinImageParamsDef, mCoinImageParamsCenter;

    /**
     * button Images of mGuessView's letters
     */
    private int[] buttonImageResources = {R.drawable.ani, R.drawable.bani,
            R.drawable.gani, R.drawable.doni, R.drawable.eni,
            R.drawable.vini, R.drawable.zeni, R.drawable.tani,
            R.drawable.ini, R.drawable.k_ani, R.drawable.lasi,
            R.drawable.mani, R.drawable.nari, R.drawable.oni,
            R.drawable.p_ari, R.drawable.zhani, R.drawable.rae,
            R.drawable.sani, R.drawable.t_ari, R.drawable.uni,
            R.drawable.pari, R.drawable.kani, R.drawable.ghani,
            R.drawable.q_ari, R.drawable.shini, R.drawable.chini,
            R.drawable.tsani, R.drawable.dzili, R.drawable.ts_ili,
            R.drawable.ch_ari, R.drawable.khani, R.drawable.jani,
            R.drawable.hae};

    /**
     * Letter symbols
     */
    private char[] letterSymbols = {'ა', 'ბ', 'გ', 'დ',
            'ე', 'ვ', 'ზ', 'თ',
            'ი', 'კ', 'ლ', 'მ',
            'ნ', 'ო', 'პ', 'ჟ',
            'რ', 'ს', 'ტ', 'უ',
            'ფ', 'ქ', 'ღ', 'ყ',
            'შ', 'ჩ', 'ც', 'ძ',
            'წ', 'ჭ', 'ხ', 'ჯ',
            'ჰ'};

    /**
     * Random object
     */
    private Random rand;
    /**
     * Button that moves to the next question
     */
    private Button mNextButton;
    /**
     * Button increase coins
     */
    private Button mIncreaseCoinsButton;
    /**
     * image view coin
     */
    private ImageView mCoinImage;
    /**
     * Opens a new HintDialog on each click. disappearLettersLayout disables it while a solved
     * level is shown and appearLettersLayout enables it again, so hints cannot be bought between
     * levels.
     */
    private Button mHintsButton;


    /**
     * Toggles sound on and off
     */
    private ImageView mSoundImageView;


    /**
     * Sound manager
     */
    private SoundManager mSoundManager;


    /**
     * Animation for wrong answer
     */
    private AnimatorSet[] mAnimatorsForEmptyButtons;
    /**
     * Used to stop rotations of empty boxes
     */
    private ObjectAnimator[] mRotationStopper;

    /**
     * Red letter button animation
     */
    private Animation mRedButtonAnimation;

    /**
     * Animation for disturb tile image
     */
    private AnimatorSet mTileDisturbAnimatorSet;

    /**
     * animation listener for transition
     * of guessview
     */
    private Animation.AnimationListener mCustomViewTransitionListener = new Animation.AnimationListener() {

        // The transition plays one forward and one reversed pass, so this runs only after the
        // picture has slid back into place. It ends the sequence by making the letters layout
        // visible and redrawing it.
        public void onAnimationEnd(Animation animation) {
            Log.d(TAG, "onAnimationEnd: ");
            Log.d(TAG, "visibility: " + mMovableLetterLayout.getVisibility());
            Log.d(TAG, "x: " + mMovableLetterLayout.getX());
            Log.d(TAG, "y: " + mMovableLetterLayout.getY());
            Log.d(TAG, "alpha: " + mMovableLetterLayout.getAlpha());

            // The letter layout's slide-in uses fill-after, so setting VISIBLE here gives it a
            // drawn, interactive state once the transition is over.
            mMovableLetterLayout.setVisibility(View.VISIBLE);

            mMovableLetterLayout.invalidate();
        }

        // With a repeat count of 1 this fires exactly once, at the moment the forward pass ends
        // and the picture is fully off-screen. The boxes for the new answer length, the view's
        // dimensions and the staggered box pop-in are set up while nothing is visible. The picture
        // was disabled in startGuessViewTransition and is enabled again here, so taps during the
        // slide-out are not handled.
        public void onAnimationRepeat(Animation animation) {
            Log.d(TAG, "onAnimationRepeat() called ");
            //update dimensions
            showHideTableWordBoxes();
            mGuessView.updateDimensions();
            showLettersShowingAnimation();
            mGuessView.setEnabled(true);
        }

        // Fires as the slide-out begins: the next question is loaded at once, the letter layout
        // starts rising after its 300 ms offset, and the next-button group fades out. All answer
        // boxes are hidden so the old word does not show; onAnimationRepeat shows the ones the new
        // answer needs.
        public void onAnimationStart(Animation animation) {
            Log.d(TAG, "onAnimationStart: ");
            nextQuestion();
            appearLettersLayout();
            disappearNextButton();
            for (ImageView v : emptyBoxes) {
                v.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Listens for letter buttons clicks
     */
    private class LetterListener implements OnClickListener {

        /**
         * Plays the tap sound first, so a tap on a spare button past the question's letters still
         * makes a sound, although the loop below only matches the first letters.length buttons.
         */
        @Override
        public void onClick(View v) {
            if (mGameLogic.isSoundOn() )
                mSoundManager.playLetterPressedSound();

            // The index i of the matched button is the letter's index in letters, and
            // GuessLogic.letterTyped takes that index. Only one button can equal v, so at most one
            // branch runs per tap.
            for (int i = 0; i < letters.length; i++) {
                if (letterButtons[i].equals(v)) {
                    TypeState result = mGameLogic.letterTyped(i);
                    if (result == TypeState.WORD_GUESSED) {
                        if (mGameLogic.isSoundOn())
                            mSoundManager.playCorrectAnswerSound();
                        // The same bonus is added to the wallet and passed to appearNextButton,
                        // where it picks the coin image (1, 3, or any other non-zero value).
                        int bonusCoin = mGameLogic.calculateBonusCoins();
                        mGameLogic.addCoins(bonusCoin);
                        // The board is redrawn before the reveal so the last typed letter shows in
                        // its box while the tiles open.
                        setLetterButtons();
                        showHiddenImage();
                        appearNextButton(bonusCoin);
                        // Besides sliding the letters away, disappearLettersLayout counts the
                        // level toward the interstitial and rate-dialog schedule.
                        disappearLettersLayout();
                    } else if (result == TypeState.WRONG_WORD) {
                        // set letter buttons' image on lettersLayout's backgrounds
                        setLetterButtons();

                        if (mGameLogic.isSoundOn())
                            mSoundManager.playWrongAnswerSound();

                        // Only boxes within the answer length are visible, so only those shake and
                        // get the color filter. stopWrongAnswerAnimations later cancels every set
                        // and clears every filter.
                        for (int j = 0; j < emptyBoxes.length; j++) {
                            ImageView emptyBox = emptyBoxes[j];
                            if (emptyBox.getVisibility() == View.VISIBLE) {
                                // The set restarts itself from its own end listener, so this one
                                // start keeps the box shaking until it is cancelled.
                                mAnimatorsForEmptyButtons[j].start();
                                emptyBox.setColorFilter(0xEEDD2222, PorterDuff.Mode.MULTIPLY);
                            }
                        }

                    } else {
                        // example could be when user press button that is already on table word
                        setLetterButtons();
                    }
                }
            }
        }
    }

    /**
     * Listens for table ward buttons clicks
     */
    private class EmptyBoxesListener implements OnClickListener {

        /**
         * Once the word is guessed the boxes show the revealed answer and must not be edited, so
         * taps are ignored.
         */
        @Override
        public void onClick(View v) {
            if (mGameLogic.isGuessed())
                return;
            for (int i = 0; i < emptyBoxes.length; i++) {
                if (emptyBoxes[i].equals(v)) {
                    // Any tap on a box, whatever removeLetter returns, cancels the shake and color
                    // filter on all boxes, and the board is redrawn from the logic's indexes. The
                    // loop breaks after the first match because each box view appears once.
                    RemoveState result = mGameLogic.removeLetter(i);
                    // stop word animation
                    stopWrongAnswerAnimations();

                    if (result == RemoveState.REMOVED_FROM_WRONG_ANSWER) {
                    } else if (result == RemoveState.OK) {
                    } else if (result == RemoveState.UNAVAILABLE) {
                    }
                    setLetterButtons();
                    break;
                }
            }
        }

    }

    /**
     * The number of levels that was watched after new question
     * loaded
     */
    private int mLevelsWithoutAd = 0;

    /**
     * Holds a JSON array of HousingData under HousingConstants.GAMES_LINKS_PREF_TAG;
     * checkForInstalls reads it and writes it back with updated install flags.
     */
    private SharedPreferences mInstallsPref;
    private Gson mGson;

    /**
     * Static, so it is shared by every instance of this activity. playRewardedHandMadeMediationAd
     * writes it just before the ad shows; rewardPlayer reads it when the reward is granted to
     * choose between coins and opening a tile.
     */
    private static RewardType rewardType;

    /**
     * Full-screen ad shown by tryToShowRateDialogOrFBLike; its listener requests a fresh one
     * whenever it is closed, so there is normally one loading or ready.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Its close listener rewards the player through rewardPlayer and then loads another ad of the
     * same kind.
     */
    private InterstitialAd mVideoAd;
    private boolean isRewardedVideoLoaded;

    /**
     * The four keys under which trackWithFirebase stores its arguments in the event's parameter
     * bundle.
     */
    private static final String CATEGORY = "category";
    private static final String ACTION = "action";
    private static final String LABEL = "label";
    private static final String VALUE = "value";

    /**
     * Lowest major version of the Facebook app that isThereAFacebookApp accepts; a version name of
     * "8.1" has major 8 and passes, "6.0" does not.
     */
    private static final int facebookMinVersion = 7;

    private BuyCoinsDialog mBuyCoinsDialog;
    private HintDialog mHintDialog;

    /**
     * Non-null only while a Facebook login or share is pending. onActivityResult forwards results
     * only when it is set, and FacebookShareCallback clears it on success, cancel or error.
     */
    private CallbackManager mCallbackManager;
    private AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by OnAdmobRewarded and consumed by OnAdmobAdClosed, so the reward is granted after the
     * ad closes and only if the reward callback came first.
     */
    private boolean needToReward = false;
    /**
     * Read from the launching intent. Null means the main level sequence; otherwise it is passed
     * to GuessLogic and GameOverActivity and is appended to analytics event names such as
     * "hint_used_level_" + category.
     */
    private String bonusCategory;

    /**
     * These dialog listeners are built in onCreate and shared: HintDialog gets all of them, and
     * BuyCoinsDialog gets the watch and share ones. They are assigned before any click can open a
     * dialog.
     */
    private View.OnClickListener mWatchListenerForDialog;
    private View.OnClickListener mFirstLetterListenerForDialog;
    private View.OnClickListener mRemoveLetterListenerForDialog;
    private View.OnClickListener mGetTileListenerForDialog;
    private View.OnClickListener mAskFacebookListenerForDialog;
    private View.OnClickListener mSkipListenerForDialog;
    private View.OnClickListener mFbShareListenerForDialog;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_main);

        // The Facebook SDK is initialised before any ShareDialog or LoginManager use in the
        // listeners below.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Keeps the display awake for as long as this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // AdmobRewardedVideo receives this activity as its AdmobAds target, so the rewarded-ad
        // events come back through OnAdmobAdLoaded, OnAdmobRewarded and OnAdmobAdClosed.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        AdmobRewardedVideo admobRewardedVideo = new AdmobRewardedVideo(this);
        mRewardedVideoAd.setRewardedVideoAdListener(admobRewardedVideo);

        mInstallsPref = getSharedPreferences(HousingConstants.HOUSING_PREF_NAME, MODE_PRIVATE);
        mGson = new Gson();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mVideoAd = new InterstitialAd(this);
        mVideoAd.setAdUnitId(getString(R.string.video_ad_unit_id));

        // Closing this ad counts as a completed view: it is tracked, then rewardPlayer runs with
        // the current rewardType, then a new ad is requested.
        mVideoAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                trackAnything("Hand_Mediation", "AdMob", "rewarded", 1);
                rewardPlayer();
                requestNewVideoAd();
            }
        });
        rand = new Random();

        mSoundManager = SoundManager.getSoundManager(getApplicationContext());

        mGuessView = findViewById(R.id.guessView);
        mGuessViewLayout = findViewById(R.id.guessViewLayout);
        mMovableLetterLayout = findViewById(R.id.topLettersLayout);
        mCoinImage = findViewById(R.id.coinsImage);
        mNextButton = findViewById(R.id.nextButton);
        mIncreaseCoinsButton = findViewById(R.id.watchAndIncreaseButton);
        mCorrectImage = findViewById(R.id.correctImage);
        mHintsButton = findViewById(R.id.hintsButton);

        // The next button, the watch-for-more-coins button, the coin image and the correct image
        // all start hidden; appearNextButton shows them when a level is solved.
        mNextButton.setEnabled(false);
        mNextButton.setVisibility(View.GONE);

        mIncreaseCoinsButton.setEnabled(false);
        mIncreaseCoinsButton.setVisibility(View.GONE);


        mCoinImage.setVisibility(View.GONE);
        // Brought to the front so the correct image draws over its siblings in the shared
        // RelativeLayout.
        mCorrectImage.bringToFront();
        mCorrectImage.setVisibility(View.GONE);

        bonusCategory = getIntent().getStringExtra(Constants.BONUS_CATEGORY_NAME);
        // The logic is created with the bonus category and handed to the guess view before the
        // view can draw or take touches.
        mGameLogic = new GuessLogic(this, bonusCategory);
        mGuessView.setGame(mGameLogic);
        mGuessView.postInvalidate();
        mGuessView.setActivity(this);

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        // With ads off the banner is hidden here, and onResume hides it again through removeAd.
        if (Constants.IS_NEED_TO_SHOW_ADS) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        } else
            mAdView.setVisibility(View.GONE);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.big_ad_unit_id));

        // The first interstitial is requested as soon as the ad unit is set; the listener attached
        // next handles its close by requesting another.
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.i("My Ad:", "Closed");
                requestNewInterstitial();
            }

            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                Log.i("My Ad:", "Failed to load");
            }


            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();
                Log.i("My Ad:", "Left application");
            }

            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
                Log.i("My Ad:", "Opened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("My Ad:", "Loaded...");
            }
        });

        mNextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The next button only starts the transition; the question change happens inside
                // mCustomViewTransitionListener.
                startGuessViewTransition();
            }
        });

        mIncreaseCoinsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ten-times bonus can be claimed once per level; after rewardPlayer sets the
                // flag, further clicks do nothing.
                if (!mGameLogic.isTenTimesBonusUsed()) {
                    playRewardedHandMadeMediationAd(RewardType.COINS);
                }
            }
        });

        // Both arrays are sized from their id arrays, giving 14 letter buttons and 10 answer
        // boxes, and index i in each matches id i.
        letterButtons = new Button[letterButtonIds.length];
        emptyBoxes = new ImageView[emptyBoxesIds.length];

        LetterListener letterListener = new LetterListener();
        for (int i = 0; i < letterButtonIds.length; i++) {
            letterButtons[i] = findViewById(letterButtonIds[i]);
            letterButtons[i].setOnClickListener(letterListener);
        }

        EmptyBoxesListener emptyBoxesListener = new EmptyBoxesListener();
        for (int i = 0; i < emptyBoxesIds.length; i++) {
            emptyBoxes[i] = findViewById(emptyBoxesIds[i]);
            emptyBoxes[i].setOnClickListener(emptyBoxesListener);
        }

        mAnimatorsForEmptyButtons = new AnimatorSet[emptyBoxesIds.length];
        mRotationStopper = new ObjectAnimator[emptyBoxesIds.length];
        for (int i = 0; i < mAnimatorsForEmptyButtons.length; i++) {
            // One shake set and one rotation stopper are built per box, once, and reused on every
            // wrong answer.
            mAnimatorsForEmptyButtons[i] = showWrongAnswerAnimation(emptyBoxes[i], i);
            // The stopper's start value is read now, while the box is at its layout rotation, so
            // each run animates from that value to 0.
            mRotationStopper[i] = ObjectAnimator.ofFloat(emptyBoxes[i], "rotation",
                    emptyBoxes[i].getRotation(), 0);
        }
        mHintsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                trackAnything("Hints_opened", "hints_button", null, 1);
                // If the rewarded ad is not ready, a load starts now so the dialog's watch option
                // may become usable; OnAdmobAdLoaded notifies the dialog when the load finishes.
                if (!mRewardedVideoAd.isLoaded()) {
                    Log.i("gtp_ads", "rewarded not loaded, trying to load");
                    loadRewardedVideoAd();
                }
                // A new dialog is built on each click, and setMediationAdLoaded passes the current
                // ad state at the moment it opens.
                mHintDialog = new HintDialog();
                mHintDialog.setGetTileListener(mGetTileListenerForDialog);
                mHintDialog.setAskFacebookListener(mAskFacebookListenerForDialog);
                mHintDialog.setClearLetterListener(mRemoveLetterListenerForDialog);
                mHintDialog.setFirstLetterListener(mFirstLetterListenerForDialog);
                mHintDialog.setWatchListener(mWatchListenerForDialog);
                mHintDialog.setSkipListener(mSkipListenerForDialog);
                mHintDialog.setFbShareListener(mFbShareListenerForDialog);
                mHintDialog.setMediationAdLoaded(isRewardedHandMadeMediationAdReady());
                // show can throw IllegalStateException after the activity's state has been saved;
                // the click is then dropped.
                try {
                    mHintDialog.show(getFragmentManager(), "hint_dialog");
                } catch (IllegalStateException ignored) {
                }
            }
        });

        mLevelInfoText = findViewById(R.id.levelText);
        mMovesInfoText = findViewById(R.id.movesText);
        mCoinsInfoText = findViewById(R.id.coinsText);

        mSoundImageView = findViewById(R.id.soundImageView);
        // The icon is set from the saved sound setting; the click listener below flips both the
        // icon and the setting.
        if (mGameLogic.isSoundOn()) {
            mSoundImageView.setBackgroundResource(R.drawable.sound_on);

        } else {
            mSoundImageView.setBackgroundResource(R.drawable.sound_off);
        }

        mSoundImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mGameLogic.isSoundOn()) {
                    mSoundImageView.setBackgroundResource(R.drawable.sound_off);
                    mGameLogic.setSoundOn(false);
                } else {
                    mSoundImageView.setBackgroundResource(R.drawable.sound_on);
                    mGameLogic.setSoundOn(true);
                }
            }
        });

        mCoinsInfoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the coin count opens the buy-coins dialog; appearNextButton disables
                // this text while a solved level is on screen.
                showBuyCoinsDialog();
            }
        });

        mWatchListenerForDialog = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad plays only if it is loaded, but both dialogs are closed either way.
                // isAdded guards against dismissing a dialog that is not showing.
                if (isRewardedHandMadeMediationAdReady()) {
                    playRewardedHandMadeMediationAd(RewardType.COINS);
                }
                try {
                    if (mBuyCoinsDialog != null && mBuyCoinsDialog.isAdded())
                        mBuyCoinsDialog.dismiss();
                    if (mHintDialog != null && mHintDialog.isAdded())
                        mHintDialog.dismiss();
                } catch (IllegalStateException ignored) {
                }

            }
        };

        mFirstLetterListenerForDialog = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the wallet holds fewer coins than the hint costs, the player is sent to buy
                // coins and nothing else happens.
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_FIRST_LETTER) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn())
                        mSoundManager.playHintUsedSound();
                    // Each hint records two events with the hint's name as the key: one with the
                    // level number and one with the answer text. The event names depend on whether
                    // a bonus category is set.
                    if (bonusCategory == null) {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("first_letter_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_LEVEL, bundle);

                            bundle = new Bundle();
                            bundle.putString("first_letter_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_ANSWER, bundle);
                        }
                    } else {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("first_letter_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent("hint_used_level_" + bonusCategory, bundle);

                            bundle = new Bundle();
                            bundle.putString("first_letter_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent("hint_used_answer_" + bonusCategory, bundle);
                        }
                    }
                    // After the hint changes the typed letters, the shake is cancelled, the board
                    // is redrawn and the coin count is refreshed, in that order, so no box keeps
                    // its wrong-answer state.
                    mGameLogic.useFirstLettersHint();
                    stopWrongAnswerAnimations();
                    setLetterButtons();

                    updateInfoPane();

                    if (mHintDialog != null && mHintDialog.isAdded())
                        mHintDialog.dismiss();
                }
            }
        };

        mRemoveLetterListenerForDialog = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the first-letter hint, priced at Wallet.COST_OF_CLEAR_LETTERS.
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_CLEAR_LETTERS) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn())
                        mSoundManager.playHintUsedSound();

                    if (bonusCategory == null) {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("clear_letters_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_LEVEL, bundle);

                            bundle = new Bundle();
                            bundle.putString("clear_letters_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_ANSWER, bundle);
                        }
                    } else {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("clear_letters_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent("hint_used_level_" + bonusCategory, bundle);

                            bundle = new Bundle();
                            bundle.putString("clear_letters_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent("hint_used_answer_" + bonusCategory, bundle);
                        }
                    }
                    // This changes the typed letters, so the board is redrawn exactly as after the
                    // first-letter hint.
                    mGameLogic.useClearLettersHint();
                    stopWrongAnswerAnimations();
                    setLetterButtons();
                    updateInfoPane();

                    if (mHintDialog != null && mHintDialog.isAdded())
                        mHintDialog.dismiss();
                }
            }
        };

        mGetTileListenerForDialog = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same coin check, priced at Wallet.COST_OF_TILE.
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_TILE) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn())
                        mSoundManager.playHintUsedSound();

                    if (bonusCategory == null) {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("get_tile_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_LEVEL, bundle);

                            bundle = new Bundle();
                            bundle.putString("get_tile_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_ANSWER, bundle);
                        }
                    } else {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("get_tile_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent("hint_used_level_" + bonusCategory, bundle);

                            bundle = new Bundle();
                            bundle.putString("get_tile_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent("hint_used_answer_" + bonusCategory, bundle);
                        }
                    }
                    // Opening a tile does not touch the typed letters, so only the info pane (tile
                    // and coin counts) is refreshed.
                    mGameLogic.useAddTileHint();

                    updateInfoPane();

                    if (mHintDialog != null && mHintDialog.isAdded())
                        mHintDialog.dismiss();
                }
            }
        };

        mAskFacebookListenerForDialog = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, only a toast is shown and the hint dialog stays open.
                if (InternetUtil.isOnline(getApplicationContext())) {
                    View v = findViewById(R.id.topLayout);
                    // The screenshot of the game area is shared as a photo with a fixed hashtag.
                    Bitmap bitmap = convertToBitmap(v);

                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();

                    ShareHashtag shareHashtag = new ShareHashtag.Builder()
                            .setHashtag("#\u10d2\u10d0\u10db\u10dd\u10d8\u10ea\u10d0\u10dc\u10d8_\u10d2\u10d0\u10db\u10dd\u10e1\u10d0\u10ee\u10e3\u10da\u10d4\u10d1\u10d0")
                            .build();

                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .setShareHashtag(shareHashtag)
                            .build();

                    ShareDialog dialog = new ShareDialog(GamePlayActivity.this);

                    // Events are logged only when the share dialog can be shown. mCallbackManager
                    // is cleared after showing because no callback is registered for this photo
                    // share, so this path grants no coins. The hint dialog is dismissed whether or
                    // not sharing was possible.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        if (bonusCategory == null) {
                            if (mFirebaseAnalytics != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("fb_share_button", mGameLogic.getCurrentLevelNumber() + "");
                                mFirebaseAnalytics.logEvent(Constants.HINT_USED_LEVEL, bundle);

                                bundle = new Bundle();
                                bundle.putString("fb_share_button", mGameLogic.getQuestion().getAnswer());
                                mFirebaseAnalytics.logEvent(Constants.HINT_USED_ANSWER, bundle);
                            }
                        } else {
                            if (mFirebaseAnalytics != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("fb_share_button", mGameLogic.getCurrentLevelNumber() + "");
                                mFirebaseAnalytics.logEvent("hint_used_level_" + bonusCategory, bundle);

                                bundle = new Bundle();
                                bundle.putString("fb_share_button", mGameLogic.getQuestion().getAnswer());
                                mFirebaseAnalytics.logEvent("hint_used_answer_" + bonusCategory, bundle);
                            }
                        }
                        dialog.show(content, ShareDialog.Mode.NATIVE);
                        mCallbackManager = null;
                    }

                    if (mHintDialog != null && mHintDialog.isAdded())
                        mHintDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        mSkipListenerForDialog = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Skip ", "Skip is pressed");
                // Same coin check, priced at Wallet.COST_OF_SKIP; the hint dialog is closed before
                // the board changes.
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_SKIP) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn())
                        mSoundManager.playHintUsedSound();

                    if (mHintDialog != null && mHintDialog.isAdded())
                        mHintDialog.dismiss();

                    if (bonusCategory == null) {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("skip_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_LEVEL, bundle);

                            bundle = new Bundle();
                            bundle.putString("skip_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent(Constants.HINT_USED_ANSWER, bundle);
                        }
                    } else {
                        if (mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("skip_button", mGameLogic.getCurrentLevelNumber() + "");
                            mFirebaseAnalytics.logEvent("hint_used_level_" + bonusCategory, bundle);

                            bundle = new Bundle();
                            bundle.putString("skip_button", mGameLogic.getQuestion().getAnswer());
                            mFirebaseAnalytics.logEvent("hint_used_answer_" + bonusCategory, bundle);
                        }
                    }
                    // After the skip the answer is written straight into the boxes, one image per
                    // answer character, without going through setLetterButtons. The level then
                    // ends as if it were guessed, except that appearNextButton(0) shows neither a
                    // coin image nor the ten-times button.
                    mGameLogic.useSkipHint();
                    String answer = mGameLogic.getQuestion().getAnswer();
                    for (int i = 0; i < answer.length(); i++) {
                        emptyBoxes[i].setImageResource(chooseImageResourceID(answer.charAt(i)));
                    }
                    showHiddenImage();
                    stopWrongAnswerAnimations();
                    appearNextButton(0);
                    disappearLettersLayout();
                    updateInfoPane();
                }
            }
        };

        mFbShareListenerForDialog = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a link rather than a picture. When the player is not logged in to
                // Facebook, the share waits for a successful login; otherwise it is shown at once.
                // Coins come only through FacebookShareCallback.
                if (InternetUtil.isOnline(getApplicationContext())) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("https://www.facebook.com/games/?fbs=-1&app_id=YOUR_FACEBOOK_APP_ID"))
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#\u10d2\u10d0\u10db\u10dd\u10d8\u10ea\u10d0\u10dc\u10d8_\u10d2\u10d0\u10db\u10dd\u10e1\u10d0\u10ee\u10e3\u10da\u10d4\u10d1\u10d0")
                                    .build())
                            .build();

                    final ShareDialog shareDialog = new ShareDialog(GamePlayActivity.this);

                    Log.i("Login", "Entering");

                    // A callback manager is created before login so onActivityResult can pass the
                    // login result to the SDK; onSuccess then replaces it with a fresh one for the
                    // share result.
                    if (AccessToken.getCurrentAccessToken() == null) {
                        Log.i("Login", "Not logged in yet");
                        mCallbackManager = CallbackManager.Factory.create();
                        LoginManager.getInstance().registerCallback(mCallbackManager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(LoginResult loginResult) {
                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            mCallbackManager = CallbackManager.Factory.create();
                                            shareDialog.registerCallback(mCallbackManager, new FacebookShareCallback());
                                        }

                                        shareDialog.show(content, ShareDialog.Mode.FEED);
                                        if (mHintDialog != null && mHintDialog.isAdded())
                                            mHintDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                    }
                                });

                        // The login runs in another activity, and its result arrives through
                        // onActivityResult and mCallbackManager.
                        LoginManager.getInstance().logInWithReadPermissions(GamePlayActivity.this, Arrays.asList("public_profile"));

                    } else {
                        Log.i("Login", "Already logged in");
                        // The callback is registered right after show; the share result is only
                        // delivered later through onActivityResult, so it still reaches
                        // FacebookShareCallback.
                        mCallbackManager = CallbackManager.Factory.create();
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            shareDialog.show(content, ShareDialog.Mode.FEED);
                            shareDialog.registerCallback(mCallbackManager, new FacebookShareCallback());
                        }
                        if (mHintDialog != null && mHintDialog.isAdded())
                            mHintDialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Final setup order: load the letters, fill the texts and the board, show the right number
        // of boxes, then size every view. adjust() must run before any level can be solved,
        // because it fills the layout-parameter fields appearNextButton uses.
        letters = mGameLogic.getCurrentQuestionLetters();

        updateInfoPane();
        setLetterButtons();
        showHideTableWordBoxes();
        adjust();
        changeSizeOfGuessLayout();
        loadRewardedVideoAd();
    }


    /**
     * Only one buy dialog is built at a time; a new one is created only when none exists or the
     * last one is no longer added. It uses the same fragment tag as the hint dialog.
     */
    private void showBuyCoinsDialog() {
        if (mBuyCoinsDialog == null || !mBuyCoinsDialog.isAdded()) {
            mBuyCoinsDialog = new BuyCoinsDialog();
            mBuyCoinsDialog.setWatchListener(mWatchListenerForDialog);
            mBuyCoinsDialog.setFbShareListener(mFbShareListenerForDialog);
            mBuyCoinsDialog.setMediationAdLoaded(isRewardedHandMadeMediationAdReady());
            try {
                mBuyCoinsDialog.show(getFragmentManager(), "hint_dialog");
            } catch (IllegalStateException ignored) {
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only Facebook login or share flows set mCallbackManager, so results of any other
        // activity are not passed to the SDK.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestNewVideoAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mVideoAd.loadAd(adRequest);
    }

    private void loadRewardedVideoAd() {
        // Loads into the shared rewarded-ad instance; OnAdmobAdLoaded reports success to any open
        // dialog.
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id),
                new AdRequest.Builder().build());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start schedules a broadcast two days ahead at hour 19, keeping the current minutes
        // and seconds; starting at 10:25:13 sets it for 19:25:13 two days later.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent("com.dralavia.guessthepicture_geo.notification");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The same request code and FLAG_UPDATE_CURRENT give the same PendingIntent each time, so
        // each start moves the single alarm later instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 19);

        Log.i("CALENDAR", calendar.getTime().toString());

        // From KitKat on, set() may be delivered inexactly, so setExact is used there; older
        // versions deliver set() exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else {
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            Log.i("CALENDAR OLD", calendar.getTime().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an app store after installing a promoted game
        // grants its reward right away.
        checkForInstalls();
        if (!Constants.IS_NEED_TO_SHOW_ADS)
            removeAd();
    }

    private void checkForInstalls() {
        // The key exists only once the list of promoted games has been saved; until then there is
        // nothing to check.
        if (!mInstallsPref.contains(HousingConstants.GAMES_LINKS_PREF_TAG)) //first launch, do nothing
            return;
        else {
            ArrayList<HousingData> installCoinList = new ArrayList<>();
            String jsonLinks = mInstallsPref.getString(HousingConstants.GAMES_LINKS_PREF_TAG, "");
            HousingData[] housingDatas = mGson.fromJson(jsonLinks, HousingData[].class);
            int totalReward = 0;

            for (HousingData housingData : housingDatas) {
                // The package name is the text after the first '=' in the link, so
                // "...details?id=com.example.game" gives "com.example.game"; a link without '='
                // gives the whole trimmed link.
                String packageName = housingData.mWebUrl.substring(housingData.mWebUrl.indexOf('=') + 1).trim();
                // An entry pays out only once: it must not be flagged yet and must now be
                // installed, and the flag is set on the shared object so it is saved below.
                if (!housingData.mIsAppWasInstalledBefore && isAppInstalled(packageName)) {
                    Log.d(TAG, housingData.mAppName);
                    housingData.mIsAppWasInstalledBefore = true;
                    installCoinList.add(housingData);
                }
            }

            if (!installCoinList.isEmpty()) {
                // Every newly installed entry is tracked on its own, and the coins are summed into
                // one wallet credit and one dialog; two entries worth 50 and 30 give a single
                // award of 80.
                for (HousingData rewardedItem : installCoinList) {
                    trackAnything("Install _for_coins", "Rewarded", rewardedItem.mAppName + " - " + rewardedItem.mCoinValue, 1);
                    totalReward += rewardedItem.mCoinValue;
                }

                mGameLogic.addCoins(totalReward);
                updateInfoPane();

                InstallRewardsDialog rewardsDialog = new InstallRewardsDialog();
                rewardsDialog.setRewardedText(getString(R.string.youhavegot) + " " +
                        totalReward + " " + getString(R.string.coins));
                rewardsDialog.show(getFragmentManager(), "installs");

                // The whole array, with its updated flags, is written back only when something was
                // rewarded.
                String json = mGson.toJson(housingDatas);
                mInstallsPref.edit().putString(HousingConstants.GAMES_LINKS_PREF_TAG, json).apply();

                if (mGameLogic.isSoundOn())
                    mSoundManager.playCoinsAwardedSound();
            }
        }
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false result.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // State is saved on every pause, and a level that is already guessed when the user leaves
        // logs the same level-passed events as nextQuestion.
        mGameLogic.saveState();
        if (mGameLogic.isGuessed()) {
            if (bonusCategory == null) {
                trackAnything(Constants.LEVEL_PASSED, mGameLogic.getCurrentLevelNumber() + "", mGameLogic.calculateBonusCoins() + "", 1);
                trackAnything(Constants.LEVEL_PASSED,mGameLogic.getQuestion().getAnswer(), mGameLogic.calculateBonusCoins() + "", 1);
            } else {
                trackAnything("level_passed_" + bonusCategory, mGameLogic.getCurrentLevelNumber() + "", mGameLogic.calculateBonusCoins() + "", 1);
                trackAnything("level_passed_" + bonusCategory,mGameLogic.getQuestion().getAnswer(), mGameLogic.calculateBonusCoins() + "", 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Change the size of mGuessView as square shape
     * whose side is smallest side of mGuessView
     */
    private void changeSizeOfGuessLayout() {
        Log.d(TAG, "changeSizeOfGuessLayout() called");
        // Layout params are final only after the first layout pass, so the work waits for a global
        // layout callback and removes it first, so it runs just once.
        mGuessView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // Before Jelly Bean only the older, deprecated removal method exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mGuessView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mGuessView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                RelativeLayout.LayoutParams guessViewParams = (RelativeLayout.LayoutParams) mGuessView.getLayoutParams();
                // The smaller side of the guess view's params becomes the width of its container;
                // params of 600 × 480 make the container 480 wide.
                int size = guessViewParams.width < guessViewParams.height ? guessViewParams.width : guessViewParams.height;
                Log.d(TAG, "size = " + size);

                LinearLayout.LayoutParams guessLayoutParams = (LinearLayout.LayoutParams) mGuessViewLayout.getLayoutParams();
                guessLayoutParams.width = size;

                int sideMargin = GeneralUtil.relativeW(5);
                int topMargin = GeneralUtil.relativeValue(15);
                topMargin = GeneralUtil.relativeH(10);
                guessViewParams.setMargins(sideMargin, topMargin, sideMargin, topMargin);
            }
        });
    }

    /**
     * Rewards player after ad is closed
     */
    public void rewardPlayer() {
        // Plays the award sound and logs whether this is the first rewarded video ever, using a
        // persisted flag that flips to false after the first time.
        if (mGameLogic.isSoundOn())
            mSoundManager.playCoinsAwardedSound();

        SharedPreferences pref = getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        boolean isFirstTime = pref.getBoolean(Constants.IS_REWARDED_FIRST_TIME, true);
        if (isFirstTime) {
            pref.edit().putBoolean(Constants.IS_REWARDED_FIRST_TIME, false).apply();
            mFirebaseAnalytics.logEvent(Constants.FIRST_TIME_REWARDED_EVENT, null);
        } else {
            mFirebaseAnalytics.logEvent(Constants.REWARDED_VIDEO_WATCHED_EVENT, null);
        }

        // What the reward does depends on two things: whether the level is solved, and rewardType.
        // A solved level with COINS pays calculateBonusCoins() × Constants.INCREASE_COINS (a bonus
        // of 3 pays 3 × INCREASE_COINS) and marks the ten-times bonus used. An unsolved level with
        // COINS pays the fixed Constants.BONUS_FOR_REWARDED_AD. Any other type opens a tile in the
        // guess view.
        if (mGameLogic.isGuessed()) {// see video to increase coins
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(Constants.REWARDED_VIDEO_FROM_10_TIMES_MORE_EVENT, null);
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(mGameLogic.calculateBonusCoins() * Constants.INCREASE_COINS);
                Toast.makeText(getApplicationContext(), getString(R.string.youhavegot) +
                        " " + mGameLogic.calculateBonusCoins() * Constants.INCREASE_COINS + getString(R.string.coins) + " !",
                        Toast.LENGTH_SHORT).show();


                trackAnything("10_times_bonus", mGameLogic.getCurrentLevelNumber() + "",
                        (mGameLogic.calculateBonusCoins() * Constants.INCREASE_COINS) + "", 1);
                mGameLogic.setTenTimesBonusUsed(true);
                Log.d("UNITY", "coins guessed" + mGameLogic.calculateBonusCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);
                mGuessView.callOnTouchForLastTile();
            }
        } else {
            // see video for coins
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(Constants.BONUS_FOR_REWARDED_AD);
                Toast.makeText(this, getString(R.string.youhavegot) + " " + Constants.BONUS_FOR_REWARDED_AD + " " + getString(R.string.coins) + " " ,
                        Toast.LENGTH_SHORT).show();

                Log.d("UNITY", "coins " + mGameLogic.getCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);
                mGuessView.callOnTouchForLastTile();
            }
        }
        updateInfoPane();
    }

    /**
     * Grants the same rewards as rewardPlayer, but logs no first-time or rewarded-video event. It
     * posts its toasts and the info-pane refresh with runOnUiThread, so it can be called off the
     * main thread.
     */
    private void rewardVunglePlayer() {
        if (mGameLogic.isSoundOn())
            mSoundManager.playCoinsAwardedSound();

        if (mGameLogic.isGuessed()) {// see video to increase coins
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(mGameLogic.calculateBonusCoins() * Constants.INCREASE_COINS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.youhavegot) +
                                " " + mGameLogic.calculateBonusCoins() * Constants.INCREASE_COINS + getString(R.string.coins) + " !",
                                Toast.LENGTH_SHORT).show();
                    }
                });


                trackAnything("10_times_bonus", mGameLogic.getCurrentLevelNumber() + "",
                        (mGameLogic.calculateBonusCoins() * Constants.INCREASE_COINS) + "", 1);
                mGameLogic.setTenTimesBonusUsed(true);
                Log.d("Vungle", "coins guessed" + mGameLogic.calculateBonusCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);
                mGuessView.callOnTouchForLastTile();
            }
        } else {
            // see video for coins
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(Constants.BONUS_FOR_REWARDED_AD);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), getString(R.string.youhavegot) + " " + Constants.BONUS_FOR_REWARDED_AD + " " + getString(R.string.coins) + " ",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("Vungle", "coins " + mGameLogic.getCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);
                mGuessView.callOnTouchForLastTile();
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateInfoPane();
            }
        });

    }

    /**
     * adjust view sizes and paddings dynamically
     */
    @SuppressWarnings("deprecation")
    private void adjust() {
        // The screen size must reach GeneralUtil before any relative* call in this method, because
        // those values scale from it.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        GeneralUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);

        // getting instances of layouts' layploutparams
        LinearLayout.LayoutParams[] lp_scoreLayout = new LinearLayout.LayoutParams[emptyBoxes.length];
        for (int i = 0; i < lp_scoreLayout.length; i++) {
            lp_scoreLayout[i] = (LinearLayout.LayoutParams) emptyBoxes[i].getLayoutParams();
        }

        int width = GeneralUtil.relativeValue(45);
        int height = GeneralUtil.relativeValue(45);
        int bothW = GeneralUtil.relativeW(5);
        // Each box gets half of relativeW(5) on both sides, and its pivot is its centre, so the
        // shake rotation turns each box in place.
        int margin = bothW / 2;
        for (int i = 0; i < lp_scoreLayout.length; i++) {
            lp_scoreLayout[i].width = width;
            lp_scoreLayout[i].height = height;
            lp_scoreLayout[i].leftMargin = margin;
            lp_scoreLayout[i].rightMargin = margin;
            emptyBoxes[i].setPivotX(width / 2);
            emptyBoxes[i].setPivotY(height / 2);
        }

        View emptyButtonLayout = findViewById(R.id.emptyButtonLayout);
        LinearLayout.LayoutParams emptyButtonLayoutParams = (LinearLayout.LayoutParams) emptyButtonLayout.getLayoutParams();
        emptyButtonLayoutParams.height = GeneralUtil.relativeH(55);

        RelativeLayout.LayoutParams lp_correctImage = (RelativeLayout.LayoutParams) findViewById(R.id.correctImage).getLayoutParams();
        lp_correctImage.width = GeneralUtil.relativeW(140);
        lp_correctImage.height = GeneralUtil.relativeH(45);
        lp_correctImage.bottomMargin = GeneralUtil.relativeH(10);

        LinearLayout.LayoutParams lp_lettersLayout = (LinearLayout.LayoutParams) findViewById(R.id.lettersLayout).getLayoutParams();

        // get tablelayout params
        TableRow.LayoutParams[] lp_letterButtons = new TableRow.LayoutParams[letterButtons.length];
        for (int i = 0; i < lp_letterButtons.length; i++) {
            lp_letterButtons[i] = (TableRow.LayoutParams) letterButtons[i].getLayoutParams();
        }

        // Letter buttons are square, with left and top margins that scale from screen width and
        // height.
        width = GeneralUtil.relativeValue(45);
        height = width;
        margin = GeneralUtil.relativeW(7);
        int margin_h = GeneralUtil.relativeH(2);
        for (int i = 0; i < lp_letterButtons.length; i++) {
            lp_letterButtons[i].width = width;
            lp_letterButtons[i].height = height;
            lp_letterButtons[i].leftMargin = margin;
            lp_letterButtons[i].topMargin = margin_h;
        }

        LinearLayout.LayoutParams lp_hintButton = (LinearLayout.LayoutParams) findViewById(R.id.hintsButton).getLayoutParams();
        lp_hintButton.height = GeneralUtil.relativeValue(70);
        lp_hintButton.width = lp_hintButton.height;
        lp_hintButton.leftMargin = GeneralUtil.relativeW(10);

        RelativeLayout.LayoutParams lp_nextButtonLayout = (RelativeLayout.LayoutParams) findViewById(R.id.nextButtonLayout).getLayoutParams();
        lp_nextButtonLayout.width = GeneralUtil.relativeW(350);

        RelativeLayout.LayoutParams lp_coinImage = (RelativeLayout.LayoutParams) findViewById(R.id.coinsImage).getLayoutParams();
        lp_coinImage.width = GeneralUtil.relativeW(80);
        lp_coinImage.height = GeneralUtil.relativeH(35);
        lp_coinImage.topMargin = GeneralUtil.relativeH(15);
        // The default params are the coin image's own params object, so setting them again puts it
        // back where the layout file placed it. The centered variant keeps the size and only
        // centres it vertically.
        mCoinImageParamsDef = lp_coinImage;
        mCoinImageParamsCenter = new RelativeLayout.LayoutParams(lp_coinImage.width, lp_coinImage.height);
        mCoinImageParamsCenter.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams lp_nextButton = (RelativeLayout.LayoutParams) findViewById(R.id.nextButton).getLayoutParams();
        lp_nextButton.width = GeneralUtil.relativeW(125);
        lp_nextButton.height = GeneralUtil.relativeH(70);
        lp_nextButton.topMargin = GeneralUtil.relativeH(10);
        // The same two variants for the next button; the centered one is also aligned to the
        // parent's right edge.
        mNextButtonParamsDef = lp_nextButton;
        mNextButtonParamsCenter = new RelativeLayout.LayoutParams(lp_nextButton.width, lp_nextButton.height);
        mNextButtonParamsCenter.addRule(RelativeLayout.CENTER_VERTICAL);
        mNextButtonParamsCenter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams lp_watchAndIncreaseButton = (RelativeLayout.LayoutParams) findViewById(R.id.watchAndIncreaseButton).getLayoutParams();
        lp_watchAndIncreaseButton.width = GeneralUtil.relativeW(125);
        lp_watchAndIncreaseButton.height = GeneralUtil.relativeH(70);
        lp_watchAndIncreaseButton.topMargin = GeneralUtil.relativeH(10);

        RelativeLayout.LayoutParams lp_levelText = (RelativeLayout.LayoutParams) mLevelInfoText.getLayoutParams();
        lp_levelText.leftMargin = GeneralUtil.relativeW(10);

        RelativeLayout.LayoutParams lp_moves_count_image = (RelativeLayout.LayoutParams) findViewById(R.id.movesCountImage).getLayoutParams();
        lp_moves_count_image.width = GeneralUtil.relativeValue(40);
        lp_moves_count_image.height = GeneralUtil.relativeValue(40);

        RelativeLayout.LayoutParams lp_coins_text = (RelativeLayout.LayoutParams) mCoinsInfoText.getLayoutParams();
        lp_coins_text.width = GeneralUtil.relativeW(160);
        lp_coins_text.height = GeneralUtil.relativeW(45);
        lp_coins_text.rightMargin = GeneralUtil.relativeW(10);

        // setting textsizes
        float score_size = GeneralUtil.getTextSize(getWindowManager(), 28);
        float small = GeneralUtil.getTextSize(getWindowManager(), 12);
        float info_text_size = GeneralUtil.getTextSize(getWindowManager(), 18);

        ((TextView) findViewById(R.id.x_text)).setTextSize(small);

        mLevelInfoText.setTextSize(info_text_size);
        mMovesInfoText.setTextSize(score_size);
        mCoinsInfoText.setTextSize(info_text_size);

        RelativeLayout.LayoutParams lp_soundImage = (RelativeLayout.LayoutParams) mSoundImageView.getLayoutParams();
        lp_soundImage.height = GeneralUtil.relativeH(50);
        lp_soundImage.width = GeneralUtil.relativeW(50);
    }

    /**
     * shows Game over activity
     */
    private void showGameOverScreen() {
        Intent gameoverIntent = new Intent(getApplicationContext(), GameOverActivity.class);
        // The category is passed on so the game-over screen knows which set of levels ended;
        // finish removes this screen from the back stack.
        gameoverIntent.putExtra(Constants.BONUS_CATEGORY_NAME, bonusCategory);
        startActivity(gameoverIntent);
        finish();
    }

    public void trackAnything(String category, String action, String label, int value) {
        trackWithFirebase(category, action, label, value);
    }

    /**
     * category is both the event name and a parameter. Null action or label is left out of the
     * bundle, and value is always stored as a long.
     */
    public void trackWithFirebase(String category, String action, String label, int value) {
        Bundle params = new Bundle();
        if (category != null)
            params.putString(CATEGORY, category);
        if (action != null)
            params.putString(ACTION, action);
        if (label != null)
            params.putString(LABEL, label);
        params.putLong(VALUE, value);
        mFirebaseAnalytics.logEvent(category, params);
    }

    /**
     * Began loading new ad
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        Log.i("My Ad:", "Request...");
    }

    /**
     * Convert view to Bitmap and returns it
     *
     * @param v View to be converted
     * @return Bitmap Converted bitmap of the View
     */
    private Bitmap convertToBitmap(View v) {
        // The bitmap is shorter than the view by the banner's height, so that many pixels at the
        // bottom are not captured. createBitmap throws IllegalArgumentException if either size is
        // zero or less, for example before the view has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight() - mAdView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();

        // The background is painted first, or white if there is none, so the image has no
        // transparent areas; then the view draws itself on top.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        v.draw(canvas);

        return bitmap;
    }

    /**
     * check if there is facebook application install on device
     * Facebook UI Dialog sharing is available only for 7
     * and later versions
     *
     * @return boolean True if there is Facebook app install on device
     * , otherwise false
     */
    private boolean isThereAFacebookApp() {
        PackageManager packageManager = getBaseContext().getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (int i = 0; i < installedApplications.size(); i++) {
            // Matches by the package name appearing in each ApplicationInfo's toString, then reads
            // the version name and takes the text before its first '.' as the major version.
            // "10.2.0" gives 10, which passes; a name with no '.' ends the loop and the method
            // returns false.
            if (installedApplications.get(i).toString().contains("com.facebook.katana")) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
                    String versionName = packageInfo.versionName;
                    for (int j = 0; j < versionName.length(); j++) {
                        if (packageInfo.versionName.charAt(j) == '.') {
                            if (Integer.parseInt(packageInfo.versionName.subSequence(0, j).toString()) >= facebookMinVersion) {
                                return true;
                            }
                            break;

                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * showing is final picture on empty boxes
     */
    private void showHiddenImage() {
        // Every tile still closed is marked open and animated, which uncovers the whole picture.
        for (Tile tile : mGameLogic.getAllClosedTiles()) {
            tile.setOpen(true);
            new TileAnimation(tile.getX(), tile.getY(), mGameLogic, mGuessView).start();
        }
    }

    /**
     * requesting for updating to next question
     *
     * @return boolean always true
     */
    public boolean nextQuestion() {
        // The solved level is logged before the logic advances, so the events carry its number,
        // answer and bonus.
        if (bonusCategory == null) {
            trackAnything(Constants.LEVEL_PASSED, mGameLogic.getCurrentLevelNumber() + "", mGameLogic.calculateBonusCoins() + "", 1);
            trackAnything(Constants.LEVEL_PASSED,mGameLogic.getQuestion().getAnswer(), mGameLogic.calculateBonusCoins() + "", 1);
        } else {
            trackAnything("level_passed_" + bonusCategory, mGameLogic.getCurrentLevelNumber() + "", mGameLogic.calculateBonusCoins() + "", 1);
            trackAnything("level_passed_" + bonusCategory,mGameLogic.getQuestion().getAnswer(), mGameLogic.calculateBonusCoins() + "", 1);
        }
        // State is saved right after advancing, so the new position survives if the app is killed.
        // When there is no next question, the game-over screen is opened.
        boolean hasQuestion = mGameLogic.nextQuestion();
        mGameLogic.saveState();
        if (!hasQuestion) {
            mGuessView.clearAnimation();
            showGameOverScreen();
            finish();
        }
        // The new question's letters, image, counters, board and box count are loaded while the
        // picture is off-screen during the transition.
        letters = mGameLogic.getCurrentQuestionLetters();
        mGuessView.updateQuestionImage();
        mGuessView.setNeedToShowAdIcon(false);
        updateInfoPane();
        setLetterButtons();
        showHideTableWordBoxes();

        Log.d("Level number", mGameLogic.getCurrentLevelNumber() + "");
        return true;
    }


    /**
     * Shows an interstitial ad every second level,
     * otherwise periodically tries to show Invite, Like or Rate dialog
     */
    private void tryToShowRateDialogOrFBLike() {
        System.out.println("FREQUENCY = mLevelsWithoutAd " + mLevelsWithoutAd);

        // Counts solved levels since the last interstitial. At the limit, a loaded ad is shown and
        // the count is reset to 0. If it is not loaded, the count stays at the limit, so every
        // following level retries until one shows.
        mLevelsWithoutAd++;
        if (mLevelsWithoutAd >= Constants.LEVELS_WITHOUT_BIG_AD_LIMIT) {
            if (mInterstitialAd.isLoaded()) {
                Log.i("My\u00A0Ad:", "Next Question: Loaded");
                mInterstitialAd.show();
                mLevelsWithoutAd = 0;
            } else {
                Log.i("My\u00A0Ad:", "Next Question: Failed");
                if (!mInterstitialAd.isLoading()) {
                    requestNewInterstitial();
                } else {
                    Log.i("My\u00A0Ad:", "Next Question: Is Already Loading");
                }
            }
        } else {

            SharedPreferences sharedPreferences = getSharedPreferences(
                    Constants.RATE_PREF_NAME, MODE_PRIVATE);
            // A separate counter, kept in preferences across sessions, drives the dialogs; a
            // stored 0 is read as 1, so the first check happens with 1.
            int rate_like_counter = sharedPreferences.getInt(Constants.RATE_DIALOG_FREQUENCY_PREF, 0);

            if (rate_like_counter == 0)
                rate_like_counter = 1;
            System.out.println("FREQUENCY = rate_like_counter " + rate_like_counter);
            if (rate_like_counter % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0) {
                boolean liked = sharedPreferences.getBoolean(Constants.APP_LIKED, false);
                boolean rate = sharedPreferences.getBoolean(Constants.APP_RATED, false);
                boolean invite = sharedPreferences.getBoolean(Constants.APP_INVITED, false);
                System.out.println("FREQUENCY = liked " + liked);
                System.out.println("FREQUENCY = rate " + rate);
                System.out.println("FREQUENCY = invite " + invite);

                // Unless the player has already liked, invited and rated, the ad count is stepped
                // back by one, so a level that may show a dialog does not also move toward an
                // interstitial. A callback manager is made ready for the invite dialog.
                if (!(liked && invite && rate)) {
                    mLevelsWithoutAd--;
                    if (mCallbackManager == null) {
                        mCallbackManager = CallbackManager.Factory.create();
                    }
                }

                // The choice depends on what the player has already done. If neither liked nor
                // rated, a counter of 36 shows Invite when not yet invited and Like otherwise,
                // while 24 shows Like. If only one of like or rate is missing, multiples of 12
                // show Invite when possible, and otherwise the missing one is asked for. When both
                // are done, only Invite remains.
                if (!liked && !rate) {
                    if (rate_like_counter % 18 == 0 && !invite)
                        InviteDialog.showInviteDialog(this, mCallbackManager);
                    else if (rate_like_counter % 12 == 0)
                        LikeDialog.showLikeDialog(this);
                    else if (rate_like_counter % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0)
                        RateDialog.showRateDialog(this, false);
                } else if (!liked) {
                    if (rate_like_counter % 12 == 0 && !invite)
                        InviteDialog.showInviteDialog(this, mCallbackManager);
                    else if (rate_like_counter % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0)
                        LikeDialog.showLikeDialog(this);
                } else if (!rate) {
                    if (rate_like_counter % 12 == 0 && !invite)
                        InviteDialog.showInviteDialog(this, mCallbackManager);
                    else if (rate_like_counter % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0)
                        RateDialog.showRateDialog(this, false);
                } else {
                    if (rate_like_counter % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0 && !invite)
                        InviteDialog.showInviteDialog(this, mCallbackManager);
                }
            }
            // The counter is saved incremented after every non-ad level, whether or not a dialog
            // was shown.
            rate_like_counter++;
            sharedPreferences.edit().putInt(Constants.RATE_DIALOG_FREQUENCY_PREF, rate_like_counter).apply();
        }
    }

    /**
     * updates mInfoPane texts
     */
    public void updateInfoPane() {
        // setting info text: Level #, moves #, coins #
        mLevelInfoText.setText(String.format(Locale.ENGLISH, "%s %d/%d", getString(R.string.level),
                mGameLogic.getCurrentLevelNumber(), mGameLogic.getTotalLevelsCount()));
        // The moves text shows the number of tiles still closed. Locale.ENGLISH keeps the digits
        // ASCII whatever the device locale is.
        mMovesInfoText.setText(String.format(Locale.ENGLISH, "%d ", mGameLogic.getRemainingTiles()));

        Log.d("UNITY", mGameLogic.getWallet().getCoins() + "");

        mCoinsInfoText.setText(String.format(Locale.ENGLISH, "%d", mGameLogic.getCoins()));
    }

    /**
     * Setting letter buttons images or removing them from mTableWord
     */
    public void setLetterButtons() {
        // tableWordIndexes[j] holds the index in letters of the letter typed into box j, or
        // Constants.REMOVED_LETTER, and counter is how many box positions are in use.
        int[] tableWordIndexes = mGameLogic.getTablewordIndexes();
        int counter = mGameLogic.getTablewordIndex();

        letters = mGameLogic.getCurrentQuestionLetters();

        //resets empty boxes
        for (int i = 0; i < counter; i++) {
            if (tableWordIndexes[i] == Constants.REMOVED_LETTER) {
                emptyBoxes[i].setImageResource(R.drawable.empty);
            }
        }


        // Each letter appears in exactly one place. With indexes [2, REMOVED, 0] and counter 3,
        // box 0 shows letters[2], box 1 is empty, box 2 shows letters[0], buttons 0 and 2 go
        // blank, and every other button shows its own letter.
        for (int i = 0; i < letters.length; i++) {

            boolean showedLetterButton = false;
            for (int j = 0; j < counter; j++) {
                if (tableWordIndexes[j] == i) {
                    emptyBoxes[j].setImageResource(chooseImageResourceID(letters[i]));
                    letterButtons[i].setBackgroundResource(R.drawable.empty);
                    showedLetterButton = true;
                    break;
                }
            }
            if (!showedLetterButton) {
                letterButtons[i].setBackgroundResource(chooseImageResourceID(letters[i]));
            }
        }

        for (int i = counter; i < emptyBoxes.length; i++) {
            emptyBoxes[i].setImageResource(R.drawable.empty);
        }

        // Buttons past the current question's letter count are blanked; LetterListener ignores
        // them because it only scans letters.length buttons.
        for (int i = letters.length; i < letterButtons.length; i++) {
            letterButtons[i].setBackgroundResource(R.drawable.empty);
        }
    }

    /**
     * Returns image ID for button
     *
     * @param letter char The letter of button
     * @return int id of letter button image
     */
    private int chooseImageResourceID(char letter) {
        // letterSymbols and buttonImageResources are parallel arrays of 33 entries, so a symbol's
        // index picks its drawable. A character not in the table gets the last drawable.
        for (int i = 0; i < letterSymbols.length; i++) {
            if (letter == letterSymbols[i]) {
                return buttonImageResources[i];
            }
        }
        return buttonImageResources[buttonImageResources.length - 1];
    }

    /**
     * Show/Hide table word boxes
     * based on questions answer length
     */
    public void showHideTableWordBoxes() {
        // Only the first answer-length boxes stay visible; a four-letter answer shows boxes 0 to 3
        // and removes the other six from the layout.
        int length = mGameLogic.getQuestion().getAnswer().length();

        for (int i = 0; i < emptyBoxes.length; i++) {
            if (i < length) {
                emptyBoxes[i].setVisibility(View.VISIBLE);

            } else {
                emptyBoxes[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns wallet of player
     *
     * @return Wallet Player's wallet
     * @see Wallet
     */
    public Wallet getWallet() {
        return mGameLogic.getWallet();
    }

    /**
     * Returns game logic object
     *
     * @return GuessLogic Game's logic
     * @see GuessLogic
     */
    public GuessLogic getGameLogic() {
        return mGameLogic;
    }

    @Override
    public void updateCoins() {
        // Reloads the wallet from storage before redrawing, so coins added outside this activity
        // show up.
        getWallet().reloadWallet(getApplicationContext());
        updateInfoPane();
    }

    @Override
    public void removeAd() {
        // Called from onResume when ads are off.
        if (mAdView != null)
            mAdView.setVisibility(View.GONE);
    }

    @Override
    public void OnAdmobAdClosed() {
        // Closing the rewarded ad grants the reward only if OnAdmobRewarded fired first. The flag
        // is cleared, and the next ad is requested at once.
        if (needToReward) {
            rewardPlayer();
            needToReward = false;
        }
        loadRewardedVideoAd();
    }

    @Override
    public void OnAdmobAdLoaded() {
        // Dialogs that have been built are told an ad is ready, so they can enable their watch
        // option.
        if (mBuyCoinsDialog != null)
            mBuyCoinsDialog.setMediationAdLoaded(true);
        if (mHintDialog != null)
            mHintDialog.setMediationAdLoaded(true);
    }

    @Override
    public void OnAdmobRewarded() {
        needToReward = true;
    }


    /**
     * Starts animation for red button
     *
     * @param v View on what animation will be shown
     */
    private void startAnimationForRedButton(View v) {
        // The animation is loaded only on first use.
        if (mRedButtonAnimation == null) {
            mRedButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.red_letters_animation);
            // With an INFINITE repeat count and REVERSE, the red pulse
            // runs back and forth until the view's animation is cleared; the loaded animation is
            // cached and shared by every view it is started on.
            mRedButtonAnimation.setRepeatCount(Animation.INFINITE);
            mRedButtonAnimation.setRepeatMode(Animation.REVERSE);
        }

        v.startAnimation(mRedButtonAnimation);

    }

    /**
     * Stops wrong answer animation
     * for table word boxes
     */
    public void stopWrongAnswerAnimations() {
        // Cancelling each set fires its onAnimationCancel, which sets the flag that stops the set
        // from restarting itself; the color filters are cleared and every box is then turned back
        // toward 0.
        for (int i = 0; i < mAnimatorsForEmptyButtons.length; i++) {
            mAnimatorsForEmptyButtons[i].cancel();
            emptyBoxes[i].clearColorFilter();
        }
        stopRotation();
    }

    /**
     * Starts shaking animation for wrong tableword
     *
     * @param view The view for shaking
     * @param i    the i-th tableword box index
     * @return AnimatorSet The animation set for shaking
     */
    private AnimatorSet showWrongAnswerAnimation(final ImageView view, int i) {
        final AnimatorSet set = new AnimatorSet();

        // Even boxes use −15 and odd boxes 15, so neighbouring boxes swing in opposite directions.
        float angle;
        // if i is even
        if (i % 2 == 0)
            angle = -15;
        else
            angle = 15;

        ObjectAnimator shakePhase1 = ObjectAnimator.ofFloat(view, "rotation", 0, -angle);
        shakePhase1.setDuration(200);

        ObjectAnimator shakePhase2 = ObjectAnimator.ofFloat(view, "rotation", -angle, angle);
        shakePhase2.setDuration(400);

        ObjectAnimator shakePhase3 = ObjectAnimator.ofFloat(view, "rotation", angle, 0);
        shakePhase3.setDuration(200);
        shakePhase3.setInterpolator(new OvershootInterpolator());

        // One pass waits 100 ms, turns to −angle in 200 ms, swings to +angle in 400 ms, and
        // returns to 0 in 200 ms with an overshoot, for 900 ms in total.
        set.play(shakePhase1).after(100);
        set.play(shakePhase2).after(shakePhase1);
        set.play(shakePhase3).after(shakePhase2);
        set.addListener(new AnimatorListenerAdapter() {

            private boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clearing the flag on start lets a set that was cancelled earlier loop again when
                // the next wrong answer starts it.
                canceled = false;
                Log.d(TAG, "onAnimationStart()");

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // AnimatorSet.cancel calls onAnimationCancel before onAnimationEnd, so a cancelled
                // set sees canceled set to true here and stops. An uncancelled set restarts with a
                // 1000 ms pause, then its delay is set back to START_DELAY_FOR_EMPTY_BOX_ANIMATOR.
                if (!canceled) {
                    set.setStartDelay(1000);
                    set.start();
                    set.setStartDelay(START_DELAY_FOR_EMPTY_BOX_ANIMATOR);
                }
                Log.d(TAG, "onAnimationEnd()");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
                Log.d(TAG, "onAnimationCancel() ");
            }
        });
        return set;
    }

    /**
     * Continually stops rotation of tableword boxes
     * Used in cancel animation method for smooth stopping
     */
    public void stopRotation() {
        // Each stopper is cancelled and restarted, so repeated calls restart the return to 0
        // instead of being ignored while a stopper is already running.
        for (int i = 0; i < emptyBoxes.length; i++) {
            mRotationStopper[i].cancel();
            mRotationStopper[i].start();
        }
    }

    /**
     * Disturbs tile "*" image
     */
    public void disturbTileImage() {
        Log.d(TAG, "disturbTileImage() called");

        ImageView tileImage = findViewById(R.id.movesCountImage);

        // Clearing first means each call restarts the animation from the beginning, even if one is
        // still playing.
        tileImage.clearAnimation();
        tileImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.disturb_tile_animation));
    }

    /**
     * Hides letters layout
     */
    private void disappearLettersLayout() {
        TranslateAnimation animation;
        int h = GeneralUtil.relativeH(150);
        // Slides the letter layout down by relativeH(150) in 400 ms; fill-after keeps it drawn
        // there, although its layout position does not change.
        animation = new TranslateAnimation(0, 0, 0, h);
        animation.setDuration(LAYOUT_ANIMATION_DURATION_HIDE);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        mMovableLetterLayout.startAnimation(animation);
        mHintsButton.setEnabled(false);
        // Runs once per level that ends by a correct word or a skip, so it is what advances the ad
        // and dialog counters.
        tryToShowRateDialogOrFBLike();

    }

    /**
     * Appears letters layout
     */
    public void appearLettersLayout() {
        TranslateAnimation animation;
        int h = GeneralUtil.relativeH(150);
        // Comes back up from the same offset after a 300 ms pause; fill-before holds it at the
        // lowered position during that pause.
        animation = new TranslateAnimation(0, 0, h, 0);
        animation.setDuration(LAYOUT_ANIMATION_DURATION_SHOW);
        animation.setStartOffset(300);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        mMovableLetterLayout.startAnimation(animation);
        mHintsButton.setEnabled(true);
    }

    /**
     * Appears next button and correct image
     *
     * @param bonusCoins coins earned for the question, 0 hides the coin image
     */
    private void appearNextButton(int bonusCoins) {
        AlphaAnimation coinAnimation = null;
        AlphaAnimation nextButtonAnimation = new AlphaAnimation(0, 1);
        nextButtonAnimation.setDuration(NEXT_BUTTON_ANIMATION_DURATION_SHOW);
        nextButtonAnimation.setFillAfter(true);
        nextButtonAnimation.setFillBefore(true);
        mNextButton.setEnabled(true);
        mNextButton.startAnimation(nextButtonAnimation);
        coinAnimation = new AlphaAnimation(0, 1);
        coinAnimation.setDuration(NEXT_BUTTON_ANIMATION_DURATION_SHOW);

        mNextButton.setVisibility(View.VISIBLE);
        // A bonus of 0, which only a skip passes, hides both the coin image and the watch-for-more
        // button. Otherwise the value chooses the coin image: 1 and 3 have their own, and any
        // other value uses the coin2 image.
        if (bonusCoins == 0) {
            mCoinImage.setVisibility(View.GONE);
            mIncreaseCoinsButton.setVisibility(View.GONE);
        } else {
            switch (bonusCoins) {
                case 1:
                    mCoinImage.setBackgroundResource(R.drawable.coin1);
                    break;
                case 3:
                    mCoinImage.setBackgroundResource(R.drawable.coin3);
                    break;
                default:
                    mCoinImage.setBackgroundResource(R.drawable.coin2);
            }
            //showing coin image
            mCoinImage.setLayoutParams(mCoinImageParamsCenter);
            mNextButton.setLayoutParams(mNextButtonParamsCenter);
            mCoinImage.startAnimation(coinAnimation);
            mCoinImage.setVisibility(View.VISIBLE);
            // set up increase coin button appearance
            if (isRewardedHandMadeMediationAdReady()) {
                mIncreaseCoinsButton.setVisibility(View.VISIBLE);
                mIncreaseCoinsButton.startAnimation(coinAnimation);
                mIncreaseCoinsButton.setEnabled(true);
                mCoinImage.setLayoutParams(mCoinImageParamsDef);
                mNextButton.setLayoutParams(mNextButtonParamsDef);
            }
            // The coin count cannot be tapped while the solved level is on screen;
            // disappearNextButton enables it again.
            mCoinsInfoText.setEnabled(false);
        }


        // showing correct image
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(700);
        alpha.setFillAfter(true);
        alpha.setFillBefore(true);
        int h = GeneralUtil.relativeH(50);
        TranslateAnimation translate = new TranslateAnimation(0, 0, h, 0);
        translate.setDuration(700);
        // true makes the alpha and slide-up share one interpolator while the correct image fades
        // in from relativeH(50) below.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(translate);
        mCorrectImage.setVisibility(View.VISIBLE);
        mCorrectImage.startAnimation(animationSet);
    }

    /**
     * Disappears next button and correct image
     */
    public void disappearNextButton() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);
        animation.setFillAfter(true);
        mNextButton.setEnabled(false);
        mCoinsInfoText.setEnabled(true);

        mNextButton.startAnimation(animation);
        // The fade runs 300 ms; its listener sets the next and watch-for-more buttons GONE when it
        // ends. The coin image keeps only the faded fill-after state.
        animation.setAnimationListener(mViewsDisappearingAnimListener);
        mCoinImage.startAnimation(animation);
        if (mIncreaseCoinsButton.getVisibility() == View.VISIBLE) {
            animation = new AlphaAnimation(1, 0);
            animation.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);
            animation.setFillAfter(true);
            mIncreaseCoinsButton.setEnabled(false);
            // The watch-for-more button fades with its own animation object, and only if it was
            // shown.
            mIncreaseCoinsButton.startAnimation(animation);
        }

        // disappearing correct image
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);
        int h = GeneralUtil.relativeH(50);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, h);
        translate.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(translate);
        mCorrectImage.startAnimation(animationSet);
    }

    private Animation.AnimationListener mViewsDisappearingAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The animation is cleared before hiding, so the faded fill-after state does not carry
            // over to the next time the button appears.
            mNextButton.clearAnimation();
            mNextButton.setVisibility(View.GONE);
            mIncreaseCoinsButton.clearAnimation();
            mIncreaseCoinsButton.setVisibility(View.GONE);


        }
    };

    /**
     * shows mini animation for empty boxes
     * right after guess transition
     */
    public void showLettersShowingAnimation() {
        for (int i = 0; i < emptyBoxes.length; i++) {
            ImageView emptyBox = emptyBoxes[i];
            // Only boxes shown for the new answer length pop in, each later than the one before
            // it.
            if (emptyBox.getVisibility() == View.VISIBLE) {
                emptyBox.startAnimation(getAnimationForEmptyBox(i));
                Log.d(TAG, "emptyBox.getWidth() = " + emptyBox.getWidth());
            }
        }
    }

    /**
     * Creates for given imageView scale and alpha animations for display letter (realting it's index in question)
     *
     * @param i letter's index in question
     * @return Animation
     */
    private Animation getAnimationForEmptyBox(int i) {
        // With this four-argument constructor the scale pivots on the top-left corner, so each box
        // grows from half size toward its lower right. Box i starts after i × 100 ms and runs 400
        // ms, so box 4 runs from 400 ms to 800 ms.
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1, 0.5f, 1);

        scale.setFillAfter(true);
        scale.setFillBefore(true);
        scale.setStartOffset(i * START_DELAY_FOR_EMPTY_BOX_ANIMATOR);
        scale.setDuration(400);
        scale.setInterpolator(new OvershootInterpolator(0.8f));

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setFillAfter(true);
        alpha.setFillBefore(true);
        alpha.setStartOffset(i * START_DELAY_FOR_EMPTY_BOX_ANIMATOR);
        alpha.setDuration(400);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);
        return animationSet;
    }

    /**
     * Starts view transition with custom coordinate animation
     */
    public void startGuessViewTransition() {
        // Moving by the full screen width plus relativeW(100) puts the picture entirely off the
        // right edge.
        int w = GeneralUtil.relativeW(100) + GeneralUtil.screenW();

        TranslateAnimation transAnimation = new TranslateAnimation(0, w, 0, 0);

        transAnimation.setDuration(800);
        // REVERSE with one repeat brings the picture back after 800 ms out, 1600 ms in all; the
        // turn-around fires onAnimationRepeat, where the new question is laid out.
        // AnticipateInterpolator first pulls the picture slightly back before it moves away.
        transAnimation.setRepeatMode(Animation.REVERSE);
        transAnimation.setRepeatCount(1);
        transAnimation.setInterpolator(new AnticipateInterpolator(0.8f));
        transAnimation.setAnimationListener(mCustomViewTransitionListener);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(transAnimation);
        mGuessView.setEnabled(false);
        mGuessViewLayout.startAnimation(set);
    }

    /**
     * Returns whether Handmade mediation Ad is loaded or not
     *
     * @return true if Handmade meadiation ad is loaded
     */
    public boolean isRewardedHandMadeMediationAdReady() {
        // Each false result also logs a "Failed to load" event, so every check made while no ad is
        // ready is recorded, including the one made when a dialog opens.
        if (mRewardedVideoAd.isLoaded()) {
            return true;

        } else {
            trackAnything("Hand_Mediation", "Failed to load", null, 1);
            return false;
        }
    }

    /**
     * Plays Handmade mediation Ad that rewards coins
     *
     * @return true if Handmade meadiation ad is playing
     */
    public boolean playRewardedHandMadeMediationAd(RewardType rewardType) {
        // The reward type is stored even when no ad is loaded, and the call then returns false
        // after logging a "Failed to play" event.
        GamePlayActivity.rewardType = rewardType;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            return true;
        } else {
            trackAnything("Hand_Mediation", "Failed to play", null, 1);
            return false;
        }
    }


    private class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
        @Override
        public void onSuccess(Sharer.Result result) {
            // A completed share adds Wallet.COINS_FOR_FACEBOOK_SHARE, refreshes the coin count and
            // saves a shared flag. Success, cancel and error all clear mCallbackManager, so later
            // activity results are not passed to the SDK.
            Log.d("FACEBOOK__", "success " + result.getPostId());
            mCallbackManager = null;
            getWallet().addCoins(Wallet.COINS_FOR_FACEBOOK_SHARE);
            Toast.makeText(getApplicationContext(), getString(R.string.youhavegot) + " " + Wallet.COINS_FOR_FACEBOOK_SHARE + " "
                    + getString(R.string.coins) + " !", Toast.LENGTH_SHORT).show();

            trackAnything("Share_for_coins", "success", null, 1);

            updateInfoPane();

            SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
            sharedPreferences.edit().putBoolean(Constants.APP_FB_SHARED, true).apply();

        }

        @Override
        public void onCancel() {
            // Cancelling grants nothing and is only tracked.
            mCallbackManager = null;
            Log.d("FACEBOOK__", "cancel");
            trackAnything("Share_for_coins", "cancel", null, 1);

        }

        @Override
        public void onError(FacebookException error) {
            mCallbackManager = null;
            Log.d("FACEBOOK__", "error");
            trackAnything("Share_for_coins", "error", null, 1);
        }
    }
}
