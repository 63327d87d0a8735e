package com.dralavia.guessthepicture_geo.housing_ad;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.guessthepicture_geo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog that fetches the promo list, picks one entry whose package is not installed,
 * and shows its large image; tapping the image opens the entry's web URL.
 */
public class HousingDialog extends DialogFragment {

    private final static String TAG = "my_debug_tag";
    private View mProgressLayout;
    private View mDialogView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Drawable mDialogBackgroundDrawable;
    private HousingData mCurrentData;
    private LinkDownloader mImageLoader;

    @Override
    public void dismiss() {
        // super.dismiss() can throw IllegalStateException when the fragment is no longer attached;
        // the exception is swallowed, so the loader is only cancelled if dismissal succeeded.
        try {
            super.dismiss();
            if (mImageLoader != null) {
                mImageLoader.cancel(true);
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mImageLoader != null) {
            mImageLoader.cancel(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // SizeUtil must be initialised before adjustView() and setUpMainLayoutSize(), which throw
        // otherwise.
        SizeUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);

        mDialogView = getActivity().getLayoutInflater().inflate(R.layout.housing_dialog_layout, null);
        mDialogView.findViewById(R.id.closeButton).setBackgroundColor(0xff886666);
        mDialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentData != null && mCurrentData.mAppName != null) {
                    trackWithFirebase("Housing ad" , "close " + mCurrentData.mAppName , null, 1);
                }
                dismiss();
            }
        });

        mDialogView.findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCurrentData stays null until an entry is picked, so a tap before or without a
                // pick only dismisses.
                if (mCurrentData != null) {
                    trackWithFirebase("Housing ad" , "clicked " + mCurrentData.mAppName , null, 1);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mCurrentData.mWebUrl));
                    startActivity(intent);
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });

        mProgressLayout = mDialogView.findViewById(R.id.progressBarLayout);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        mDialogBackgroundDrawable = ContextCompat.
                getDrawable(getActivity().getApplicationContext(), (R.drawable.background));

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(mDialogView);
        dialog.getWindow().setBackgroundDrawable(mDialogBackgroundDrawable);
        adjustView(mDialogView);
        // The loader starts as soon as the dialog is built; dismiss() and onCancel() cancel it so
        // the callbacks don't touch a closed dialog.
        mImageLoader = new LinkDownloader();
        mImageLoader.execute();

        return dialog;
    }

    private void trackWithFirebase(String category , String action , String label , int value) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        params.putInt("value", value);
        mFirebaseAnalytics.logEvent(category, params);
    }

    private class LinkDownloader extends AsyncTask<Void , Void , Bitmap> {

        private HttpURLConnection mConnection;
        /**
         * The connection is opened here on the calling thread; if that fails, the dialog is
         * dismissed and mConnection stays null.
         */
        LinkDownloader() {
            try {
                mConnection = (HttpURLConnection) new URL(HousingConstants.URL_LINK).openConnection();
                Log.d("URL_URL" , HousingConstants.URL_LINK);
                mConnection.setDoOutput(true);
            } catch (IOException e) {
                HousingDialog.this.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(HousingConstants.TABLE_NAME_TAG, HousingConstants.HOUSING_TABLE_NAME);

                Log.i("JSON__", jsonObject.toString());
                OutputStream outputStream = mConnection.getOutputStream();
                outputStream.write(jsonObject.toString().getBytes());
                outputStream.flush();

                BufferedReader streamReader = new BufferedReader(
                        new InputStreamReader(mConnection.getInputStream()));

                String inputStr;
                String json = "";
                while ((inputStr = streamReader.readLine()) != null) {
                    json += inputStr;
                }
                Log.d("LOG__json", json);

                JSONObject object = new JSONObject(json);
                JSONArray array = object.getJSONArray(HousingConstants.MORE_GAMES_TAG);

                ArrayList<HousingData> arrayList = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject element = array.getJSONObject(i);
                    HousingData data = new HousingData();
                    data.mSmallImageLink = element.getString(HousingConstants.PICTURE_LINK_TAG).trim();
                    data.mLargeImageLink = element.getString(HousingConstants.LARGE_PICTURE_LINK_TAG).trim();
                    data.mWebUrl = element.getString(HousingConstants.WEB_URL_LINK_TAG).trim();
                    data.mAppName = element.getString(HousingConstants.APP_NAME_TAG).trim();
                    // "probability" is a string in the JSON; a non-integer value throws
                    // NumberFormatException, handled by the catch below.
                    data.mProbability = Integer.parseInt(element.getString(HousingConstants.PROBABILITY_TAG).trim());
                    arrayList.add(data);
                }

                HousingData elementData = tryToShowHousingAd(arrayList);

                if (elementData == null) {
                    return null;
                }

                // mConnection is replaced by the image connection, so the list connection is
                // released first.
                mConnection.disconnect();
                mConnection = (HttpURLConnection) new URL(elementData.mLargeImageLink).openConnection();
                InputStream inputStream = mConnection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return bitmap;

            } catch (IOException | JSONException | NumberFormatException e) {
                // Cancelling here means onCancelled runs instead of onPostExecute, and dismisses
                // the dialog.
                cancel(true);
                e.printStackTrace();
            } finally {
                mConnection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            mProgressLayout.setVisibility(View.GONE);
            // A null bitmap (no candidate or an undecodable image) closes the dialog.
            if (bitmap == null) {
               HousingDialog.this.dismiss();
            }
            if (bitmap != null) {
                ((ImageView)mDialogView.findViewById(R.id.mainImage)).setImageBitmap(bitmap);
                setUpMainLayoutSize(bitmap);
                // Once the image is shown, the loading background is swapped for a solid dark
                // colour.
                mDialogBackgroundDrawable = new ColorDrawable(0xff111111);
                getDialog().getWindow().setBackgroundDrawable(mDialogBackgroundDrawable);
            }
            mProgressLayout.setVisibility(View.GONE);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressLayout.setVisibility(View.GONE);
            HousingDialog.this.dismiss();
        }
    }

    private void adjustView(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.
                findViewById(R.id.closeButton).getLayoutParams();
        params.width = SizeUtil.relativeValue(85F);
        params.height = SizeUtil.relativeValue(85F);

        ((TextView)view.findViewById(R.id.loadingText)).
                setTextSize(SizeUtil.getTextSize(getActivity().getWindowManager(), 18));
    }

    /**
     * Fits the image to 98% of screen width keeping its aspect ratio; if that is too tall, fits to
     * screen height instead. Example: 1000x500 screen, 400x400 image: width 980 gives height 980,
     * over 500, so the size becomes 500x500.
     */
    private void setUpMainLayoutSize(Bitmap mainBitmap) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                mDialogView.findViewById(R.id.mainLayout).getLayoutParams();

        float width = SizeUtil.screenW();
        float height = SizeUtil.screenH();
        float aspectRatioBitmap = mainBitmap.getHeight() * 1F / (mainBitmap.getWidth() * 1F);

        Log.d(TAG , "aspectRatioBitmap = " + aspectRatioBitmap);

        width = width * 0.98F;
        height = width * aspectRatioBitmap;


        if (height > SizeUtil.screenH()) {
            width = SizeUtil.screenH() * (1F / aspectRatioBitmap);
            height = SizeUtil.screenH();
        }

        params.width = (int) width;
        params.height = (int) height;
    }

    /**
     * Weighted random pick among entries whose package (text after the first '=' in mWebUrl) is
     * not installed. Entries with a null URL are skipped by the NullPointerException catch.
     */
    private HousingData tryToShowHousingAd(ArrayList<HousingData> array) {

        ArrayList<HousingData> candidateArrayList = new ArrayList<>();
        int generalProbability = 0;

        Iterator<HousingData> iterator = array.iterator();

        while (iterator.hasNext()) {
            HousingData data = iterator.next();
            try {
                String packageName = data.mWebUrl.substring(data.mWebUrl.indexOf('=') + 1).trim();
                getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                generalProbability += data.mProbability;
                Log.d(TAG , "HOUSING_CANDIDATE " + data.mAppName + "  " + data.mProbability);
                candidateArrayList.add(data);
            } catch (NullPointerException e) {

            }
        }

        // No candidates, or all weights zero: nothing to show.
        if (generalProbability == 0) { return null; }

        // rand lies in 0..total-1. Example: weights 1 and 3 (total 4) give rand 0..3; rand 0
        // picks the weight-1 entry, 1..3 the other.
        int rand = (int) (Math.random() * generalProbability);

        Collections.sort(candidateArrayList, new Comparator<HousingData>() {
            @Override
            public int compare(HousingData leftElement, HousingData rightElement) {
                return (leftElement.mProbability - rightElement.mProbability);
            }
        });

        int currentProb = 0;

        Iterator<HousingData> it = candidateArrayList.iterator();
        while (it.hasNext()) {
            HousingData element = it.next();
            currentProb += element.mProbability;
            // An entry of weight 0 never passes rand.
            if (currentProb > rand) {
                mCurrentData = element;
                break;
            }
        }

        return mCurrentData;
    }
}
