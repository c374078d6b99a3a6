/*
 * Builds every ad placement named in the config's "advs" list and one shared main class per SDK,
 * indexing them by adv key and by main class name. init must run first, at application start.
 * ULSplashActivity and NorroViaManager then read mainName_2_advObjectList, and the game's close
 * requests look objects up by key. Placement objects report their steps through the
 * onAdvObjectLifeCycle methods, which either write a record line or send a /c/showAdvResult
 * message to the game through NorroViaManager.JsonRpcCall.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Creates the adv objects of the config's "advs" and their main classes, and reports their
 * lifecycle to the game.
 */
public class ULAdvManager {
    private static final String TAG = "ULAdvManager";
    private static final String ADV_PACKAGE = "cn.norrovia.module.sdk.";

    public enum typeExp {banner, feed, inter, video, splash}

    public enum oldTypeExp {interstitial}

    /**
     * A LinkedHashMap, so iterating it gives main classes in the order their first object was
     * created; the lifecycle and splash loops elsewhere follow that order.
     */
    public static final HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new LinkedHashMap<>();
    private static final LinkedHashMap<String, ULAdvObjectBase> advKey_2_advObject = new LinkedHashMap<>();
    private static final LinkedHashMap<String, ULAdvBase> mainName_2_mainClass = new LinkedHashMap<>();
    /**
     * Failures are counted per adv key, starting at 1, and only init clears them.
     */
    private static final HashMap<String, Integer> advKey_2_failCount = new HashMap<>();

    /**
     * At application start: an adv key "ULAdvHxsdkVideo_1001" makes new ULAdvHxsdkVideo("1001");
     * then every object and every main class is initialised.
     */
    public static void init() {
        // Clearing all four maps makes a repeated init start from nothing rather than add to the
        // earlier objects.
        mainName_2_advObjectList.clear();
        advKey_2_advObject.clear();
        mainName_2_mainClass.clear();
        advKey_2_failCount.clear();
        for (JsonValue value : ULConfig.getConfigJsonObject().get("advs").asArray()) {
            String advKey = value.asString();
            // The key splits at its first underscore, so "ULAdvHxsdkVideo_1001_b" gives class
            // ULAdvHxsdkVideo and argument "1001_b"; a key with no underscore makes substring
            // throw, and that key is logged and skipped.
            int split = advKey.indexOf("_");
            try {
                ULAdvObjectBase advObject = (ULAdvObjectBase) Class.forName(ADV_PACKAGE + advKey.substring(0, split))
                        .getConstructor(String.class).newInstance(advKey.substring(split + 1));
                advKey_2_advObject.put(advKey, advObject);
                String mainName = advObject.getMainClassName();
                // Only the first object naming a main class creates it; later objects join that
                // class's list.
                if (!mainName_2_mainClass.containsKey(mainName)) {
                    mainName_2_mainClass.put(mainName, (ULAdvBase) Class.forName(ADV_PACKAGE + mainName).newInstance());
                    mainName_2_advObjectList.put(mainName, new ArrayList<ULAdvObjectBase>());
                }
                mainName_2_advObjectList.get(mainName).add(advObject);
            } catch (Exception e) {
                ULLog.e(TAG, "adv " + advKey + " not created: " + e);
            }
        }
        // The game's /c/setVersion reaches every object through this listener.
        ULEventDispatcher.getInstance().addEventListener("eventSetVersion", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                for (ULAdvObjectBase advObject : advKey_2_advObject.values()) advObject.receiveSetVersion();
            }
        });
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) advObject.onInitModule();
        for (ULAdvBase mainClass : mainName_2_mainClass.values()) mainClass.onInitModule();
    }

    public static void receiveMainActivityCreate() {
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) advObject.receiveMainActivityCreate();
    }

    public static void onDisposeModule() {
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) advObject.onDisposeModule();
        for (ULAdvBase mainClass : mainName_2_mainClass.values()) mainClass.onDisposeModule();
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    public static void onAdvObjectLifeCycleRequest(String advKey) {
        record(advKey, "request", "");
    }

    public static void onAdvObjectLifeCycleRequestSuccess(String advKey) {
        record(advKey, "requestSuccess", "");
    }

    /**
     * A failed request of an object whose show is still open ends that show with a fail.
     */
    public static void onAdvObjectLifeCycleRequestFailed(String advKey, String msg) {
        record(advKey, "requestFailed", msg);
        ULAdvObjectBase advObject = advKey_2_advObject.get(advKey);
        // Only an object with a show still open turns the failure into a fail result; a failed
        // preload with nothing open stays in the record only.
        if (advObject != null && advObject.opened) {
            advObject.setOpened(false);
            onAdvObjectLifeCycleFail(advKey, msg, advObject.getShowData());
        }
    }

    public static void addAdvFailCount(String advKey) {
        Integer count = advKey_2_failCount.get(advKey);
        advKey_2_failCount.put(advKey, count == null ? 1 : count + 1);
        // Example: a third failure on key K writes the record "ULAdvManager|failCount|K|3".
        record(advKey, "failCount", String.valueOf(advKey_2_failCount.get(advKey)));
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject extraData, JsonObject showData) {
        showAdvResult(advKey, "show", msg, extraData, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject extraData, JsonObject showData) {
        showAdvResult(advKey, "click", msg, extraData, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        showAdvResult(advKey, "close", "关闭广告", null, showData);
    }

    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
        showAdvResult(advKey, "skip", msg, null, showData);
    }

    public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
        showAdvResult(advKey, "fail", msg, null, showData);
    }

    /**
     * The game receives advKey, state, msg and data, with showData under data or {} when it is
     * null, and extraData merged in by ULTool.mergeJson; close, skip and fail pass no extraData.
     */
    private static void showAdvResult(String advKey, String state, String msg, JsonObject extraData, JsonObject showData) {
        JsonObject result = new JsonObject();
        result.add("advKey", advKey);
        result.add("state", state);
        result.add("msg", msg);
        result.add("data", showData == null ? new JsonObject() : showData);
        NorroViaManager.JsonRpcCall("/c/showAdvResult", ULTool.mergeJson(result, extraData, false));
    }

    public static void responseCloseAdvResult(JsonValue data, int code, String msg) {
        JsonObject result = new JsonObject();
        result.add("code", code);
        result.add("msg", msg);
        // A null data is sent as {}.
        result.add("data", data == null ? new JsonObject() : data);
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", result);
    }

    public static void pauseSound() {
        NorroViaManager.JsonRpcCall("/c/pauseSound", new JsonObject());
    }

    public static void resumeSound() {
        NorroViaManager.JsonRpcCall("/c/resumeSound", new JsonObject());
    }

    private static void record(String advKey, String step, String msg) {
        // Items are joined with "|", so a request with an empty message records
        // "ULAdvManager|request|ULAdvHxsdkVideo_1001|".
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, step, advKey, msg));
    }
}
