/*
 * Wraps one full-screen video ad from the ECAd union SDK and shows it as an interstitial through
 * the framework's ad manager. initAdv builds the ad once, after a successful SDK init and while a
 * game activity exists, then starts a preload. The SDK listener keeps the preload state current,
 * setting 1 on ready and 3 on failure, and preloads again after each close. showAdv reads that
 * state to choose between showing and reporting a skip, and it retries the load after a failure or
 * when the SDK says the ad is not ready. Activity lifecycle events are passed on to the ad once it
 * exists.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.myinterface.ULILifeCycle;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvHxsdkInterVideo extends ULAdvObjectBase implements ULILifeCycle {
    private static final String TAG = ULAdvHxsdkInterVideo.class.getSimpleName();

    public ULAdvHxsdkInterVideo(String advArgs) {
        // The key is the class name, an underscore and the argument, for example
        // "ULAdvHxsdkInterVideo_1001". The type and statistics match those of the plain
        // interstitial object.
        super(advArgs, ULAdvManager.typeExp.inter.name(), String.format("%s%s%s", ULAdvHxsdkInterVideo.class.getSimpleName(), "_", advArgs));
        setStatisticsAdvertiser(ULAdvHxsdk.NORMAL_ADVERTISER);
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    private ECAd interVideoAd;
    /**
     * Reset by each successful showAdv, so at most one click per showing reaches the manager.
     */
    private boolean clicked = false;

    @Override
    protected void loadAdv() {
        // interVideoAd is used without a null check, so this must run only after initAdv has
        // created the ad.
        interVideoAd.loadAd(getArg());
    }

    @Override
    protected void initAdv() {
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!initState) {
            return;
        }
        // isInit is set before the ad is built. A missing activity or a failed init returns
        // earlier and leaves the next trigger free to retry.
        if (isInit) {
            return;
        }
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        interVideoAd = new ECAd(NorroViaManager.getGameActivity(), new IECAdListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
                // Game sound is paused when the video appears.
                ULAdvManager.pauseSound();
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClick", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdDismissed", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // The next ad is preloaded right after a close, so a later showAdv can find it
                // ready.
                preLoadAdv();
            }

            @Override
            public void onAdFailed(ECAdError error) {
                String msg = ULAdvHxsdk.getErrorMessage(error);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdFailed", getArg(), msg));
                onLoadFailMsg = msg;
                // State 3 together with onLoadFailMsg lets the next showAdv report this exact
                // message as its skip reason and then retry the load.
                setPreLoadState(3);
                ULAdvManager.addAdvFailCount(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);
            }

            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReady", getArg()));
                // State 1 clears an earlier failure, so showAdv goes on to the isReady check.
                setPreLoadState(1);
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
            }

            @Override
            public void onAdReward() {
                ULLog.i(TAG, "onAdReward");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReward", getArg()));
            }
        }, ECAdType.FULLVIDEO);
        // The first preload starts right after creation.
        preLoadAdv();
    }

    @Override
    public String getMainClassName() {
        return ULAdvHxsdk.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject data) {
        // Each refusal below reports twice: a failure message to the game side under
        // eventShowHxsdkAdvCallBack, and a skip to the manager with the caller's data.
        if (!isInit) {
            String errorMsg = "广告对象还未创建，初始化还未完成,无法展示广告";
            ULLog.e(TAG, errorMsg);
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", errorMsg);
            advSkip(data, "adv not init");
            return;
        }

        // State 2 is reported as still loading and is skipped without starting another load.
        if (preLoadState == 2) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");

            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", "adv is loading");
            advSkip(data, "adv is loading");
            return;
        }

        // State 3 comes from onAdFailed. The stored message becomes the skip reason, and a new
        // preload starts so that a later call may succeed.
        if (preLoadState == 3) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", onLoadFailMsg);
            advSkip(data, onLoadFailMsg);
            preLoadAdv();
            return;
        }

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        // Any other state still needs the SDK's own readiness check. When the ad is ready, opened,
        // the caller's data and the click flag are set before showAd because the listener reads
        // them.
        if (interVideoAd.isReady()) {
            setOpened(true);
            setShowData(data);
            clicked = false;
            interVideoAd.showAd(getArg());
        } else {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            // When the ad is not ready, the object is marked closed, the skip is reported and a
            // reload starts.
            setOpened(false);
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", "广告未加载就绪");
            advSkip(data, "adv not ready");
            preLoadAdv();
        }
    }

    @Override
    public void receiveInitState(boolean state) {
        // Only a true init result tries to build the ad, and initAdv still needs an activity.
        initState = state;
        if (initState) {
            initAdv();
        }
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    protected void receiveSetVersion() {
        // Retries initAdv; its guards make this harmless before init or after the ad exists.
        initAdv();
    }

    @Override
    public void onInitModule() {
    }

    //生命周期
    @Override
    public void onDisposeModule() {
        // Disposal destroys the SDK ad in the same way as onDestroy.
        if (null != interVideoAd)
            interVideoAd.onDestroy();
    }

    @Override
    public void onStart() {
        // Forwarders skip the call until initAdv has created the ad.
        if (null != interVideoAd)
            interVideoAd.onStart();
    }

    @Override
    public void onResume() {
        if (null != interVideoAd)
            interVideoAd.onResume();
    }

    @Override
    public void onPause() {
        if (null != interVideoAd)
            interVideoAd.onPause();
    }

    @Override
    public void onStop() {
        if (null != interVideoAd)
            interVideoAd.onStop();
    }

    @Override
    public void onRestart() {
        if (null != interVideoAd)
            interVideoAd.onRestart();
    }

    @Override
    public void onDestroy() {
        if (null != interVideoAd)
            interVideoAd.onDestroy();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != interVideoAd)
            interVideoAd.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != interVideoAd)
            interVideoAd.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void closeAdv(JsonValue data) {
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String apiData) {
        return null;
    }

}
