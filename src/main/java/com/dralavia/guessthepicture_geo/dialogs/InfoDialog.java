/*
 * Shows a single message with an OK button that dismisses the dialog. The host sets the message
 * with setText before showing it. onCreateDialog puts the message into the text view and sizes the
 * layout, and onSaveInstanceState stores it under "text" so that a recreated dialog shows the same
 * message.
 */
package com.dralavia.guessthepicture_geo.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.R;

public class InfoDialog extends DialogFragment {

    private View dialogView;
    /**
     * Empty by default, so a dialog shown without setText displays empty text.
     */
    private String mText = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // a recreated dialog gets its text back from the state saved below
        if (savedInstanceState != null)
            mText = savedInstanceState.getString("text");
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.info_dialog_layout, null);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        dialogView.getRootView().setBackgroundColor(Color.TRANSPARENT);
        dialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getString returns null when the bundle lacks the key; in that case the layout's own text
        // stays in place.
        if (mText != null)
            ((TextView) dialogView.findViewById(R.id.infoText)).setText(mText);
        adjust();
        return dialog;
    }

    private void adjust() {

        dialogView.findViewById(R.id.mainLayout).getLayoutParams().width = GeneralUtil.relativeW(400);
        dialogView.findViewById(R.id.mainLayout).getLayoutParams().height = GeneralUtil.relativeH(200);
        TextView infoText = dialogView.findViewById(R.id.infoText);
        infoText.getLayoutParams().width = GeneralUtil.relativeW(360);
        infoText.getLayoutParams().height = GeneralUtil.relativeH(100);
        // The text size comes from GeneralUtil.getTextSize with the window manager and a base of
        // 18.
        infoText.setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 18));
        LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams) dialogView.findViewById(R.id.okButton).getLayoutParams();
        okParams.width = GeneralUtil.relativeW(100);
        okParams.height = GeneralUtil.relativeH(65);
        okParams.topMargin = GeneralUtil.relativeH(20);
    }

    /**
     * Takes effect only if called before onCreateDialog; the text view is not updated afterwards.
     */
    public void setText(String text) {
        mText = text;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", mText);
    }

}
