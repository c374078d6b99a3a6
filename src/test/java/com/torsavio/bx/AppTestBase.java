/*
 * Base for the Robolectric tests. Before each test it sets the SDK test answers, unpaid pay and
 * the show block on, and records every message sent to the game. After each test it clears the
 * dispatcher's listeners and the static recorders, so nothing carries over. Its helpers start
 * MainActivity, drain the main looper, send API commands, filter the recorded messages by cmd and
 * find an ad's test object.
 */
package com.torsavio.bx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECSplashMgr;
import com.ec.union.ecu.pub.ECUnionSDK;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as it starts, with the messages it sends to the game; the static state of one test is
 * cleared before the next test's application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * JUnit makes a new test instance for each test, so this list holds only the current test's
     * messages.
     */
    protected final List<JsonObject> rpcs = new ArrayList<>();

    @Before
    public void listenToGame() {
        ECUnionSDK.setPayAnswer(ECUnionSDK.PAY_UNPAID);
        ECUnionSDK.setShowBlock(true);
        // Added in @Before, before any startMain, so the messages sent during startup, such as
        // /c/setVersion's, are recorded too.
        ULEventDispatcher.getInstance().addEventListener("eventJsonRpcCall", 10, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Each message must be JSON object text, with "cmd" and an object "data", for
                // readFrom and rpc to work.
                rpcs.add(JsonObject.readFrom((String) event.data));
            }
        });
    }

    @After
    public void clearStatics() {
        // This also removes the recording listener, which the next test's @Before adds again.
        ULEventDispatcher.getInstance().eventsMap.clear();
        ECUnionSDK.calls.clear();
        ECAd.ads.clear();
        ECSplashMgr.getInstance().calls.clear();
    }

    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String api(String cmd, String data) {
        // Returns the command's direct answer, such as the JSON that getChannelInfo returns, after
        // running the work the command posted.
        String answer = NorroViaManager.onJsonAPI("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        idle();
        return answer;
    }

    /** The data of every message sent to the game with cmd. */
    protected List<JsonObject> rpc(String cmd) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : rpcs) {
            // Keeps only the data objects, in the order they were sent.
            if (message.get("cmd").asString().equals(cmd)) found.add(message.get("data").asObject());
        }
        return found;
    }

    protected static ECAd ad(Class<?> advClass) {
        for (ECAd ad : ECAd.ads) {
            // startsWith also matches inner listener classes such as ULAdvHxsdkInter$1; the first
            // match wins, and null means no such ad was created.
            if (ad.listener.getClass().getName().startsWith(advClass.getName())) return ad;
        }
        return null;
    }
}
