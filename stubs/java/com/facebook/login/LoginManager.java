// Stand-in for the Facebook SDK login manager: every login succeeds, reported on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // This stub shows no login screen and ignores the permissions, so every login succeeds,
        // unlike the SDK, where the user can cancel.
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(new AccessToken());
            mCallback.onSuccess(new LoginResult());
        });
    }
}
