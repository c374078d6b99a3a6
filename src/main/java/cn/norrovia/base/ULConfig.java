/*
 * Lazily parses assets/ul_config.json and caches the result; the method is synchronized so
 * concurrent first calls parse it once.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's settings, read once from assets/ul_config.json.
 */
public class ULConfig {
    private static final String TAG = "ULConfig";
    private static JsonObject configJsonObject;

    public static synchronized JsonObject getConfigJsonObject() {
        if (configJsonObject == null) {
            try (Reader reader = new InputStreamReader(ULApplication.getMApplication().getAssets().open("ul_config.json"), "UTF-8")) {
                configJsonObject = JsonObject.readFrom(reader);
            } catch (Exception e) {
                ULLog.e(TAG, "ul_config.json unreadable: " + e);
                // A failed read is not cached: this call gets a fresh empty object and the next
                // call tries the file again.
                return new JsonObject();
            }
        }
        return configJsonObject;
    }
}
