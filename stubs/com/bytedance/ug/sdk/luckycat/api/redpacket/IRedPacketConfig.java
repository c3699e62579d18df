// Stand-in for ByteDance LuckyCat's red-packet config (com.bytedance.ug.sdk.luckycat.api.redpacket); not served.
package com.bytedance.ug.sdk.luckycat.api.redpacket;

public interface IRedPacketConfig {
    boolean autoShowRedPacket();
}
