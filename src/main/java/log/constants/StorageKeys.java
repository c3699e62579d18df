/*
 * Key names for the values the logging code keeps in local storage through SpUtils: device ids,
 * user and campaign data, timing values, the backlog of unsent logs, register request status flags
 * and the sequence counter. LogManager reads and writes them.
 */
package log.constants;

/**
 * 日志SDK本地存储使用的key
 */
public class StorageKeys {

    public static final String appKey = "yrys_log_app_key";
    public static final String oaid = "yrys_log_oaid";
    public static final String imei = "yrys_log_imei";
    public static final String uuid = "yrys_log_uuid";
    public static final String androidId = "yrys_log_android_id";
    public static final String userChannel = "yrys_log_user_channel";
    public static final String userUid = "yrys_log_user_uid";
    public static final String userRegisterDate = "yrys_log_user_register_date";
    public static final String planMedia = "yrys_log_plan_media";
    public static final String planId = "yrys_log_plan_id";
    /**
     * dispatchLog compares this with the current time against reportIntervalMs to decide whether a
     * non-ad log is only cached.
     */
    public static final String startTime = "yrys_log_start_time";
    public static final String durationTime = "yrys_log_duration_time";
    public static final String pageDurationTime = "yrys_log_page_duration_time";
    public static final String source = "yrys_log_source";
    public static final String crashData = "yrys_log_crash";
    public static final String firstStart = "yrys_log_first_start";
    public static final String sendRequestStart = "yrys_log_send_request_start";
    public static final String sendRequestFail = "yrys_log_send_request_fail";
    public static final String sendRequestSuccess = "sdk_send_request_suc";
    /**
     * Last sequence number handed out; buildLogJson increases it once per record built.
     */
    public static final String seqNum = "yrys_log_seq_num";

}
