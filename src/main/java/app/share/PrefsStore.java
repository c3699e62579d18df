/*
 * Singleton wrapper around the "WZPrefes" SharedPreferences file that stores string values by key
 * and gives login credentials special handling. Values for keys in tokenKeys pass through
 * encryptValue on write and decryptValue on read. The login token is kept unencoded under
 * "wzLoginTokenNoEncrypt". Every write of it also clears the old "wzLoginToken" entry, and
 * getValue moves an old encoded value to the new key the first time it is read. putValue,
 * removeValue and getValue catch exceptions, print them and return false or the default instead of
 * throwing.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennora.basic.base.BaseApplication;

import app.html.codec.BytesUtil;
import app.html.codec.cipher.CipherUtil;
import app.html.links.Logger;
import app.html.links.StringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrefsStore {
    /**
     * Key names for callers. Inside this class the file name and login keys appear as literals:
     * wzPrefes equals the "WZPrefes" file name, and wzLoginToken + noEncrypt spells
     * "wzLoginTokenNoEncrypt".
     */
    public static final String sharePackageRuleType = "sharePackageRuleType";
    public static final String sharePackageRuleTypeCircle = "sharePackageRuleTypeCircle";
    public static final String appMarketList = "APP_MARKET_LIST";
    public static final String appDownOption = "APP_DOWN_OPTION";
    public static final String appDownPackage = "APP_DOWN_PACKAGE";
    public static final String welcomeSchemeParams = "welcomeSchemeParams";
    public static final String welcomeSchemeType = "welcomeSchemeType";
    public static final String umengDeviceToken = "umengDeviceToken";
    public static final String shareH5Aid = "shareH5Aid";
    public static final String configMiniProgramId = "configMiniProgramId";
    public static final String configMiniProgramType = "configMiniProgramType";
    public static final String configSharePluginVersion = "configSharePluginVersion";
    public static final String configSharePluginUrl = "configSharePluginUrl";
    public static final String sharePluginLocalVersion = "sharePluginLocalVersion";
    public static final String xcxAppDownOption = "XCX_APP_DOWN_OPTION";
    public static final String xcxCjPackage = "XCX_CJ_PACKAGE";
    public static final String xcxNoInstallInfo = "XCX_NO_INSTALL_INFO";
    public static final String xcxLowInstallInfo = "XCX_LOW_INSTALL_INFO";
    public static final String xcxShareRuleType = "xcxShareRuleType";
    public static final String xcxShareRule = "xcxShareRule";
    public static final String lastUsedXcxId = "lastUsedXcxId";
    public static final String upgradeTipMaxCount = "UPGRADE_TIP_MAX_COUNT";
    public static final String upgradeTipInterval = "UPGRADE_TIP_INTERVAL";
    public static final String loginType = "loginType";
    public static final String selectAlubmCallId = "selectAlubmCallId";
    public static final String dvVideoAdvCallId = "dvVideoAdvCallId";
    public static final String sysDefaultTextZoom = "sysDefaultTextZoom";
    public static final String h5LastVersion = "H5_LAST_VERSION";
    public static final String appLockPopConfig = "APP_LOCK_POP_CONFIG";
    /**
     * Used as the log tag by the token helpers.
     */
    public static final String sharedPreferenceManager = "SharedPreferenceManager";
    public static final String hadAgreePopPrivacy = "HAD_AGREE_POP_PRIVACY";
    public static final String firstOpenTime = "FIRST_OPEN_TIME";
    public static final String wzPrefes = "WZPrefes";
    public static final String adRewardVideoShowTime = "AD_REWARD_VIDEO_SHOW_TIME";
    public static final String firstTimeUseKey = "firstTimeUse";
    public static final String openWallpaperLive = "OPEN_WALLPAPER_LIVE";
    public static final String hadShowGuide = "hadShowGuide";
    public static final String ecpmLtv0Limit = "ECPM_LTV0_LIMIT";
    public static final String wxLoginCode = "wxLoginCode";
    public static final String ecpmLtv0Value = "ECPM_LTV0_VALUE";
    public static final String wzLoginToken = "wzLoginToken";
    public static final String ecpmLtv0StartTime = "ECPM_LTV0_START_TIME";
    public static final String wzLoginUid = "wzLoginUid";
    public static final String ecpmLtv24Limit1 = "ECPM_LTV24_LIMIT_1";
    public static final String welcomeImgInfo = "welcomeImgInfo";
    public static final String ecpmLtv24Value1 = "ECPM_LTV24_VALUE_1";
    public static final String wzCommentTuid = "wzCommentTuid";
    public static final String ecpmLtv24StartTime = "ECPM_LTV24_START_TIME";
    public static final String wzCommentChannel = "wzCommentChannel";
    public static final String wzAppLogoType = "wzAppLogoType";
    public static final String wzCancelCount = "wzCancelCount";
    public static final String wzCancelTime = "wzCancelTime";
    public static final String appUCDownSite = "appUCDownSite";
    public static final String ifUseShortUrl = "ifUseShortUrl";
    public static final String shortUrlApi = "shortUrlApi";
    public static final String noEncrypt = "NoEncrypt";
    public static final String shareH5Sid = "shareH5Sid";
    public static final String portalSharePkgRule = "portalSharePkgRule";
    public static final String portalSharePkgRuleCircle = "portalSharePkgRuleCircle";
    public static final String usedDomainUrl = "usedDomainUrl";
    public static final String configDomainUrl = "configDomainUrl";
    /**
     * Created lazily by getInstance; it is public and non-final, so any assignment here replaces
     * the shared instance.
     */
    public static PrefsStore instance;
    /**
     * Read during construction, so BaseApplication.appContext must already be set before the first
     * getInstance call, or the getSharedPreferences call throws NullPointerException.
     */
    public Context appContext = BaseApplication.appContext;
    public SharedPreferences prefs;
    /**
     * Keys whose values go through encryptValue and decryptValue; both helpers check membership on
     * every call.
     */
    public List<String> tokenKeys = new CopyOnWriteArrayList();

    public PrefsStore() {
        this.prefs = null;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.appContext.getSharedPreferences("WZPrefes", 0);
        this.tokenKeys.clear();
        this.tokenKeys.add("wxLoginCode");
        this.tokenKeys.add("wzLoginToken");
    }

    /**
     * synchronized stops two first callers from each creating an instance; afterwards the same
     * object is returned.
     */
    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    /**
     * Leaves empty values, empty keys and keys outside tokenKeys untouched. For "wxLoginCode" or
     * "wzLoginToken" the stored text is passed through CipherUtil.decode and rebuilt as a String
     * in the platform default charset.
     */
    private String decryptValue(String key, String value) {
        if (!StringUtil.isEmpty(value) && !StringUtil.isEmpty(key) && this.tokenKeys.contains(key)) {
            value = new String(CipherUtil.decode(value, 0));
        }
        return value;
    }

    /**
     * Mirrors decryptValue: only non-empty values of tokenKeys entries are encoded, from their
     * default-charset bytes, via BytesUtil.encode.
     */
    private String encryptValue(String key, String value) {
        if (!StringUtil.isEmpty(value) && !StringUtil.isEmpty(key) && this.tokenKeys.contains(key)) {
            return BytesUtil.encode(value.getBytes());
        }
        return value;
    }

    /**
     * Resolves the login token in three cases. A non-empty value under the new key is returned and
     * the old key is cleared. Otherwise a non-empty old value is decoded, copied to the new key,
     * cleared from the old key and returned. Otherwise defaultValue is returned. Keys other than
     * "wzLoginToken" fall straight through to defaultValue.
     */
    private String getTokenValue(String key, String defaultValue) {
        String value = defaultValue;
        try {
            if (this.prefs != null && !StringUtil.isEmpty(key) && "wzLoginToken".equals(key)) {
                String newKey = "wzLoginTokenNoEncrypt";
                String newValue = this.prefs.getString("wzLoginTokenNoEncrypt", defaultValue);
                if (StringUtil.isEmpty(newValue)) {
                    String oldValue = this.prefs.getString(key, defaultValue);
                    if (!StringUtil.isEmpty(oldValue)) {
                        Logger.logWarn(sharedPreferenceManager, "getTokenValue newValue not exit,but oldValue exit.decrypt old .then save to new,clear old,return new.....");
                        // decryptValue decodes it because "wzLoginToken" is in tokenKeys.
                        String value2 = decryptValue(key, oldValue);
                        saveTokenValue(newKey, value2);
                        // Passing null with the old key skips both write branches in
                        // saveTokenValue, so only the old entry is cleared.
                        saveTokenValue(key, null);
                        value = value2;
                    } else {
                        Logger.logWarn(sharedPreferenceManager, "getTokenValue newValue and oldValue are not exit.....");
                    }
                } else {
                    Logger.logWarn(sharedPreferenceManager, "getTokenValue newValue had exit,clear old,then return new...");
                    saveTokenValue(key, null);
                    value = newValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs only whether a value was found, never the token itself.
        Logger.logWarn(sharedPreferenceManager, "getTokenValue ret:" + (StringUtil.isEmpty(value) ? "empty" : "<hidden>"));
        return value;
    }

    /**
     * Writes the token under "wzLoginTokenNoEncrypt" and always clears "wzLoginToken" afterwards.
     * With the new key the value is written as given, and null removes the entry; with any other
     * key an empty value writes nothing. Returns true whenever prefs and key are usable, whatever
     * was written.
     */
    private boolean saveTokenValue(String key, String value) {
        try {
            if (this.prefs != null && !StringUtil.isEmpty(key)) {
                if ("wzLoginTokenNoEncrypt".equals(key)) {
                    this.prefs.edit().putString(key, value).commit();
                    Logger.logWarn(sharedPreferenceManager, "saveTokenValue newkey 1111111.....success");
                } else if (!StringUtil.isEmpty(value)) {
                    this.prefs.edit().putString("wzLoginTokenNoEncrypt", value).commit();
                    Logger.logWarn(sharedPreferenceManager, "saveTokenValue newkey 2222222.....success");
                }
                // putString with null removes the entry from SharedPreferences; commit writes
                // synchronously on the calling thread.
                this.prefs.edit().putString("wzLoginToken", null).commit();
                Logger.logWarn(sharedPreferenceManager, "saveTokenValue clear oldkey...success");
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Non-token keys are written through encryptValue. For the two token keys the value skips
     * encoding and goes to saveTokenValue, so putValue("wzLoginToken", "abc") leaves
     * "wzLoginTokenNoEncrypt" = "abc" and no "wzLoginToken" entry.
     */
    public boolean putValue(String key, String value) {
        try {
            if (this.prefs != null && !StringUtil.isEmpty(key)) {
                if (!"wzLoginToken".equals(key) && !"wzLoginTokenNoEncrypt".equals(key)) {
                    this.prefs.edit().putString(key, encryptValue(key, value)).commit();
                } else {
                    // An empty token is stored under the new key, so it replaces the unencrypted copy.
                    saveTokenValue(StringUtil.isEmpty(value) ? "wzLoginTokenNoEncrypt" : key, value);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removing "wzLoginToken" also removes the new-key copy, so a later getValue cannot return the
     * token. Other keys, including "wzLoginTokenNoEncrypt" itself, are simply removed.
     */
    public boolean removeValue(String key) {
        try {
            if (this.prefs != null && !StringUtil.isEmpty(key)) {
                if ("wzLoginToken".equals(key)) {
                    saveTokenValue("wzLoginTokenNoEncrypt", null);
                }
                this.prefs.edit().putString(key, null).commit();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Token reads go through getTokenValue for the migration. Other keys are decoded only when
     * listed in tokenKeys, so "wxLoginCode" comes back decoded while "wzLoginTokenNoEncrypt" is
     * returned as stored.
     */
    public String getValue(String key, String defaultValue) {
        try {
            if (this.prefs != null && !StringUtil.isEmpty(key)) {
                if ("wzLoginToken".equals(key)) {
                    return getTokenValue(key, defaultValue);
                }
                return decryptValue(key, this.prefs.getString(key, defaultValue));
            }
            return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
