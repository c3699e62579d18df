/*
 * Central table of constants shared by the app: AES key and IV strings, request header names,
 * storage paths, preference key names, numeric result codes and string or int option values. Many
 * entries are static final, but the paths, preference keys, CODE_ fields and several OPTION_
 * fields are plain mutable statics. The three paths are computed from appCode once, when the class
 * initializes.
 */
package app.share;

public class AppConstants {

    //AES算法加密密钥
    public static final String AES_KEY = "YOUR_AES_KEY";
    //AES算法加密初始向量
    public static final String AES_IV = "YOUR_AES_IV";

    /**
     * SignUtils.signParams puts the uppercased MD5 signature into the header map under this name.
     */
    public static final String SIGN_PARAM = "sign";
    /**
     * signParams uses this name twice: paired with the raw timestamp in the signed list, and as
     * the header key for the encrypted timestamp.
     */
    public static final String TIMESTAMP_PARAM = "timestamp";

    //新浪短链接API接口URL
    public static final String SINA_SHORT_URL_API = "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_APP_KEY&url_long=";
    /**
     * The "zzsb" preference keys read in AdInitializer, DeviceIds and SignUtils are written as
     * literals, not built from appPrefix, so changing this value does not rename them.
     */
    public static final String answerPrefix = "answer_zzsb";
    public static final String appPrefix = "zzsb";

    /**
     * The three paths below are concatenated from appCode at class initialization, so
     * upgradeApkPath becomes "/BDQHB2/Upgrade/App_Upgrade.apk"; reassigning appCode afterwards
     * leaves them unchanged.
     */
    public static String appCode = "BDQHB2";//当前App的code
    //App升级文件路径
    public static String upgradeApkPath = "/" + appCode + "/Upgrade/App_Upgrade.apk";
    //分享存储路径
    public static String sharePath = "/" + appCode + "/share/";
    //分享收益存储路径
    public static String shareIncomePath = "/" + appCode + "/shareIncome/";
    //App图标
    public static String APP_ICON_KEY = "APP_ICON";
    //UC下载地址
    public static String APP_UC_SITE_KEY = "APP_UC_SITE";
    //移动端域名后备地址Key
    public static String MOBILE_DOMAIN_BACK_KEY = "MOBILE_DOMAIN_BACK";
    //文章用户短链接
    public static String ARTICLE_USER_SHORT_URL_KEY = "ARTICLE_USER_SHORT_URL";
    //文章短链接接口地址
    public static String ARTICLE_SHORT_URL_API_KEY = "ARTICLE_SHORT_URL_API";
    //小程序gzh_id
    public static String XCX_GZH_ID_KEY = "XCX_GZH_ID";
    //小程序类型
    public static String MINI_PROGRAM_TYPE_KEY = "MINI_PROGRAM_TYPE";
    public static String XCX_CJ_URL_KEY = "XCX_CJ_URL";
    public static String XCX_CJ_VERSION_KEY = "XCX_CJ_VERSION";
    //微信h5短链接
    public static String WXLIMIT_ARTICLE_USER_SHORT_URL_KEY = "WXLIMIT_ARTICLE_USER_SHORT_URL";
    //h5页面兼容
    public static String H5_PAGE_COMPATIBLE_KEY = "H5_PAGE_COMPATIBLE";
    //下载app提示信息
    public static String APP_DOWN_MSG_KEY = "APP_DOWN_MSG";
    /**
     * Each error code's value is the number in its name.
     */
    public static final int ERROR_CODE_100121 = 100121;
    public static final int ERROR_CODE_100131 = 100131;
    public static final int ERROR_CODE_100132 = 100132;
    public static final int ERROR_CODE_100133 = 100133;
    public static final int ERROR_CODE_100134 = 100134;
    public static final int ERROR_CODE_100135 = 100135;
    public static final int ERROR_CODE_6074 = 6074;
    //是否分享朋友使用插件
    public static String IF_SHARE_WXFRIEND_USE_PLUGIN_KEY = "IF_SHARE_WXFRIEND_USE_PLUGIN";
    /**
     * OPTION_ values repeat "0", "1", "2" and "3" across many names, so two options with equal
     * values cannot be told apart from the value alone; compare against the specific constant.
     */
    public static String OPTION_27 = "1";
    public static String CHECK_USE_INSTALLED_KEY = "CHECK_USE_INSTALLED";
    /**
     * Holds the same string as CLEAR_WEB_CACHE_CONFIG, so both names refer to one preference
     * entry.
     */
    public static String CLOSE_CLEAR_CACHE_KEY = "CLOSE_CLEAR_CACHE";
    //是否根据应用市场获取朋群圈分享对应的appid字段
    public static String GET_SPECIAL_APPID_FRIENDS_KEY = "GET_SPECIAL_APPID_FRIENDS";
    //是否根据应用市场获取朋友圈分享对应的appid字段
    public static String GET_SPECIAL_APPID_CIRCLE_KEY = "GET_SPECIAL_APPID_CIRCLE";
    //是否分享小程序朋友使用插件
    public static String IF_SHARE_MINIPG_USE_PLUGIN_KEY = "IF_SHARE_MINIPG_USE_PLUGIN";
    /**
     * Has no initializer, so it is null until some code assigns an array to it.
     */
    public static int[] signKeys;
    public static final String LTV0_HOUR = "LTV0HOUR";
    public static final String LTV24_HOUR = "LTV24HOUR";
    public static String CLOSE_DOWN_ALLOW_ALL_HOST_KEY = "CLOSE_DOWN_ALLOW_ALL_HOST";
    public static String OPTION_28 = "1";
    public static String OPTION_29 = "2";
    public static String OPTION_30 = "1";
    public static String OPTION_31 = "2";
    public static final String OPTION_24 = "2";

    /**
     * CODE_4000 to CODE_4004 hold the same numbers as the final NO_WX to LOGIN_ERROR constants,
     * but because they are mutable they match those only while they keep their initial values.
     */
    public static int CODE_4000=4000;
    public static int CODE_4001=4001;
    public static int CODE_4002=4002;
    public static int CODE_4003=4003;

    public static int CODE_4004=4004;


    public static int CODE_601=601;

    public static int CODE_4005=4005;

    public static int CODE_4006=4006;
    public static int CODE_4007=4007;


    public static int CODE_4008=4008;

    public static int CODE_4009=4009;

    //WeChat login errors handed to the pages
    public static final int NO_WX = 4000;
    public static final int OPEN_ERR = 4001;
    public static final int LOGIN_DENIED = 4002;
    public static final int LOGIN_CANCELED = 4003;
    public static final int LOGIN_ERROR = 4004;
    //PrefsStore switch for clearing the web cache, and its "off" value
    public static final String CLEAR_WEB_CACHE_CONFIG = "CLOSE_CLEAR_CACHE";
    public static final String CLEAR_WEB_CACHE_CONFIG_CLOSE_VALUE = "1";
    //"1" fixes the pages' text zoom at 100
    public static final String KEY_TEXT_ZOOM_FIXED = "TEXT_ZOOM_FIXED";


    public static final String OPTION_25 = "1";
    public static final String OPTION_26 = "2";
    public static final String CHANNEL_WX = "wx";
    public static final String CHANNEL_PHONE = "phone";
    public static final String PARAMS_KEY = "params";
    public static final String TYPE_KEY = "type";
    public static final String VALUE_YES = "yes";
    public static final String VALUE_NO = "no";
    /**
     * Both start at 120 but are independent constants; changing one does not affect the other.
     */
    public static final int OPTION_INT_1 = 120;
    public static final int OPTION_INT_2 = 120;
    /**
     * 插件包名
     */
    public static final String SHARE_PLUGIN_PACKAGE = "com.youguo.wz.shareplugin";
    /**
     * 插件apk文件名
     */
    public static final String SHARE_PLUGIN_APK = "wzshareplugin.apk";
    public static final String OPTION_19 = "0";
    public static final String OPTION_20 = "1";
    public static final String OPTION_21 = "0";
    public static final String OPTION_22 = "1";
    public static final String OPTION_23 = "2";
    public static final String OPTION_1 = "1";
    public static final String OPTION_2 = "2";
    public static final String OPTION_3 = "3";
    public static final String OPTION_4 = "1";
    public static final String OPTION_5 = "0";
    public static final String OPTION_6 = "1";
    public static final String OPTION_7 = "0";
    public static final String OPTION_8 = "1";
    public static final String OPTION_9 = "1";
    public static final String OPTION_10 = "1";
    public static final String OPTION_11 = "1";
    public static final String OPTION_12 = "2";
    public static final String OPTION_13 = "3";
    public static final String OPTION_14 = "1";
    public static final String OPTION_15 = "2";
    public static final String OPTION_16 = "1";
    public static final String OPTION_17 = "2";
    public static final String OPTION_18 = "3";
}
