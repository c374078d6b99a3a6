/*
 * Builds the module-check panel for one advert module: a header, a callback text, and one row
 * holding a type spinner, a parameter field and a show button. The subclass supplies the names and
 * keys through the abstract getters. It also fills advTypeArray and advTypeMap, and it has to do
 * so before initView, because the spinner's adapter reads the array only then. A click turns the
 * chosen label into a type through advTypeMap and dispatches the show event. A listener on
 * getCallBackEventName() writes each callback's data into the text on the UI thread. removeView
 * undoes both the listener and the views.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

/**
 * The panel of an adv main class: its callback text, a type choice, a param field and a button
 * that dispatches "eventShow" + getShowAdvEventKey() + type + "Adv" with {"param": ...}.
 */
public abstract class MCULAdvBase extends MCULBase {
    /**
     * With the empty default, the spinner has no items and getSelectedItem() returns null, so a
     * click finds no type and only shows the toast.
     */
    private String[] advTypeArray = new String[0];
    /**
     * Maps a spinner label to the type part of the event name; a label that has no entry, or that
     * maps to "default", is refused on click.
     */
    private HashMap<String, String> advTypeMap = new HashMap<>();
    /**
     * Copied from MCULManager.sActivity in initView, so MCULManager.init must have set that field
     * first.
     */
    private Activity mainActivity;
    private LinearLayout advLayout;
    private TextView textCallback;
    private Spinner spinnerType;
    private EditText editParam;
    private Button btnShow;

    public abstract String getTAG();

    public abstract String getMainClassName();

    public abstract String getCallBackEventName();

    public abstract String getModuleNameDesc();

    /**
     * The part after "eventShow": with key "Hxsdk" and type "Video" the event is
     * "eventShowHxsdkVideoAdv", the name AdvTest dispatches.
     */
    public abstract String getShowAdvEventKey();

    public void initAdvTypeArray(String[] advTypeArray) {
        this.advTypeArray = advTypeArray;
    }

    public void initAdvTypeMap(HashMap<String, String> advTypeMap) {
        this.advTypeMap = advTypeMap;
    }

    /**
     * Null until initView has run.
     */
    @Override
    public View getGroupLayout() {
        return advLayout;
    }

    @Override
    public void initView() {
        mainActivity = MCULManager.sActivity;
        advLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        advLayout.addView(MCULModuleLayoutCreater.getSameText(mainActivity, getModuleNameDesc()));
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);
        advLayout.addView(textCallback);

        LinearLayout lineLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        spinnerType = new Spinner(mainActivity);
        // The adapter is built from the array as it is now, so a later initAdvTypeArray does not
        // change the spinner.
        spinnerType.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, advTypeArray));
        editParam = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入广告参数", 1.0f, true);
        btnShow = MCULModuleLayoutCreater.getSameButton(mainActivity, "展示广告");
        lineLayout.addView(spinnerType);
        lineLayout.addView(editParam);
        lineLayout.addView(btnShow);
        advLayout.addView(lineLayout);

        // The callback may arrive off the UI thread, so the text is set through runOnUiThread; the
        // event's data has to be a String for the cast.
        ULEventDispatcher.getInstance().addEventListener(getCallBackEventName(), -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                event.stopImmediatePropagation();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        });
        // Wires the button here because btnShow exists only after the lines above; calling onClick
        // earlier would reach a null button.
        onClick();
    }

    @Override
    public void onClick() {
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = advTypeMap.get((String) spinnerType.getSelectedItem());
                if (type == null || type.equals("default")) {
                    Toast.makeText(mainActivity, "请先选择广告类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject data = new JsonObject();
                // The field's text is sent even when empty; AdvTest shows the shape,
                // {"param":"1004"}.
                data.add("param", editParam.getText().toString());
                ULEventDispatcher.getInstance().dispatchEventWith("eventShow" + getShowAdvEventKey() + type + "Adv", data);
            }
        });
    }

    @Override
    public void removeView() {
        // Removes the whole entry for this event name, so every listener on it goes, not just this
        // panel's; the null check covers a panel whose initView never ran.
        ULEventDispatcher.getInstance().eventsMap.remove(getCallBackEventName());
        if (advLayout != null) advLayout.removeAllViews();
    }
}
