/*
 * Builds a test panel for this SDK's payment side: a callback text view above a row holding a
 * billing-point input and a pay button. initView creates the layouts, registers the pay-callback
 * listener and then wires the button through onClick, so getGroupLayout returns null until
 * initView has run. Pressing pay checks the entered id against the pay config and dispatches
 * eventOpenHxsdkPay; results come back on eventOpenHxsdkPayCallBack, where they become the latest
 * text and are appended to a history. removeView drops that listener and empties both layouts.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class MCULHxsdk extends MCULBase {
    private LinearLayout linearLayout;
    private LinearLayout hxsdkPayLayout;
    private Button btnAction;
    private TextView textModuleName;
    /**
     * Current contents of the billing-point field, kept up to date by the TextWatcher; null until
     * the user first types.
     */
    private String editPayInfo;
    private final String textPay="火星支付:";
    private static final String TAG = "MCULHxsdk";

    /**
     * Every callback message received, one per line; nothing in this class clears it, so
     * long-press shows all results since the panel was created.
     */
    private StringBuilder callbackHistory = new StringBuilder();
    private String callbackText = "";
    private TextView textCallback;

    private Activity mainActivity;


    @Override
    public View getGroupLayout() {
        return hxsdkPayLayout;
    }

    @Override
    public void initData() {
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void initView() {
        // mainActivity is not assigned anywhere else in this class, so this is where it gets its
        // value.
        if (mainActivity == null) mainActivity = MCULManager.sActivity;
        // The listener reads textCallback only when an event arrives later, after this method has
        // assigned it.
        this.addBackListener();
        hxsdkPayLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);

        //显示回调文本
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);

        textCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single tap shows the latest callback, or the hint text when none has arrived
                // yet.
                if(callbackText!=null && !callbackText.isEmpty()) {
                    textCallback.setText(callbackText);
                }else{
                    textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                }
            }
        });

        textCallback.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final String infoHistory=callbackHistory.toString();
                    if(!infoHistory.isEmpty()) {
                        textCallback.setText(infoHistory);
                    }else{
                        textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                    }
                // Returning true consumes the long press, so the single-tap listener is not also
                // triggered.
                return true;
            }
        });
        MCULModuleLayoutCreater.setInterceptListener(textCallback);

        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textPay);

        //计费点输入框
        EditText editPayId = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入计费点", 1.0f, true);
        editPayId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Blanked here and then immediately replaced by onTextChanged with the whole new
                // text, so after each edit the field holds the full current input.
                editPayInfo="";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPayInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnAction = MCULModuleLayoutCreater.getSameButton(mainActivity, "点击支付");
        linearLayout.addView(textModuleName);
        linearLayout.addView(editPayId);
        linearLayout.addView(btnAction);

        hxsdkPayLayout.addView(textCallback);
        hxsdkPayLayout.addView(linearLayout);


        // Must come after btnAction is created above; onClick sets a listener on it.
        this.onClick();
    }

    private void addBackListener() {
        ULEventDispatcher.getInstance().addEventListener("eventOpenHxsdkPayCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Keeps other listeners for this event from also receiving it.
                event.stopImmediatePropagation();

                // Views may only be touched on the UI thread, and the callback can arrive on
                // another thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is cast to String, so whoever dispatches this event must put
                        // a String in data.
                        callbackText= (String) event.data;
                        textCallback.setText(callbackText);
                        callbackHistory.append(callbackText);
                        callbackHistory.append("\n");
                    }
                });
            }
        });
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();

        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }

        if (hxsdkPayLayout != null){
            hxsdkPayLayout.removeAllViews();
            hxsdkPayLayout.removeAllViewsInLayout();
        }

    }

    private void removeEventListener() {
        // Removes the dispatcher's whole entry for this event name, not only the listener added by
        // this class.
        ULEventDispatcher.getInstance().eventsMap.remove("eventOpenHxsdkPayCallBack");
    }

    @Override
    public void onClick() {

        //支付
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the hint before each attempt so an earlier result isn't mistaken for
                // this one.
                textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                // Null (never typed) or empty input shows a toast instead of paying.
                if(editPayInfo!=null && !editPayInfo.equals("")) {
                    // Pay-info object from config, or null when the key is absent; checkId decides
                    // whether the entered id exists in it.
                    JsonObject payList = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "o_sdk_pay_hxsdk_pay_info", null);
                    boolean isCodeHasExist= checkId(editPayInfo,payList);
                    if(isCodeHasExist) {
                        // The request payload is built from the entered id by getTestPayData.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenHxsdkPay", getTestPayData(editPayInfo));
                    }else{
                        Toast.makeText(mainActivity,"该计费点不存在",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mainActivity,"请先输入计费点id",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

}
