/*
 * Launcher activity that runs the splash ads before the game. Splash objects are the adv objects
 * implementing ULISplashLifeCycle, read from ULAdvManager on every callback, so ULAdvManager.init
 * must already have run. onCreate registers an eventJsonRpcCall listener, then creates and shows
 * every splash. The first close, skip or fail result from a splash, or having no splash at all,
 * starts the configured main activity and finishes this one. Each activity callback is handed to
 * every splash.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: shows the splash ads, hands its lifecycle to them, and starts the config's
 * main_activity once a splash closes, is skipped or fails, or when there is none.
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    /**
     * Points at the live splash activity and is cleared by that same instance in onDestroy.
     */
    public static Activity splashActivity;
    /**
     * Guards startMainActivity so the main activity starts only once per splash activity, however
     * many splashes end.
     */
    private boolean mainStarted = false;

    private static ArrayList<ULISplashLifeCycle> getSplashes() {
        ArrayList<ULISplashLifeCycle> splashes = new ArrayList<>();
        for (ArrayList<ULAdvObjectBase> advObjects : ULAdvManager.mainName_2_advObjectList.values()) {
            for (ULAdvObjectBase advObject : advObjects) {
                if (advObject instanceof ULISplashLifeCycle) splashes.add((ULISplashLifeCycle) advObject);
            }
        }
        return splashes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        // Registered before any splash is shown, so a result sent during showAdv is not missed;
        // the listener is never removed, so mainStarted also keeps it quiet after the main
        // activity has started.
        ULEventDispatcher.getInstance().addEventListener("eventJsonRpcCall", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                if (mainStarted) return;
                JsonObject message = JsonObject.readFrom((String) event.data);
                JsonObject data = ULTool.GetJsonValObject(message, "data", null);
                // Only a /c/showAdvResult for a splash object with state close, skip or fail moves
                // on; show and click results, and results from other placements, are ignored.
                if ("/c/showAdvResult".equals(ULTool.GetJsonVal(message, "cmd", ""))
                        && ULAdvManager.getAdvObjectByAdvKey(ULTool.GetJsonVal(data, "advKey", "")) instanceof ULISplashLifeCycle
                        && Arrays.asList("close", "skip", "fail").contains(ULTool.GetJsonVal(data, "state", ""))) {
                    startMainActivity();
                }
            }
        });
        ArrayList<ULISplashLifeCycle> splashes = getSplashes();
        // Every splash gets onSplashCreate before any splash is shown.
        for (ULISplashLifeCycle splash : splashes) splash.onSplashCreate(savedInstanceState);
        for (ULISplashLifeCycle splash : splashes) ((ULAdvObjectBase) splash).showAdv(new JsonObject());
        // With no splash configured, the game starts at once.
        if (splashes.isEmpty()) startMainActivity();
    }

    private void startMainActivity() {
        if (mainStarted) return;
        // Set before starting, so a second trigger, such as two splashes failing, does nothing.
        mainStarted = true;
        String mainActivity = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "main_activity", "");
        try {
            // main_activity must hold a full class name; when it cannot be loaded the error is
            // logged and the splash still finishes.
            startActivity(new Intent(this, Class.forName(mainActivity)));
        } catch (ClassNotFoundException e) {
            ULLog.e(TAG, "main_activity not found: " + mainActivity);
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashRestart();
    }

    @Override
    protected void onDestroy() {
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashDestroy();
        // Cleared only if no newer splash instance has replaced it.
        if (splashActivity == this) splashActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the splashes before normal dispatch, and they cannot consume it.
        for (ULISplashLifeCycle splash : getSplashes()) splash.onSplashDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
