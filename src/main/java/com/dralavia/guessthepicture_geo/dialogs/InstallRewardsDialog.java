/*
 * Shows a reward message in a full-screen translucent dialog whose only actions, the OK and close
 * buttons, both dismiss it. The caller supplies the text through setRewardedText before the
 * fragment creates its dialog. onSaveInstanceState stores the text so that onCreateDialog can read
 * it back after the fragment is recreated. adjustView then sizes every child through the
 * GeneralUtil scaling helpers, deriving the container heights from the children it has already
 * sized.
 */
package com.dralavia.guessthepicture_geo.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.R;

public class InstallRewardsDialog extends DialogFragment  {
	
	/**
	 * Text for the rewardText view; it is read only when onCreateDialog builds the view.
	 */
	private String mRewardedText;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// a recreated dialog gets its text back from the state saved below
		if (savedInstanceState != null)
			mRewardedText = savedInstanceState.getString("rewarded_text");
		
		View layout = getActivity().getLayoutInflater().inflate(R.layout.install_rewards_dialog, null);
		layout.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				InstallRewardsDialog.this.dismiss();
			}
			
		});
		
		layout.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				InstallRewardsDialog.this.dismiss();
			}
			
		});
		
		((TextView)layout.findViewById(R.id.rewardText)).setText(mRewardedText);
		// The ARGB value 0xcc222222 is a dark grey at alpha 0xcc (204 of 255, about 80% opaque),
		// which dims the screen behind the translucent fullscreen theme.
		ColorDrawable cd = new ColorDrawable(0xcc222222);
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(layout);
		dialog.getWindow().setBackgroundDrawable(cd);
		// The LayoutParams are edited in place before the dialog is shown, so the new sizes apply
		// at the first layout pass.
		adjustView(layout);
		return dialog;
		}
	
	
	/**
	 * Order matters here: centerLayout's height is built from the coinsImage and rewardText
	 * heights set above it, and dialogLayout's height from closeButtonLayout and centerLayout. For
	 * example, if the helpers returned 65, 150 and 10, centerLayout would be 65 + 150 + 10 = 225
	 * px.
	 */
	private void adjustView(View dialogView){
		RelativeLayout.LayoutParams closeButtonLayoutParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.closeButtonLayout).getLayoutParams();
		closeButtonLayoutParams.height = GeneralUtil.relativeH(85);
		
		RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.closeButton).getLayoutParams();
		// Width and height share one value, so the close button stays square.
		closeButtonParams.width = closeButtonParams.height = GeneralUtil.relativeValue(50);
		closeButtonParams.bottomMargin = GeneralUtil.relativeH(5);
		closeButtonParams.leftMargin = GeneralUtil.relativeH(10);
		
		RelativeLayout.LayoutParams okButtonParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.okButton).getLayoutParams();
		okButtonParams.width = GeneralUtil.relativeW(160);
		okButtonParams.height = GeneralUtil.relativeH(95);
		okButtonParams.bottomMargin = GeneralUtil.relativeH(10);
		
		RelativeLayout.LayoutParams coinsImageParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.coinsImage).getLayoutParams();
		coinsImageParams.width = coinsImageParams.height = GeneralUtil.relativeValue(65);
		coinsImageParams.leftMargin = GeneralUtil.relativeW(10);
		
		RelativeLayout.LayoutParams rewardTextParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.rewardText).getLayoutParams();
		rewardTextParams.height = GeneralUtil.relativeH(150);
		rewardTextParams.leftMargin = GeneralUtil.relativeW(10);
		rewardTextParams.rightMargin = GeneralUtil.relativeW(15);
		rewardTextParams.bottomMargin = GeneralUtil.relativeH(10);
		int centerLayoutMargin = GeneralUtil.relativeW(5);
		
		RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.centerLayout).getLayoutParams();
		centerLayoutParams.height = coinsImageParams.height + rewardTextParams.height + GeneralUtil.relativeH(10);
		centerLayoutParams.rightMargin = centerLayoutMargin;
		centerLayoutParams.leftMargin = centerLayoutMargin;
		centerLayoutParams.bottomMargin = centerLayoutMargin;
		
		RelativeLayout.LayoutParams dialogLayoutParams = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.dialogLayout).getLayoutParams();
		// The dialog width is 85% of the screen width, e.g. 1080 px gives 918.
		dialogLayoutParams.width = (int) (GeneralUtil.screenW() * 0.85f);
		// 10 scaled units of slack are added below the two stacked sections.
		dialogLayoutParams.height = closeButtonLayoutParams.height + centerLayoutParams.height + GeneralUtil.relativeH(10);
		
		float textSize = GeneralUtil.getTextSize(getActivity().getWindowManager(), 20);
		((TextView)dialogView.findViewById(R.id.rewardText)).setTextSize(textSize);
		
	}
	
	/**
	 * This must be called before the dialog is created, because a later call does not update a
	 * TextView that has already been built.
	 */
	public void setRewardedText(String text){
		mRewardedText = text;
	}

	/**
	 * The key must match the one read in onCreateDialog, or the text is lost on recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("rewarded_text", mRewardedText);
	}
}
