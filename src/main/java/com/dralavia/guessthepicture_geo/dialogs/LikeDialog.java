/*
 * Shows a plain Dialog holding a Facebook LikeView that targets a page, with an invitation text
 * and a close button. showLikeDialog is static and builds the dialog without creating a fragment
 * instance. It records the APP_LIKED flag in shared preferences when the dialog opens and again on
 * taps. The dialog height is split 20/45/35 among three stacked sections, and the fragment code
 * only dismisses on pause.
 */
package com.dralavia.guessthepicture_geo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.widget.LikeView;
import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.R;
import com.dralavia.guessthepicture_geo.logic.Constants;

public class LikeDialog extends DialogFragment {


    /**
     * Sets APP_LIKED to true in the RATE_PREF_NAME preferences with an asynchronous apply(), and
     * prints a line to standard output on each call.
     */
    public static void appLiked(Context context) {
        System.out.println("PAGE LIKED");
        SharedPreferences settings = context.getSharedPreferences(Constants.RATE_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.APP_LIKED, true);
        editor.apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isAdded check keeps dismiss from running on a detached fragment.
        if (this.isAdded()) {
            this.dismiss();
        }
    }

    public static void showLikeDialog(final Activity activity) {

		// The flag is written when the dialog opens, so it is already true even if the user closes
		// it without tapping the like view.
		appLiked(activity.getApplicationContext());

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.like_dialog, null);
        dialogView.getBackground().setAlpha(0);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        cd.setAlpha(255);
        dialog.getWindow().setBackgroundDrawable(cd);

        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        int dialogWidth = GeneralUtil.relativeW(450);
        int dialogHeight = GeneralUtil.relativeW(350);

        dialog.getWindow().setLayout(dialogWidth, dialogHeight);


        LikeView likeView =
                dialogView.findViewById(R.id.likeButton);
        likeView.callOnClick();
        // The like view targets a page object, not a URL or other object type.
        likeView.setObjectIdAndType(
                "https://www.facebook.com/ExampleStudio/",
                LikeView.ObjectType.PAGE);
        // The tap handler records the same flag again; writing true twice has no further effect.
        dialogView.findViewById(R.id.likeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appLiked(activity.getApplicationContext());
            }

        });


        Button closeButton = dialogView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The isShowing check makes a repeated close tap harmless.
                if (dialog.isShowing())
                    dialog.dismiss();

            }

        });

        TextView subMessageTextView = dialogView.findViewById(R.id.subMessageText);

        int rateButtonHeight = GeneralUtil.relativeH(60);
        int rateButtonWidth = GeneralUtil.relativeH(145);
        int margin = GeneralUtil.relativeValue(15);

        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.topLayout).getLayoutParams();
        // The three fractions sum to 1; with dialogHeight 350 they give 70, 157 and 122 px, and
        // truncation of 157.5 and 122.5 loses 1 px.
        params.height = (int) (dialogHeight * 0.20f);
        // A third of the base margin is used on both sides, e.g. 15 gives 5.
        int lrmargin = margin / 3;
        params.setMargins(lrmargin, 0, lrmargin, 0);

        params = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.MessageLayout).getLayoutParams();
        params.height = (int) (dialogHeight * 0.45f);
        params.setMargins(lrmargin, 0, lrmargin, 0);

        params = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.buttonsLayout).getLayoutParams();
        params.height = (int) (dialogHeight * 0.35f);
        params.setMargins(lrmargin, 0, lrmargin, 0);

        // Width and height share one value, so the close button stays square.
        int closeButtonSize = GeneralUtil.relativeValue(50);
        params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();

        params.width = closeButtonSize;
        params.height = closeButtonSize;

        float textSize = GeneralUtil.getTextSize(activity.getWindowManager(), 18);
        subMessageTextView.setTextSize(textSize);
        subMessageTextView.setText(R.string.like_invitation);
        // Lets invitation text longer than the 45% section be scrolled.
        subMessageTextView.setMovementMethod(new ScrollingMovementMethod());

        // Back and outside touches are ignored, so the close button or onPause must end the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
    }
}
