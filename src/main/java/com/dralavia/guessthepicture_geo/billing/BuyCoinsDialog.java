/*
 * Shows a full-screen store dialog with eight rows: five coin packs, remove-ads, a rewarded-video
 * row and a share row. The three id arrays are index-aligned, and rows 0 to 5 also line up with
 * BillingManager.inAppPurchasesIds, so tapping row or button i buys SKU i. onCreateDialog inflates
 * the layout, creates the BillingManager and makes every row visible; onResume then hides rows
 * that do not apply and calls adjust, which sizes the rows from the screen width and wires the
 * click handlers. The watch and share listeners and the ad-loaded flag must be set before
 * onResume, since adjust reads them then.
 */
package com.dralavia.guessthepicture_geo.billing;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralavia.guessthepicture_geo.NewSizeUtil;
import com.dralavia.guessthepicture_geo.R;
import com.dralavia.guessthepicture_geo.logic.Constants;

public class BuyCoinsDialog extends DialogFragment implements View.OnClickListener, BillingCallbacks {

    private Dialog mDialog;
    private BillingManager billingManager;
    public View.OnClickListener mWatchListener;
    private View.OnClickListener mFbShareListener;

    /**
     * Row containers; index 6 is the video row and 7 the share row, which adjust recognises as
     * length - 2 and length - 1.
     */
    private static final int layoutIds[] = {R.id.coins200,
            R.id.coins500, R.id.coins1000,
            R.id.coins2000, R.id.coins5000, R.id.removeAds, R.id.watchVideoLayout
            ,R.id.fbShareLayout
    };
    /**
     * Inner item views, one per row, each given the same right margin in adjust.
     */
    private static final int[] itemsIds = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6
            ,R.id.item7, R.id.item8};
    /**
     * Buttons matching layoutIds by index; a tap on the button or on its row runs the same action.
     */
    private static final int[] buttonsIds = {R.id.button099, R.id.button199,
            R.id.button299, R.id.button399, R.id.button699, R.id.buttonForRemoveAds, R.id.watchVideoButton
            ,R.id.fbShareButton};
    /**
     * Stays false unless setMediationAdLoaded(true) is called, which keeps the video row hidden.
     */
    private boolean mMediationAdLoaded = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.buy_coins_dialog);
        // Uses the Activity constructor, so this dialog is not the fragment stored in the manager;
        // onConnected is called right away to make every row visible before onResume hides some of
        // them.
        billingManager = new BillingManager(getActivity());
        onConnected();
        return mDialog;
    }


    private void adjust() {
        // Refreshes the screen size in NewSizeUtil before screenW is read.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        NewSizeUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);
        // The panel is 80% of the screen width; height starts equal and is replaced in the switch.
        int width = (int) ((NewSizeUtil.screenW()) * 0.8f);
        int height = width;
        // The dialog itself keeps the full width; the rows get the narrower width computed below
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDialog.findViewById
                (R.id.mainLayout).getLayoutParams();
        params.width = width;
        // Number of hidden rows
        int hiddenRowsCount = 0;
        if (!mMediationAdLoaded) {
            mDialog.findViewById(R.id.watchVideoLayout).setVisibility(View.GONE);
            hiddenRowsCount++;
        }
        final SharedPreferences preferences = getActivity().getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if(preferences.getBoolean(Constants.APP_FB_SHARED,false)){
            hiddenRowsCount++;
            mDialog.findViewById(R.id.fbShareLayout).setVisibility(View.GONE);
        }
        if (!Constants.IS_NEED_TO_SHOW_ADS) {
            hiddenRowsCount++;
            mDialog.findViewById(R.id.removeAds).setVisibility(View.GONE);
        }
        // Only 0 to 3 rows can be hidden, and each count has its own ratios. For a 1080 px wide
        // screen width starts at 864; with nothing hidden height = 864 / 0.72 = 1200 and the row
        // width becomes (int)(864 / 1.38) = 626, while the panel keeps 864.
        switch (hiddenRowsCount) {
            case 0:
                height = (int) (width / 0.72f);
                width = (int) (width / 1.38f);
                break;
            case 1:
                height = (int)(width / 0.72f);
               width = (int) (width / 1.28f);
                break;
            case 2:
                height = (int)(width / 0.8f);
                width = (int)(width / 1.15f);
                break;
            case 3:
                height = (int)(width / 0.86f);
                width = (int)(width / 1.15f);
                break;

        }

        // Later sizes derive from the narrowed width or this height; in the 1080 px example the
        // row height is 626 / 5.4 = 115, the gap above the first row 1200 / 7.78 = 154 and the gap
        // between rows 1200 / 93.4 = 12.
        params.height = height;
        int itemH = (int) (width / 5.4f);
        int closeButtonValue = (int) (height / 7.78f);
        int marginValue = (int) (height / 93.4f);
        for (int i = 0; i < itemsIds.length; i++) {
            ((LinearLayout.LayoutParams) mDialog.findViewById(itemsIds[i]).getLayoutParams()).rightMargin = (int) (width / 8.83f);
        }
        // The chained assignment gives all four margins of each button the same value.
        for (int i = 0; i < buttonsIds.length; i++) {
            ((LinearLayout.LayoutParams) mDialog.findViewById(buttonsIds[i]).getLayoutParams()).bottomMargin =
                    ((LinearLayout.LayoutParams) mDialog.findViewById(buttonsIds[i]).getLayoutParams()).topMargin =
                            ((LinearLayout.LayoutParams) mDialog.findViewById(buttonsIds[i]).getLayoutParams()).leftMargin =
                                    ((LinearLayout.LayoutParams) mDialog.findViewById(buttonsIds[i]).getLayoutParams()).rightMargin =
                                            NewSizeUtil.relativeValue(1.0f) / 2;
        }
        // Every row gets the small gap as top margin; after the loop the first row's top margin is
        // replaced by the larger gap that leaves room for the close button.
        for (int i = 0; i < layoutIds.length; i++) {
            mDialog.findViewById(layoutIds[i]).getLayoutParams().width = width;
            mDialog.findViewById(layoutIds[i]).getLayoutParams().height = itemH;
            ((RelativeLayout.LayoutParams) mDialog.findViewById(layoutIds[i]).getLayoutParams()).topMargin = marginValue;
            // A final copy of i lets each anonymous listener below capture its own row index.
            final int finalI = i;
            // The video and share rows use listeners supplied by the host; if the setters were not
            // called, these rows get a null listener.
            if (i == layoutIds.length - 2) {
                mDialog.findViewById(layoutIds[i]).setOnClickListener(mWatchListener);
                mDialog.findViewById(buttonsIds[i]).setOnClickListener(mWatchListener);
            } else if(i == layoutIds.length -1){
                mDialog.findViewById(layoutIds[i]).setOnClickListener(mFbShareListener);
                mDialog.findViewById(buttonsIds[i]).setOnClickListener(mFbShareListener);
            }
            else {
                // Rows 0 to 5 buy the SKU at the same index, e.g. row 2 buys the 1000-coin pack.
                mDialog.findViewById(layoutIds[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billingManager.purchase(BillingManager.inAppPurchasesIds[finalI]);
                    }
                });


                mDialog.findViewById(buttonsIds[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billingManager.purchase(BillingManager.inAppPurchasesIds[finalI]);
                    }
                });
            }
        }

        ((RelativeLayout.LayoutParams) mDialog.findViewById(layoutIds[0]).getLayoutParams()).topMargin = closeButtonValue;
        mDialog.findViewById(R.id.closeButton).setBackgroundResource(R.drawable.close_button);

        Button close = mDialog.findViewById(R.id.closeButton);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing())
                    mDialog.dismiss();
            }
        });

        // The close button is square, e.g. (int)(1200 / 8.07) = 148 px in the example above.
        close.getLayoutParams().height = close.getLayoutParams().width = (int) (height / 8.07f);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the preference and ad flags are rechecked each time; adjust
        // repeats these hide checks and also hides the video row.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        NewSizeUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);
        final SharedPreferences preferences = getActivity().getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if(preferences.getBoolean(Constants.APP_FB_SHARED,false)){
            mDialog.findViewById(R.id.fbShareLayout).setVisibility(View.GONE);
        }
        if (!Constants.IS_NEED_TO_SHOW_ADS) {
            mDialog.findViewById(R.id.removeAds).setVisibility(View.GONE);
        }
        adjust();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConnected() {
        // Makes all eight rows visible, undoing earlier hides; the inapplicable ones are hidden
        // again on the next resume.
        for (int layoutId : layoutIds) {
            mDialog.findViewById(layoutId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored listener is read only when adjust runs, so it has to be set before the dialog
     * resumes.
     */
    public void setWatchListener(View.OnClickListener watchListener) {
        this.mWatchListener = watchListener;
    }
    public void setFbShareListener(View.OnClickListener fbShareListener) {
        this.mFbShareListener = fbShareListener;
    }

    public void setMediationAdLoaded(boolean mediationAdLoaded) {
        this.mMediationAdLoaded = mediationAdLoaded;
    }
}
