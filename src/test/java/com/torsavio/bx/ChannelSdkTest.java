/*
 * Covers the channel's pay, missing-order delivery, exit dialog, channel info, leisure-zone and
 * CL-dialog commands. ECUnionSDK.setPayAnswer chooses each pay outcome before the call that should
 * get it. The "payCacheInfo" preferences show whether a pending order is still cached. hear
 * records the data of events the code dispatches internally.
 */
package com.torsavio.bx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.ec.union.ecu.pub.ECUnionSDK;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ChannelSdkTest extends AppTestBase {
    private final List<Object> heard = new ArrayList<>();

    private void hear(String event) {
        // Priority -2, the data of each event heard is kept in order in heard.
        ULEventDispatcher.getInstance().addEventListener(event, -2, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                heard.add(e.data);
            }
        });
    }

    /**
     * The preferences file where an order stays cached while its delivery is open; the tests
     * expect it empty once an order is settled.
     */
    private static SharedPreferences payCache(Context context) {
        return context.getSharedPreferences("payCacheInfo", Context.MODE_PRIVATE);
    }

    @Test
    public void openPayIsUnpaidByDefaultAndDropsItsCacheEntry() {
        MainActivity activity = startMain();
        hear("eventOpenHxsdkPayCallBack");
        api("/c/openPay", "{\"payId\":\"101\",\"userData\":\"u1\"}");
        // Unpaid answers code 0 and echoes payId and userData; the SDK is called with "hx_pay_"
        // plus the payId.
        assertEquals("{\"userData\":\"u1\",\"payId\":\"101\",\"code\":0,\"msg\":\"支付失败\"}", rpc("/c/payResult").get(0).toString());
        assertEquals("unpaid", heard.get(0));
        assertTrue(ECUnionSDK.calls.contains("pay hx_pay_101"));
        assertTrue(payCache(activity).getAll().isEmpty());
    }

    @Test
    public void channelPayEventAnswersPaidAndCancelled() {
        MainActivity activity = startMain();
        ECUnionSDK.setPayAnswer(ECUnionSDK.PAY_PAID);
        // A pay opened by event instead of a command also answers the game: code 1 here, then code
        // 2 for the cancelled pay below.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowChannelPay", JsonObject.readFrom("{\"payId\":\"102\"}"));
        idle();
        ECUnionSDK.setPayAnswer(ECUnionSDK.PAY_CANCELLED);
        // With isStopDispatch false a result is still sent, unlike the next test's true.
        api("/c/openPay", "{\"payId\":\"999\",\"isStopDispatch\":false}");
        assertEquals(1, rpc("/c/payResult").get(0).getInt("code", -1));
        assertEquals(2, rpc("/c/payResult").get(1).getInt("code", -1));
        assertTrue(ECUnionSDK.calls.contains("pay 1"));
        assertTrue(payCache(activity).getAll().isEmpty());
    }

    @Test
    public void stoppedDispatchSendsNoPayResult() {
        startMain();
        api("/c/openPay", "{\"payId\":\"101\",\"isStopDispatch\":true}");
        assertTrue(rpc("/c/payResult").isEmpty());
    }

    @Test
    public void setVersionDeliversAMissingOrderOnceAndRemovesItsEntry() {
        MainActivity activity = startMain();
        ECUnionSDK.setPayAnswer(ECUnionSDK.PAY_PAID_UNDELIVERED);
        api("/c/openPay", "{\"payId\":\"101\",\"userData\":\"u2\"}");
        // A paid but undelivered order sends no payResult and stays cached.
        assertTrue(rpc("/c/payResult").isEmpty());
        hear("eventULAccountTask");
        api("/c/setVersion", "{}");
        // The next /c/setVersion delivers it as /c/prePayResult with code 1 and removes its entry;
        // the account task event's fourth item is "6.0".
        assertEquals("{\"userData\":\"u2\",\"payId\":\"101\",\"code\":1,\"msg\":\"补发成功\"}", rpc("/c/prePayResult").get(0).toString());
        assertEquals("6.0", ((String[]) heard.get(0))[3]);
        assertTrue(payCache(activity).getAll().isEmpty());
        api("/c/setVersion", "{}");
        // A second setVersion finds nothing left, so there is still one delivery.
        assertEquals(1, rpc("/c/prePayResult").size());
    }

    @Test
    public void unknownOrUnreadableMissingOrderDeliversNothing() {
        MainActivity activity = startMain();
        ECUnionSDK.setPayAnswer(ECUnionSDK.PAY_PAID_UNDELIVERED);
        api("/c/openPay", "{\"payId\":\"101\"}");
        String unknown = payCache(activity).getAll().keySet().iterator().next();
        // The cache entry of order 101 is removed, so the SDK reports an order the cache no longer
        // knows.
        payCache(activity).edit().remove(unknown).commit();
        api("/c/openPay", "{\"payId\":\"102\"}");
        String unreadable = payCache(activity).getAll().keySet().iterator().next();
        // The entry of order 102 is overwritten with text that is not JSON; neither order is
        // delivered, and the cache still ends empty.
        payCache(activity).edit().putString(unreadable, "{not json").commit();
        api("/c/setVersion", "{}");
        api("/c/setVersion", "{}");
        assertTrue(rpc("/c/prePayResult").isEmpty());
        assertTrue(payCache(activity).getAll().isEmpty());
    }

    @Test
    public void exitGameAnswersFromTheDialogButtons() {
        MainActivity activity = startMain();
        api("/c/exitGame", "{}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button answers code 0 and leaves the activity running.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        // The back key opens the same dialog; the positive button answers code 1 and finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rpc("/c/exitGameResult").get(0).getInt("code", -1));
        assertEquals(1, rpc("/c/exitGameResult").get(1).getInt("code", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelInfoMergesOrSetsPayInfo() {
        startMain();
        JsonObject merged = JsonObject.readFrom(api("/c/getChannelInfo", "{\"payInfo\":{\"101\":{\"price\":1},\"7\":{}}}"));
        // The game's entries, "101" with price 1 and "7", are kept as given, and the config's
        // "102" is added after them.
        assertEquals("{\"101\":{\"price\":1},\"7\":{},\"102\":{\"payCode\":\"hx_pay_102\",\"price\":1200}}", merged.get("payInfo").toString());
        assertTrue(merged.getBoolean("isThirdExit", false));
        assertFalse(merged.getBoolean("isJumpLeisureEnabled", true));
        assertTrue(merged.getBoolean("isShowHxsdkBlock", false));
        JsonObject set = JsonObject.readFrom(api("/c/getChannelInfo", "{}"));
        // With no payInfo sent, the answer carries the configured table alone, two entries.
        assertEquals(2, set.get("payInfo").asObject().size());
    }

    /** A build whose package is a game-center one. */
    public static class GameCenterActivity extends MainActivity {
        @Override
        public String getPackageName() {
            // A package ending in ".nearme.gamecenter" is the case that answers code 1 below.
            return "com.torsavio.bx.nearme.gamecenter";
        }
    }

    @Test
    public void leisureZoneAnswersByPackage() {
        startMain();
        api("/c/jumpLeisureSubject", "{}");
        // After this activity is created, the second command answers code 1, and only that case
        // calls jumpSpecialArea.
        Robolectric.buildActivity(GameCenterActivity.class).setup();
        idle();
        api("/c/jumpLeisureSubject", "{}");
        assertEquals(0, rpc("/c/jumpLeisureSubjectResult").get(0).getInt("code", -1));
        assertEquals(1, rpc("/c/jumpLeisureSubjectResult").get(1).getInt("code", -1));
        assertTrue(ECUnionSDK.calls.contains("jumpSpecialArea"));
    }

    @Test
    public void clDialogAnswersByAgreement() {
        startMain();
        api("/c/showHxsdkCLDialog", "{}");
        // With the show block on the dialog answers code 1; with it off it answers 0.
        ECUnionSDK.setShowBlock(false);
        api("/c/showHxsdkCLDialog", "{}");
        assertEquals(1, rpc("/c/showHxsdkCLDialogResult").get(0).getInt("code", -1));
        assertEquals(0, rpc("/c/showHxsdkCLDialogResult").get(1).getInt("code", -1));
        assertTrue(ECUnionSDK.calls.contains("showClDialog"));
    }
}
