package cn.norrovia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.UUID;

public class ULTool {

    /**
     * A string value as it is, any other value as its JSON text; the default when the object or
     * the key is absent.
     */
    public static String GetJsonVal(JsonObject obj, String key, String defaultVal) {
        JsonValue value = obj == null ? null : obj.get(key);
        if (value == null || value.isNull()) return defaultVal;
        return value.isString() ? value.asString() : value.toString();
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject defaultVal) {
        JsonValue value = obj == null ? null : obj.get(key);
        return value != null && value.isObject() ? value.asObject() : defaultVal;
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean defaultVal) {
        JsonValue value = obj == null ? null : obj.get(key);
        return value != null && value.isBoolean() ? value.asBoolean() : defaultVal;
    }

    public static String[] getStrArray(String... strings) {
        return strings;
    }

    /**
     * Adds the members of from to to; a key that to already has is replaced only when isCover.
     */
    public static JsonObject mergeJson(JsonObject to, JsonObject from, boolean isCover) {
        if (from == null) return to;
        for (JsonObject.Member member : from) {
            if (isCover || to.get(member.getName()) == null) {
                to.set(member.getName(), member.getValue());
            }
        }
        return to;
    }

    public static String createOrderNo(Context context) {
        return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    public static void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
