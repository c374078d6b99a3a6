package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * An adv main class: one per SDK, created by ULAdvManager for the adv objects that name it. It
 * takes the show requests and hands its init state to those objects.
 */
public abstract class ULAdvBase {
    public abstract String onJsonRpcCall(String jsonStr);

    public abstract String onJsonAPI(String jsonStr);

    public abstract JsonObject onResultChannelInfo(JsonObject userInfoJson);

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract void addListener();

    public abstract void notifyInitState(boolean isSuccess);
}
