// Replacement for the channel-aggregation SDK (not served by any registry): the channel plugin's activity
// callback; each lifecycle call does nothing unless the plugin overrides it.
package com.bzsuper.sdk;

import android.content.Intent;
import android.content.res.Configuration;

public class ActivityCallbackAdapter {
    public void onCreate() {}
    public void onStart() {}
    public void onRestart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onNewIntent(Intent intent) {}
    public void onBackPressed() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
}
