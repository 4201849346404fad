/*
 * Reads labels from the manifest meta-data on every call: an int with a caller's default, or a
 * boolean that is false when missing. The shared instance holds no state.
 */
package game.happy.sdk;

import android.content.Context;

/**
 * Reads the labels from the manifest's meta-data: numbers (seconds) and on/off switches.
 */
public class LabelUtil {
    private static LabelUtil labelUtil;

    public static synchronized LabelUtil getInstance() {
        if (labelUtil == null) {
            labelUtil = new LabelUtil();
        }
        return labelUtil;
    }

    public int labelValue(Context context, String name, int defaultValue) {
        return Params.metaData(context).getInt(name, defaultValue);
    }

    public boolean labelValue(Context context, String name) {
        return Params.metaData(context).getBoolean(name, false);
    }
}
