/*
 * Chooses a device identifier: the AppUtil device ID when it is non-empty, otherwise the stored
 * "zzsb_hwuser_uuid" preference.
 */
package app.share;

import android.content.Context;
import android.text.TextUtils;

import app.html.links.AppUtil;
import app.html.links.SharedPrefsUtils;

public class DeviceIds {

    public static String getPhoneId(Context context) {
        if(!TextUtils.isEmpty(AppUtil.getDeviceId(context))){
            String phoneCode1 = "getPhoneCode1: "+ AppUtil.getDeviceId(context);
            String phoneCode2 = "getPhoneCode2: " + (String) SharedPrefsUtils.getDefaultValue(context,"zzsb_hwuser_uuid","");
            String phoneCode3 = "getPhoneCode3: " + (String) SharedPrefsUtils.getDefaultValue(context,"zzsb_hwuser_oaid","");
            return AppUtil.getDeviceId(context);
        }else{
           // Returns "" when neither source has a value; SignUtils.generateTimestamp still hashes
           // whatever comes back.
           return SharedPrefsUtils.getDefaultValue(context,"zzsb_hwuser_uuid","");
        }
    }
}
