package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * A channel SDK module, created by NorroViaManager from the config's "modules". Pay and exit
 * requests go to the module that set the highest priority for them.
 */
public abstract class ULModuleBaseSdk {
    /**
     * The priority of an operator's channel SDK; a module that sets none stays at 0 and is not
     * asked to pay or exit.
     */
    public static final int PAY_PRIORITY_OPERATOR = 100;
    public static final int EXIT_PRIORITY_OPERATOR = 100;

    /**
     * Where a module wants to stand in the loops over the modules; null keeps the config's order.
     */
    public enum sortLoopLevel {}

    public enum payState {paySuccess, payFailed, payCancel}

    public enum exitState {exitConfirm, exitCancel}

    public final ULPriority ulPriority = new ULPriority();

    public static class ULPriority {
        int payPriority = 0;
        int exitPriority = 0;

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }
    }

    public abstract sortLoopLevel getSortLevel();

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String jsonAPI);

    public abstract String onJsonRpcCall(String jsonRpc);

    public abstract JsonObject onResultChannelInfo(JsonObject appInfo);

    public abstract String getChannelPayInfoObjKey();

    public abstract void onOpenMoreGame(JsonValue parms);

    public abstract void onOpenPay(JsonValue parms);

    public abstract void onPayResult(payState state);

    public abstract void onExitGame(JsonValue parms);

    public abstract void onExitGameResult(exitState state);

    /**
     * The config's object under key, e.g. a channel's pay table; null when it is absent.
     */
    public JsonObject getPayInfoObj(String key) {
        return ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), key, null);
    }

    /**
     * Sends /c/payResult with code 1 paid, 0 failed or 2 cancelled, unless isStopDispatch.
     */
    public void payResult(payState state, JsonObject payJson, boolean isStopDispatch) {
        onPayResult(state);
        if (isStopDispatch) return;
        JsonObject result = new JsonObject();
        result.add("userData", ULTool.GetJsonVal(payJson, "userData", ""));
        result.add("payId", ULTool.GetJsonVal(payJson, "payId", ""));
        result.add("code", new int[]{1, 0, 2}[state.ordinal()]);
        result.add("msg", new String[]{"支付成功", "支付失败", "支付取消"}[state.ordinal()]);
        NorroViaManager.JsonRpcCall("/c/payResult", result);
    }

    /**
     * Sends /c/exitGameResult with code 1 confirm or 0 cancel; on confirm the game activity ends.
     */
    public void exitGameResult(exitState state, JsonValue parms) {
        onExitGameResult(state);
        JsonObject result = new JsonObject();
        result.add("code", state == exitState.exitConfirm ? 1 : 0);
        NorroViaManager.JsonRpcCall("/c/exitGameResult", result);
        if (state == exitState.exitConfirm) {
            NorroViaManager.getGameActivity().finish();
        }
    }
}
