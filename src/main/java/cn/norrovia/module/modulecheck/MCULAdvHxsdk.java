/*
 * Configures the module-check screen for this advertising module: it supplies the ad type labels
 * shown to the tester, a map from each label to a type key, and the callback event name, module
 * description and show-event key that MCULAdvBase uses to trigger ads and listen for results.
 */
package cn.norrovia.module.modulecheck;

import cn.norrovia.module.sdk.ULAdvHxsdk;

import java.util.HashMap;

public class MCULAdvHxsdk extends MCULAdvBase {
    @Override
    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    public String getMainClassName() {
        return ULAdvHxsdk.class.getSimpleName();
    }

    @Override
    public void initData() {
        String[] advTypeArray = new String[]{
                "默认",
                "插屏",
                "视频",
                "横幅",
                "插屏视频",
                "信息流"
        };

        // Apart from "default", the values match the five type suffixes ULAdvHxsdk registers show
        // listeners for, so a label must map to one of those to reach a handler.
        HashMap<String, String> advTypeLabelToType = new HashMap<>();
        advTypeLabelToType.put("默认", "default");
        advTypeLabelToType.put("插屏", "Inter");
        advTypeLabelToType.put("视频", "Video");
        advTypeLabelToType.put("横幅", "Banner");
        advTypeLabelToType.put("插屏视频", "InterVideo");
        advTypeLabelToType.put("信息流", "Feed");

        initAdvTypeArray(advTypeArray);
        initAdvTypeMap(advTypeLabelToType);
    }
    @Override
    public void updateUi() {

    }

    @Override
    public String getCallBackEventName() {
        return "eventShowHxsdkAdvCallBack";
    }

    @Override
    public String getModuleNameDesc() {
        return "火星广告";
    }

    @Override
    public String getShowAdvEventKey() {
        // Matches the "Hxsdk" segment in the eventShowHxsdk…Adv event names that ULAdvHxsdk
        // listens on.
        return "Hxsdk";
    }

}
