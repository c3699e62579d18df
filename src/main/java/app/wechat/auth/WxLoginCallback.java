package app.wechat.auth;

/**
 * Callback for a WeChat login flow: success code, resolved ids, or an error code with message.
 */
public interface WxLoginCallback {

    /**
     *
     * @param openId openid
     * @param unionId  unionid
     */
    void onResult(String openId, String unionId);

    /**
     * 授权失败
     *
     * @param errCode   错误码
     * @param errorMsg  msg
     */
    void onError(int errCode, String errorMsg);

    /**
     * 授权成功
     *
     * @param code  成功code
     */
    void onSuccess(String code);
}
