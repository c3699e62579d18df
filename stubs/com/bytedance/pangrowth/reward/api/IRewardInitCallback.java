// Stand-in for the Pangrowth reward SDK's init callback (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

public interface IRewardInitCallback {
    void onInitResult(boolean success);
}
