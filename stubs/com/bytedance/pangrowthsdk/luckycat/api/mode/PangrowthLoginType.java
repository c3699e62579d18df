// Stand-in for the Pangrowth SDK's login type (com.bytedance.pangrowthsdk.luckycat.api.mode); not served.
package com.bytedance.pangrowthsdk.luckycat.api.mode;

public enum PangrowthLoginType { MICRO_GAME }
