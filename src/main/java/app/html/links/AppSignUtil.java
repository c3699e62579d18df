package app.html.links;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AppSignUtil {

    /**
     * Lower-case hex MD5 of the app's first signing certificate, or "" when it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first certificate is hashed; when there is none, the result falls through
            // to "".
            if (signatures != null && signatures.length > 0) {
                return Md5Utils.md5(signatures[0].toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup also ends here with "", so callers can't tell it apart from no
        // signature.
        return "";
    }
}
