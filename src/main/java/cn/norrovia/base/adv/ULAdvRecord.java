package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

/**
 * The adv objects' record: one line for each step, written to the log.
 */
public class ULAdvRecord {
    private static final String TAG = "ULAdvRecord";
    private static final ULAdvRecord instance = new ULAdvRecord();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... items) {
        return String.join("|", items);
    }

    public void upDateAdvRecord(String record) {
        ULLog.i(TAG, record);
    }
}
