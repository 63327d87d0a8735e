/*
 * Shows a grid of five bonus picture packs and starts a game for the pack that is tapped.
 * onCreateDialog builds an untitled dialog with a transparent background, loads each pack's saved
 * state from shared preferences into mPackMap keyed by the pack view's id, and registers itself as
 * the click listener for every key. It then paints each tile from its state and scales the layout
 * to the screen. mPackMap is shared state read by that listener loop, by updatePictures and by
 * onClick, so fillInMap must run first. A tap on an opened pack that still has levels left starts
 * GamePlayActivity for that category and closes the dialog.
 */
package com.dralavia.guessthepicture_geo.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dralavia.guessthepicture_geo.GamePlayActivity;
import com.dralavia.guessthepicture_geo.GeneralUtil;
import com.dralavia.guessthepicture_geo.R;
import com.dralavia.guessthepicture_geo.logic.BonusCategory;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.PackageState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackChoiceDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every findViewById in this class searches under it, so
     * onCreateDialog assigns it before anything else runs.
     */
    private View dialogView;
    private Gson mGson;
    /**
     * Maps each pack tile's view id to its saved state, artwork and category; put replaces by id,
     * so filling it again never adds duplicates.
     */
    private Map<Integer, PackageData> mPackMap = new HashMap<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.package_dialog_layout, null);

        Dialog dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background means only the inflated layout's own backgrounds show
        // around the content.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.setContentView(dialogView);

        dialogView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must come before the listener loop and updatePictures, which both walk mPackMap; with an
        // empty map no tile would get a listener or a picture.
        fillInMap();

        for (Integer id : mPackMap.keySet())
            dialogView.findViewById(id).setOnClickListener(this);

        updatePictures();
        adjust();
        return dlg;
    }

    /**
     * Reads each of the five category states from shared preferences, keyed by the category
     * string, and stores it with that pack's three drawables. A missing key defaults to OPENED, so
     * with no saved data every pack is playable. A stored string that is not a PackageState
     * constant name makes valueOf throw IllegalArgumentException.
     */
    private void fillInMap() {
        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);

        String flags = prefs.getString(BonusCategory.FLAGS.getCategory(), PackageState.OPENED.name());
        mPackMap.put(R.id.flagsPackage, new PackageData(PackageState.valueOf(flags),
                R.drawable.flags_pack, R.drawable.flags_pack_locked, R.drawable.flags_pack_completed, BonusCategory.FLAGS.getCategory()));

        String sports = prefs.getString(BonusCategory.SPORTS.getCategory(), PackageState.OPENED.name());
        mPackMap.put(R.id.sportsPackage, new PackageData(PackageState.valueOf(sports),
                R.drawable.sports_pack, R.drawable.sports_pack_locked, R.drawable.sports_pack_completed, BonusCategory.SPORTS.getCategory()));

        String animals = prefs.getString(BonusCategory.ANIMALS.getCategory(), PackageState.OPENED.name());
        mPackMap.put(R.id.animalsPackage, new PackageData(PackageState.valueOf(animals),
                R.drawable.animals_pack, R.drawable.animals_pack_locked, R.drawable.animals_pack_completed, BonusCategory.ANIMALS.getCategory()));

        String professions = prefs.getString(BonusCategory.PROFESSIONS.getCategory(), PackageState.OPENED.name());
        mPackMap.put(R.id.professionsPackage, new PackageData(PackageState.valueOf(professions),
                R.drawable.professions_pack, R.drawable.professions_pack_locked, R.drawable.professions_pack_completed, BonusCategory.PROFESSIONS.getCategory()));

        String retro = prefs.getString(BonusCategory.RETRO.getCategory(), PackageState.OPENED.name());
        mPackMap.put(R.id.retroPackage, new PackageData(PackageState.valueOf(retro),
                R.drawable.retro_pack, R.drawable.retro_pack_locked, R.drawable.retro_pack_completed, BonusCategory.RETRO.getCategory()));
    }


    /**
     * Chooses each tile's background from its state, picking the drawable that matches OPENED,
     * CLOSED or COMPLETED. Any other state leaves pictureId at 0, and setBackgroundResource(0)
     * removes the background.
     */
    private void updatePictures() {
        for (Map.Entry<Integer, PackageData> m : mPackMap.entrySet()) {
            int id = m.getKey();
            PackageData data = m.getValue();

            View v = dialogView.findViewById(id);
            int pictureId = 0;
            switch (data.mState) {
                case OPENED:
                    pictureId = data.mOpenedId;
                    break;
                case CLOSED:
                    pictureId = data.mClosedId;
                    break;
                case COMPLETED:
                    pictureId = data.mCompletedId;
                    break;
            }
            v.setBackgroundResource(pictureId);
        }
    }

    /**
     * Scales the fixed layout to the screen by changing each view's existing LayoutParams in
     * place. The casts assume each view's parent is the LinearLayout or RelativeLayout named;
     * otherwise a ClassCastException is thrown.
     */
    private void adjust() {
        ArrayList<LinearLayout.LayoutParams> linearLayoutParamsArrayList = new ArrayList<>();
        LinearLayout.LayoutParams topLp = (LinearLayout.LayoutParams) dialogView.findViewById(R.id.topLayout).getLayoutParams();
        topLp.height = GeneralUtil.relativeH(80);
        LinearLayout.LayoutParams centerLp = (LinearLayout.LayoutParams) dialogView.findViewById(R.id.centerLayout).getLayoutParams();
        centerLp.height = GeneralUtil.relativeH(480);
        RelativeLayout.LayoutParams closeLp = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.closeButton).getLayoutParams();
        closeLp.width = closeLp.height = GeneralUtil.relativeValue(50);

        linearLayoutParamsArrayList.add((LinearLayout.LayoutParams) dialogView.findViewById(R.id.row1).getLayoutParams());
        linearLayoutParamsArrayList.add((LinearLayout.LayoutParams) dialogView.findViewById(R.id.row2).getLayoutParams());
        linearLayoutParamsArrayList.add((LinearLayout.LayoutParams) dialogView.findViewById(R.id.row3).getLayoutParams());

        // All three rows get the same height and top margin.
        int rowH = GeneralUtil.relativeH(160);
        int rowPad = GeneralUtil.relativeH(7);
        for (LinearLayout.LayoutParams layoutParams : linearLayoutParamsArrayList) {
            layoutParams.height = rowH;
            layoutParams.topMargin = rowPad;
        }

        List<RelativeLayout.LayoutParams> relativeLayoutParamses = new ArrayList<>();
        relativeLayoutParamses.add((RelativeLayout.LayoutParams) dialogView.findViewById(R.id.flagsPackage).getLayoutParams());
        relativeLayoutParamses.add((RelativeLayout.LayoutParams) dialogView.findViewById(R.id.animalsPackage).getLayoutParams());
        relativeLayoutParamses.add((RelativeLayout.LayoutParams) dialogView.findViewById(R.id.sportsPackage).getLayoutParams());
        relativeLayoutParamses.add((RelativeLayout.LayoutParams) dialogView.findViewById(R.id.retroPackage).getLayoutParams());
        relativeLayoutParamses.add((RelativeLayout.LayoutParams) dialogView.findViewById(R.id.professionsPackage).getLayoutParams());

        // The five tiles are square, sized with relativeValue rather than the width or height
        // helper.
        int packSz = GeneralUtil.relativeValue(120);
        for (RelativeLayout.LayoutParams params : relativeLayoutParamses)
            params.width = params.height = packSz;


        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) dialogView.findViewById(R.id.cancelLayout).getLayoutParams();
        btnLp.height = GeneralUtil.relativeH(90);
        LinearLayout.LayoutParams cancelLp = (LinearLayout.LayoutParams) dialogView.findViewById(R.id.cancelButton).getLayoutParams();
        cancelLp.width = GeneralUtil.relativeW(120);
        cancelLp.height = GeneralUtil.relativeH(80);

        LinearLayout.LayoutParams dialogLp = (LinearLayout.LayoutParams) dialogView.findViewById(R.id.dialogLayout).getLayoutParams();
        dialogLp.width = GeneralUtil.relativeW(450);
        // The dialog height is the sum of the top bar, the centre grid and the cancel area, so
        // changing any of those three heights resizes the whole dialog to match.
        dialogLp.height = topLp.height + centerLp.height + btnLp.height;

        TextView title = dialogView.findViewById(R.id.titleText);
        // The title uses base size 22 and the five pack labels use 18; both are converted by
        // getTextSize for the current window.
        title.setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 22));

        List<TextView> list = new ArrayList<>();
        list.add(dialogView.findViewById(R.id.animalsText));
        list.add(dialogView.findViewById(R.id.sportsText));
        list.add(dialogView.findViewById(R.id.flagsText));
        list.add(dialogView.findViewById(R.id.professionsText));
        list.add(dialogView.findViewById(R.id.retroText));
        float sz = GeneralUtil.getTextSize(getActivity().getWindowManager(), 18);

        for (TextView name : list)
            name.setTextSize(sz);
    }


    /**
     * Handles taps on pack tiles. An id with no map entry returns after the first log line, which
     * prints null. An OPENED pack reads the category's level counter, keyed by LEVEL_NUMBER plus
     * the category and defaulting to 1. When that counter already exceeds the category's level
     * count, the method does nothing. For example, with 20 levels a counter of 21 returns, while
     * 20 still opens the game.
     */
    @Override
    public void onClick(View v) {
        PackageData data = mPackMap.get(v.getId());
        System.out.println("PACK__ state = "+data);
        if (data == null) return;
        String state = data.mState.name();
        System.out.println("PACK__ state = "+state);
        if (state.equals(PackageState.OPENED.name())) {
            SharedPreferences prefs = getActivity().getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
            int lev = prefs.getInt(Constants.LEVEL_NUMBER + data.mCategory, 1);

            // every level of this pack is already played
            if (lev > BonusCategory.valueBy(data.mCategory).getLevelsCount()) return;

            Intent intent = new Intent(getActivity(), GamePlayActivity.class);
            // The category string is the only extra passed, and it is the same string used as the
            // key for the saved state and the level counter.
            intent.putExtra(Constants.BONUS_CATEGORY_NAME, data.mCategory);
            getActivity().startActivity(intent);
            dismiss();
        } else if (state.equals(PackageState.CLOSED.name())) {
        } else if (state.equals(PackageState.COMPLETED.name())) {
        }
    }


    /**
     * Holds one pack's state as read when the dialog was built, its drawable for each state and
     * its category string. The state is not read again, so progress saved while the dialog is open
     * is not shown until the dialog is rebuilt.
     */
    private static class PackageData {
        private PackageState mState;
        private int mOpenedId;
        private int mClosedId;
        private int mCompletedId;
        private String mCategory;

        private PackageData(PackageState mState, int mOpenedId, int mClosedId, int mCompletedId, String categoryName) {
            this.mState = mState;
            this.mOpenedId = mOpenedId;
            this.mClosedId = mClosedId;
            this.mCompletedId = mCompletedId;
            this.mCategory = categoryName;
        }
    }
}
