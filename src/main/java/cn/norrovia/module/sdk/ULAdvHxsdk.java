/*
 * Main class of this ad module: on init it registers one show-ad listener per ad type, then
 * reports success to the ad objects ULAdvManager lists under this class name. Each listener builds
 * an ad key from the class name, the type and the event's param, looks that key up in ULAdvManager
 * and asks the matching ad object to show. The JSON-RPC, API and channel-info hooks return null.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ULAdvHxsdk extends ULAdvBase {
    private static final String TAG = ULAdvHxsdk.class.getSimpleName();
    public static final String NORMAL_ADVERTISER = "ULHxsdkAdv";

    @Override
    public String onJsonRpcCall(String jsonStr) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject userInfoJson) {
        return null;
    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");

        // Listeners are in place before the ad objects learn that init succeeded, so a show
        // request made in response already finds a handler.
        this.addListener();
        this.notifyInitState(true);
    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public void addListener() {
        String[] advTypeArray = new String[]{
                "Inter",
                "Video",
                "Banner",
                "InterVideo",
                "Feed"
        };
        for (final String type : advTypeArray) {
            // For example, type "Video" listens on "eventShowHxsdkVideoAdv".
            ULEventDispatcher.getInstance().addEventListener("eventShowHxsdk" + type + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    event.stopImmediatePropagation();
                    ULLog.i(TAG, "type:" + event.type);

                    // Show events must carry a JsonObject as their data.
                    JsonObject jsonObject = (JsonObject) event.data;
                    String param = ULTool.GetJsonVal(jsonObject, "param", "");
                    // With type "Video" and param "a1" the key is "ULAdvHxsdkVideo_a1"; a missing
                    // param gives "ULAdvHxsdkVideo_".
                    final ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(ULAdvHxsdk.class.getSimpleName() + type + "_" + param);
                    // No ad object for that key: show a toast on the game activity and do not show
                    // anything.
                    if (advObject == null) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                        return;
                    }
                    advObject.showAdv(jsonObject);
                }
            });

        }
    }

    /**
     * 通知给游戏具体实现是否初始化成功
     *
     * @param isSuccess true为成功
     */
    @Override
    public void notifyInitState(boolean isSuccess) {
        ArrayList<ULAdvObjectBase> advObjectBases = ULAdvManager.mainName_2_advObjectList.get(ULAdvHxsdk.class.getSimpleName());
        // No ad objects registered under this class name leaves nothing to notify.
        if (advObjectBases == null) return;
        for (ULAdvObjectBase advObjectBase : advObjectBases) {
            advObjectBase.receiveMainClassInitState(isSuccess);
        }
    }

    public static String getErrorMessage(ECAdError error) {
        // A null error yields an empty string rather than "null".
        return (error != null) ? error.toString() : "";
    }
}
