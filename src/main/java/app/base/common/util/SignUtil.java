package app.base.common.util;

import app.html.links.Md5Utils;

public class SignUtil {

    /**
     * The pages' sign: lower-case hex MD5 of the content, as SignUtils signs requests.
     */
    public static String sign(String content) {
        return Md5Utils.md5(content);
    }
}
