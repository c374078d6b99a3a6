/*
 * Callbacks that ULSplashActivity forwards to each adv object implementing this interface;
 * implementing it also marks an object as a splash ad shown at launch.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * The splash activity's callbacks, handed on by ULSplashActivity.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate(Bundle savedInstanceState);

    void onSplashStart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashRestart();

    void onSplashDestroy();

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);

    void onSplashDispatchTouchEvent(MotionEvent ev);
}
