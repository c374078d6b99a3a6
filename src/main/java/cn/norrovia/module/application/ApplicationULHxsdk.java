/*
 * Forwards application lifecycle callbacks from the ULIApplication interface to ECUnionSDK,
 * handing it the application object held by ULApplication.getMApplication() in place of the
 * context the framework supplies; trim-memory events are not forwarded.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.myinterface.ULIApplication;

import com.ec.union.ecu.pub.ECUnionSDK;

public class ApplicationULHxsdk implements ULIApplication {
    private static final String TAG = "ApplicationULHxsdk";

    @Override
    public void onFakeCreate() {
        ECUnionSDK.onApplicationCreate(ULApplication.getMApplication());
    }

    @Override
    public void onFakeAttachBaseContext(Context base) {
        // The incoming base context is not passed on; the SDK receives whatever application object
        // ULApplication holds when this runs.
        ECUnionSDK.attachBaseContext(ULApplication.getMApplication());
    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {
        ECUnionSDK.onApplicationConfigurationChanged(ULApplication.getMApplication(), newConfig);
    }

    @Override
    public void onFakeLowMemory() {
        ECUnionSDK.onApplicationLowMemory(ULApplication.getMApplication());
    }

    @Override
    public void onFakeTerminate() {
        ECUnionSDK.onApplicationTerminate(ULApplication.getMApplication());
    }

    /**
     * No ECUnionSDK call is made here, so the trim level is dropped.
     */
    @Override
    public void onFakeTrimMemory(int level) {

    }

}
