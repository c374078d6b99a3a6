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
        // Every label here has an entry in the map below. Apart from "default", the mapped values
        // are the type suffixes that ULAdvHxsdk registers show listeners for.
        String[] mAdvTypeArray = new String[]{
                "默认",
                "插屏",
                "视频",
                "横幅",
                "插屏视频",
                "信息流"
        };

        HashMap<String, String> mAdvTypeToAdvTypeHashMap = new HashMap<>();
        mAdvTypeToAdvTypeHashMap.put("默认", "default");
        mAdvTypeToAdvTypeHashMap.put("插屏", "Inter");
        mAdvTypeToAdvTypeHashMap.put("视频", "Video");
        mAdvTypeToAdvTypeHashMap.put("横幅", "Banner");
        mAdvTypeToAdvTypeHashMap.put("插屏视频", "InterVideo");
        mAdvTypeToAdvTypeHashMap.put("信息流", "Feed");

        initAdvTypeArray(mAdvTypeArray);
        initAdvTypeMap(mAdvTypeToAdvTypeHashMap);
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
        // Equals the "Hxsdk" infix of the "eventShowHxsdk...Adv" event names that ULAdvHxsdk
        // listens on.
        return "Hxsdk";
    }

}
