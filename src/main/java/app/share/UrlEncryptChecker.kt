/*
 * Decides whether a request URL must be encrypted by matching its slash-free path against two flag
 * maps held by WzManager. Portal keys are matched after prefixing them with the "encrypt_url"
 * base. Default keys are matched as they are stored. A match whose flag reads "1" in either map
 * sets the same flag, and that flag alone is the result. An empty URL returns false at once.
 */
package app.share

import app.ads.WzManager
import app.html.links.JsonUtils
import app.html.links.Logger
import app.html.links.SharedPrefsUtils
import app.html.links.StringUtil
import com.fennora.basic.base.BaseApplication

object UrlEncryptChecker {

    fun needsEncryption(reqUrl: String): Boolean {
        var isDefaultNeedEn: Boolean
        var isPortalNeedEn = false

        if (StringUtil.isEmpty(reqUrl)) {
            return false
        } else {
            // Drops the query and then every slash, so "a/b?x=1" becomes "ab". Scheme and host
            // stay in the string, minus their slashes.
            var url = reqUrl.split("?")[0]
            //去掉所有的/
            url = url.replace("/", "")

            for (portalUrl in WzManager.getInstance().portalNeedEncryptMap.keys) {
                // The stored base, or the built-in default, is joined to the portal key and
                // stripped of slashes, so both sides are compared in the same form.
                val p = (SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "encrypt_url", "https://m.app-backend.example/mobile-server") + portalUrl).replace("/", "")

                if (url == p) {
                    // Values are turned into strings, so only a value whose text is exactly "1"
                    // counts. A null value becomes "null" and does not match.
                    val portalEnflag = WzManager.getInstance().portalNeedEncryptMap[portalUrl].toString()
                    Logger.logWarn(
                        "ReqNeedEncryptUtil",
                        portalUrl
                    );
                    if (!StringUtil.isEmpty(portalEnflag) && "1" == (portalEnflag)) {
                        //需要加密
                        isPortalNeedEn = true;
                    }
                }
            }

            Logger.logWarn(
                "ReqNeedEncryptUtil",
                JsonUtils.toJson(WzManager.getInstance().portalNeedEncryptMap)
            );

            Logger.logWarn(
                "ReqNeedEncryptUtil",
                "isReqNeedEncrypt reqUrl:$url isPortalNeedEn:$isPortalNeedEn"
            );

            // Default keys get no base prefix and no slash removal, so only keys that are already
            // slash-free can equal the stripped URL.
            for (defaulturl in WzManager.getInstance().defaultNeedEncryptMap.keys) {
                if (url == defaulturl) {
                    val defaultflag = WzManager.getInstance().defaultNeedEncryptMap[defaulturl].toString()
                    if (!StringUtil.isEmpty(defaultflag) && "1" == (defaultflag)) {
                        //需要加密
                        isPortalNeedEn = true;
                    }
                }
            }
            isDefaultNeedEn = false;
            Logger.logWarn(
                "ReqNeedEncryptUtil",
                "isReqNeedEncrypt reqUrl:$reqUrl isDefaultNeedEn:$isDefaultNeedEn"
            )
            if (isPortalNeedEn) return true
        }
        return false
    }
}
