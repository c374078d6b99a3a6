/*
 * Bridges the host framework's module events to ECUnionSDK for login, payment, recovery of
 * unfinished orders, exit, a leisure-area jump and a CL dialog. onInitModule sets pay and exit
 * priorities, registers event listeners, stores the game activity and starts login, and every
 * lifecycle hook then forwards to ECUnionSDK with that stored activity. A pay request is cached in
 * shared storage under a freshly made order number before ECUnionSDK.pay runs, and each pay
 * callback removes that entry after reporting. When eventSetVersion arrives, leftover entries
 * reported by checkMissingOrders are turned into success results, sent on, and then deleted.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.ec.union.ecu.pub.ECUnionSDK;
import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.model.PayInfo;
import com.ec.union.ecu.spg.model.PaymentResultInfo;
import com.ec.union.ecu.spg.model.UserInfo;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the NorroVia module events to ECUnionSDK for login, payment, missing-order delivery and
 * exit. Activity lifecycle calls are forwarded with the activity captured during init.
 */
public class ULHxsdk extends ULModuleBaseSdk implements ULILifeCycle {
    /**
     * Used as the log tag and also sent as the second field of the eventULAccountTask payload in
     * deliverProduct.
     */
    private static final String TAG = "ULHxsdk";
    /**
     * Shared-storage file for the pay cache; keys are cpOrderId values and values are the original
     * pay request JSON text.
     */
    private static final String PAY_SHARED_NAME = "payCacheInfo";

    /**
     * Assigned only in initSdk, so it stays null until onInitModule has run; lifecycle forwarding,
     * pay, quit and missing-order checks all pass this same activity.
     */
    private Activity mActivity;

    /***************************** 可重载 *******************************/
    @Override
    public ULModuleBaseSdk.sortLoopLevel getSortLevel() {
        return null;
    }

    ////////////////////Activity生命周期同步//////////////////////

    @Override
    public void onCreate() {
    }

    /**
     * Each hook below passes the activity captured during init, not the activity that raised the
     * callback.
     */
    @Override
    public void onStart() {
        ECUnionSDK.onStart(mActivity);
    }

    @Override
    public void onResume() {
        ECUnionSDK.onResume(mActivity);
    }

    @Override
    public void onPause() {
        ECUnionSDK.onPause(mActivity);
    }

    @Override
    public void onStop() {
        ECUnionSDK.onStop(mActivity);
    }

    @Override
    public void onRestart() {
        ECUnionSDK.onRestart(mActivity);
    }

    @Override
    public void onDestroy() {
        ECUnionSDK.onDestroy(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ECUnionSDK.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ECUnionSDK.onConfigurationChanged(mActivity, newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ECUnionSDK.onNewIntent(mActivity, intent);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onExitGameResult(ULModuleBaseSdk.exitState state) {
    }

    ///////////////////////////取支付渠道////////////////////////

    @Override
    public String getChannelPayInfoObjKey() {
        // Key passed to getPayInfoObj; the object it returns is read here as a map from payId to
        // entries carrying payCode and price.
        return "o_sdk_pay_hxsdk_pay_info";
    }

    /******************* 初始化 **********************/
    @Override
    public void onInitModule() {
        // Priorities are set before any listener exists, and listeners are registered before
        // initSdk starts login.
        ulPriority.setPayPriority(PAY_PRIORITY_OPERATOR);
        ulPriority.setExitPriority(EXIT_PRIORITY_OPERATOR);
        addListener();
        initSdk(NorroViaManager.getGameActivity());
    }

    private void initSdk(Activity activity) {
        mActivity = activity;
        // Registers the main activity with ECUnionSDK and then logs in right away; the login
        // result is only logged and nothing else waits for it.
        ECUnionSDK.onMainActivityCreate(mActivity);
        //登录
        login();
    }

    private void login() {
        ECUnionSDK.login(mActivity, new IECELoginResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null userInfo still counts as success and logs an empty string.
                String showMsg = "";
                if (userInfo != null) {
                    showMsg = userInfo.toString();
                }
                ULLog.i(TAG, "login---onSuccess:" + showMsg);
            }

            @Override
            public void onFailure(String message) {
                ULLog.i(TAG, "login---onFailure:" + message);
            }
        });
    }

    /**
     * 检查缺单
     */
    private void checkMissingOrders() {
        // For each result the SDK reports, its cpOrderId is looked up in the local cache by
        // deliverProduct; a null result is logged and ignored.
        ECUnionSDK.checkMissingOrders(mActivity, new IMissingRewardResultListener() {
            @Override
            public void onSuccess(PaymentResultInfo paymentResultInfo) {
                ULLog.i(TAG, "checkMissingOrders---onSuccess:" + paymentResultInfo);
                if (paymentResultInfo != null) {
                    deliverProduct(paymentResultInfo.getCpOrderId());
                }
            }

            @Override
            public void onFailure(String message) {
                ULLog.i(TAG, "checkMissingOrders---onFailure:" + message);
            }
        });
    }

    /**
     * 补单发货
     *
     * @param cpOrderId 补单支付时传入的单号 cpOrderId
     */
    private void deliverProduct(String cpOrderId) {
        // The cache read defaults to an empty string, so an order id with no entry reaches the
        // else branch and nothing is delivered.
        String infoObjStr = getPayCacheInfo(mActivity, cpOrderId);
        String payId;
        String userData;
        float price;
        if (infoObjStr != null && !infoObjStr.isEmpty()) {
            // 解析之前存储的字段
            JsonObject orderInfo;
            try {
                // An entry that will not parse is deleted so the next missing-order check does not
                // try it again.
                orderInfo = JsonObject.readFrom(infoObjStr);
            } catch (Exception e) {
                e.printStackTrace();
                ULLog.i(TAG, "补单数据解析失败:" + infoObjStr);
                removePayCacheInfo(mActivity, cpOrderId);
                return ;
            }
            // payId and userData come from the cached pay request, while price is read from the
            // current channel pay table using that payId.
            payId = ULTool.GetJsonVal(orderInfo, "payId", "");
            userData = ULTool.GetJsonVal(orderInfo, "userData", "");
            JsonObject payInfoObj = getPayInfoObj(getChannelPayInfoObjKey());
            payInfoObj = ULTool.GetJsonValObject(payInfoObj, payId, null);
            String priceStr = ULTool.GetJsonVal(payInfoObj, "price", "0");
            // The stored price is divided by 100 as a float; for example "600" becomes 6.0 and
            // "99" becomes 0.99.
            price = Float.parseFloat(priceStr) / 100;
        } else {
            return;
        }

        // 构造补发结果
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("userData", userData);
        jsonObject.add("payId", payId);
        jsonObject.add("code", 1); // 1: 表示支付成功, 非 1: 表示支付失败
        jsonObject.add("msg", "补发成功");  // 支付成功
        ULLog.i(TAG, "补发成功");
        // price goes out as String.valueOf(float), so a stored "600" is sent as "6.0".
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(2), TAG, "", String.valueOf(price), "success"));
        NorroViaManager.JsonRpcCall("/c/prePayResult", jsonObject);
        // The entry is removed only after both the event and the RPC have been sent, so a crash
        // before this point leaves it for the next check.
        removePayCacheInfo(mActivity, cpOrderId);
    }

    /**
     * 跳转到闲趣专区
     */
    private void jumpSpecialActivity() {
        // If init has not run yet, the jump is skipped without any error.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ECUnionSDK.jumpSpecialArea(mActivity);
                }
            });
        }
    }

    /**
     * 上报游戏信息
     * 用户进入游戏后一定要进行上报 具体替换成自己数据
     */
    private void reportUserGameInfoData() {
        // Every value is an empty string, and the report uses NorroViaManager.getGameActivity()
        // instead of the stored mActivity.
        final Map<String, String> kvmap = new HashMap<>();
        kvmap.put("roleId", ""); // 角色id
        kvmap.put("roleName", ""); // 角色名称
        kvmap.put("roleLevel", ""); // 角色等级
        kvmap.put("areaId", ""); // 服务器 ID
        kvmap.put("areaName", ""); // 服务器名称
        kvmap.put("chapter", ""); // 当前关卡
        kvmap.put("combatValue", ""); // 战力
        kvmap.put("pointValue","");

        ECUnionSDK.reportUserGameInfoData(NorroViaManager.getGameActivity(), kvmap);
    }

    private void addListener() {
        // Registered with priority -1; the handler calls stopImmediatePropagation and casts e.data
        // to JsonValue, so senders must supply a JsonValue or the cast throws ClassCastException.
        ULEventDispatcher.getInstance().addEventListener("eventOpenHxsdkPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                JsonValue data = (JsonValue) e.data;
                onOpenPay(data);
            }
        });

        // Second event name that leads to the same pay flow, with the same cast requirement on
        // e.data.
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                e.stopImmediatePropagation();
                JsonValue data = (JsonValue) e.data;
                onOpenPay(data);
            }
        });
        // Event data is ignored; the game info report is sent first and the missing-order check
        // runs after it.
        ULEventDispatcher.getInstance().addEventListener("eventSetVersion", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                // 上报游戏信息
               reportUserGameInfoData();

               // 检查补单
                checkMissingOrders();
            }
        });
    }

    @Override
    public void onDisposeModule() {
        // Hands the captured activity to ECUnionSDK.onDestroy when the module is disposed.
        ECUnionSDK.onDestroy(mActivity);
    }

    /**
     * 接口回调
     *
     * @param jsonAPI 字符串参数
     * @return
     */
    @Override
    public String onJsonAPI(String jsonAPI) {
        ULLog.i(TAG, "onJsonAPI: " + jsonAPI);
        // readFrom throws on malformed JSON; a cmd that matches no case does nothing, and every
        // path returns null.
        JsonObject info = JsonObject.readFrom(jsonAPI);
        String cmd = ULTool.GetJsonVal(info, "cmd", "");
        switch (cmd) {
            case "/c/jumpLeisureSubject": // 是否访问专区
                // The caller gets its answer through the /c/jumpLeisureSubjectResult RPC (code 1
                // with "success", or 0 with "failed"), not through the return value.
                if (isJumpLeisureEnabled(NorroViaManager.getGameActivity())) {
                    jumpSpecialActivity();
                    jumpLeisureSubjectResult(1, "success");
                } else {
                    jumpLeisureSubjectResult(0, "failed");
                }
                break;
            case "/c/showHxsdkCLDialog": // 查看cl协议
                // The CL dialog opens only when ECUnionSDK reports the block should show;
                // otherwise code 0 is sent back.
                if (ECUnionSDK.isShowBlock()) {
                    ECUnionSDK.showClDialog();
                    showClDialogResult(1, "success");
                } else {
                    showClDialogResult(0, "failed");
                }
                break;
        }
        return null;
    }

    /**
     * 显示cl协议返回
     * @param code
     * @param msg
     */
    private void showClDialogResult(int code, String msg) {
        JsonObject infoObj = new JsonObject();
        infoObj.add("code", code);
        infoObj.add("msg", msg);
        NorroViaManager.JsonRpcCall("/c/showHxsdkCLDialogResult", infoObj);
    }

    /**
     * 跳转闲趣专区回调
     * @param code
     * @param msg
     */
    private void jumpLeisureSubjectResult(int code, String msg) {
        JsonObject infoObj = new JsonObject();
        infoObj.add("code", code);
        infoObj.add("msg", msg);
        NorroViaManager.JsonRpcCall("/c/jumpLeisureSubjectResult", infoObj);
    }

    /**
     * 是否允许程序跳转到闲趣专区
     * @param context
     * @return
     */
    private boolean isJumpLeisureEnabled(Context context) {
        // Only the package name suffix decides this: "a.b.nearme.gamecenter" gives true and
        // "a.b.game" gives false.
        String packageName = context.getPackageName();
        return packageName.endsWith(".nearme.gamecenter");
    }

    /**
     * 接口回调
     *
     * @param jsonRpc json字符串参数
     * @return json字符串参数
     */
    @Override
    public String onJsonRpcCall(String jsonRpc) {
        return null;
    }

    /**
     * 返回支付结果
     *
     * @param state
     */
    @Override
    public void onPayResult(ULModuleBaseSdk.payState state) {
    }

    /**
     * 返回渠道信息
     *
     * @param appInfo
     * @return
     */
    @Override
    public JsonObject onResultChannelInfo(JsonObject appInfo) {
        // If appInfo already has a payInfo object, it is merged with the channel pay table;
        // otherwise the channel table is set only when it is not null.
        JsonObject openPayInfo = ULTool.GetJsonValObject(appInfo, "payInfo", null);
        if (openPayInfo != null) {
            appInfo.set("payInfo", ULTool.mergeJson(openPayInfo, getPayInfoObj(getChannelPayInfoObjKey()), false));
        } else {
            if (getPayInfoObj(getChannelPayInfoObjKey()) != null) {
                appInfo.set("payInfo", getPayInfoObj(getChannelPayInfoObjKey()));
            }
        }

        // 是否走渠道退出
        appInfo.set("isThirdExit", true);
        // 是否允许程序跳转到闲趣专区(调用jumpLeisureSubjectResult返回结果)
        appInfo.set("isJumpLeisureEnabled", isJumpLeisureEnabled(NorroViaManager.getGameActivity()));
        // 查看是否存在隐私政策
        appInfo.set("isShowHxsdkBlock", ECUnionSDK.isShowBlock());
        // All results are written into the passed appInfo in place, and the method itself returns
        // null.
        return null;
    }

    /**
     * 打开更多游戏
     *
     * @param parms
     */
    @Override
    public void onOpenMoreGame(final JsonValue parms) {
    }

    /**
     * 支付
     *
     * @param parms appInfo传入的payInfo对象的json value
     */
    @Override
    public void onOpenPay(final JsonValue parms) {
        // Posted to the main looper so ECUnionSDK.pay runs on the UI thread whatever thread raised
        // the event; parms.asObject() throws if parms is not a JSON object.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final JsonObject payJsonObj = parms.asObject();
                String payId = ULTool.GetJsonVal(payJsonObj, "payId", "");
                JsonObject payInfoObj = getPayInfoObj(getChannelPayInfoObjKey());
                payInfoObj = ULTool.GetJsonValObject(payInfoObj, payId, null);
                // When payId has no entry in the channel table, these reads fall back to "1" for
                // payCode and "0" for price.
                String payCode = ULTool.GetJsonVal(payInfoObj, "payCode", "1");
                String priceStr = ULTool.GetJsonVal(payInfoObj, "price", "0");
                // Passed unchanged to every payResult call below.
                final boolean isStopDispatch = ULTool.GetJsonValBoolean(payJsonObj, "isStopDispatch", false);

                // A new order number is made on each call and is used both as the SDK's cpOrderId
                // and as the cache key.
                String cpOrderId = ULTool.createOrderNo(mActivity);
                // Saved before pay starts, so that if the app dies before the callback,
                // checkMissingOrders can still recover payId and userData for this cpOrderId. Each
                // pay callback removes it once its result is sent.
                savePayCacheInfo(mActivity, cpOrderId, payJsonObj.toString());

                PayInfo payInfo = new PayInfo();
                payInfo.setCpOrderId(cpOrderId);
                payInfo.setPayCode(payCode);
                ECUnionSDK.pay(mActivity, payInfo, new IECEPayResultListener() {
                    @Override
                    public void onSuccess(PaymentResultInfo paymentResultInfo) {
                        ULLog.i(TAG, "pay---onSuccess:" + paymentResultInfo.toString());
                        payResult(ULModuleBaseSdk.payState.paySuccess, payJsonObj, isStopDispatch);
                        removePayCacheInfo(mActivity, cpOrderId);
                    }

                    @Override
                    public void onFailure(String message) {
                        ULLog.e(TAG, "pay---onFailure:" + message);
                        payResult(ULModuleBaseSdk.payState.payFailed, payJsonObj, isStopDispatch);
                        removePayCacheInfo(mActivity, cpOrderId);
                        // Only failure also dispatches eventOpenHxsdkPayCallBack with the SDK
                        // message; success and cancel do not.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenHxsdkPayCallBack", message);
                    }

                    @Override
                    public void onCancel() {
                        payResult(ULModuleBaseSdk.payState.payCancel, payJsonObj, isStopDispatch);
                        removePayCacheInfo(mActivity, cpOrderId);
                    }
                });
            }
        });
    }

    /**
     * 退出
     *
     * @param parms appInfo传入的json value
     */
    @Override
    public void onExitGame(final JsonValue parms) {
        // The quit dialog runs on the main thread; onQuit maps to exitConfirm and onCancel to
        // exitCancel, and both pass the original parms back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ECUnionSDK.quit(mActivity, new IECQuitResultListener() {
                    @Override
                    public void onQuit() {
                        //退出记录, 退出游戏
                        exitGameResult(ULModuleBaseSdk.exitState.exitConfirm, parms);
                    }

                    @Override
                    public void onCancel() {
                        //退出记录, 继续游戏
                        exitGameResult(ULModuleBaseSdk.exitState.exitCancel, parms);
                    }
                });
            }
        });
    }

    /**
     * 保存支付缓存信息
     */
    private void savePayCacheInfo(Activity activity, String key, String value) {
        // Overwrites any existing value stored under the same order id.
        ULSharedInfo.getInstance().putString(activity, PAY_SHARED_NAME, key, value);
    }

    /**
     * 获取支付缓存信息
     */
    private String getPayCacheInfo(Activity activity, String key) {
        // Returns an empty string when the key is absent, which deliverProduct treats as nothing
        // to recover.
        return ULSharedInfo.getInstance().getString(activity, PAY_SHARED_NAME, key, "");
    }

    /**
     * 删除支付缓存信息
     */
    private void removePayCacheInfo(Activity activity, String key) {
        // Called after every pay outcome and after each missing-order delivery or parse failure.
        ULSharedInfo.getInstance().remove(activity, PAY_SHARED_NAME, key);
    }
}
