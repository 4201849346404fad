/*
 * Gives named string values from the app's manifest meta-data. The bundle is fetched from the
 * PackageManager on each call, so a value put into it later is seen by the next read.
 */
package game.happy.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The ad ids and the customer-service email, read from the manifest's meta-data on every call.
 * A missing value reads as "".
 */
public class Params {
    private final Context mContext;

    Params(Context context) {
        mContext = context;
    }

    static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An app without meta-data, or a failed lookup, gives an empty Bundle, so callers read
            // defaults instead of checking for null.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private String value(String name) {
        Object value = metaData(mContext).get(name);
        // A non-string value, such as a number, comes back as its text form; only a missing key
        // gives the empty string.
        return value == null ? "" : String.valueOf(value);
    }

    public String getVivoAdMediaId() {
        return value("vivoAdMediaId");
    }

    public String getVivoAdNormalBannerId() {
        return value("vivoAdNormalBannerId");
    }

    public String getVivoAdNativeInterId() {
        return value("vivoAdNativeInterId");
    }

    public String getVivoAdRewardId() {
        return value("vivoAdRewardId");
    }

    public String getVivoAdFloatIconId() {
        return value("vivoAdFloatIconId");
    }

    public String getKeFuEmail() {
        return value("keFuEmail");
    }
}
