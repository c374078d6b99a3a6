/* Stand-in for the ECUnion channel SDK (not the real SDK): only the members this app calls. */
package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ec.union.ad.sdk.platform.IECAdListener;

import java.util.ArrayList;

/**
 * The splash manager: showSplash runs as a splash that is ready, shows and runs out after three
 * seconds. Its listener
 * stays in listener for a test to act through; the other calls are recorded in calls.
 */
public class ECSplashMgr {
    private static final ECSplashMgr instance = new ECSplashMgr();
    public final ArrayList<String> calls = new ArrayList<>();
    public IECAdListener listener;

    public static ECSplashMgr getInstance() {
        return instance;
    }

    public void createSplash(IECAdListener listener) {
        this.listener = listener;
    }

    public void setSplashEntryClsNm(String className) {
        calls.add("setSplashEntryClsNm " + className);
    }

    public void showSplash(String id) {
        calls.add("showSplash " + id);
        final IECAdListener shown = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                shown.onAdReady();
                shown.onAdShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.onAdDismissed();
            }
        }, 3000);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        calls.add("onCreate");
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

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }
}
