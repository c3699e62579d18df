/*
 * String key constants: a start time key, a network-state key, a splash-ad loaded flag, and one
 * completion key for each tool feature.
 */
package app.recycler;

public class PrefKeys {


    public static final String KEY_START_ONE_KEY_DOWN_TIME = "start_one_key_down_time";

    //网络状态发生改变
    public static final String KEY_NETWORK_STATE_INFO = "network_state_info";

    public static final String KEY_SPLASH_AD_IS_LOAD = "splash_ad_is_load";

    public static final String KEY_CLEAR_FINISH = "clear_finish"; //垃圾清理
    public static final String KEY_WLJS_FINISH = "wljs_finish"; //网络加速
    public static final String KEY_SJJW_FINISH = "sjjw_finish"; //手机降温
    public static final String KEY_CDJS_FINISH = "cdjs_finish"; //超低加速
    public static final String KEY_CQSD_FINISH = "cqsd_finish"; //超强省电
    public static final String KEY_BDCS_FINISH = "bdcs_finish"; //病毒查杀
}
