/* Stand-in for the ECUnion channel SDK (not the real SDK): only the members this app calls. */
package com.ec.union.ecu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.model.PayInfo;
import com.ec.union.ecu.spg.model.PaymentResultInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The channel SDK with no service behind it. Callbacks are posted to the main looper. Login
 * fails, as there is no sign-in service. Pay answers unpaid unless a test's own call to
 * setPayAnswer says otherwise; PAY_PAID_UNDELIVERED pays without telling the app, and
 * checkMissingOrders then answers that order once. Other calls are recorded in calls.
 */
public class ECUnionSDK {
    public static final int PAY_UNPAID = 0;
    public static final int PAY_PAID = 1;
    public static final int PAY_CANCELLED = 2;
    public static final int PAY_PAID_UNDELIVERED = 3;
    public static final ArrayList<String> calls = new ArrayList<>();
    private static final ArrayList<String> missingOrders = new ArrayList<>();
    private static int payAnswer = PAY_UNPAID;
    private static boolean showBlock = true;

    /** For tests only: how the next pays are answered. */
    public static void setPayAnswer(int answer) {
        payAnswer = answer;
    }

    /** For tests only: whether a privacy agreement exists. */
    public static void setShowBlock(boolean block) {
        showBlock = block;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void onApplicationCreate(Application application) {
        calls.add("onApplicationCreate");
    }

    public static void attachBaseContext(Application application) {
        calls.add("attachBaseContext");
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        calls.add("onApplicationConfigurationChanged");
    }

    public static void onApplicationLowMemory(Application application) {
        calls.add("onApplicationLowMemory");
    }

    public static void onApplicationTerminate(Application application) {
        calls.add("onApplicationTerminate");
    }

    public static void onMainActivityCreate(Activity activity) {
        calls.add("onMainActivityCreate");
    }

    public static void onStart(Activity activity) {
        calls.add("onStart");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    public static void login(Activity activity, final IECELoginResultListener listener) {
        calls.add("login");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure("no sign-in service in this stand-in");
            }
        });
    }

    public static void pay(Activity activity, final PayInfo payInfo, final IECEPayResultListener listener) {
        calls.add("pay " + payInfo.getPayCode());
        final int answer = payAnswer;
        if (answer == PAY_PAID_UNDELIVERED) {
            missingOrders.add(payInfo.getCpOrderId());
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (answer == PAY_PAID) {
                    listener.onSuccess(new PaymentResultInfo(payInfo.getCpOrderId()));
                } else if (answer == PAY_CANCELLED) {
                    listener.onCancel();
                } else {
                    listener.onFailure("unpaid");
                }
            }
        });
    }

    public static void checkMissingOrders(Activity activity, final IMissingRewardResultListener listener) {
        calls.add("checkMissingOrders");
        final String cpOrderId = missingOrders.isEmpty() ? null : missingOrders.remove(0);
        post(new Runnable() {
            @Override
            public void run() {
                if (cpOrderId != null) {
                    listener.onSuccess(new PaymentResultInfo(cpOrderId));
                } else {
                    listener.onFailure("no missing order");
                }
            }
        });
    }

    public static void quit(Activity activity, final IECQuitResultListener listener) {
        calls.add("quit");
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public static void reportUserGameInfoData(Activity activity, Map<String, String> info) {
        calls.add("reportUserGameInfoData");
    }

    public static void jumpSpecialArea(Activity activity) {
        calls.add("jumpSpecialArea");
    }

    public static boolean isShowBlock() {
        return showBlock;
    }

    public static void showClDialog() {
        calls.add("showClDialog");
    }
}
