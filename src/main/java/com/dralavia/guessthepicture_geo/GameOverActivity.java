/*
 * Game-over screen that shows a rate button and one of five messages. The message is chosen from
 * bonus-pack progress stored in shared preferences and from whether the screen was opened from a
 * bonus pack. onCreate sets the layout and wires the rate button, then changeText picks the
 * message and adjust scales the views to the screen. adjust must run after setContentView because
 * it looks up views, and it stores GeneralUtil's screen size before using the relative helpers.
 */
package com.dralavia.guessthepicture_geo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.guessthepicture_geo.logic.BonusCategory;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.PackageState;
import com.dralavia.guessthepicture_geo.logic.Question;

public class GameOverActivity extends Activity  {


    private TextView mGameOverText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_over_activity_layout);



        // appRated runs right after the dialog is shown, whatever the user then does in it.
        findViewById(R.id.rateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RateDialog.showRateDialog(GameOverActivity.this,false);

                RateDialog.appRated(GameOverActivity.this.getApplicationContext());
            }
        });


        // Must be set before changeText and adjust, which both use it.
        mGameOverText = findViewById(R.id.gameOverText);

        changeText();

        adjust();


    }

    private void changeText()
    {
        // True only if each of the five bonus packs is stored as COMPLETED; missing entries count
        // as OPENED.
        boolean isAllPacksCompleted = true;


        SharedPreferences preferences = getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);

        for(BonusCategory category:new BonusCategory[] {BonusCategory.FLAGS, BonusCategory.SPORTS,
                BonusCategory.ANIMALS, BonusCategory.PROFESSIONS, BonusCategory.RETRO})
        {
            // A missing key reads as OPENED. A stored string that is not a PackageState name makes
            // valueOf throw IllegalArgumentException.
            PackageState packageState = PackageState.valueOf(preferences.getString(category.getCategory(),PackageState.OPENED.name()));
            if(packageState!=PackageState.COMPLETED)
            {
                isAllPacksCompleted = false;
                break;
            }
        }

        // Null means the screen was not opened with a bonus category, and then only pack
        // completion picks text 1 or 2.
        String fromPackage = getIntent().getStringExtra(Constants.BONUS_CATEGORY_NAME);

        if(fromPackage==null)
        {
            if(isAllPacksCompleted)
            {
                mGameOverText.setText(getText(R.string.game_over_text_1));

            }else
            {
                mGameOverText.setText(getText(R.string.game_over_text_2));
            }


        }else
        {
            // Defaults to level 1 when no level is stored.
            int currentLevel = preferences.getInt(Constants.LEVEL_NUMBER,1);

            // Example: with all packs completed, a level above GEORGIAN_LEVELS_COUNT gives text 1
            // and a level at or below it gives text 3. With a pack unfinished, the same test picks
            // text 4 or 5.
            if(isAllPacksCompleted)
            {
                // The main set's level count is compared against to decide which text variant shows.
                if(currentLevel>Question.GEORGIAN_LEVELS_COUNT)
                {
                    mGameOverText.setText(getText(R.string.game_over_text_1));
                }else
                {
                    mGameOverText.setText(getText(R.string.game_over_text_3));
                }


            }else
            {
                if(currentLevel>Question.GEORGIAN_LEVELS_COUNT)
                {
                    mGameOverText.setText(getText(R.string.game_over_text_4));
                }else
                {
                    mGameOverText.setText(getText(R.string.game_over_text_5));
                }


            }


        }


    }



    private void adjust()
    {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Must come before the relative calls below, which throw NotInitializedException until the
        // screen size is stored.
        GeneralUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rateButton).getLayoutParams();


        // Example on 720x1280: height is 70*1280/800 = 112, width is 170*720/480 = 255, and the
        // bottom margin is 30*1468.6/933, truncated to 47.
        int imageh = GeneralUtil.relativeH(70);
        int imagew = GeneralUtil.relativeW(170);

        layoutParams.height = imageh;
        layoutParams.width = imagew;
        layoutParams.bottomMargin = GeneralUtil.relativeValue(30);


        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.gameOverText).getLayoutParams();

        int newImageW = GeneralUtil.relativeW(400);
        // The height also scales by width, so 350 becomes 525 on a 720-wide screen.
        int newImageH = GeneralUtil.relativeW(350);

        textViewParams.width  = newImageW;
        textViewParams.height = newImageH;

        // setTextSize with a bare float takes scaled pixels (sp).
        mGameOverText.setTextSize(GeneralUtil.getTextSize(this.getWindowManager(), 24));


    }


    @Override
    public void onBackPressed()
    {
        finish();
    }
}
