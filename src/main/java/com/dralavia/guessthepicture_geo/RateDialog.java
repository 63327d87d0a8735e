/*
 * Shows a custom, non-cancelable dialog inviting the user to rate the app, built from
 * rate_dialog_layout and sized through GeneralUtil values. When isRandomMessage is true, two
 * values in the RATE_PREF_NAME preferences gate it: an APP_RATED flag stops it entirely, and a
 * counter makes most calls only increment it and return. The dialog shows only on the call that
 * finds the counter at RATE_DIALOG_SHOW_FREQUENCY or more, and that call also resets the counter
 * to 0. The rate button calls appRated, which sets the flag, so one rate tap silences later random
 * calls. Callers passing false skip every check and always get the dialog.
 */
package com.dralavia.guessthepicture_geo;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.guessthepicture_geo.logic.Constants;

public class RateDialog extends DialogFragment {
    public static void showRateDialog(final Activity activity, boolean isRandomMessage) {
        if (isRandomMessage) {
            SharedPreferences sp_rate = activity.getSharedPreferences(Constants.RATE_PREF_NAME, Context.MODE_PRIVATE);
            boolean rated = sp_rate.getBoolean(Constants.APP_RATED, false);
            if (rated) return;
            // Example with a frequency constant of 3: stored counts 0, 1 and 2 are bumped to 1, 2
            // and 3 and the call returns; the call reading 3 resets it to 0 and shows the dialog,
            // so it appears on every fourth random call.
            int showed_times = activity.getApplicationContext().getSharedPreferences(Constants.RATE_PREF_NAME, Context.MODE_PRIVATE).getInt(Constants.RATE_DIALOG_FREQUENCY_PREF, 0);
            if (showed_times < Constants.RATE_DIALOG_SHOW_FREQUENCY) {
                activity.getApplicationContext().getSharedPreferences(Constants.RATE_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.RATE_DIALOG_FREQUENCY_PREF, showed_times + 1).apply();
                return;
            } else
                activity.getApplicationContext().getSharedPreferences(Constants.RATE_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.RATE_DIALOG_FREQUENCY_PREF, 0).apply();
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.rate_dialog_layout, null);
        // Hides the inflated root's own background so that, with the transparent window drawable
        // set below, no default dialog frame shows around the layout.
        view.getBackground().setAlpha(0);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        final ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        cd.setAlpha(255);
        dialog.getWindow().setBackgroundDrawable(cd);
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        int width = GeneralUtil.relativeW(450);
        int height = GeneralUtil.relativeW(350);
        // The image takes 40 percent of the dialog width and one 8.5th of its height; a 400 by 340
        // dialog gives 160 by 40 pixels.
        int imageViewWidth = (int) (width * 0.4);
        int imageViewHeight = (int) (height / 8.5f);
        dialog.getWindow().setLayout(width, height);
        view.findViewById(R.id.rateLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        view.findViewById(R.id.rateApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the app as rated before checking connectivity, so even an offline tap
                // stops later random invitations.
                appRated(activity.getApplicationContext());
                if (InternetUtil.isOnline(activity.getApplicationContext())) {
                    String appPackageName = activity.getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // If no activity handles the market URI, the exception is swallowed and
                        // the dialog is still dismissed below.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                    }
                    if (dialog.isShowing())
                        dialog.dismiss();
                } else {
                    // Offline, only a toast appears and the dialog stays open.
                    Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.no_internet_connection), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        Button closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        final int rateButtonHeight = GeneralUtil.relativeH(60);
        final int rateButtonWidth = GeneralUtil.relativeH(125);
        final int distance = GeneralUtil.relativeValue(15);
        RelativeLayout.LayoutParams info_messageView_params = (RelativeLayout.LayoutParams) view.findViewById(R.id.MessageLayout).getLayoutParams();
        // The message area takes half the dialog height, and the button row and top bar a quarter
        // each; a height of 340 gives 170, 85 and 85.
        info_messageView_params.height = height / 2;
        info_messageView_params.setMargins(distance / 3, 0, distance / 3, 0);
        RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.buttonsLayout).getLayoutParams();
        buttonsLayoutParams.height = height / 4;
        buttonsLayoutParams.setMargins(distance / 3, 0, distance / 3, 0);
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.topLayout).getLayoutParams();
        topLayoutParams.height = buttonsLayoutParams.height;
        topLayoutParams.setMargins(distance / 3, 0, distance / 3, 0);
        // The close button is square, with its side given by relativeValue(50).
        int buttonWidth = GeneralUtil.relativeValue(50);
        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonParams.width = buttonWidth;
        closeButtonParams.height = buttonWidth;
        TextView rateAppTextView = view.findViewById(R.id.rateAppTextView);
        rateAppTextView.setTextSize(GeneralUtil.getTextSize(activity.getWindowManager(), 16));
        rateAppTextView.setPadding(GeneralUtil.relativeValue(9), 0, 0, 0);
        TextView subMessageTextView = view.findViewById(R.id.subMessageText);
        subMessageTextView.setTextSize(GeneralUtil.getTextSize(activity.getWindowManager(), 18));
        subMessageTextView.setText(R.string.rate_invitation);
        // Lets the invitation text scroll inside its fixed-height area when it is longer than the
        // space.
        subMessageTextView.setMovementMethod(new ScrollingMovementMethod());
        ImageView imageView = view.findViewById(R.id.rateImageView);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        imageParams.width = imageViewWidth;
        imageParams.height = imageViewHeight;
        LinearLayout.LayoutParams rateLaterParams = (LinearLayout.LayoutParams) view.findViewById(R.id.rateLater).getLayoutParams();
        LinearLayout.LayoutParams rateAppParams = (LinearLayout.LayoutParams) view.findViewById(R.id.rateApp).getLayoutParams();
        rateLaterParams.width = rateButtonWidth;

        rateLaterParams.height = rateButtonHeight;
        // Rate later gets a right margin of distance and rate app a left one, leaving twice
        // distance between the buttons, with distance/4 above and below each.
        rateLaterParams.setMargins(0, distance / 4, distance, distance / 4);
        rateAppParams.width = rateButtonWidth;
        rateAppParams.height = rateButtonHeight;
        rateAppParams.setMargins(distance, distance / 4, 0, distance / 4);
        // Only the image params are reassigned; the others are edited in place on the views' own
        // params objects before show().
        imageView.setLayoutParams(imageParams);
        // Back presses and outside touches do not close it; only the three buttons dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Writes APP_RATED true with apply, which saves asynchronously; showRateDialog reads this flag
     * on random calls.
     */
    public static void appRated(Context context) {
        context.getSharedPreferences(Constants.RATE_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Constants.APP_RATED, true).apply();
    }
}
