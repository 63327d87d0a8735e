// Stand-in for the Facebook SDK share dialog: every share succeeds (posted on the main looper).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {

    public enum Mode {
        NATIVE,
        FEED
    }

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    /**
     * This stub shows nothing and ignores the content, so every share succeeds, whereas the SDK
     * lets the user cancel.
     */
    public void show(Object content, Mode mode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) {
                mCallback.onSuccess(new Sharer.Result("post-" + mode));
            }
        });
    }
}
