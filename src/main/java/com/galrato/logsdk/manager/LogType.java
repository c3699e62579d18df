package com.galrato.logsdk.manager;

/**
 * 日志类型：code 作为上报json的 type，type 为类型名
 */
public enum LogType {
    LOGIN(1, "login"),
    REGISTER(2, "register"),
    RECHARGE(3, "recharge"),
    PAY(4, "pay"),
    START(5, "start"),
    ACTIVE(6, "active"),
    EXITAPP(7, "exitapp"),
    HEARTBEAT(8, "heartbeat"),
    ADSHOW(9, "adshow"),
    ADCLICK(10, "adclick"),
    EXITPAGE(11, "exitpage"),
    EVENT(12, "event"),
    TIMELEAVE(13, "timeleave");

    /**
     * code is what the report sends as its type, numbered 1 to 13. A new entry needs a code not
     * used yet, and existing codes must not change.
     */
    private final int code;
    private final String type;

    LogType(int code, String type) {
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
