package app.pangrowth.reward.dp;

/**
 * DP SDK 初始化结果回调
 */
public interface InitCallback {
    /**
     * When success is true, the reward callbacks are already injected before this runs.
     */
    void onInitFinished(boolean success);
}
