// Stand-in for GroMore (msdk) GMConfigUserInfoForSegment: the user segment sent with the ad config.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
    private String channel;

    public void setChannel(String channel) { this.channel = channel; }

    public String getChannel() { return channel; }
}
