/*
 * On each broadcast, fetches the current time from a server and posts a bonus notification only
 * when the device clock agrees with it. onReceive keeps the broadcast alive with goAsync, and
 * GetTime then reads a JSON time value into mCurrentTime on a worker thread. onPostExecute
 * compares that value with the device clock on the main thread, builds a notification that opens
 * MainMenuActivity, and finishes the pending result. The instance fields carry the context, server
 * time and pending result between these steps.
 */
package com.dralavia.guessthepicture_geo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dralavia.guessthepicture_geo.logic.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {


    /**
     * Used both by the builder and, on API 26 and up, by the channel it creates.
     */
    private static final String CHANNEL_ID = "bonus";

    private Context mContext;
    /**
     * Server time, compared with device milliseconds since the epoch. It keeps its previous value,
     * 0 on a new instance, when the request fails.
     */
    private long mCurrentTime;
    private boolean mIsTimeLoading;
    /**
     * Finished in onPostExecute on both branches, and until then the system keeps the broadcast
     * open.
     */
    private PendingResult mPendingResult;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;
        // The network call cannot run on the main thread, so it goes through an AsyncTask; the
        // broadcast stays pending until onPostExecute finishes it.
        mPendingResult = goAsync();
        new GetTime().execute();

    }


    private class GetTime extends AsyncTask<Void,Void,Void>
    {
        /**
         * Expected to answer with a one-line JSON object holding a numeric time field.
         */
        private static final String SERVER_URL = "http://www.game-studio.example/php/time.php";

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Example: 1.5 days is 129,600,000 ms, so a server time 100,000,000 ms ahead of the
            // device passes. An mCurrentTime left at 0 is far more than that from any current
            // device time and fails.
            long deviceTime = Calendar.getInstance().getTime().getTime();



            Log.i("CALENDAR DEVICE",deviceTime+"");
            Log.i("CALENDAR REAL",mCurrentTime+"");

            // Milliseconds in a day: 86,400,000.
            long millisInDay = 24*60*60*1000;


            // Only reward when the device clock is within a day and a half of the server time
            if(Math.abs((mCurrentTime-deviceTime))<millisInDay*1.5)
            {

                Log.i("CALENDAR OK REWARDED",((mCurrentTime-deviceTime)/24*60*60*1000)+"");

                // Tapping opens the main menu with IS_FROM_NOTIFICATION set to true.
                Intent intentNotification = new Intent(mContext,MainMenuActivity.class);

                intentNotification.putExtra(Constants.IS_FROM_NOTIFICATION,true);
                // Adds MainMenuActivity's declared parent activities beneath the intent so Back
                // follows them.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(MainMenuActivity.class);
                stackBuilder.addNextIntent(intentNotification);
                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
                // is kept but gets this intent's extras.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(String.format(mContext.getString(R.string.notification_bonus_message),Constants.NOTIFICATION_BONUS_COINS))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

                NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from API 26, and older versions ignore the channel id given
                // to the builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
                // A fixed id makes a new bonus notification replace one that is still showing.
                manager.notify(Constants.NOTIFICATION_ID,notification);


            }else
            {
                Log.i("CALENDAR JULIK ",((mCurrentTime-deviceTime)/24*60*60)+"");
            }
            mPendingResult.finish();

        }

        @Override
        protected Void doInBackground(Void... params) {
            mIsTimeLoading = true;

            BufferedReader reader = null;
            OutputStream os = null;
            HttpURLConnection urlConnection = null;

            try {

                URL url = new URL(SERVER_URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");

                // Connecting may take a second and reading the answer five, so a silent server
                // does not hold the task queue.
                urlConnection.setConnectTimeout(1000);
                urlConnection.setReadTimeout(5000);


                // An empty JSON object is written as the request body.
                JSONObject sendingJSon = new JSONObject();

                byte[] outputBytes = sendingJSon.toString().getBytes("UTF-8");
                os = urlConnection.getOutputStream();
                os.write(outputBytes);

                InputStream is = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));

                // Only the first response line is parsed. Bad JSON or a missing time key throws,
                // and the catch below absorbs it, leaving mCurrentTime unchanged.
                JSONObject jo = new JSONObject(reader.readLine());
                mCurrentTime = jo.getLong("time");

                Log.d("TIME_LOCAL", "from server: " + mCurrentTime);

            } catch (Exception e) {
                // Failures are only printed, and onPostExecute still runs with whatever
                // mCurrentTime holds.
                e.printStackTrace();
            } finally {
                mIsTimeLoading = false;
                // Each resource is closed on its own, so a failing close does not skip the rest.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (mCurrentTime == 0)
                    Log.d("TIME_LOCAL", "local: " + mCurrentTime);
            }


            return null;
        }
    }
}
