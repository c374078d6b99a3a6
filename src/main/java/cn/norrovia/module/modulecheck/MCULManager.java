/*
 * Opens the module-check overlay. It collects the module names from the config's "modules" array
 * and the advert main class names, and creates a panel by reflection for each name whose "MC"
 * class loads. Each panel gets initData, then initView, and then its layout goes into a vertical
 * column under a close button. The column is placed in a ScrollView laid over the activity's
 * content. sActivity is set first because the panels read it in initView.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * Opens the module-check panels ("MC" + module or adv main class name) over the game activity, in
 * a scrolling column with a close button.
 */
public class MCULManager {
    private static final String TAG = "MCULManager";
    public static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
        ArrayList<String> names = new ArrayList<>();
        // Module names come before advert names, which fixes the panels' order in the column.
        for (JsonValue name : ULConfig.getConfigJsonObject().get("modules").asArray()) names.add(name.asString());
        names.addAll(ULAdvManager.mainName_2_advObjectList.keySet());
        final ArrayList<MCULBase> panels = new ArrayList<>();
        for (String name : names) {
            try {
                // A name "X" loads cn.norrovia.module.modulecheck.MCX; a missing class, one that
                // is not an MCULBase or one without a usable constructor throws, and the name is
                // logged and skipped.
                panels.add((MCULBase) Class.forName("cn.norrovia.module.modulecheck.MC" + name).newInstance());
            } catch (Exception e) {
                ULLog.i(TAG, "no panel for " + name);
            }
        }

        final ScrollView scrollView = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        Button btnClose = MCULModuleLayoutCreater.getSameButton(activity, "关闭");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel's removeView runs before the overlay is detached, which drops the
                // panels' event listeners too.
                for (MCULBase panel : panels) panel.removeView();
                ((ViewGroup) scrollView.getParent()).removeView(scrollView);
            }
        });
        column.addView(btnClose);
        for (MCULBase panel : panels) {
            // initData runs before initView so the panel's data is in place when its views are
            // built.
            panel.initData();
            panel.initView();
            column.addView(panel.getGroupLayout());
        }
        scrollView.addView(column);
        activity.addContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
