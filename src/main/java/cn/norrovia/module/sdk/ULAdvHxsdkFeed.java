/*
 * Runs one ECAd feed slot and coordinates it with the banner slot through dispatcher events: each
 * feed show fires eventHxsdkFeedAdvShown, and each hide fires eventCloseHxsdkFeedAdv. The ECAd is
 * created once, and only after a game activity exists and the channel init has succeeded. showAdv
 * saves the show data and calls showFeed, which requests a fresh feed only when feedShowCount is a
 * multiple of three and otherwise reuses the feed already loaded. The count rises on onAdShow and
 * on each reuse, and resets on an SDK dismissal. Lifecycle callbacks are passed on to the ECAd.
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
import cn.norrovia.events.ULEventDispatcher;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvHxsdkFeed extends ULAdvObjectBase implements ULILifeCycle {
    private static final String TAG = ULAdvHxsdkFeed.class.getSimpleName();

    public ULAdvHxsdkFeed(String arg) {
        super(arg, ULAdvManager.typeExp.feed.name(), String.format("%s%s%s", ULAdvHxsdkFeed.class.getSimpleName(), "_", arg));
        setStatisticsAdvertiser(ULAdvHxsdk.NORMAL_ADVERTISER);
    }

    @Override protected void loadAdv() {
    }

    private ECAd feedAd;

    @Override
    protected void initAdv() {
        // These are the same once-only guards as in the banner: creation needs an activity and a
        // successful channel init, and either receiveSetVersion or receiveInitState may supply the
        // last of them.
        if (NorroViaManager.getGameActivity() == null) return;
        // 等待渠道先初始化完成
        if (!initState) return;
        // 只初始化一次
        if (isInit) return;
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        // 初始化
        feedAd = new ECAd(NorroViaManager.getGameActivity(), new IECAdListener() {
            @Override public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow",
                        getArg()));
                // 展示一次计数+1
                feedShowCount++;
                // The event is fired after the count is raised, so the banner hides for every real
                // feed show; for example, the first show takes the count from 0 to 1.
                ULEventDispatcher.getInstance().dispatchEventWith("eventHxsdkFeedAdvShown", null);
            }
            @Override public void onAdFailed(ECAdError error) {
                String msg = ULAdvHxsdk.getErrorMessage(error);
                ULLog.e(TAG, "onAdFailed:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdFailed",
                        getArg(), msg));
                onLoadFailMsg = msg;
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);
                // opened is cleared before hideFeed fires the close event, and the banner then
                // shows itself again if the game still has it open.
                setOpened(false);
                hideFeed();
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
                // Only the first click after each showAdv is reported; showAdv resets clicked.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }
            @Override public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClosed",
                        getArg()));
                hideFeed();
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // Resetting the count to 0 makes the next showFeed request a fresh feed, since 0 %
                // 3 is 0.
                feedShowCount = 0;
            }
            @Override public void onAdReward() {
                ULLog.i(TAG, "onAdReward");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReward",
                        getArg()));
            }
        }, ECAdType.FEED);
        setPreLoadState(1);
    }

    // 显示次数
    private int feedShowCount = 0;

    /**
     * Hides the feed view if one exists; the close event below is fired even when there is no
     * ECAd.
     */
    private void hideFeed() {
        if (feedAd != null) {
            feedAd.setVisibility(false);
        }
        // Dispatched on every hide, including failures and closeAdv. The banner, if still open,
        // answers it by showing itself again.
        ULEventDispatcher.getInstance().dispatchEventWith("eventCloseHxsdkFeedAdv", null);
    }

    /**
     * Worked sequence: at count 0, 0 % 3 == 0, so a request notice is sent and showAd is called,
     * and onAdShow then raises the count to 1. Calls at counts 1 and 2 skip the SDK, fire the
     * shown event again and raise the count to 2 and then 3. At 3 the remainder is 0 again, so a
     * new feed is requested. In both branches opened is set and a successful show is reported at
     * once.
     */
    private void showFeed() {

        if (feedAd != null) {
            feedAd.setVisibility(true);

            // 每展示三次才请求新的信息流
            if (feedShowCount % 3 == 0) {
                ULLog.i(TAG, "加载新的信息流:" + feedShowCount);
                ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
                feedAd.showAd(getArg());
            } else if (feedShowCount >= 1) {
                ULLog.i(TAG, "不加载新的信息流:" + feedShowCount);
                // 沿用原广告 仍发出展示通知
                ULEventDispatcher.getInstance().dispatchEventWith("eventHxsdkFeedAdvShown", null);
                // A reuse gets no onAdShow callback because showAd is not called, so the count is
                // raised here instead.
                feedShowCount++;
            }
            setOpened(true);
            ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
        } else {
            advSkip(getShowData(), "广告对象未初始化");
            // Without an ECAd the show is reported as skipped and initialization is tried again;
            // no shown event is fired, so the banner stays as it is.
            initAdv();
        }
    }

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
        // A call before initialization ends with a failure event to the game and a skip notice,
        // and no feed is shown.
        if (!isInit) {
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowHxsdkAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(message, "adv not init");
            return;
        }
        setShowData(message);
        // clicked is reset so that one click per show is reported, and the saved show data is used
        // by the later show, click and close notices.
        clicked = false;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        showFeed();
    }

    @Override public void onAttachedToWindow() {

    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override public void onNewIntent(Intent intent) {
        if (feedAd != null) {
            feedAd.onNewIntent(intent);
        }
    }

    @Override
    public void receiveInitState(boolean success) {
        // Only a successful init starts initAdv; false just records the state.
        this.initState = success;
        if (initState) initAdv();
    }

    /**
     * 关闭广告
     */
    @Override
    public void closeAdv(JsonValue messageOnCallBack) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        // The close event fired by hideFeed lets an open banner return once the game closes the
        // feed.
        hideFeed();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
        ULAdvManager.responseCloseAdvResult(messageOnCallBack, 1, "关闭广告");
    }

    @Override public void onBackPressed() {

    }

    /**
     * No listeners are registered here; this slot only fires the events that the banner listens
     * to.
     */
    @Override
    public void onInitModule() {
    }

    @Override
    public void onDisposeModule() {
        // The ECAd is destroyed both on disposal and on onDestroy; feedAd keeps its reference.
        if (feedAd != null) feedAd.onDestroy();
    }

    @Override public void onStart() {
        // Each lifecycle call reaches the ECAd only after initAdv has built it.
        if (feedAd != null) feedAd.onStart();
    }

    @Override public void onResume() {
        if (feedAd != null) feedAd.onResume();
    }

    @Override public void onPause() {
        if (feedAd != null) feedAd.onPause();
    }

    @Override public void onStop() {
        if (feedAd != null) feedAd.onStop();
    }

    @Override public void onRestart() {
        if (feedAd != null) feedAd.onRestart();
    }

    @Override public void onDestroy() {
        if (feedAd != null) feedAd.onDestroy();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        if (feedAd != null) feedAd.onConfigurationChanged(newConfig);
    }

    /**
     * Set by the first onAdClick after each showAdv, and cleared by showAdv.
     */
    private boolean clicked = false;

}
