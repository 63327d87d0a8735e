/*
 * Shows a full-screen list of other games the player can install, each with a coin badge.
 * onCreateDialog builds the view and starts UrlLoader. UrlLoader posts a table name to the server,
 * parses the returned games, drops any whose app is already installed and prices each one by its
 * share of the highest probability. Its onPostExecute merges that list with the copy saved in
 * SharedPreferences, sorts it, saves it back and builds one row per game not flagged as installed
 * before. ImageLoader then fetches each row's picture in the same order as mEntries, and
 * dismissing the dialog cancels both tasks.
 */
package com.dralavia.guessthepicture_geo.housing_ad;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dralavia.guessthepicture_geo.AnalyticsApplication;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListDialog extends DialogFragment
{
    /**
     * Coin rewards per install, worth 10, 15, 20 and 25. obtainGameEntry maps each exact value to
     * its badge drawable, and calculateGamePriceOnProbability returns one of them according to
     * which quarter the probability falls in.
     */
    public static final int INSTALL_REWARD_0 = 100/10;
    public static final int INSTALL_REWARD_1 = 150/10;
    public static final int INSTALL_REWARD_2 = 200/10;
    public static final int INSTALL_REWARD_3 = 250/10;

    private static final String TAG = "debug_tag";

    private LinearLayout mEntriesLayout;

    private Gson mGson;
    private SharedPreferences mSp;

    private UrlLoader mUrlLoader;

    private View mDialogView;
    private View mProgressLayout;
    /**
     * Holds one inflated row per shown game, in the same order as the array ImageLoader receives,
     * so ImageLoader's running index picks the right row for each downloaded picture.
     */
    private View[] mEntries;

    /**
     * Holds the merged and sorted game list from the last finished load; this same array is what
     * gets saved as JSON under GAMES_LINKS_PREF_TAG.
     */
    private HousingData[] mGamesInfo;

    private ImageLoader mImageLoader;

    /**
     * Stays true unless the connection can't be opened or the load fails. UrlLoader.onCancelled
     * shows the error only when it is false, so a cancel coming from onDismiss stays silent.
     */
    private boolean mDownloaded = true;

    /**
     * Loaded once in onCreateDialog and then set on every row's name text.
     */
    private Typeface mTypeface;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        mDialogView = getActivity().getLayoutInflater().inflate(R.layout.game_list_dialog, null);
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();

        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GROBOLD.ttf");

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(mDialogView);
        // This is an ARGB color with 0x88 alpha, so the screen beneath shows through the dialog's
        // background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x88265b6a));

        mProgressLayout = mDialogView.findViewById(R.id.loadingLayout);

        mEntriesLayout = mDialogView.findViewById(R.id.entriesLayout);

        mGson = new Gson();

        // This private store keeps the saved game list between openings of the dialog.
        mSp = getActivity().getSharedPreferences(HousingConstants.HOUSING_PREF_NAME, Context.MODE_PRIVATE);

        View closeButton = mDialogView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GameListDialog.this.dismiss();
            }
        });

        // adjust edits the layout params of views found in mDialogView, so it must run after the
        // inflate and before the dialog is first laid out.
        adjust();

        // The network load starts last, once mProgressLayout, mEntriesLayout, mGson and mSp exist,
        // because UrlLoader.onPostExecute uses all of them.
        initGamesInfo();

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Cancelling UrlLoader makes AsyncTask call onCancelled instead of onPostExecute, so no
        // rows get built after dismissal. mDownloaded is not touched here, so no error toast
        // appears.
        if (mImageLoader != null && !mImageLoader.isCancelled())
        {
            mImageLoader.cancel(true);
        }
        if (mUrlLoader != null && !mUrlLoader.isCancelled())
        {
            mUrlLoader.cancel(true);
        }

        super.onDismiss(dialog);
    }

    private void initGamesInfo()
    {
        mUrlLoader = new UrlLoader();
        mUrlLoader.execute();
    }

    private void adjust()
    {
        View dialogLayout = mDialogView.findViewById(R.id.dialogLayout);

        ViewGroup.LayoutParams params1 = dialogLayout.getLayoutParams();
        // The dialog box and its controls get their sizes from GeneralUtil helpers applied to
        // fixed numbers. The params objects are changed in place, and the new sizes apply when the
        // views are first laid out.
        params1.width = GeneralUtil.relativeW(430);
        params1.height = GeneralUtil.relativeH(550);

        View closeButton = mDialogView.findViewById(R.id.closeButton);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        params2.width = params2.height = GeneralUtil.relativeValue(50);
        params2.bottomMargin = GeneralUtil.relativeH(5);
        params2.leftMargin = GeneralUtil.relativeH(10);

        View progressBar = mDialogView.findViewById(R.id.progress_bar);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        params3.height = params3.width = GeneralUtil.relativeValue(50);

        TextView loadingText = mDialogView.findViewById(R.id.loadingText);
        loadingText.setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 18));
    }

    /**
     * Builds one row for a game, adds it to mEntriesLayout as a side effect and returns it.
     * Callers must therefore call it in the order the rows should appear.
     */
    private View obtainGameEntry(final HousingData entryData)
    {
        View entry = getActivity().getLayoutInflater().inflate(R.layout.game_list_entry_layout, null);

        View installBtn = entry.findViewById(R.id.installBtn);

        installBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the game's web link with whichever app handles ACTION_VIEW for it, then
                // closes the list.
                intent.setData(Uri.parse(entryData.mWebUrl));
                startActivity(intent);
                GameListDialog.this.dismiss();
            }
        });

        LinearLayout.LayoutParams standardEntryParams = new LinearLayout.LayoutParams(GeneralUtil.relativeW(380), GeneralUtil.relativeH(95));
        standardEntryParams.topMargin = GeneralUtil.relativeH(10);

        entry.setLayoutParams(standardEntryParams);

        RelativeLayout.LayoutParams installBtnParams = (RelativeLayout.LayoutParams) installBtn.getLayoutParams();
        installBtnParams.width = GeneralUtil.relativeW(110);
        installBtnParams.height = GeneralUtil.relativeH(55);
        installBtnParams.topMargin = GeneralUtil.relativeH(7);

        RelativeLayout.LayoutParams gameImageParams = (RelativeLayout.LayoutParams) entry.findViewById(R.id.gameImage).getLayoutParams();
        gameImageParams.width = GeneralUtil.relativeValue(60);
        gameImageParams.height = GeneralUtil.relativeValue(60);
        gameImageParams.leftMargin = GeneralUtil.relativeW(7);

        TextView gameText = entry.findViewById(R.id.gameNameText);
        gameText.setText(entryData.mAppName);
        gameText.setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 16));
        gameText.setTypeface(mTypeface);

        View installLayout = entry.findViewById(R.id.installLayout);

        RelativeLayout.LayoutParams installLayoutParams = (RelativeLayout.LayoutParams) installLayout.getLayoutParams();
        installLayoutParams.width = GeneralUtil.relativeW(180);
        installLayoutParams.leftMargin = GeneralUtil.relativeW(10);

        ImageView coinsText = entry.findViewById(R.id.coinsTextImage);

        RelativeLayout.LayoutParams coinsTextParams = (RelativeLayout.LayoutParams) coinsText.getLayoutParams();
        coinsTextParams.width = GeneralUtil.relativeW(80);
        coinsTextParams.height = GeneralUtil.relativeH(40);
        coinsTextParams.bottomMargin = GeneralUtil.relativeH(7);

        // Only the four exact reward values get a badge; for example, an mCoinValue of 15 selects
        // plus_15_coins. Any other value clears the background.
        switch (entryData.mCoinValue)
        {
            case INSTALL_REWARD_0:
                coinsText.setBackgroundResource(R.drawable.plus_10_coins);
                break;
            case INSTALL_REWARD_1:
                coinsText.setBackgroundResource(R.drawable.plus_15_coins);
                break;
            case INSTALL_REWARD_2:
                coinsText.setBackgroundResource(R.drawable.plus_20_coins);
                break;
            case INSTALL_REWARD_3:
                coinsText.setBackgroundResource(R.drawable.plus_25_coins);
                break;
            default:
                coinsText.setBackgroundResource(0);
        }

        mEntriesLayout.addView(entry);

        return entry;
    }

    /**
     * Rows and the picture list are filled in the same loop so their positions match. Entries
     * flagged mIsAppWasInstalledBefore get neither a row nor a picture.
     */
    private void initEntries(HousingData[] gamesData)
    {
        List<View> entries = new ArrayList<View>();
        List<HousingData> housingData = new ArrayList<HousingData>();
        for (HousingData data : gamesData)
        {
            if (!data.mIsAppWasInstalledBefore)
            {
                entries.add(obtainGameEntry(data));

                housingData.add(data);
            }
        }

        mEntries = new View[entries.size()];
        mEntries = entries.toArray(mEntries);

        // ImageLoader receives only the shown games, so the nth published bitmap belongs to
        // mEntries[n].
        mImageLoader = new ImageLoader();
        mImageLoader.execute(housingData.toArray(new HousingData[housingData.size()]));
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is on the device,
     * and that is the only path that returns false.
     */
    private boolean isAppInstalled(String packageName)
    {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            //Called if no application is found.
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Prices a game by its probability as a whole percent of the highest probability, split into
     * quarters. For example, probability 30 with a max of 80 gives 37.5, which is cut to 37, so
     * the result is INSTALL_REWARD_1 (15). A max of 0 is replaced by 1 to avoid dividing by zero.
     */
    private int calculateGamePriceOnProbability(int probability, int maxProbability)
    {
        int percents = (int) ((float) probability / (maxProbability != 0 ? maxProbability : 1) * 100);
        if (percents < 25)
        {
            return INSTALL_REWARD_0;
        }
        else if (percents >= 25 && percents < 50)
        {
            return INSTALL_REWARD_1;
        }
        else if (percents >= 50 && percents < 75)
        {
            return INSTALL_REWARD_2;
        }
        else if (percents >= 75)
        {
            return INSTALL_REWARD_3;
        }

        return 12;
    }

    /**
     * Fetches the game list off the UI thread and turns it into HousingData objects. On any
     * failure it cancels itself, so onCancelled runs instead of onPostExecute.
     */
    private class UrlLoader extends AsyncTask<Void, Void, ArrayList<HousingData>>
    {
        private HttpURLConnection mConnection;

        public UrlLoader()
        {
            try
            {
                // Only the connection object is created here; the request goes out when
                // doInBackground writes the body. setDoOutput allows a body to be written, which
                // makes HttpURLConnection send a POST.
                mConnection = (HttpURLConnection) new URL(HousingConstants.URL_LINK).openConnection();
                mConnection.setDoOutput(true);
            }
            catch (IOException e)
            {
                mDownloaded = false;

                this.cancel(true);

                e.printStackTrace();
            }
        }

        @Override
        protected ArrayList<HousingData> doInBackground(Void... params)
        {
            try
            {
                JSONObject jsonData = new JSONObject();
                // The request body is a JSON object whose single field names the table to read.
                jsonData.put(HousingConstants.TABLE_NAME_TAG, HousingConstants.HOUSING_TABLE_NAME);

                OutputStream os = mConnection.getOutputStream();
                os.write(jsonData.toString().getBytes());
                os.flush();


                // Reading the input stream sends the request and waits for the reply. readLine
                // drops line breaks, which doesn't change the parsed JSON.
                InputStream inputStream = mConnection.getInputStream();
                BufferedReader bR = new BufferedReader(new InputStreamReader(inputStream));

                String response = "";
                String line = "";

                /*
               * Reading response
               * */
                while ((line = bR.readLine()) != null)
                    response += line;

                JSONObject resultObject = new JSONObject(response);
                JSONArray gamesList = resultObject.getJSONArray(HousingConstants.MORE_GAMES_TAG);

                // Tracks the highest nonzero probability seen across every listed game, including
                // games later skipped as installed, so prices are relative to the whole list.
                int maxProbability = 0;

                ArrayList<HousingData> housingDataArrayList = new ArrayList<HousingData>();
                for (int i = 0; i < gamesList.length(); i++)
                {
                    JSONObject currentEntry = gamesList.getJSONObject(i);

                    // A missing or non-numeric probability throws, and the catch below then fails
                    // the whole load. Entries with probability 0 are left out entirely.
                    int probability = Integer.parseInt(currentEntry.getString(HousingConstants.PROBABILITY_TAG).trim());
                    if (probability != 0)
                    {
                        if (probability > maxProbability)
                        {
                            maxProbability = probability;
                        }

                        String webUrl = currentEntry.getString(HousingConstants.WEB_URL_LINK_TAG).trim();
                        // the package name is whatever follows the first '=' of the link
                        String appPackage = webUrl.substring(webUrl.indexOf('=') + 1).trim();

                        // Only games whose package isn't on this device are kept.
                        if (!isAppInstalled(appPackage))
                        {
                            HousingData housingData = new HousingData();

                            housingData.mSmallImageLink = currentEntry.getString(HousingConstants.PICTURE_LINK_TAG).trim();
                            housingData.mWebUrl = webUrl;
                            housingData.mAppName = currentEntry.getString(HousingConstants.APP_NAME_TAG).trim();
                            housingData.mProbability = Integer.parseInt(currentEntry.getString(HousingConstants.PROBABILITY_TAG).trim());

                            housingDataArrayList.add(housingData);
                        }
                    }
                }

                // Prices need the final maximum, so they are set in a second pass after all
                // entries have been read.
                for (HousingData data : housingDataArrayList)
                    data.mCoinValue = calculateGamePriceOnProbability(data.mProbability, maxProbability);

                return housingDataArrayList;
            }
            catch (IOException | JSONException | NumberFormatException e)
            {
                mDownloaded = false;

                // Cancelling here makes AsyncTask call onCancelled rather than onPostExecute, so
                // the null result is never merged. Setting mDownloaded to false makes onCancelled
                // show the error and dismiss the dialog.
                this.cancel(true);

                e.printStackTrace();

                return null;
            }
            finally
            {
                // Runs on both success and failure, releasing the connection once the reply has
                // been read or the attempt has failed.
                mConnection.disconnect();
            }
        }

        /**
         * A failed load closes the list with the server error message; a list closed by the
         * player cancels the task too, and leaves mDownloaded alone.
         */
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            if (!mDownloaded)
            {
                Toast.makeText(mDialogView.getContext(), R.string.server_some_error, Toast.LENGTH_LONG).show();
                GameListDialog.this.dismiss();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HousingData> result)
        {
            super.onPostExecute(result);

            // With no saved list, the fresh list is used as it is. Otherwise the saved list is the
            // base, and the fresh data updates it.
            if (!mSp.contains(HousingConstants.GAMES_LINKS_PREF_TAG))
            {
                mGamesInfo = new HousingData[result.size()];
                mGamesInfo = result.toArray(mGamesInfo);
            }
            else
            {
                String savedData = mSp.getString(HousingConstants.GAMES_LINKS_PREF_TAG, "");

                // The saved JSON is the array written at the end of an earlier successful load.
                HousingData[] data = mGson.fromJson(savedData, HousingData[].class);

                ArrayList<HousingData> combineResult = new ArrayList<HousingData>();
                for (HousingData hd : data)
                {
                    // Saved games whose saved probability is 0 are left out of the merge.
                    if (hd.mProbability != 0)
                    {
                        combineResult.add(hd);
                    }
                }

                // A fresh game that matches a saved one by mWebUrl is not added twice. Only its
                // probability is written onto the saved object; the saved mCoinValue and mAppName
                // stay. Unmatched fresh games are appended, so saved A,B plus fresh B,C gives
                // A,B,C, with B carrying the fresh probability.
                for (HousingData hd : result)
                {
                    boolean found = false;
                    for (HousingData savedHd : data)
                    {
                        if (savedHd.mWebUrl.equals(hd.mWebUrl))
                        {
                            savedHd.mProbability = hd.mProbability;
                            found = true;
                        }
                    }

                    if (!found)
                    {
                        combineResult.add(hd);
                    }
                }

                mGamesInfo = new HousingData[combineResult.size()];
                mGamesInfo = combineResult.toArray(mGamesInfo);
            }

            // Sorting uses HousingData.compareTo, so the highest probability comes first and the
            // rows appear in that order.
            Arrays.sort(mGamesInfo);

            String savedData = mGson.toJson(mGamesInfo);

            // apply writes the merged list in the background, and the next load merges against it.
            mSp.edit().putString(HousingConstants.GAMES_LINKS_PREF_TAG, savedData).apply();

            // The spinner is hidden only on success; a failed load dismisses the dialog instead.
            mProgressLayout.setVisibility(View.GONE);

            initEntries(mGamesInfo);
        }
    }

    /**
     * Downloads each game's small picture in order and hands each result, even a null one, to
     * onProgressUpdate so that index stays matched to mEntries.
     */
    private class ImageLoader extends AsyncTask<HousingData, Bitmap, Void>
    {
        private int index = 0;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(HousingData... data)
        {
            for (HousingData hd : data)
            {
                URL url = null;
                HttpURLConnection connection = null;

                Bitmap bitmap = null;
                // A picture that fails to load leaves its entry without one; the rest still load.
                try
                {
                    // The array passed in by initEntries already excludes these games. The check
                    // still keeps a flagged entry from loading, and it then publishes null, which
                    // keeps the index aligned.
                    if (!hd.mIsAppWasInstalledBefore)
                    {
                        url = new URL(hd.mSmallImageLink);
                        connection = (HttpURLConnection) url.openConnection();

                        InputStream is = connection.getInputStream();

                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }

                // A result is published for every game, null included, because onProgressUpdate
                // advances index once per call.
                publishProgress(bitmap);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values)
        {
            super.onProgressUpdate(values);

            // Each publishProgress call carries exactly one bitmap.
            Bitmap bitmap = values[0];
            if (bitmap != null)
            {
                // index counts the calls so far, so it points at the row this picture belongs to.
                // A null bitmap leaves the row's default image in place.
                ImageView currentImage = mEntries[index].findViewById(R.id.gameImage);
                // Clears the view's background resource so it doesn't show behind the downloaded
                // picture.
                currentImage.setBackgroundResource(0);
                currentImage.setImageBitmap(bitmap);
            }

            index++;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }
}
