/*
 * Builds and shows a plain Dialog that asks the user to invite friends through a Facebook game
 * request. On a successful request it records a flag in shared preferences. showInviteDialog is
 * static and never creates an instance of this fragment. The fragment code itself only dismisses
 * on pause. All sizes derive from GeneralUtil helpers, and the dialog height is split into three
 * stacked sections.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.dralavia.guessthepicture_geo.AnalyticsApplication;
import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.R;
import com.dralavia.guessthepicture_geo.logic.Constants;

public class InviteDialog extends DialogFragment {
	

    /**
     * Sets APP_INVITED to true in the RATE_PREF_NAME preferences; apply() writes asynchronously,
     * and repeated calls leave the same value.
     */
    public static void appInvited(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
        Constants.RATE_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.APP_INVITED, true);
        editor.apply();
    }
	
	@Override
	public void onPause(){
		super.onPause();
		// The isAdded check keeps dismiss from running on a fragment that is not attached to an
		// activity.
		if (this.isAdded())
		{
			this.dismiss();
		}
	}
	
	/**
	 * The result of the game request reaches the callback below only through the supplied
	 * CallbackManager, so the caller must keep that manager alive and feed it activity results.
	 */
	public static void showInviteDialog(final Activity activity, CallbackManager callbackManager) {
		
		final View dialogView = activity.getLayoutInflater().inflate(R.layout.invite_dialog, null);
		dialogView.getBackground().setAlpha(0);
		
		final AnalyticsApplication application = (AnalyticsApplication)activity.getApplication();
        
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
	     // Both dimensions use relativeW, so the 450:350 proportion holds whatever the screen
	     // height.
	     int dialogHeight = GeneralUtil.relativeW(350);
	     dialog.getWindow().setLayout(dialogWidth, dialogHeight);
	     
	    final GameRequestDialog requestDialog = new GameRequestDialog(activity);
	    // Only onSuccess records the invitation; cancel and error are only logged, so the flag
	    // stays unset.
	    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    String requestId = result.getRequestId();
					appInvited(activity.getApplicationContext());
                    Log.i("Invite", "success " + requestId);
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
	    
		dialogView.findViewById(R.id.inviteButton).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The request content carries only a fixed message and no preset recipients.
				GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage("Play this great game")
                        .build();
                requestDialog.show(content);
			}
			
		});
		
		   Button closeButton = dialogView.findViewById(R.id.closeButton);
	       closeButton.setOnClickListener(new View.OnClickListener(){
		
	       	public void onClick(View v){
	       		// The isShowing check makes a repeated tap after dismissal do nothing.
	       		if (dialog.isShowing())
	       			dialog.dismiss();
	       		
	       	}
		
	       	});
	       
	       
	       int inviteButtonHeight = GeneralUtil.relativeH(60);
	       // The width is scaled with relativeH, so the button follows the screen height rather
	       // than its width.
	       int inviteButtonWidth = GeneralUtil.relativeH(125);
	       int margin = GeneralUtil.relativeValue(15);
	       
	       RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.MessageLayout).getLayoutParams();
	       // MessageLayout takes half the height and topLayout and buttonsLayout a quarter each;
	       // with dialogHeight 350 that gives 175, 87 and 87, and integer division drops 1 px.
	       params.height = dialogHeight/2;
	       // A third of the base margin is used on both sides, e.g. 15 gives 5.
	       int lrmargin = margin/3;
	       params.setMargins(lrmargin, 0, lrmargin, 0);
	       
	       params  = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.buttonsLayout).getLayoutParams();
	       params.height = dialogHeight/4;
	       params.setMargins(lrmargin, 0, lrmargin, 0);
	       
	       params = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.topLayout).getLayoutParams();
	       params.height = dialogHeight/4;
	       params.setMargins(lrmargin, 0, lrmargin, 0);
	       
	       int closeButtonSize = GeneralUtil.relativeValue(50);
	       params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
	       params.width = closeButtonSize;
	       params.height = closeButtonSize;
	       
	       TextView subMessageTextView = dialogView.findViewById(R.id.subMessageText);
	       float textSize = GeneralUtil.getTextSize(activity.getWindowManager(), 18);
	       subMessageTextView.setTextSize(textSize);
	       subMessageTextView.setText(R.string.invite_friends);
	       // A scrolling movement method lets text longer than the fixed-height section be
	       // scrolled.
	       subMessageTextView.setMovementMethod(new ScrollingMovementMethod());
	       
	       // The invite button's parent is a LinearLayout, so its params need this type, not the
	       // RelativeLayout type used above.
	       LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams)dialogView.findViewById(R.id.inviteButton).getLayoutParams();
	       rp.width = inviteButtonWidth;
	       rp.height = inviteButtonHeight;
	       // Vertical margins are a quarter of the base margin, e.g. 15 gives 3.
	       int margin1 = margin/4;
	       rp.setMargins(margin, margin1, 0, margin1);
	       
	     // Back and outside touches do not close the dialog; only the close button or onPause
	     // does.
	     dialog.setCancelable(false);
	     dialog.show();
	}
}
