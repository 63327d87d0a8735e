/*
 * Builds a full-screen splash dialog that plays staggered grow-and-fade-in animations and
 * dismisses itself when a delay animation ends. onCreateDialog inflates the layout and sets it as
 * content, then sizes the three frames and the logo, then starts all the animations. In
 * milliseconds, frame 2 animates from 0 to 1500, frame 1 from 300 to 1800, frame 3 from 600 to
 * 2100 and the logo from 0 to 2100. A near-invisible scale on frame 2 runs from 2100 to 3100, and
 * the fragment, as its listener, dismisses itself when it ends.
 */
package com.dralavia.guessthepicture_geo;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * A Class which shows the splash dialog when the app is open
 */
@SuppressWarnings("FieldCanBeLocal")
public class SplashScreenDialog extends DialogFragment implements Animation.AnimationListener {


    //Frames which will flush the splash screen animation effect
    private View frame_1;
    private View frame_2;
    private View frame_3;

    // the root view
    private View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.splash_screen_layout, null);

        //Get the frames
        frame_1 = dialogView.findViewById(R.id.splash_frame_1);
        frame_2 = dialogView.findViewById(R.id.splash_frame_2);
        frame_3 = dialogView.findViewById(R.id.splash_frame_3);

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Sets the fragment's cancelable flag, which DialogFragment applies to the returned
        // dialog, so back presses cannot skip the splash.
        setCancelable(false);
        // This must come before adjust(), which reads the root's layout params; the root, inflated
        // with no parent, has none until it is added here.
        dialog.setContentView(dialogView);

        //Adjust the layout on the current screen density
        adjust();

        //Start the animation
        startAnimation();

        return dialog;
    }


    //Relatively adjust the layout
    private void adjust() {
        //Make bigger the dialog to make the content resizing is comfortable
        dialogView.getLayoutParams().width = GeneralUtil.screenW();
        dialogView.getLayoutParams().height = GeneralUtil.screenH();

        RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[3];

        params[0] = (RelativeLayout.LayoutParams)dialogView.findViewById(R.id.splash_frame_1).getLayoutParams();
        params[1] = (RelativeLayout.LayoutParams)dialogView.findViewById(R.id.splash_frame_2).getLayoutParams();
        params[2] = (RelativeLayout.LayoutParams)dialogView.findViewById(R.id.splash_frame_3).getLayoutParams();
        // All three frames share one 4:3 size and the same top margin; a width of 400 gives a
        // height of 300.
        int width= GeneralUtil.relativeW(320);
        int height = (int)(0.75f*width);
        int margin = GeneralUtil.relativeH(150);
        for (RelativeLayout.LayoutParams param: params){

            param.width = width;
            param.height = height;
            param.topMargin = margin;
        }

        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams)dialogView.findViewById(R.id.companyNameimage).getLayoutParams();
        logoParams.width = GeneralUtil.relativeW(350);
        logoParams.height = GeneralUtil.relativeH(50);
        logoParams.bottomMargin = GeneralUtil.relativeH(250);
    }


    //Start animation
    private void startAnimation() {

        AnimationSet scaleAndAlpha = new AnimationSet(true);
        // Grows from zero to full size around the view's centre; fill-before holds it at zero
        // through the 300 ms offset, and fill-after keeps it at full size once finished.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillBefore(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(300);
        scaleAnimation.setDuration(1500);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setStartOffset(300);

        scaleAndAlpha.addAnimation(scaleAnimation);
        scaleAndAlpha.addAnimation(alphaAnimation);

        frame_1.startAnimation(scaleAndAlpha);

        final ScaleAnimation animation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        //setFillAfter keeps the frame visible after the ScaleAnimation finishes
        AnimationSet closingScaleAndAlpha = new AnimationSet(true);
        // Frame 2 starts at once, with the same grow and fade as frame 1.
        animation2.setStartOffset(0);
        animation2.setFillBefore(true);
        animation2.setFillAfter(true);
        animation2.setDuration(1500);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setFillBefore(true);
        alphaAnimation2.setDuration(1500);
        alphaAnimation2.setStartOffset(0);

        //Almost invisible animation whose end closes the splash dialog
        Animation scaleAnimation2 = new ScaleAnimation(0.9999f, 1f, 0.9999f, 1f);

        // Scaling from 0.9999 to 1 is not visible; it serves only as a delay whose end calls
        // onAnimationEnd. Its 2100 offset is when frame 3 finishes (600 + 1500), and its 1000 ms
        // duration ends it at 3100.
        scaleAnimation2.setDuration(1000);
        scaleAnimation2.setStartOffset(600 + 1500);
        // The fragment registers as listener on this animation alone, so only its end dismisses
        // the splash.
        scaleAnimation2.setAnimationListener(this);

        closingScaleAndAlpha.addAnimation(scaleAnimation2);
        closingScaleAndAlpha.addAnimation(animation2);
        closingScaleAndAlpha.addAnimation(alphaAnimation2);

        frame_2.startAnimation(closingScaleAndAlpha);

        AnimationSet scaleAndAlpha2 = new AnimationSet(true);
        ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Frame 3 waits 600 ms and appears last.
        scaleAnimation3.setStartOffset(300 + 300);
        scaleAnimation3.setDuration(1500);
        scaleAnimation3.setFillBefore(true);
        scaleAnimation3.setFillAfter(true);
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation3.setFillAfter(true);
        alphaAnimation3.setFillBefore(true);
        alphaAnimation3.setDuration(1500);
        alphaAnimation3.setStartOffset(300 + 300);

        scaleAndAlpha2.addAnimation(scaleAnimation3);
        scaleAndAlpha2.addAnimation(alphaAnimation3);
        frame_3.startAnimation(scaleAndAlpha2);

        AnimationSet logoAnimationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation4 = new AlphaAnimation(0.0f, 1.0f);
        // The logo fades in and grows from half size over 2100 ms with no offset, finishing
        // together with frame 3.
        alphaAnimation4.setDuration(2100);
        alphaAnimation4.setFillAfter(true);
        alphaAnimation4.setFillBefore(true);
        logoAnimationSet.addAnimation(alphaAnimation4);

        ScaleAnimation scaleAnimation4 = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation4.setDuration(2100);
        scaleAnimation4.setFillAfter(true);
        scaleAnimation4.setFillBefore(true);
        logoAnimationSet.addAnimation(scaleAnimation4);

        View logo = dialogView.findViewById(R.id.companyNameimage);
        logo.startAnimation(logoAnimationSet);
    }

    /**
     * Required by AnimationListener; nothing happens on start or repeat.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Dismisses without throwing even if the activity has already saved its state when the
        // animation ends.
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
