// Stand-in for the Facebook SDK game request dialog: every request succeeds (posted on the main looper).
package com.facebook.share.widget;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {

    private FacebookCallback<Result> mCallback;

    public GameRequestDialog(Activity activity) {
    }

    public GameRequestDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
    }

    public void show(GameRequestContent content) {
        // This stub shows no dialog and ignores the content; every request succeeds, with the
        // fixed id "request", unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onSuccess(new Result()));
    }

    public static class Result {

        private Result() {
        }

        public String getRequestId() {
            return "request";
        }
    }
}
