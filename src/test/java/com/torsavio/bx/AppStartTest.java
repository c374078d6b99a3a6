/*
 * Runs the app's start from the splash activity into MainActivity. It then checks that the
 * application and activity lifecycle calls reach the channel SDK's test recorder and the banner
 * ad's test object. Across this class, the Robolectric log is printed to standard output.
 */
package com.torsavio.bx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import cn.norrovia.base.ULApplication;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.module.sdk.ULAdvHxsdkBanner;

import com.ec.union.ad.sdk.api.ECSplashMgr;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ecu.pub.ECUnionSDK;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

public class AppStartTest extends AppTestBase {

    /** The README's start prints the app's log, from the application's start on. */
    @BeforeClass
    public static void printLog() {
        // Set once for the class and cleared after it, so other test classes do not print the log.
        ShadowLog.stream = System.out;
    }

    @AfterClass
    public static void stopLog() {
        ShadowLog.stream = null;
    }

    /** The README's start: the launcher shows the splash, which runs out into MainActivity. */
    @Test
    public void splashShowsThenMainActivityStarts() {
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        // The splash manager's calls in order: the entry class is set to MainActivity before
        // splash 1001 is shown, then the lifecycle calls.
        assertEquals(Arrays.asList("onCreate", "setSplashEntryClsNm com.torsavio.bx.MainActivity", "showSplash 1001", "onStart", "onResume"),
                ECSplashMgr.getInstance().calls);
        assertEquals("show", rpc("/c/showAdvResult").get(0).get("state").asString());
        // While the splash shows, no activity is started; advancing the clock three seconds lets
        // it close and start MainActivity.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("close", rpc("/c/showAdvResult").get(1).get("state").asString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the splash's own intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        // containsAll checks only that each call happened, not their order.
        assertTrue(ECUnionSDK.calls.containsAll(Arrays.asList("onMainActivityCreate", "login", "reportUserGameInfoData", "checkMissingOrders")));
        assertTrue(main.findViewById(android.R.id.content) != null);
    }

    @Test
    public void failedSplashAlsoStartsMainActivity() {
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        ECSplashMgr.getInstance().listener.onAdFailed(new ECAdError(1, "no fill"));
        // A failed splash sends "fail" as its second result and still starts MainActivity.
        assertEquals("fail", rpc("/c/showAdvResult").get(1).get("state").asString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applicationLifecycleReachesSdkAndTerminateDisposes() {
        startMain();
        ULApplication application = (ULApplication) RuntimeEnvironment.getApplication();
        application.onConfigurationChanged(new Configuration());
        application.onLowMemory();
        // onTerminate is what reaches the SDK's onDestroy and the banner's onDestroy.
        application.onTerminate();
        assertTrue(ECUnionSDK.calls.containsAll(Arrays.asList("attachBaseContext", "onApplicationCreate",
                "onApplicationConfigurationChanged", "onApplicationLowMemory", "onApplicationTerminate", "onDestroy")));
        assertTrue(ad(ULAdvHxsdkBanner.class).calls.contains("onDestroy"));
    }

    @Test
    public void activityLifecycleReachesSdkAndAds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Runs a full second start and then a teardown, so every lifecycle callback fires at least
        // once.
        controller.pause().stop().restart().start().resume().newIntent(new Intent()).configurationChange(new Configuration());
        controller.pause().stop().destroy();
        for (String call : Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onDestroy")) {
            assertTrue(call, ECUnionSDK.calls.contains(call));
            assertTrue(call, ad(ULAdvHxsdkBanner.class).calls.contains(call));
        }
    }
}
