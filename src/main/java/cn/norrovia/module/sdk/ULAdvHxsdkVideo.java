/*
 * Drives a rewarded video through one ECAd built on the game activity and maps its callbacks to
 * ULAdvManager lifecycle events. initAdv builds the ad once, after init succeeds and an activity
 * exists, and starts a preload. The listener then sets preLoadState to 1 on ready or 3 on failure.
 * showAdv checks that state and the ad's isReady before showing; otherwise it reports a skip, in
 * some branches starting a new load. Completion is decided by whether onAdReward runs before a
 * check that onAdDismissed posts, through the completed flag shared with showAdv.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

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

public class ULAdvHxsdkVideo extends ULAdvObjectBase implements ULILifeCycle {

    private static final String TAG = ULAdvHxsdkVideo.class.getSimpleName();
    /**
     * Lets each show report at most one click; showAdv resets it.
     */
    private boolean clicked = false;
    /**
     * Set only by onAdReward and cleared by showAdv and onAdShow; the delayed check after
     * dismissal reads it.
     */
    private boolean completed = false;// 是否播完广告
    /**
     * Null until initAdv passes its guards, which is why each lifecycle forwarder checks it first.
     */
    private ECAd videoAd;


    public ULAdvHxsdkVideo(String advArgs) {
        // The name argument is class name, underscore and argument, e.g. advArgs "123" gives
        // "ULAdvHxsdkVideo_123".
        super(advArgs, ULAdvManager.typeExp.video.name(), String.format("%s%s%s", ULAdvHxsdkVideo.class.getSimpleName(), "_", advArgs));
        this.setStatisticsAdvertiser(ULAdvHxsdk.NORMAL_ADVERTISER);
    }

    @Override
    protected void initAdv() {
        // These guards make repeated calls harmless: receiveInitState and receiveSetVersion both
        // call this. Only the first call that finds an activity and a successful init goes on, and
        // isInit is set before the ad is built so later calls stop here.
        if (NorroViaManager.getGameActivity() == null) return;
        if (!initState) return;// 是否初始化成功
        if (isInit) return;//是否已经初始化过
        isInit = true;
        // 数据记录-》
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        // 广告相关初始化-》主体以及回调监听
        videoAd = new ECAd(NorroViaManager.getGameActivity(), new IECAdListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));
                // 回调-》资源暂停
                ULAdvManager.pauseSound();
                // Cleared at show start so only a reward from this play can mark it complete.
                completed = false;
                statisticVideoPlayStart();
            }

            public void onAdFailed(ECAdError error) {
                String errorMsg = ULAdvHxsdk.getErrorMessage(error);
                ULLog.e(TAG, "onAdFailed:" + errorMsg);
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdFailed", getArg(), errorMsg));
                // The stored message and state 3 make the next showAdv report this error and start
                // a new load.
                onLoadFailMsg = errorMsg;
                // 标记加载失败
                setPreLoadState(3);
                ULAdvManager.addAdvFailCount(getAdvKey());
                // 回调-》请求失败
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errorMsg);
            }


            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReady", getArg()));
                // 规则操作-》标记广告已准备好
                setPreLoadState(1);
                // 回调-》请求成功
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
            }

            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClick", getArg()));

                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdDismissed", getArg()));
                setOpened(false);// 可能播放完，也可能未播放完
                // 回调-》资源恢复
                ULAdvManager.resumeSound();
                // 预加载新视频
                preLoadAdv();
                // The 500 ms delay lets a reward that arrives just after dismissal still count.
                // E.g. dismiss at 0 ms and reward at 200 ms sends no failure, while no reward by
                // 500 ms reports 未播放完成.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!completed) {
                            // 回调-》展示广告失败
                            ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "未播放完成", getShowData());
                        }
                    }
                }, 500);
            }

            @Override
            public void onAdReward() {
                ULLog.i(TAG, "onAdReward");
                // 数据记录-》
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReward", getArg()));
                // Show success and close are reported only here, so a video closed early never
                // reports a show, only the delayed failure from onAdDismissed.
                completed = true;
                // 回调-》展示广告成功
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
                // 回调-》展示广告完成
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                statisticVideoPlayComplete();
            }
        }, ECAdType.REWARDVIDEO);
        // Starts the first load as soon as the ad object exists.
        preLoadAdv();
    }

    @Override
    protected void loadAdv() {
        // videoAd is set only in initAdv, so this must not run before initAdv has built it.
        videoAd.loadAd(getArg());
    }

    @Override
    public String getMainClassName() {
        return ULAdvHxsdk.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject data) {
        // Checks run in order: not created, state 2 (treated as loading), state 3 (failed), then
        // the SDK's isReady. Each failure dispatches a message to eventShowHxsdkAdvCallBack and
        // reports a skip.
        if (!isInit) {
            // 回调-》广告展示失败,广告未创建
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(data, "adv not init");
            return;
        }
        // While loading, no new load is started; the pending one is left to finish.
        if (preLoadState == 2) {
            // 回调-》广告展示失败,广告未加载完成
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", "adv is loading");
            advSkip(data, "adv is loading");
            return;
        }
        // After a failed load the stored error is passed on, and a new load gives a later show a
        // chance.
        if (preLoadState == 3) {
            // 回调-》广告展示失败,广告加载失败
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", onLoadFailMsg);
            advSkip(data, onLoadFailMsg);
            preLoadAdv();
            return;
        }
        // 数据记录-》
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        if (videoAd.isReady()) {
            // Opened, show data and both flags are set before showAd so the listener callbacks of
            // this show see them.
            setOpened(true);
            setShowData(data);
            clicked = false;
            completed = false;
            videoAd.showAd(getArg());
        } else {
            // 回调-》广告展示失败,广告未加载完成
            ULLog.e(TAG, "广告对象未加载就绪,直接跳过当前广告展示");
            // The state may say ready while the SDK does not, so opened is cleared, a skip is
            // reported and a new load is started.
            setOpened(false);
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", "广告未加载就绪");
            advSkip(data, "adv not ready");
            preLoadAdv();
        }
    }

    // UL生命周期

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDisposeModule() {
        // The null check covers a module disposed before initAdv built the ad.
        if (videoAd!=null){
            videoAd.onDestroy();
        }
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void receiveInitState(boolean success) {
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
        // Gives creation another chance, e.g. when the game activity was missing at init;
        // initAdv's guards stop a second ad being built.
        initAdv();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        // Lifecycle calls made before the ad exists are dropped, not queued.
        if (videoAd!=null){
            videoAd.onStart();
        }
    }

    @Override
    public void onResume() {
        if (videoAd!=null){
            videoAd.onResume();
        }
    }

    @Override
    public void onPause() {
        if (videoAd!=null){
            videoAd.onPause();
        }
    }

    @Override
    public void onStop() {
        if (videoAd!=null){
            videoAd.onStop();
        }
    }

    @Override
    public void onRestart() {
        if (videoAd!=null){
            videoAd.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        if (videoAd!=null){
            videoAd.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoAd!=null){
            videoAd.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (videoAd!=null){
            videoAd.onNewIntent(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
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
     * Nothing is done here; the end of a play is reported only through the listener.
     */
    @Override
    public void closeAdv(JsonValue data) {

    }
}
