/*
 * The host activity forwards each lifecycle callback to NorroViaManager. On create it registers a
 * listener that logs each message sent to the game, then starts the manager and reports the
 * build's version with /c/setVersion. The back key sends /c/exitGame instead of finishing the
 * activity.
 */
package com.torsavio.bx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

/**
 * The game's activity, the host's part only: its callbacks go to NorroViaManager, the game's
 * calls go through NorroViaManager.onJsonAPI and the answers arrive on eventJsonRpcCall.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before NorroViaManager.onCreate so that messages sent during startup are
        // logged as well.
        ULEventDispatcher.getInstance().addEventListener("eventJsonRpcCall", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.i(TAG, "to game: " + event.data);
            }
        });
        NorroViaManager.onCreate(this);
        // ChannelSdkTest shows that a /c/setVersion command also delivers paid orders still
        // waiting in the pay cache.
        NorroViaManager.onJsonAPI("{\"cmd\":\"/c/setVersion\",\"data\":{\"version\":\"" + BuildConfig.VERSION_NAME + "\"}}");
    }

    @Override
    protected void onStart() {
        super.onStart();
        NorroViaManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorroViaManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NorroViaManager.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NorroViaManager.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Here the manager is told first and super.onDestroy runs after it, the reverse of the
        // other callbacks.
        NorroViaManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorroViaManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorroViaManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorroViaManager.onNewIntent(intent);
    }

    /**
     * The game leaves through the channel's exit.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the key alone does not finish the activity;
        // ChannelSdkTest shows finishing happens only on the exit dialog's positive button.
        NorroViaManager.onBackPressed();
        NorroViaManager.onJsonAPI("{\"cmd\":\"/c/exitGame\",\"data\":{}}");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NorroViaManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NorroViaManager.onAttachedToWindow();
    }
}
