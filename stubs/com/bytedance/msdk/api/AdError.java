// Stand-in for GroMore (msdk) com.bytedance.msdk.api.AdError: an ad error with code and message.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
