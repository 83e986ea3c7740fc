// Stand-in for the device-id SDK: the IMEIs of the phone's slots, read through TelephonyManager
// where the app holds the permission; none otherwise.
package org.interlaken.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeviceIds {
    private DeviceIds() {
    }

    public static List<String> getImeiList(Context context) {
        List<String> ids = new ArrayList<>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return ids;
        }
        try {
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                String imei = tm.getImei(slot);
                if (!TextUtils.isEmpty(imei) && !ids.contains(imei)) {
                    ids.add(imei);
                }
            }
        } catch (SecurityException e) {
            // no READ_PHONE_STATE: no ids
        }
        return ids;
    }
}
