// Stand-in for the Pangrowth SDK's DP button type (com.bytedance.pangrowthsdk.luckycat.api.mode); not served.
package com.bytedance.pangrowthsdk.luckycat.api.mode;

public enum DpSDKClickType { DRAW_VIDEO }
