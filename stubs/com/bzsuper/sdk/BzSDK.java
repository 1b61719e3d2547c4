// Replacement for the channel-aggregation SDK (not served by any registry): its core. It keeps the activity,
// loads the SDK settings from the assets, hands init to this build's channel plugin, passes the plugin's
// results to the game's listener and the activity's lifecycle to the plugin's activity callback.
package com.bzsuper.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.bzsuper.sdk.verify.LoginServer;
import com.bzsuper.sdk.verify.UToken;
import com.u8.sdk.LeidianSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BzSDK {
    private static BzSDK instance;
    private Activity context;
    private SDKParams params;
    private IBzSDKListener listener;
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();

    public static BzSDK getInstance() {
        if (instance == null) {
            instance = new BzSDK();
        }
        return instance;
    }

    public void setSDKListener(IBzSDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity, int appId, String appKey) {
        context = activity;
        Properties settings = new Properties();
        try (InputStream in = activity.getAssets().open("bzsdk_config.properties")) {
            settings.load(in);
        } catch (IOException e) {
            onResult(2, "The sdk settings can't be read: " + e.getMessage());
            return;
        }
        params = new SDKParams(settings);
        LeidianSDK.getInstance().initSDK(activity, params);
    }

    public Activity getContext() {
        return context;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    /** The channel's login result goes to the listener, then to the login server for the game's token. */
    public void onLoginResult(String loginResult) {
        listener.onLoginResult(loginResult);
        onAuthResult(LoginServer.verify(loginResult, params.getString("CHANNEL_ID")));
    }

    public void onAuthResult(UToken token) {
        listener.onAuthResult(token);
    }

    public void onLogout() {
        listener.onLogout();
    }

    public void onSwitchAccount() {
        listener.onSwitchAccount();
    }

    public void onCreate() { activityCallback.onCreate(); }
    public void onStart() { activityCallback.onStart(); }
    public void onRestart() { activityCallback.onRestart(); }
    public void onResume() { activityCallback.onResume(); }
    public void onPause() { activityCallback.onPause(); }
    public void onStop() { activityCallback.onStop(); }
    public void onDestroy() { activityCallback.onDestroy(); }
    public void onNewIntent(Intent intent) { activityCallback.onNewIntent(intent); }
    public void onBackPressed() { activityCallback.onBackPressed(); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        activityCallback.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
