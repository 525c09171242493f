package com.baidu.location.device.cuid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stands in for the SDK's device-id library (CUID): a stable id for this device, derived from
 * its ANDROID_ID and the package name.
 */
public class CuidProvider {

    public static String getCuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
