/*
 * Drives the advert modules the way the module-check panel does, by dispatching "eventShowHxsdk" +
 * type + "Adv" with a param. It then plays SDK callbacks on the ECAd test object that ad() finds,
 * and checks the /c/showAdvResult messages sent to the game, filtered by advKey, which is the
 * advert class name plus "_" plus the param.
 */
package com.torsavio.bx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAdvHxsdkBanner;
import cn.norrovia.module.sdk.ULAdvHxsdkFeed;
import cn.norrovia.module.sdk.ULAdvHxsdkInter;
import cn.norrovia.module.sdk.ULAdvHxsdkInterVideo;
import cn.norrovia.module.sdk.ULAdvHxsdkVideo;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdvTest extends AppTestBase {

    private static void request(String type, String param) {
        // The param is pasted into the JSON text unescaped, which works for the digit-only params
        // used here.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowHxsdk" + type + "Adv", JsonObject.readFrom("{\"param\":\"" + param + "\"}"));
    }

    private static void show(String type, String param) {
        // Without idle(), work posted to the main looper has not run yet; request alone is used
        // where a test acts before that.
        request(type, param);
        idle();
    }

    /** state, or state:msg for a skip or fail, of each /c/showAdvResult of advKey. */
    private List<String> states(String advKey) {
        List<String> states = new ArrayList<>();
        for (JsonObject result : rpc("/c/showAdvResult")) {
            if (!result.getString("advKey", "").equals(advKey)) continue;
            String state = result.getString("state", "");
            // A result with state "skip" and msg "adv not ready" becomes "skip:adv not ready";
            // other states stay bare.
            states.add(state.equals("skip") || state.equals("fail") ? state + ":" + result.getString("msg", "") : state);
        }
        return states;
    }

    @Test
    public void interstitialShowsClicksOnceAndDismisses() {
        startMain();
        show("Inter", "1004");
        ECAd inter = ad(ULAdvHxsdkInter.class);
        inter.listener.onAdClick();
        // Two clicks give only one "click" result.
        inter.listener.onAdClick();
        inter.listener.onAdDismissed();
        assertEquals(Arrays.asList("show", "click", "close"), states("ULAdvHxsdkInter_1004"));
        // Each result's data echoes the request's param object.
        assertEquals("{\"param\":\"1004\"}", rpc("/c/showAdvResult").get(0).get("data").toString());
    }

    @Test
    public void unknownParamGetsTheToast() {
        startMain();
        show("Video", "9");
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用", ShadowToast.getTextOfLatestToast());
        // Param 9 has no advert object, so the toast shows and no result reaches the game.
        assertTrue(rpc("/c/showAdvResult").isEmpty());
    }

    @Test
    public void failedRequestOfAnOpenInterstitialEndsItsShow() {
        startMain();
        request("Inter", "1004");
        ad(ULAdvHxsdkInter.class).listener.onAdFailed(new ECAdError(2, "no fill"));
        // A failure's msg is the error's code and message joined by a colon, "2:no fill" here.
        assertEquals(Collections.singletonList("fail:2:no fill"), states("ULAdvHxsdkInter_1004"));
    }

    @Test
    public void bannerGivesWayToTheFeedAndCloses() {
        startMain();
        show("Banner", "1002");
        ECAd banner = ad(ULAdvHxsdkBanner.class);
        ECAd feed = ad(ULAdvHxsdkFeed.class);
        assertTrue(banner.isVisible());
        show("Feed", "1003");
        assertTrue(feed.isVisible());
        // Showing the feed hides the banner; closing the feed shows it again, which is the
        // banner's second "showAd 1002".
        assertFalse(banner.isVisible());
        api("/c/closeAdv", "{\"advKey\":\"ULAdvHxsdkFeed_1003\"}");
        assertFalse(feed.isVisible());
        assertTrue(banner.isVisible());
        api("/c/closeAdv", "{\"advKey\":\"ULAdvHxsdkBanner_1002\"}");
        assertFalse(banner.isVisible());
        // Closing the banner reports "close", and closeAdvResult index 1 is its answer, after the
        // feed's at index 0.
        assertEquals(Arrays.asList("show", "close"), states("ULAdvHxsdkBanner_1002"));
        assertEquals("{\"code\":1,\"msg\":\"关闭广告\",\"data\":{\"advKey\":\"ULAdvHxsdkBanner_1002\"}}", rpc("/c/closeAdvResult").get(1).toString());
        show("Feed", "1003");
        api("/c/closeAdv", "{\"advKey\":\"ULAdvHxsdkFeed_1003\"}");
        // Once the banner is closed, a feed close no longer brings it back, so showAd stays at two
        // calls.
        assertFalse(banner.isVisible());
        assertEquals(2, Collections.frequency(banner.calls, "showAd 1002"));
    }

    @Test
    public void feedAsksForANewAdOnTheFirstAndEveryThirdShow() {
        startMain();
        for (int i = 0; i < 4; i++) show("Feed", "1003");
        // Four shows ask for a new ad on the first and the fourth, two calls, yet every show
        // reports "show".
        assertEquals(2, Collections.frequency(ad(ULAdvHxsdkFeed.class).calls, "showAd 1003"));
        assertEquals(Arrays.asList("show", "show", "show", "show"), states("ULAdvHxsdkFeed_1003"));
    }

    @Test
    public void fullScreenVideoSkipsAndReloadsUnlessReady() {
        startMain();
        ECAd video = ad(ULAdvHxsdkInterVideo.class);
        show("InterVideo", "1005");
        show("InterVideo", "1005");
        video.listener.onAdDismissed();
        request("InterVideo", "1005");
        idle();
        video.listener.onAdFailed(new ECAdError(3, "no fill"));
        show("InterVideo", "1005");
        show("InterVideo", "1005");
        // Two of the skip messages come from the module and one, "3:no fill", from the failed
        // load's error; loading is asked for four times over the run.
        assertEquals(Arrays.asList("show", "skip:adv not ready", "close", "skip:adv is loading", "skip:3:no fill", "show"),
                states("ULAdvHxsdkInterVideo_1005"));
        assertEquals(4, Collections.frequency(video.calls, "loadAd 1005"));
        assertEquals(2, rpc("/c/pauseSound").size());
    }

    @Test
    public void rewardedVideoRewardGivesShowAndCloseElseFail() {
        startMain();
        ECAd video = ad(ULAdvHxsdkVideo.class);
        show("Video", "1006");
        video.listener.onAdReward();
        video.listener.onAdDismissed();
        // Runs the main-looper tasks due within the next 500 ms before the next show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show("Video", "1006");
        video.listener.onAdDismissed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Dismissing after a reward gives "close"; dismissing without one gives "fail" with the
        // module's message. Both dismissals send /c/resumeSound.
        assertEquals(Arrays.asList("show", "close", "fail:未播放完成"), states("ULAdvHxsdkVideo_1006"));
        assertEquals(2, rpc("/c/resumeSound").size());
    }
}
