/*
 * Runs one ECAd banner slot for the ad framework: showAdv and closeAdv switch the ECAd view and
 * send request, show and close notices to ULAdvManager, while the SDK listener built in initAdv
 * reports readiness, failures, clicks and dismissal. The ECAd is created once, and only after a
 * game activity exists and the channel init has succeeded. After onInitModule, two dispatcher
 * events from the feed slot hide the banner while a feed is up and restore it afterwards if opened
 * is still set. Activity lifecycle callbacks are passed on to the ECAd once it exists.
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
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Banner ad slot on the ECAd SDK. It gives way to the feed ad: it hides itself when a feed is
 * shown and, if still open, shows itself again when the feed is hidden, driven by events that the
 * feed class dispatches.
 */
public class ULAdvHxsdkBanner extends ULAdvObjectBase implements ULILifeCycle {
    private static final String TAG = ULAdvHxsdkBanner.class.getSimpleName();

    public ULAdvHxsdkBanner(String arg) {
        // The third argument joins the class name and arg with an underscore, e.g. arg "b1" gives
        // "ULAdvHxsdkBanner_b1".
        super(arg, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s", ULAdvHxsdkBanner.class.getSimpleName(), "_", arg));
        setStatisticsAdvertiser(ULAdvHxsdk.NORMAL_ADVERTISER);
    }

    @Override protected void loadAdv() {
    }

    private ECAd bannerAd;

    @Override
    protected void initAdv() {
        // receiveSetVersion and receiveInitState both call this method, and the three guards below
        // mean the ECAd is created on the first call that finds both an activity and a successful
        // channel init, whichever of the two arrives last.
        if (NorroViaManager.getGameActivity() == null) return;
        // 等待渠道先初始化完成
        if (!initState) return;
        // 只初始化一次
        if (isInit) return;
        // Set before the ECAd is built; showAdv checks this flag, not bannerAd, to decide whether
        // to go on.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        // 初始化
        bannerAd = new ECAd(NorroViaManager.getGameActivity(), new IECAdListener() {
            @Override public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow",
                        getArg()));
            }
            @Override public void onAdFailed(ECAdError error) {
                String msg = ULAdvHxsdk.getErrorMessage(error);
                ULLog.e(TAG, "onAdFailed:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdFailed",
                        getArg(), msg));
                onLoadFailMsg = msg;
                // After the failure notice, hideBanner hides the view and clears opened, so the
                // feed-close listener will not bring this banner back.
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);
                // 广告告知失败  给隐藏掉
                hideBanner();
            }
            @Override public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReady",
                        getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
            }
            @Override public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClick",
                        getArg()));
                // Only the first click after each showAdv is reported to ULAdvManager; showAdv
                // resets clicked.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }
            @Override public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClosed",
                        getArg()));
                // A dismissal by the SDK is reported as a close, using the show data saved by the
                // last showAdv.
                hideBanner();
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }
            @Override public void onAdReward() {
                ULLog.i(TAG, "onAdReward");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReward",
                        getArg()));
            }
        }, ECAdType.BANNER);

        // Sets preload state 1 right after the ECAd is built; loadAdv is empty, so there is no
        // separate load step.
        setPreLoadState(1);
    }

    /**
     * Hides the view if one exists and clears opened in every case, so a later feed close does not
     * show the banner again.
     */
    private void hideBanner() {
        if (bannerAd != null) {
            bannerAd.setVisibility(false);
        }
        setOpened(false);
    }

    /**
     * Makes the view visible, sends a request notice and asks the SDK to show the slot arg, then
     * sets opened and reports a successful show at once, without waiting for onAdShow. Without an
     * ECAd it reports the show as skipped and calls initAdv again.
     */
    private void showBanner() {

        if (bannerAd != null) {
            bannerAd.setVisibility(true);
            ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
            bannerAd.showAd(getArg());

            setOpened(true);
            ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
        } else {
            advSkip(getShowData(), "广告对象未初始化");
            initAdv();
        }
    }

    /**
     * Either the version or the init-state callback may be the last precondition to arrive, so
     * both try initAdv.
     */
    @Override protected void receiveSetVersion() {
        initAdv();
    }

    @Override protected void receiveMainActivityCreate() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public String onJsonRpcCall(String jsonStr) {
        return null;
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
    public String getMainClassName() {
        return ULAdvHxsdk.class.getSimpleName();
    }

    /**
     * 展示广告
     */
    @Override
    public void showAdv(JsonObject message) {
        // When isInit is false the caller gets a failure event and a skip notice, and nothing is
        // shown.
        if (!isInit) {
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(message, "adv not init");
            return;
        }
        // The show data is saved before showing because the show, click and close notices all read
        // it through getShowData; clicked is reset so that the next click is reported.
        setShowData(message);
        clicked = false;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));

        showBanner();
    }

    @Override public void onAttachedToWindow() {

    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override public void onNewIntent(Intent intent) {
        if (bannerAd != null) {
            bannerAd.onNewIntent(intent);
        }
    }

    @Override
    public void receiveInitState(boolean success) {
        // A failed channel init only stores false; a later call with true can still start initAdv.
        this.initState = success;
        if (initState) initAdv();
    }

    /**
     * 关闭广告
     */
    @Override
    public void closeAdv(JsonValue messageOnCallBack) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        // The close is reported and the callback answered with code 1 whether or not the banner
        // was visible.
        hideBanner();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
        ULAdvManager.responseCloseAdvResult(messageOnCallBack, 1, "关闭广告");
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onInitModule() {
        // The feed listeners exist only after this call, so a feed shown before onInitModule does
        // not hide the banner.
        addListener();
    }

    private void addListener() {
        // The feed slot fires this on each feed onAdShow and on each reuse of an already loaded
        // feed.
        ULEventDispatcher.getInstance().addEventListener("eventHxsdkFeedAdvShown", -1, new ULEvent.EventCallBack() {
            @Override public void callEvent(ULEvent event) {
                // 信息流展示时 停止事件传递 直接隐藏自己
                event.stopImmediatePropagation();
                // Only hidden: opened keeps whether the game still has the banner open.
                if (bannerAd != null) bannerAd.setVisibility(false);
            }
        });
        // This event is fired by every hideFeed, including feed failures and closeAdv. A banner that
        // the game still has open is shown again without new request or show notices to
        // ULAdvManager.
        ULEventDispatcher.getInstance().addEventListener("eventCloseHxsdkFeedAdv", -1, new ULEvent.EventCallBack() {
            @Override public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                // 关闭feed。展示自己
                if (bannerAd != null && opened) {
                    bannerAd.setVisibility(true);
                    bannerAd.showAd(getArg());
                }
            }
        });
    }

    @Override
    public void onDisposeModule() {
        // Both disposal and onDestroy destroy the ECAd; the field keeps its reference.
        if (bannerAd != null) bannerAd.onDestroy();
    }

    @Override public void onStart() {
        // Lifecycle calls reach the ECAd only once initAdv has built it; calls before that do
        // nothing.
        if (bannerAd != null) bannerAd.onStart();
    }

    @Override public void onResume() {
        if (bannerAd != null) bannerAd.onResume();
    }

    @Override public void onPause() {
        if (bannerAd != null) bannerAd.onPause();
    }

    @Override public void onStop() {
        if (bannerAd != null) bannerAd.onStop();
    }

    @Override public void onRestart() {
        if (bannerAd != null) bannerAd.onRestart();
    }

    @Override public void onDestroy() {
        if (bannerAd != null) bannerAd.onDestroy();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        if (bannerAd != null) bannerAd.onConfigurationChanged(newConfig);
    }

    /**
     * Guards the once-per-show click notice: showAdv clears it and the first onAdClick sets it.
     */
    private boolean clicked = false;

}
