/*
 * Sits between the game and the SDK modules. onCreate builds one module object for each name in
 * the config's "modules" list, in config order. Later activity callbacks go to every module and
 * adv object that implements ULILifeCycle, and that set is collected afresh on each call. Game
 * requests arrive as JSON strings in onJsonAPI and are routed by cmd: to a fixed handler, to the
 * module with the highest pay or exit priority, or through the modules until one answers.
 * JsonRpcCall sends replies back as an eventJsonRpcCall event, and the module list and the
 * activity are static, shared by every caller.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * Joins the game to the modules: the game activity's lifecycle, the game's JSON API calls and the
 * messages back to the game on eventJsonRpcCall.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    /**
     * Set by onCreate and null until then, so getGameActivity callers such as exitGameResult must
     * run after the activity is created.
     */
    private static Activity gameActivity;
    /**
     * Filled only by onCreate; before it runs, lifecycle forwarding and onJsonAPI see no modules.
     */
    private static final ArrayList<ULModuleBaseSdk> modules = new ArrayList<>();

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * The game activity is created: the config's modules are made and initialised, then the adv
     * objects and every lifecycle listener hear of it, then the module-check panel opens.
     */
    public static void onCreate(Activity activity) {
        gameActivity = activity;
        // A second onCreate replaces the earlier modules with new instances rather than adding to
        // them.
        modules.clear();
        for (JsonValue name : ULConfig.getConfigJsonObject().get("modules").asArray()) {
            try {
                // The name "Xyz" loads cn.norrovia.module.sdk.Xyz through its public no-argument
                // constructor; a missing class or failed cast is logged and that module is
                // skipped, while the rest keep their config order.
                modules.add((ULModuleBaseSdk) Class.forName("cn.norrovia.module.sdk." + name.asString()).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "module " + name + " not created: " + e);
            }
        }
        // Every module is initialised before any lifecycle callback, so the onCreate pass below
        // reaches modules that are already set up.
        for (ULModuleBaseSdk module : modules) module.onInitModule();
        ULAdvManager.receiveMainActivityCreate();
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onCreate();
        // module_check defaults to false, so the panel opens only when the config turns it on.
        if (ULTool.GetJsonValBoolean(ULConfig.getConfigJsonObject(), "module_check", false)) {
            MCULManager.init(activity);
        }
    }

    /**
     * Built on every call: the modules first in config order, then the adv objects grouped by main
     * class in the order ULAdvManager created them; anything that does not implement ULILifeCycle
     * is left out.
     */
    private static ArrayList<ULILifeCycle> getLifeCycles() {
        ArrayList<Object> all = new ArrayList<Object>(modules);
        for (ArrayList<ULAdvObjectBase> advObjects : ULAdvManager.mainName_2_advObjectList.values()) {
            all.addAll(advObjects);
        }
        ArrayList<ULILifeCycle> lifeCycles = new ArrayList<>();
        for (Object object : all) {
            if (object instanceof ULILifeCycle) lifeCycles.add((ULILifeCycle) object);
        }
        return lifeCycles;
    }

    public static void onStart() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onStart();
    }

    public static void onResume() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onResume();
    }

    public static void onPause() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onPause();
    }

    public static void onStop() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onStop();
    }

    public static void onRestart() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onRestart();
    }

    public static void onDestroy() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onConfigurationChanged(newConfig);
    }

    public static void onNewIntent(Intent intent) {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onNewIntent(intent);
    }

    public static void onBackPressed() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onBackPressed();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onWindowFocusChanged(hasFocus);
    }

    public static void onAttachedToWindow() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) lifeCycle.onAttachedToWindow();
    }

    /**
     * The application ends: every module and adv object is disposed.
     */
    public static void onTerminate() {
        // Modules are disposed before the adv objects and their main classes.
        for (ULModuleBaseSdk module : modules) module.onDisposeModule();
        ULAdvManager.onDisposeModule();
    }

    /**
     * A call from the game, {"cmd": ..., "data": {...}}. Answers /c/getChannelInfo with the
     * channel info and any other cmd with the first module answer; null when there is none.
     */
    public static String onJsonAPI(String json) {
        ULLog.i(TAG, "onJsonAPI: " + json);
        JsonObject info = JsonObject.readFrom(json);
        // A missing cmd becomes an empty string and falls to the default branch; a missing data
        // becomes an empty object, so the handlers below never get null.
        String cmd = ULTool.GetJsonVal(info, "cmd", "");
        JsonObject data = ULTool.GetJsonValObject(info, "data", new JsonObject());
        switch (cmd) {
            case "/c/setVersion":
                ULEventDispatcher.getInstance().dispatchEventWith("eventSetVersion", data);
                return null;
            case "/c/getChannelInfo":
                // Each module adds its fields to this same data object and their return values are
                // not used, so the reply is data as the last module left it.
                for (ULModuleBaseSdk module : modules) module.onResultChannelInfo(data);
                return data.toString();
            case "/c/openPay":
                // Example: pay priorities 0, 100 and 100 pick the first module with 100; when
                // every module is at 0 no module is found and the request is dropped.
                ULModuleBaseSdk payModule = getPriorityModule(true);
                if (payModule != null) payModule.onOpenPay(data);
                return null;
            case "/c/exitGame":
                ULModuleBaseSdk exitModule = getPriorityModule(false);
                if (exitModule != null) exitModule.onExitGame(data);
                return null;
            case "/c/closeAdv":
                // An unknown or missing advKey finds no object, and the close request is dropped
                // without a reply.
                ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(ULTool.GetJsonVal(data, "advKey", ""));
                if (advObject != null) advObject.closeAdv(data);
                return null;
            default:
                for (ULModuleBaseSdk module : modules) {
                    // Modules get the whole raw request string, not data; the first non-null
                    // answer ends the loop, so later modules are not asked.
                    String result = module.onJsonAPI(json);
                    if (result != null) return result;
                }
                return null;
        }
    }

    private static ULModuleBaseSdk getPriorityModule(boolean isPay) {
        ULModuleBaseSdk best = null;
        int bestPriority = 0;
        for (ULModuleBaseSdk module : modules) {
            int priority = isPay ? module.ulPriority.payPriority : module.ulPriority.exitPriority;
            // Strictly greater keeps the earliest module on a tie and leaves the default 0 unable
            // to win.
            if (priority > bestPriority) {
                best = module;
                bestPriority = priority;
            }
        }
        return best;
    }

    /**
     * A message to the game: eventJsonRpcCall with {"cmd": cmd, "data": data}.
     */
    public static void JsonRpcCall(String cmd, JsonObject data) {
        JsonObject message = new JsonObject();
        message.add("cmd", cmd);
        // A null data is sent as {}, so the game always finds an object under data.
        message.add("data", data == null ? new JsonObject() : data);
        ULLog.i(TAG, "JsonRpcCall: " + message);
        // The message goes out as a string, and listeners such as ULSplashActivity parse it back.
        ULEventDispatcher.getInstance().dispatchEventWith("eventJsonRpcCall", message.toString());
    }
}
