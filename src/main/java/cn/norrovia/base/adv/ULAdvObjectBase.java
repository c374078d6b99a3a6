/*
 * Base for one ad placement: it keeps the placement's key, argument and type, its load and show
 * state, and the data of the current show. Subclasses load and show through the SDK, then report
 * through ULAdvManager's lifecycle methods and the helpers here. ULAdvManager reads opened and
 * showData directly to end an open show when a request fails. The statistics methods write record
 * lines tagged with the advertiser and type set on the object.
 */
package cn.norrovia.base.adv;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One ad placement, created by ULAdvManager from an adv key of the config's "advs".
 */
public abstract class ULAdvObjectBase {
    /** The main class's init result. */
    protected boolean initState = false;
    /** The SDK's ad object exists. */
    protected boolean isInit = false;
    /** 0 not loaded, 1 ready, 2 loading, 3 failed. */
    protected int preLoadState = 0;
    protected String onLoadFailMsg = "";
    private final String arg;
    private final String type;
    private final String advKey;
    /**
     * Kept so a later failure report can carry the data of the show it ends.
     */
    private JsonObject showData;
    /**
     * Package-visible so ULAdvManager can test it; setOpened(false) marks an open show as over.
     */
    protected boolean opened = false;
    private String statisticsAdvertiser = "";
    private String statisticsType;

    public ULAdvObjectBase(String arg, String type, String advKey) {
        this.arg = arg;
        this.type = type;
        this.advKey = advKey;
        // The statistics type starts as the placement type until setStatisticsType changes it.
        this.statisticsType = type;
    }

    public String getArg() {
        return arg;
    }

    public String getAdvKey() {
        return advKey;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    public void preLoadAdv() {
        // Marked loading (2) before loadAdv, so the subclass's load result can move it to 1 or 3.
        setPreLoadState(2);
        loadAdv();
    }

    /**
     * Reports a show request that was not shown.
     */
    public void advSkip(JsonObject data, String msg) {
        ULAdvManager.onAdvObjectLifeCycleSkip(advKey, msg, data);
    }

    /**
     * Tells the module-check panel, which listens on event, why a show failed.
     */
    public void dispatchFailMsgToMc(String event, String msg) {
        ULEventDispatcher.getInstance().dispatchEventWith(event, msg);
    }

    public void receiveMainClassInitState(boolean success) {
        // Hands the main class's result straight to the subclass's receiveInitState.
        receiveInitState(success);
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public void statisticVideoPlayStart() {
        // Example record: "ULAdvHxsdkVideo_1001|statisticVideoPlayStart|<advertiser>|<type>", with
        // the advertiser empty until setStatisticsAdvertiser is called.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(advKey, "statisticVideoPlayStart", statisticsAdvertiser, statisticsType));
    }

    public void statisticVideoPlayComplete() {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(advKey, "statisticVideoPlayComplete", statisticsAdvertiser, statisticsType));
    }

    protected abstract void initAdv();

    protected abstract void loadAdv();

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract void receiveInitState(boolean success);

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject data);

    public abstract void closeAdv(JsonValue data);

    public abstract void onInitModule();

    /**
     * Releases the object's ads when the application ends; an object with none keeps this.
     */
    public void onDisposeModule() {
    }

    public abstract String onJsonAPI(String jsonStr);

    public abstract String onJsonRpcCall(String jsonStr);

    public abstract JsonObject onResultChannelInfo(JsonObject jsonObject);
}
