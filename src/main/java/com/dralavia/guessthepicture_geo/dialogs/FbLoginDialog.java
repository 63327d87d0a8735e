/*
 * Builds a non-cancelable Facebook dialog with a page like button, a login button, an invite
 * button, a title and an info text. onCreateDialog inflates the layout, creates a CallbackManager
 * and registers the game request and login callbacks on it. It then defers sizing to adjust()
 * until the first layout pass, when the buttons have measured heights. adjust() sizes the
 * containers from GeneralUtil values and derives the invite button's size from the login and like
 * buttons. The dialog dismisses itself whenever the fragment pauses.
 */
package com.dralavia.guessthepicture_geo.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.dralavia.guessthepicture_geo.AnalyticsApplication;
import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.R;

public class FbLoginDialog extends DialogFragment {

    private TextView mTitleTextView;
    private TextView mInfoTextView;
    private LikeView mLikeButton;
    private LoginButton mLoginButton;
    private Button mInviteButton;
    /**
     * Shared by the game request dialog and the login button; each registration binds to whichever
     * manager this field holds at the moment it runs.
     */
    private CallbackManager mCallbackManager;
    /**
     * Created once per onCreateDialog with this fragment as its host, and reused by every invite
     * click.
     */
    GameRequestDialog mRequestDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fb_dialog_layout, null);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        // With both flags off, the back key and outside touches leave the dialog open; the close
        // button's dismiss() closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent root lets the layout's own background show instead of the default dialog
        // frame.
        dialogView.getRootView().setBackgroundColor(Color.TRANSPARENT);
        dialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTitleTextView = dialogView.findViewById(R.id.titleText);
        mInfoTextView = dialogView.findViewById(R.id.infoText);

        // Replaces any manager passed to setCallbackManager before the dialog was built.
        mCallbackManager = CallbackManager.Factory.create();

        mRequestDialog = new GameRequestDialog(this);
        mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.i("Invite", "success " + result.getRequestId());
            }

            @Override
            public void onCancel() {
                Log.i("Invite", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("Invite", "error " + error.toString());
            }
        });


        mLikeButton = dialogView.findViewById(R.id.likeButton);
        mLikeButton.setObjectIdAndType(
                "https://www.facebook.com/ExampleGamesPage/",
                LikeView.ObjectType.PAGE);


        mLoginButton = dialogView.findViewById(R.id.login_button);
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {

            }

        });


        mInviteButton = dialogView.findViewById(R.id.inviteButton);
        mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request content is built on every click and carries only the message text.
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage("Play this great game")
                        .build();

                mRequestDialog.show(content);
                mRequestDialog.registerCallback(mCallbackManager,
                        new FacebookCallback<GameRequestDialog.Result>() {
                            public void onSuccess(GameRequestDialog.Result result) { }

                            public void onCancel() { }

                            public void onError(FacebookException error) { }

                        });
            }
        });
        // The like and login buttons have zero height before layout, so adjust() waits for the
        // first global layout of the invite button.
        mInviteButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjust();
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // earlier method name. Removing the listener after its first call makes adjust()
                // run once, and its own size changes do not trigger it again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mInviteButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mInviteButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isAdded check keeps dismiss() from being called on a fragment that is already
        // detached, and the dialog does not outlive a pause.
        if (isAdded()) {
            dismiss();
        }
    }

    private View dialogView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registrations made in onCreateDialog keep the manager that existed at that time. Only the
     * registration done on a later invite click picks up the manager set here.
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        mCallbackManager = callbackManager;
    }


    /**
     * Must run after layout, because the invite size comes from the measured heights of other
     * views. Each size is written straight into the view's layout params.
     */
    private void adjust() {
        dialogView.findViewById(R.id.mainLayout).getLayoutParams().width = GeneralUtil.relativeW(450);
        dialogView.findViewById(R.id.mainLayout).getLayoutParams().height = GeneralUtil.relativeH(350);
        dialogView.findViewById(R.id.topLayout).getLayoutParams().height = GeneralUtil.relativeH(80);
        dialogView.findViewById(R.id.closeButton).getLayoutParams().width = GeneralUtil.relativeValue(55);
        dialogView.findViewById(R.id.closeButton).getLayoutParams().height = GeneralUtil.relativeValue(55);
        dialogView.findViewById(R.id.centerLayout).getLayoutParams().height = GeneralUtil.relativeH(270);
        dialogView.findViewById(R.id.centerTextLayout).getLayoutParams().height = GeneralUtil.relativeH(120);
        dialogView.findViewById(R.id.centerButtonLayout).getLayoutParams().height = GeneralUtil.relativeH(80);
        dialogView.findViewById(R.id.centerInviteLayout).getLayoutParams().height = GeneralUtil.relativeH(70);
        GeneralUtil.relativeW(90);
        GeneralUtil.relativeH(45);

        System.out.println("FBFB__  mLikeButton.getWidth() = " + mLikeButton.getWidth());
        System.out.println("FBFB__  mLikeButton.getHeight() = " + mLikeButton.getHeight());
        System.out.println("FBFB__  **************");
        System.out.println("FBFB__  mLoginButton.getWidth() = " + mLoginButton.getWidth());
        System.out.println("FBFB__  mLoginButton.getHeight() = " + mLoginButton.getHeight());

        // The integer sum is halved before it becomes a float. For example, heights 40 and 31 give
        // 71/2 = 35, so the invite button becomes 94 by 35 (35 × 2.7 = 94.5, truncated).
        float mainIconHeight = (mLoginButton.getHeight() + mLikeButton.getHeight())/2;
        mInviteButton.getLayoutParams().width = (int)(mainIconHeight * 2.7f);
        mInviteButton.getLayoutParams().height = (int)mainIconHeight;


        // Each text size comes from GeneralUtil.getTextSize with the window manager and a base
        // value: 23 for the title, 14 for the info text.
        mTitleTextView.setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 23));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitleTextView.getLayoutParams();
        params.bottomMargin = GeneralUtil.relativeH(5);

        mInfoTextView.setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 14));
        ((RelativeLayout.LayoutParams)mTitleTextView.getLayoutParams()).width = (int)(GeneralUtil.screenW() * 0.9f);
    }
}
