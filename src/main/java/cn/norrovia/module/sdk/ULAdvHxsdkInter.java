/*
 * Wraps one interstitial ad from the ECAd union SDK as an ad object for the framework's ad
 * manager. initAdv builds the ad once, but only after the SDK has reported a successful init and
 * while a game activity exists; receiveInitState and receiveSetVersion both retry it. showAdv
 * stores the caller's data and asks the SDK to show the ad. The SDK listener then reports show,
 * click, close and failure to ULAdvManager under this object's key. Activity lifecycle events are
 * passed on to the ad once it exists.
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

public class ULAdvHxsdkInter extends ULAdvObjectBase implements ULILifeCycle {
    private static final String TAG = ULAdvHxsdkInter.class.getSimpleName();

    public ULAdvHxsdkInter(String advArgs) {
        // The ad key joins the class name and the argument with an underscore, so advArgs "1001"
        // gives "ULAdvHxsdkInter_1001". The base gets the inter type, while statistics use the
        // older interstitial type name.
        super(advArgs, ULAdvManager.typeExp.inter.name(), String.format("%s%s%s", ULAdvHxsdkInter.class.getSimpleName(), "_", advArgs));
        setStatisticsAdvertiser(ULAdvHxsdk.NORMAL_ADVERTISER);
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    /**
     * Created only by initAdv and null until then, which is why every lifecycle forwarder checks
     * it first.
     */
    private ECAd interAd;
    /**
     * Reset by each showAdv, so the manager hears of at most one click per showing even if the SDK
     * reports several.
     */
    private boolean clicked = false;

    /**
     * Does nothing: initAdv sets the preload state as soon as the ad is created, and showAdv calls
     * showAd directly.
     */
    @Override
    protected void loadAdv() {

    }

    @Override
    protected void initAdv() {
        // Without an activity this returns before isInit is set, so a later call from
        // receiveInitState or receiveSetVersion can still build the ad.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }

        if (!initState) {
            return;
        }

        // isInit is set before the SDK object is built, so repeated calls from either trigger
        // create the ad only once.
        if (isInit) {
            return;
        }
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));

        // The show, click and close events pass getShowData, so they carry the data stored by the
        // most recent showAdv.
        interAd = new ECAd(NorroViaManager.getGameActivity(), new IECAdListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));
                setOpened(true);
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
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
            }

            @Override
            public void onAdFailed(ECAdError error) {
                String msg = ULAdvHxsdk.getErrorMessage(error);
                ULLog.e(TAG, "onAdFailed:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdFailed", getArg(), msg));
                // The message is kept in onLoadFailMsg, and the manager's fail count for this key
                // is raised before the request-failed callback.
                onLoadFailMsg = msg;
                ULAdvManager.addAdvFailCount(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);
            }

            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReady", getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
            }

            // Rewards are only logged and recorded; nothing reaches the manager for this
            // interstitial.
            @Override
            public void onAdReward() {
                ULLog.i(TAG, "onAdReward");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReward", getArg()));
            }
        }, ECAdType.INTERSTITIAL);
        interAd.setVisibility(true);
        // Preload state is set right after creation, not in onAdReady.
        setPreLoadState(1);
    }

    @Override
    public String getMainClassName() {
        return ULAdvHxsdk.class.getSimpleName();
    }

    @Override
    public void closeAdv(JsonValue data) {

    }

    @Override
    public void showAdv(JsonObject data) {
        // With no activity, the call is only logged and recorded, and no skip or failure goes to
        // the manager, unlike the uninitialised case below.
        if (NorroViaManager.getGameActivity() == null) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "主activity未创建，无法展示插屏广告", getArg()));
            ULLog.e(TAG, "主activity未创建，无法展示插屏广告");
            return;
        }

        // Before SDK init, or until initAdv has created the ad, the request is reported as skipped,
        // so the caller still gets an answer.
        if (!initState || !isInit) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", data);
            return;
        }

        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));

        // The click flag and the caller's data are set before showAd because the listener's click,
        // show and close reports read them.
        clicked = false;
        setShowData(data);
        setOpened(true);
        interAd.showAd(getArg());
    }

    @Override
    public void receiveInitState(boolean state) {
        // Only a true init result tries to build the ad, and initAdv still waits for an activity.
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
        // Retries initAdv; its guards make the call harmless before a successful init or after the
        // ad exists.
        initAdv();
    }

    @Override
    public void onInitModule() {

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

    @Override
    public void onDisposeModule() {
        if (null != interAd)
            interAd.onDestroy();
    }


    //生命周期
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
        // Lifecycle events reach the SDK ad only after initAdv has created it; before that they
        // are dropped.
        if (null != interAd)
            interAd.onStart();
    }

    @Override
    public void onResume() {
        if (null != interAd)
            interAd.onResume();
    }

    @Override
    public void onPause() {
        if (null != interAd)
            interAd.onPause();
    }

    @Override
    public void onStop() {
        if (null != interAd)
            interAd.onStop();
    }

    @Override
    public void onRestart() {
        if (null != interAd)
            interAd.onRestart();
    }

    @Override
    public void onDestroy() {
        if (null != interAd)
            interAd.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != interAd)
            interAd.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != interAd)
            interAd.onNewIntent(intent);
    }
}
