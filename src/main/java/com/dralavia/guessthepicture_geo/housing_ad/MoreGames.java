package com.dralavia.guessthepicture_geo.housing_ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.guessthepicture_geo.GeneralUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of promoted apps that are not installed, ordered by descending probability, each opening
 * its web URL when tapped.
 */
public class MoreGames extends Activity {

    private static final int COLUMN_COUNT = 3;
    private ProgressDialog mProgressDialog;
    private GridView mGridView;
    /**
     * Static, so every instance shares the cell size set by the last adjustGridView().
     */
    private static int DEFAULT_IMAGE_SIZE;
    private int mSpacing;
    public String mPackageName;
    private boolean mDownloaded = true;
    private float textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_games_layout);

        mPackageName = getPackageName();

        mGridView = findViewById(R.id.imageGridView);
        adjustGridView();
        (new UrlLoader()).execute();
        adjust();
    }

    private void adjust(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        GeneralUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.titleLogoLayout).getLayoutParams();
        lp.height = GeneralUtil.relativeH(110f);
        lp = (LinearLayout.LayoutParams) findViewById(R.id.titleLogo).getLayoutParams();
        lp.width = (int)(GeneralUtil.screenW() * 0.75f);
        lp.height = GeneralUtil.relativeH(80f);

        textSize = GeneralUtil.getTextSize(getWindowManager(), 14);
    }

    private void adjustGridView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        SizeUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);

        // Both branches are overwritten two lines later by the leftover width.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mSpacing = 1;
        } else {
            mSpacing = mGridView.getHorizontalSpacing();
        }
        DEFAULT_IMAGE_SIZE = width / COLUMN_COUNT;
        // Integer-division remainder. Example: width 1080 gives cell 360 and remainder 0; width
        // 1081 gives remainder 1.
        mSpacing = width - DEFAULT_IMAGE_SIZE * COLUMN_COUNT;
        mGridView.setNumColumns(COLUMN_COUNT);
    }
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private class UrlLoader extends AsyncTask<Void , Void , ArrayList<HousingData>> {

        private HttpURLConnection mConnection;

        /**
         * Runs on the thread that creates the task, so the progress dialog is shown before loading
         * starts. Cancelling it finishes the activity.
         */
        public UrlLoader () {
            mProgressDialog = new ProgressDialog(MoreGames.this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.loading_game_list));

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    MoreGames.this.finish();
                }
            });

            mProgressDialog.show();

            try {
                mConnection = (HttpURLConnection) new URL(HousingConstants.URL_LINK).openConnection();
                mConnection.setDoOutput(true);
            } catch (IOException e) {
                mDownloaded = false;
                // A failed connection cancels the task before execute(), so execute() then throws
                // IllegalStateException.
                cancel(true);
                e.printStackTrace();
            }
        }

        /**
         * Downloads the list and, for each app that is not installed, its small image, one at a
         * time; any failure drops the whole list.
         */
        @Override
        protected ArrayList<HousingData> doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(HousingConstants.TABLE_NAME_TAG, HousingConstants.HOUSING_TABLE_NAME);

                Log.i("JSON__" , jsonObject.toString());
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
                Log.d("LOG__json" , json);

                JSONObject object = new JSONObject(json);
                JSONArray array = object.getJSONArray(HousingConstants.MORE_GAMES_TAG);

                ArrayList<HousingData> arrayList = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject element = array.getJSONObject(i);
                    String webUrl = element.getString(HousingConstants.WEB_URL_LINK_TAG).trim();
                    String packageToOpen = webUrl.substring(webUrl.indexOf('=') + 1).trim();
                    // The installed check runs on the background thread, before any image
                    // download, so installed apps cost no image request.
                    if (!isAppInstalled(packageToOpen)) {
                        HousingData data = new HousingData();
                        data.mSmallImageLink = element.getString(HousingConstants.PICTURE_LINK_TAG).trim();
                        data.mLargeImageLink = element.getString(HousingConstants.LARGE_PICTURE_LINK_TAG).trim();
                        data.mWebUrl = webUrl;
                        data.mAppName = element.getString(HousingConstants.APP_NAME_TAG).trim();
                        data.mProbability = Integer.parseInt(element.getString(HousingConstants.PROBABILITY_TAG).trim());


                        // mConnection is replaced with each image connection, so the one before
                        // is released first.
                        mConnection.disconnect();
                        mConnection = (HttpURLConnection) new URL(data.mSmallImageLink).openConnection();
                        InputStream inputStream = mConnection.getInputStream();
                        data.mBitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();

                        arrayList.add(data);
                    }
                }
                return arrayList;
            } catch (IOException | JSONException | NumberFormatException e) {
                // mDownloaded = false makes onCancelled show the error toast and close the
                // activity.
                mDownloaded = false;
                cancel(true);
                e.printStackTrace();
                return null;
            } finally {
                mConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HousingData> arrayList) {
            super.onPostExecute(arrayList);

            // Sorted highest probability first; arrayList is never null here because the failure
            // path cancels, which skips onPostExecute.
            Collections.sort(arrayList, new Comparator<HousingData>() {
                @Override
                public int compare(HousingData o1, HousingData o2) {
                    // Subtraction compare; fine for moderate weights but could overflow near int
                    // limits.
                    return o2.mProbability - o1.mProbability;
                }
            });

            ImageAdapter adapter = new ImageAdapter(arrayList);
            mGridView.setAdapter(adapter);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!mDownloaded) {
                Toast.makeText(getApplicationContext(), getString(R.string.server_some_error), Toast.LENGTH_LONG).show();
                MoreGames.this.finish();
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {

        private ArrayList<HousingData> mHousingData;
        private LayoutInflater mLayoutInflater;

        public ImageAdapter (ArrayList<HousingData> housingDatas) {
            mHousingData = housingDatas;
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mHousingData.size();
        }

        /**
         * No item object is exposed; getView reads mHousingData directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.grid_element_layout,
                        parent, false);
            }

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            setParams(params);

            convertView.setLayoutParams(params);

            // The font is loaded from assets on every getView call, including recycled views.
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Helvetica.ttf");

            ImageView appIcon = convertView.findViewById(R.id.appIconImageView);
            TextView textView = convertView.findViewById(R.id.appTitleTxt);
            textView.setText(mHousingData.get(position).mAppName);
            textView.setTypeface(typeface, Typeface.BOLD);
            textView.setTextSize(textSize);
            appIcon.setImageBitmap(mHousingData.get(position).mBitmap);


            // A recycled view gets a new listener, so a tap always opens the URL for its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mHousingData.get(position).mWebUrl));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Every cell is a square of DEFAULT_IMAGE_SIZE; the metrics read here do not affect the
         * result.
         */
        private void setParams(final AbsListView.LayoutParams params) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = DEFAULT_IMAGE_SIZE;
            int height = DEFAULT_IMAGE_SIZE;

            params.width = width;
            params.height = height;
        }
    }
}
