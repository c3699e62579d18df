/*
 * Holds shared constants: key names passed to SharedPrefsUtils, most prefixed "zzsb_hw", plus
 * millisecond time spans, a retry limit, ad type names, request parameter names and app credential
 * strings. HeaderUtil reads several of these keys, namely token, OAID, DID, province, city and
 * natural status, when it builds header values. Every member is a static final constant, so the
 * class holds no state and needs no call order.
 */
package app.device;

import org.jetbrains.annotations.NotNull;

public class PrefKeys {

    public static final String KEY_AD_FAIL_COUNT = "zzsb_hwad_fail_count";
    public static final String KEY_APP_UPDATE = "zzsb_hwapp_update";
    public static final String KEY_APP_UPDATE_TIP_TIME = "zzsb_hwapp_update_tip_time";
    public static final String KEY_AD_ID = "zzsb_hwad_id";
    public static final String KEY_VOICE_TIPS_COUNT = "zzsb_hwvoice_tips_count";
    public static final String KEY_IS_FIRST_MAIN = "zzsb_hwISFIRSTMAIN";
    public static final String KEY_USER_ACOUNT = "zzsb_hwuser_acount";
    public static final String KEY_SURPLUS_COUNT = "zzsb_hwsurplus_count";
    public static final String KEY_INTO_APP_TYPE = "zzsb_hwinto_app_type"; //进入应用的方式
    /**
     * Read by HeaderUtil for the OAID header, with "" as default, so the header stays uncached
     * until this key is written.
     */
    public static final String KEY_USER_OAID = "zzsb_hwuser_oaid";
    public static final String KEY_USER_UUID = "zzsb_hwuser_uuid";
    public static final String KEY_USER_UID = "zzsb_hwuser_uid";
    /**
     * Read by HeaderUtil both for WZ_TOKEN and as the suffix of the encrypted PKG_KEY value.
     */
    public static final String KEY_USER_TOKEN = "zzsb_hwuser_token";
    public static final String KEY_OAID_IS_UPLOAD = "zzsb_hwuser_oaid_is_upload";
    public static final String KEY_DID_IS_UPLOAD = "zzsb_hwuser_did_is_upload";
    public static final String KEY_IMEI_IS_UPLOAD = "zzsb_hwuser_imei_is_upload";
    public static final String KEY_USER_REGISTER_TIME = "zzsb_hwuser_register_time";
    public static final String KEY_AD_INTERVAL = "zzsb_hwad_interval";
    public static final String KEY_AD_FORMAT = "zzsb_hwad_format";
    public static final String KEY_APP_START = "zzsb_hwapp_start";
    public static final String KEY_USER_HARD_WARE_INFO = "zzsb_hwuser_hard_ware_info";

    public static final String KEY_PREF_SUM_TRACK_EVENT = "zzsb_hwpref_key_sum_track_event";
    public static final String KEY_PREF_APP_FIRST_START_TIME = "zzsb_hwpref_key_app_first_start_time";
    public static final String KEY_SAVE_SUM_TRACK_EVENT = "zzsb_hwsave_sum_track_event";
    @NotNull
    public static final String ALIVE_TIME = "alive_time";
    @NotNull
    public static final String ALIVE_TIME_NEXT = "alive_time_next";
    public static final String KEY_WX_USER_INFO = "zzsb_hwwx_user_info";
    public static final String KEY_SHOW_WITHDRAW_TIP = "zzsb_hwshow_withdraw_tip";
    public static final String KEY_SHOW_OCODE = "zzsb_hwshow_ocode";
    public static final String KEY_SHOW_WITHDRAW_OCODE = "zzsb_hwshow_withdraw_ocode";
    public static final String KEY_INIT_DP = "zzsb_hwinitdp";
    public static final String KEY_NOSHOW_SPLASH = "zzsb_hwnoshowsplash";
    public static final String KEY_AD_INTERVAL_TIME = "zzsb_hwad_interval_time";
    /**
     * 60 × 1000 = 60,000 ms. These are boxed Long values, unboxed when used in arithmetic such as
     * the next two lines.
     */
    public static final Long ONE_MINUTE_MS = 60 * 1000L;
    /**
     * 60 × 60,000 = 3,600,000 ms.
     */
    public static final Long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
    /**
     * 24 × 3,600,000 = 86,400,000 ms.
     */
    public static final Long ONE_DAY_MS = 24 * ONE_HOUR_MS;
    /**
     * Boxed Integer limit of 3.
     */
    public static final Integer MAX_RETRY_COUNT = 3;
    public static final String KEY_DAY_TIP_COUNT = "zzsb_hwday_tip_count";
    public static final String KEY_VOICE_TIPS_DAY_COUNT = "zzsb_hwvoice_tips_day_count";
    public static final String KEY_VOICE_TIPS_DAY = "zzsb_hwvoice_tips_day";
    public static final String KEY_LJD_CD_TIME = "zzsb_hwljd_cd_time";
    public static final String KEY_TXLJD_CD_TIME = "zzsb_hwtxljd_cd_time";
    public static final String KEY_DIALOG_TYPE = "zzsb_hwdialog_type";
    public static final String KEY_WATCH_AD_COUNT = "zzsb_hwwatch_ad_count";
    public static final String KEY_SEQ_NUM_INNER = "zzsb_hwseq_num_inner";
    public static final String KEY_SEQ_NUM_AD = "zzsb_hwseq_num_ad";
    public static final String KEY_IS_USER_ENTER = "zzsb_hwis_user_enter";
    public static final String KEY_OUT_APP_TYPE = "zzsb_hwout_app_type";
    public static final String KEY_OUT_APP_TIPS = "zzsb_hwout_app_tips";
    public static final String KEY_SHOW_BH = "zzsb_hwshow_bh";
    /**
     * Read by HeaderUtil for the L-CITY header, as KEY_L_PRO is for L-PRO. Both default to "", so
     * those headers are recomputed on each lookup until a value is stored.
     */
    public static final String KEY_L_CITY = "zzsb_hwl_city";//城市
    public static final String KEY_L_PRO = "zzsb_hwl_pro";//省份
    public static final String KEY_OPEN_NOTICE = "zzsb_hwopen_notice";
    public static final String KEY_RED_POP_TIME = "zzsb_hwred_pop_time";
    public static final String KEY_RED_STOP_TIME = "zzsb_hwred_stop_time";
    public static final String KEY_RED_TARGET_TIPS_CONTENT_INDEX = "zzsb_hwred_target_tips_content_index";
    public static final String KEY_RED_POP_LAZY_TIME = "zzsb_hwred_pop_lazy_time";
    public static final String KEY_TARGET_TIPS_CONTENT_INDEX = "zzsb_hwtarget_tips_content_index";
    public static final String KEY_OUT_APP_BTN = "zzsb_hwout_app_btn";
    public static final String KEY_LOG_CRASH_AD = "zzsb_hwlog_crash_ad";
    public static final String KEY_LOG_CRASH_INNER = "zzsb_hwlog_crash_inner";
    public static final String KEY_TIME_LEAVE = "zzsb_hwtime_leave";
    public static final String KEY_OUT_APP_TASKID = "zzsb_hwout_app_taskid";
    public static final String KEY_SAVE_OUT_APP_STATUS = "zzsb_hwsave_out_app_status";
    public static final String KEY_DEFAULT_CONFIG_TIME = "zzsb_hwdefault_config_time";
    public static final String KEY_SAVE_APP = "zzsb_hwsave_app";
    public static final String KEY_SIX_NATURAL_STATUS = "zzsb_hwsix_natural_status";
    public static final String KEY_NAD_NATURAL_STATUS = "zzsb_hwnad_natural_status";
    /**
     * HeaderUtil reads this key for the NATURAL_STATUS header and substitutes "-1" when nothing is
     * stored.
     */
    public static final String KEY_NATURAL_STATUS = "zzsb_hwnatural_status";
    public static final String KEY_NEW_PEOPLE_TASK_INFO = "zzsb_hwnewpeopletaskinfobean";
    /**
     * Read by HeaderUtil for the DID header.
     */
    public static final String KEY_SM_DID = "zzsb_hwsm_did";
    /**
     * These five ad type names are plain labels, not preference keys, which is why they lack the
     * "zzsb_hw" prefix.
     */
    public final static String SPLASH = "Splash";//开屏类型抽象概念
    public final static String INTERSTITIAL = "Interstitial";//插屏类型抽象概念
    public final static String INTERSTITIAL_IMG = "Interstitial_img";//插屏图片类型自定义抽象概念
    public final static String NATIVE = "Native";//信息流类型抽象概念
    public final static String DRAW = "Draw";//短视频类型抽象概念
    public static final String KEY_WEATHER_INFO = "zzsb_hwweather_info";
    public static final String KEY_SHOW_AGREEMENT = "zzsb_hwshowAgreement";
    public static final String KEY_WINDOWS_STATUS = "zzsb_hwsave_windows_status";
    public static final String KEY_ACTIVITY_STATUS = "zzsb_hwsave_activity_status";
    public static final String KEY_LATITUDE="zzsb_hwlatitude";//纬度
    public static final String KEY_LONGITUDE="zzsb_hwlongitude";//经度
    public static final String KEY_USER_PERMISSION = "zzsb_hwuser_permission"; //当前登录用户的权限

    /**
     * Names of request parameters, not stored keys.
     */
    public static final String PARAM_SIGN = "sign";
    public static final String PARAM_TIMESTAMP = "timestamp";

    /**
     * A separate login token key from KEY_USER_TOKEN; HeaderUtil reads only KEY_USER_TOKEN.
     */
    public final static String KEY_LM_LOGIN_TOKEN = "zzsb_hwkey_lm_login_token";

    public final static String APP_ID = "YOUR_APP_ID";
    public final static String SECRET_KEY = "YOUR_SECRET_KEY";
    public final static String PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK/zQgwNw+wuGYV8Pa4N83qCLLY9jRCJr0fQPQVgeJm00UlwOzguxFKIiQIzn2gBzNzvjf4mrdTB1Ick2ECHil8CAwEAAQ==";

}
