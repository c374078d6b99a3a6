/* Stand-in for the ECUnion channel SDK (not the real SDK): only the members this app calls. */
package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.ec.union.ad.sdk.platform.IECAdListener;

import java.util.ArrayList;

/**
 * An ad of one type, with no ad network behind it: a load is ready at once and a show is shown.
 * Every ECAd made stays in ads with its listener, so that a test can act as the viewer (click,
 * reward, dismiss, fail); its other calls are recorded in calls.
 */
public class ECAd {
    public static final ArrayList<ECAd> ads = new ArrayList<>();
    public final IECAdListener listener;
    public final ECAdType type;
    public final ArrayList<String> calls = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;
    private boolean visible = false;

    public ECAd(Activity activity, IECAdListener listener, ECAdType type) {
        this.listener = listener;
        this.type = type;
        ads.add(this);
    }

    public void loadAd(String id) {
        calls.add("loadAd " + id);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    /** A shown ad is used up: a video must be loaded again before its next show. */
    public void showAd(String id) {
        calls.add("showAd " + id);
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void onStart() {
        calls.add("onStart");
    }

    public void onResume() {
        calls.add("onResume");
    }

    public void onPause() {
        calls.add("onPause");
    }

    public void onStop() {
        calls.add("onStop");
    }

    public void onRestart() {
        calls.add("onRestart");
    }

    public void onDestroy() {
        calls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }
}
