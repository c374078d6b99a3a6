/*
 * Writes info and error lines to Android's log; a null message is logged as "null".
 */
package cn.norrovia.base;

import android.util.Log;

public class ULLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
