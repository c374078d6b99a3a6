package cn.norrovia.module.modulecheck;

import android.view.View;

import com.eclipsesource.json.JsonObject;

/**
 * A module-check panel, opened over the game activity by MCULManager.
 */
public abstract class MCULBase {
    public abstract View getGroupLayout();

    public abstract void initData();

    public abstract void updateUi();

    public abstract void initView();

    public abstract void removeView();

    public abstract void onClick();

    /**
     * Whether id is a pay id of the pay table.
     */
    public boolean checkId(String id, JsonObject payList) {
        return payList != null && payList.get(id) != null;
    }

    /**
     * The pay request for id, as the game sends it with /c/openPay.
     */
    public JsonObject getTestPayData(String id) {
        JsonObject payData = new JsonObject();
        payData.add("payId", id);
        payData.add("userData", "moduleCheck");
        return payData;
    }
}
