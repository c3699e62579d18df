// Stand-in for the Pangrowth SDK's rewarded-video event callback type (com.bytedance.pangrowthsdk.luckycat.api.basic); not served.
package com.bytedance.pangrowthsdk.luckycat.api.basic;

public abstract class AbsExcitingAdEventCallback {
}
