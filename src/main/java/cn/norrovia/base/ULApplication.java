/*
 * Application subclass that loads one optional application part for each config module and
 * forwards every Application callback to all of those parts in config order. Its onCreate also
 * builds the adv objects, and its onTerminate ends with NorroViaManager's disposal.
 */
package cn.norrovia.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.myinterface.ULIApplication;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * The app's Application: hands its lifecycle to the modules' application parts and creates the
 * adv objects.
 */
public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    private static Application mApplication;
    private final ArrayList<ULIApplication> applicationParts = new ArrayList<>();

    public static Application getMApplication() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must be set before the config is read below, since ULConfig opens its file through this
        // application's assets.
        mApplication = this;
        for (JsonValue name : ULConfig.getConfigJsonObject().get("modules").asArray()) {
            try {
                // The name "Xyz" loads cn.norrovia.module.application.ApplicationXyz; a module
                // without that class is normal and is only logged at info level.
                applicationParts.add((ULIApplication) Class.forName("cn.norrovia.module.application.Application" + name.asString()).newInstance());
            } catch (Exception e) {
                ULLog.i(TAG, "no application part for " + name);
            }
        }
        for (ULIApplication part : applicationParts) part.onFakeAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ULIApplication part : applicationParts) part.onFakeCreate();
        // Runs after the parts' onFakeCreate and before any activity, so ULSplashActivity and
        // NorroViaManager find the adv objects already made.
        ULAdvManager.init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication part : applicationParts) part.onFakeConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication part : applicationParts) part.onFakeLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ULIApplication part : applicationParts) part.onFakeTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (ULIApplication part : applicationParts) part.onFakeTerminate();
        // The parts end first, then every module and adv object is disposed.
        NorroViaManager.onTerminate();
    }
}
