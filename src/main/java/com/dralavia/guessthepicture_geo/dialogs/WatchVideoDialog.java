/*
 * Offers ways to earn coins (watching a video, installing a listed game or sharing) in a
 * full-screen translucent dialog. The host configures it through the setters before showing it.
 * This is because onCreateDialog reads mMediationAdLoaded to choose between the watch and install
 * buttons, and setData attaches the listeners only at that point. When the APP_FB_SHARED
 * preference is true, the share option is hidden. The close, share and install paths dismiss the
 * dialog themselves, while the watch listener is attached as given.
 */
package com.dralavia.guessthepicture_geo.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.InternetUtil;
import com.dralavia.guessthepicture_geo.R;
import com.dralavia.guessthepicture_geo.housing_ad.GameListDialog;
import com.dralavia.guessthepicture_geo.logic.Constants;

public class WatchVideoDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Public, and also set by setWatchListener; it is read only in setData, so assigning it after
     * the dialog is created leaves the button unchanged.
     */
    public View.OnClickListener mWatchListener;
    public View.OnClickListener mShareForCoinsListener;
    private Button mInstallForCoinsButton;
    private Button mShareForCoinsButton;
    private Button mWatchVideoButton;
    /**
     * Defaults to false, so the install button is shown instead of the watch button unless
     * setMediationAdLoaded(true) is called first.
     */
    private boolean mMediationAdLoaded;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.watch_video_dialog_layout, null);
        v.findViewById(R.id.closeButton).setOnClickListener(this);

        mWatchVideoButton = v.findViewById(R.id.watchVideoButton);
        mInstallForCoinsButton = v.findViewById(R.id.installForCoinsButton);
        mShareForCoinsButton = v.findViewById(R.id.shareForCoinsButton);

        // Exactly one of the watch and install buttons is visible; the share button's visibility
        // is decided separately below.
        if (mMediationAdLoaded) {
            mWatchVideoButton.setVisibility(View.VISIBLE);
            mInstallForCoinsButton.setVisibility(View.GONE);
        } else {
            mWatchVideoButton.setVisibility(View.GONE);
            mInstallForCoinsButton.setVisibility(View.VISIBLE);
        }

        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(Constants.APP_FB_SHARED, false)) {
            v.findViewById(R.id.shareForCoinsLayout).setVisibility(View.GONE);
            mShareForCoinsButton.setVisibility(View.GONE);
        }

        // The 0xCC alpha gives a mostly opaque dark backdrop over the full-screen translucent
        // theme.
        ColorDrawable cd = new ColorDrawable(0xCC222222);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawable(cd);
        // Both calls use the button fields, so they must come after those fields are assigned.
        adjustView(v);
        setData();
        return dialog;
    }

    private void setData() {
        if (mWatchListener != null)
            mWatchVideoButton.setOnClickListener(mWatchListener);

        if (mShareForCoinsListener != null) {
            // The share wrapper dismisses the dialog first, then forwards the same view to the
            // host's listener.
            mShareForCoinsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    mShareForCoinsListener.onClick(view);
                }
            });
        }

        // Always wired, even while the button is hidden; connectivity is checked only at tap time,
        // and when offline a short no-connection toast is shown.
        mInstallForCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (InternetUtil.isOnline(getActivity())) {
                    GameListDialog dialog = new GameListDialog();
                    dialog.show(getActivity().getFragmentManager(), "install_list");
                } else
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sizes the dialog relative to the screen. Width is 85% of screenW and the title is 80% of
     * that, truncated by the int casts; on a 1000-pixel-wide screen the dialog is 850 and the
     * title 680. Height is the close bar plus the centre block plus relativeH(10).
     */
    private void adjustView(View v) {
        RelativeLayout.LayoutParams closeLp = (RelativeLayout.LayoutParams) v.findViewById(R.id.closeButtonLayout).getLayoutParams();
        closeLp.height = GeneralUtil.relativeH(85);
        RelativeLayout.LayoutParams closeBtLp = (RelativeLayout.LayoutParams) v.findViewById(R.id.closeButton).getLayoutParams();
        closeBtLp.width = closeBtLp.height = GeneralUtil.relativeValue(50);
        closeBtLp.bottomMargin = GeneralUtil.relativeH(5);
        closeBtLp.leftMargin = GeneralUtil.relativeH(10);

        int pad = GeneralUtil.relativeW(5);
        RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) v.findViewById(R.id.centerLayout).getLayoutParams();
        cLp.height = GeneralUtil.relativeH(190);
        cLp.rightMargin = pad;
        cLp.leftMargin = pad;
        cLp.bottomMargin = pad;

        LinearLayout.LayoutParams iflp = (LinearLayout.LayoutParams) mInstallForCoinsButton.getLayoutParams();
        LinearLayout.LayoutParams wblp = (LinearLayout.LayoutParams) mWatchVideoButton.getLayoutParams();
        LinearLayout.LayoutParams sflp = (LinearLayout.LayoutParams) mShareForCoinsButton.getLayoutParams();
        // All three buttons get one shared width and height, so they are the same size.
        int bw = GeneralUtil.relativeW(160);
        wblp.width = bw;
        iflp.width = bw;
        sflp.width = bw;
        int bh = GeneralUtil.relativeH(107);
        wblp.height = bh;
        iflp.height = bh;
        sflp.height = bh;

        RelativeLayout.LayoutParams dLp = (RelativeLayout.LayoutParams) v.findViewById(R.id.dialogLayout).getLayoutParams();
        dLp.width = (int) (GeneralUtil.screenW() * 0.85f);
        dLp.height = closeLp.height + cLp.height + GeneralUtil.relativeH(10);

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) v.findViewById(R.id.titleText).getLayoutParams();
        titleLp.width = (int) (dLp.width * 0.8f);
        titleLp.bottomMargin = GeneralUtil.relativeH(7);

        float sz = GeneralUtil.getTextSize(getActivity().getWindowManager(), 16);
        TextView title = v.findViewById(R.id.titleText);
        title.setTextSize(sz);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is routed here; any other id is ignored.
        switch (view.getId()) {
            case R.id.closeButton:
                dismiss();
                break;
        }
    }

    public void setWatchListener(View.OnClickListener l) {
        mWatchListener = l;
    }

    public void setShareForCoinsListener(View.OnClickListener l) {
        mShareForCoinsListener = l;
    }

    /**
     * Must be called before the dialog is shown, because the value is read once in onCreateDialog.
     */
    public void setMediationAdLoaded(boolean loaded) {
        mMediationAdLoaded = loaded;
    }
}
