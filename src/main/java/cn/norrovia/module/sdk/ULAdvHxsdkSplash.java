/*
 * Shows a splash ad through the ECSplashMgr singleton on the splash activity and turns its
 * callbacks into ULAdvManager lifecycle events. Nothing is fetched ahead of time: once
 * receiveInitState(true) marks the ad ready, each showAdv call reports a request, registers a
 * fresh listener, points the manager at the configured main activity and asks it to show. The
 * listener then reports request success or failure, show, the first click and close. The onSplash*
 * methods forward each splash activity lifecycle step to the same manager.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.ec.union.ad.sdk.api.ECSplashMgr;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvHxsdkSplash extends ULAdvObjectBase implements ULISplashLifeCycle {

    private static final String TAG = ULAdvHxsdkSplash.class.getSimpleName();
    /**
     * Lets only the first click of each show be reported; showAdv resets it before the splash is
     * created.
     */
    private boolean clicked = false;

    public ULAdvHxsdkSplash(String advArgs) {
        // The name argument is class name, underscore and argument, e.g. advArgs "123" gives
        // "ULAdvHxsdkSplash_123".
        super(advArgs,  ULAdvManager.typeExp.splash.name(), String.format("%s%s%s", ULAdvHxsdkSplash.class.getSimpleName(), "_", advArgs));
        this.setStatisticsAdvertiser(ULAdvHxsdk.NORMAL_ADVERTISER);
    }

	@Override
    protected void initAdv() {
        // 开屏广告在展示时才请求，这里直接标记为就绪
        preLoadState = 1;
    }

    @Override
    public String getMainClassName() {
        return ULAdvHxsdk.class.getSimpleName();
    }

	@Override
	public void showAdv(JsonObject data) {
        // With no splash activity there is nowhere to show, so this only logs and returns, sending
        // no lifecycle callback at all.
        if (ULSplashActivity.splashActivity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        // Unlike the missing-activity case, a failed or missing init reports a skip, so the
        // manager can move on.
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(this.getAdvKey(), "sdk未初始化，或初始化失败", data);
            return;
        }

        // Show data and the opened flag are set before the request so the listener callbacks below
        // can read getShowData().
        this.setShowData(data);
        ULLog.i(TAG, "showData:" + data);

        this.setOpened(true);

        // 开始广告请求
        ULAdvManager.onAdvObjectLifeCycleRequest(this.getAdvKey());

        clicked = false;

        // A new listener is built on every showAdv call and handed to the manager before
        // showSplash is called.
        ECSplashMgr.getInstance().createSplash(new IECAdListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdShow", getArg()));
                setOpened(true);
                // 回调-》展示广告成功
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
            }

            // Keeps the message in onLoadFailMsg and reports the request as failed.
            public void onAdFailed(ECAdError error) {
                String errorMsg = ULAdvHxsdk.getErrorMessage(error);
                onLoadFailMsg = errorMsg;
                ULLog.e(TAG, "onAdFailed: " + errorMsg);
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdFailed", errorMsg, getArg()));
                // 数据上传、规则操作、回调 -》 请求失败
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errorMsg);
            }


            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdReady", getArg()));
                // 回调-》请求成功
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
            }

            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClick", getArg()));
                // Later clicks in the same show are still recorded but not reported.
                if (!clicked) {
                    clicked = true;
                    // 回调-》点击广告
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdDismissed", getArg()));
                setOpened(false);
                // 回调-》展示广告关闭
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onAdReward() {
                // On a splash ad a reward is only logged and recorded; it sends no lifecycle
                // callback.
                ULLog.i(TAG, "onAdReward");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdReward", getArg()));
            }
        });
        // Reads main_activity from the config, null if absent, and sets it as the entry class
        // before the splash is shown.
        String mainActivity = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "main_activity", null);
        ECSplashMgr.getInstance().setSplashEntryClsNm(mainActivity);
        ECSplashMgr.getInstance().showSplash(getArg());
    }

	@Override
	public void closeAdv(JsonValue data) {

	}

	// UL生命周期

	@Override
    public void onInitModule() {

    }

	@Override
    public void receiveInitState(boolean success) {
        // initAdv runs only on success, so preLoadState becomes 1 only after a successful init; on
        // failure showAdv reports a skip.
        this.initState = success;
        if (success) {
            initAdv();
        }
    }

	@Override
    protected void receiveMainActivityCreate() {

    }

	@Override
    protected void receiveSetVersion() {

    }

    @Override
    public void onSplashCreate(Bundle savedInstanceState) {
        // Each onSplash* method forwards one lifecycle step to the manager singleton, passing the
        // static splash activity where the call takes one.
        ECSplashMgr.getInstance().onCreate( ULSplashActivity.splashActivity, savedInstanceState);
    }

    @Override
    public void onSplashStart() {
        ECSplashMgr.getInstance().onStart();
    }

    @Override
    public void onSplashResume() {
        ECSplashMgr.getInstance().onResume();
    }

    @Override
    public void onSplashPause() {
        ECSplashMgr.getInstance().onPause();
    }

    @Override
    public void onSplashStop() {
        ECSplashMgr.getInstance().onStop();
    }

    @Override
    public void onSplashRestart() {
        ECSplashMgr.getInstance().onRestart();
    }

    @Override
    public void onSplashDestroy() {
        ECSplashMgr.getInstance().onDestroy();
    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {
        ECSplashMgr.getInstance().onActivityResult(ULSplashActivity.splashActivity, requestCode, resultCode, data);
    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {

    }

	///////////////////////////////////////////桥接方法//////////////////////////////////////////////////

	@Override
	public String onJsonAPI(String jsonInfo) {
		// Bridge calls are not handled here and return null.
		return null;
	}

	@Override
	public JsonObject onResultChannelInfo(JsonObject data) {
		return null;
	}


	@Override
	public String onJsonRpcCall(String jsonInfo) {
		return null;
	}

	/**
	 * Empty because the splash is requested inside showAdv, so there is nothing to preload.
	 */
	@Override
	protected void loadAdv() {
	}
}
