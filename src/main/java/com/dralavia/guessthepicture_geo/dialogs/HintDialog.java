/*
 * Shows a fullscreen translucent panel of hint buttons (tile, ask friends, first letter, clear
 * letters, skip, watch video) plus install-for-coins and Facebook share buttons. The host
 * configures it through setters before showing it. onCreateDialog finds the buttons, adjustView
 * sizes them and sets the video button's state, and setData attaches the stored listeners and
 * hides the hint block when asked. updateButtonsState reads the game logic from the hosting
 * GamePlayActivity and swaps each hint drawable by availability; it runs on creation and on every
 * onResume.
 */
package com.dralavia.guessthepicture_geo.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralavia.guessthepicture_geo.GamePlayActivity;
import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.InternetUtil;
import com.dralavia.guessthepicture_geo.R;
import com.dralavia.guessthepicture_geo.housing_ad.GameListDialog;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.GuessLogic;

public class HintDialog extends DialogFragment implements View.OnClickListener {

    private View mDialogView;
    public View.OnClickListener mGetTileListener;
    public View.OnClickListener mAskFacebookListener;
    public View.OnClickListener mFirstLetterListener;
    public View.OnClickListener mClearLetterListener;
    public View.OnClickListener mSkipListener;
    public View.OnClickListener mWatchListener;
    public View.OnClickListener mFbShareListener;
    /**
     * When true, setData hides the hint button block and shrinks the panel to the bottom area plus
     * the close button.
     */
    private boolean mIsHideHintButtons = false;
    /**
     * Whatever setGuessLogic stores here is replaced by the activity's game logic on each
     * updateButtonsState call.
     */
    private GuessLogic mGuessLogic;
    private Button mWatchForCoinsButton;
    private Button mInstallForCoinsButton;
    /**
     * Read by adjustView at creation and updated live by setMediationAdLoaded; it is false until
     * set.
     */
    private boolean mMediationAdLoaded;
    private Button mGetTileButton;
    private Button mClearButton;
    private Button mFirstLetterButton;
    private Button mSkipButton;
    private Button mFbShareButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialogView = getActivity().getLayoutInflater().inflate(R.layout.hint_dialog_layout, null);
        mDialogView.findViewById(R.id.closeButton).setOnClickListener(this);
        // Alpha CC over dark grey dims the screen behind the fullscreen translucent window.
        ColorDrawable colorDrawable = new ColorDrawable(0xCC222222);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(mDialogView);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        mGetTileButton = mDialogView.findViewById(R.id.getTileHintButton);
        mClearButton = mDialogView.findViewById(R.id.clearLettersHintButton);
        mFirstLetterButton = mDialogView.findViewById(R.id.firstLetterHintButton);
        mSkipButton = mDialogView.findViewById(R.id.skipHintButton);
        mFbShareButton = mDialogView.findViewById(R.id.facebookShareButton);

        mWatchForCoinsButton = mDialogView.findViewById(R.id.watchVideoButton);
        // Must be found before adjustView runs, because adjustView reads this button's layout
        // params.
        mInstallForCoinsButton = mDialogView.findViewById(R.id.installForCoinsButton);

        // adjustView runs first so that the heights setData reads when hiding the hint block are
        // the ones just computed.
        adjustView(mDialogView);
        setData(mDialogView);

        return dialog;
    }



    /**
     * Listeners are copied onto the buttons only here, during onCreateDialog, so their setters
     * must be called before the dialog is created. A listener that is still null leaves its button
     * without a click handler.
     */
    private void setData(View dialogView) {

        if (mIsHideHintButtons) {
            dialogView.findViewById(R.id.centerButtonLayout).setVisibility(View.GONE);
            // Overrides the panel height that adjustView computed, leaving room for just the
            // bottom area and the close button.
            dialogView.findViewById(R.id.dialogLayout).getLayoutParams().height =
                    dialogView.findViewById(R.id.bottomLayout).getLayoutParams().height + dialogView.findViewById(R.id.closeButton).getLayoutParams().height;
        }
        if (mGetTileListener != null)
         mGetTileButton.setOnClickListener(mGetTileListener);

        if (mAskFacebookListener != null)
            dialogView.findViewById(R.id.askFriendsHintButton).setOnClickListener(mAskFacebookListener);

        if (mFirstLetterListener != null)
            mFirstLetterButton.setOnClickListener(mFirstLetterListener);

        if (mClearLetterListener != null)
            mClearButton.setOnClickListener(mClearLetterListener);

        if (mSkipListener != null)
            mSkipButton.setOnClickListener(mSkipListener);

        if (mWatchListener != null)
            dialogView.findViewById(R.id.watchVideoButton).setOnClickListener(mWatchListener);

        if (mFbShareListener != null) {
            mFbShareButton.setOnClickListener(mFbShareListener);
        }
        // Dismisses the hint panel first, then opens the game list only when online. Offline, it
        // shows a toast and the panel stays closed.
        mInstallForCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Log.d("dialog_dialog", "show_dialog");
                if (InternetUtil.isOnline(getActivity())) {
                    DialogFragment dialog = new GameListDialog();
                    dialog.show(getActivity().getFragmentManager(), "install_list");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        updateButtonsState();
    }

    /**
     * Precondition: the host activity must be a GamePlayActivity, or the cast throws. Called from
     * setData and onResume, both after the buttons are bound.
     */
    public void updateButtonsState() {
        mGuessLogic = ((GamePlayActivity)getActivity()).getGameLogic();

        if (!mGuessLogic.canUseTileHint())
            mGetTileButton.setBackgroundResource(R.drawable.get_tile_disable);
        else
            mGetTileButton.setBackgroundResource(R.drawable.get_tile_button);


        // If the first letter hint can't be used and was already used, the button is disabled and
        // keeps its current drawable. If it can't be used but wasn't used, the button only gets
        // the disabled drawable and stays enabled.
        if (!mGuessLogic.canUseFirstLetterHint()) {

            if (mGuessLogic.isFirstLetterHintUsed())
                mFirstLetterButton.setEnabled(false);
            else
                mFirstLetterButton.setBackgroundResource(R.drawable.first_letter_disable);

        } else
            mFirstLetterButton.setBackgroundResource(R.drawable.first_letter_button);

        // Follows the same rule as the first letter button: disabled if already used, otherwise
        // only the disabled drawable.
        if (!mGuessLogic.canUseClearLettersHint()) {

            if (mGuessLogic.isClearLettersHintUsed())
                mClearButton.setEnabled(false);
            else
                mClearButton.setBackgroundResource(R.drawable.clear_letters_disable);

        } else
            mClearButton.setBackgroundResource(R.drawable.clear_letters_button);

        if (!mGuessLogic.canUseSkipHint())
            mSkipButton.setBackgroundResource(R.drawable.skip_level_disable);
        else
            mSkipButton.setBackgroundResource(R.drawable.skip_level_button);



        // Once the shared flag is true, both the share layout and its button are hidden; nothing
        // in this method shows them again.
        SharedPreferences preferences = getActivity().getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean isFbShared = preferences.getBoolean(Constants.APP_FB_SHARED, false);

        if (isFbShared) {
            mDialogView.findViewById(R.id.facebookShareLayout).setVisibility(View.GONE);
            mFbShareButton.setVisibility(View.GONE);
        }
    }


    private void adjustView(View dialogView) {

        android.widget.LinearLayout.LayoutParams closeImageParams = (LinearLayout.LayoutParams) dialogView.findViewById(R.id.closeButton).getLayoutParams();
        // The close button is square, with width and height both set from one value.
        closeImageParams.height = closeImageParams.width = GeneralUtil.relativeValue(50);
        closeImageParams.leftMargin = GeneralUtil.relativeH(10);

        int heightNoControls = GeneralUtil.relativeValue(120);
        int minMargin = GeneralUtil.relativeW(10);

        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.centerButtonLayout).getLayoutParams();
        centerLayoutParams.height = GeneralUtil.relativeValue(300);
        centerLayoutParams.rightMargin = minMargin;
        centerLayoutParams.leftMargin = minMargin;

        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.bottomLayout).getLayoutParams();
        bottomLayoutParams.height = heightNoControls;
        bottomLayoutParams.rightMargin = minMargin;
        bottomLayoutParams.leftMargin = minMargin;
        bottomLayoutParams.bottomMargin = minMargin;



        LinearLayout.LayoutParams installForCoinsParams = (LinearLayout.LayoutParams) mInstallForCoinsButton.getLayoutParams();
        LinearLayout.LayoutParams fbButtonParams = (LinearLayout.LayoutParams)dialogView
                .findViewById(R.id.facebookShareButton).getLayoutParams();

        int mainLayoutWidth = (int)(GeneralUtil.screenW() * 0.75f);
        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams)dialogView.findViewById(R.id.dialogLayout).getLayoutParams();
        mainLayoutParams.width = mainLayoutWidth;
        // For example, with a 50 close button, a 300 center block and a 120 bottom area, the panel
        // height is 50 + 300 + 120/4 = 380 and the center top margin is 120/8 = 15.
        mainLayoutParams.height = closeImageParams.height + centerLayoutParams.height + bottomLayoutParams.height/4;
        centerLayoutParams.topMargin = bottomLayoutParams.height/8;

        // Six slots, in the order tile, ask friends, first letter, clear letters, skip, watch
        // video; the array length must match the number of lookups below.
        LinearLayout.LayoutParams[] layoutParams = new LinearLayout.LayoutParams[6];
        int index = 0;
        layoutParams[index] = (android.widget.LinearLayout.LayoutParams) dialogView.findViewById(R.id.getTileHintButton).getLayoutParams();
        index++;
        layoutParams[index] = (android.widget.LinearLayout.LayoutParams) dialogView.findViewById(R.id.askFriendsHintButton).getLayoutParams();
        index++;
        layoutParams[index] = (android.widget.LinearLayout.LayoutParams) dialogView.findViewById(R.id.firstLetterHintButton).getLayoutParams();
        index++;
        layoutParams[index] = (android.widget.LinearLayout.LayoutParams) dialogView.findViewById(R.id.clearLettersHintButton).getLayoutParams();
        index++;
        layoutParams[index] = (android.widget.LinearLayout.LayoutParams) dialogView.findViewById(R.id.skipHintButton).getLayoutParams();
        index++;
        layoutParams[index] = (android.widget.LinearLayout.LayoutParams) dialogView.findViewById(R.id.watchVideoButton).getLayoutParams();
        index++;

        int btnWidth = GeneralUtil.relativeW(140);
        int btnHeight = GeneralUtil.relativeH(85);
        int btnMargin = GeneralUtil.relativeW(8);

        for (int i = 0; i < layoutParams.length; i ++) {
            layoutParams[i].width = btnWidth;
            layoutParams[i].height = btnHeight;
            // Even indexes get a right margin and odd ones a left margin, so each pair (0,1),
            // (2,3), (4,5) has margins facing each other, leaving a gap of twice btnMargin.
            if (i%2 == 0)
                layoutParams[i].rightMargin = btnMargin;
            else
                layoutParams[i].leftMargin = btnMargin;
        }

        // Applies the ad state stored before creation; setMediationAdLoaded keeps it current
        // afterwards.
        mDialogView.findViewById(R.id.watchVideoButton).setEnabled(mMediationAdLoaded);
        if (!mMediationAdLoaded) {
            mDialogView.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.watch_video_to_get_pressed);
        } else {
            mDialogView.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.watch_video_hint_dialog);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeButton) {
            // The null check skips a fragment that is no longer attached. dismiss() can throw
            // IllegalStateException once the activity has saved its state, and the catch drops
            // such a tap instead of crashing.
            if (getActivity() != null)
                try {
                    dismiss();
                } catch (IllegalStateException ex) {}
        }
    }

    public void setGetTileListener (View.OnClickListener getTileListener) {
        mGetTileListener = getTileListener;
    }

    public void setAskFacebookListener (View.OnClickListener askFacebookListener) {
        mAskFacebookListener = askFacebookListener;
    }

    public void setFirstLetterListener (View.OnClickListener firstLetterListener) {
        mFirstLetterListener = firstLetterListener;
    }

    public void setClearLetterListener (View.OnClickListener clearLetterListener) {
        mClearLetterListener = clearLetterListener;
    }

    public void setSkipListener (View.OnClickListener skipListener) {
        mSkipListener = skipListener;
    }

    public void setWatchListener (View.OnClickListener watchListener) {
        mWatchListener = watchListener;
    }

    public void setHideHintButtons (boolean isHideHintButtons) {
        this.mIsHideHintButtons = isHideHintButtons;
    }

    public void setGuessLogic(GuessLogic guessLogic) {
        mGuessLogic = guessLogic;
    }

    public void setFbShareListener (View.OnClickListener fbShareListener) {
        mFbShareListener = fbShareListener;
    }

    /**
     * Before creation this only stores the flag, which adjustView applies later. Once mDialogView
     * exists, it updates the video button's enabled state and drawable at once.
     */
    public void setMediationAdLoaded(boolean mediationAdLoaded) {
        mMediationAdLoaded = mediationAdLoaded;
        if (mDialogView != null && mDialogView.findViewById(R.id.watchVideoButton) != null) {
            mDialogView.findViewById(R.id.watchVideoButton).setEnabled(mMediationAdLoaded);
            System.out.println("mMediationAdLoaded = " + mMediationAdLoaded);
            if (!mMediationAdLoaded) {
                mDialogView.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.watch_video_to_get_pressed);
            } else {
                mDialogView.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.watch_video_hint_dialog);
            }
        }
    }

    /**
     * Refreshes hint availability each time the dialog comes back to the foreground, using the
     * activity's current game logic.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateButtonsState();
    }
}
