package app.ads.bridge;

/**
 * Methods that page JavaScript calls on the object registered under BRIDGE_NAME. Prices,
 * intervals, rates and flags mostly arrive as text, so each one must be converted where it is
 * used.
 */
public interface JsBridge {

/**********************
     * 广告相关
     ***********************/

    String BRIDGE_NAME = "YgApi";

    /**
     * 激励视频
     */
    void showRewardVideoAdWithAdId(int life, String callback, String adRitId, String adRitId2, String userId, String setAward, String type, String tId);

    /**
     * The ...WithAdId methods take the ad slot id and a show interval directly. The ...WithH5AdId
     * methods below take reward rates, expiry and frequency settings instead.
     */
    void showPluginScreenAdWithAdId(String callback, String type, String adRitId, String userId, String awardPrice, String show_interval_time);

    /**
     * Unlike the other ...WithAdId methods, this one also carries the page source, module name and
     * scheme URL of the pop-up that shows the ad.
     */
    void showPopNativeAdWithAdId(String callback, String type, String adRitId, String userId, String awardPrice, String show_interval_time, String pageSource, String moduleName, String schemeUrl);

    void showMineBottomNativeAdWithAdId(String callback, String type, String adRitId, String userId, String awardPrice, String show_interval_time);

    void showMainBottomBannerAdWithAdId(String callback, String type, String adRitId, String userId, String awardPrice, String show_interval_time);
/**********************
     * 广告相关
     ***********************/






    /**
     * 激励视频广告
     *
     * @param callback
     */
    void showRewardVideoAdWithH5AdId(String callback);

    /**
     * 老版插屏广告
     *
     * @param callback
     * @param adId
     * @param adsenceId
     * @param rates
     * @param expireDays
     * @param adPosition
     * @param subPosition
     */
    void showOldPluginScreenAdWithH5AdId(String callback, String adId, String adsenceId, String rates, String expireDays, String adPosition, String subPosition);

    /**
     * 插屏广告
     *
     * @param callback
     * @param adId
     * @param type
     * @param awardRates
     * @param expireDays
     * @param userAdFrequency
     * @param configFrequency
     */
    void showPluginScreenAdWithH5AdId(String callback, String adId, String type, String awardRates, String expireDays, String userAdFrequency, String configFrequency);

    /**
     * 弹窗信息流广告(弹窗)
     *
     * @param callback
     * @param adId
     * @param type
     * @param awardRates
     * @param expireDays
     * @param userAdFrequency
     * @param configFrequency
     * @param popPageFrom
     * @param plate
     * @param popUrl
     */
    void showPopNativeAdWithH5AdId(String callback, String adId, String type, String awardRates, String expireDays, String userAdFrequency, String configFrequency, String popPageFrom, String plate, String popUrl);

    /**
     * 我的中部信息流广告
     *
     * @param callback
     * @param adId
     * @param type
     * @param awardRates
     * @param expireDays
     * @param userAdFrequency
     * @param configFrequency
     */
    void showMineBottomNativeAdWithH5AdId(String callback, String adId, String type, String awardRates, String expireDays, String userAdFrequency, String configFrequency);

    /**
     * 首页底部Banner广告
     *
     * @param callback
     * @param adId
     * @param type
     * @param awardRates
     * @param expireDays
     * @param userAdFrequency
     * @param configFrequency
     */
    void showMainBottomBannerAdWithH5AdId(String callback, String adId, String type, String awardRates, String expireDays, String userAdFrequency, String configFrequency);

    /**
     * 更新token
     *
     * @param token
     */
    void updateEnclist(String token);

    /**
     * 获取uid
     */
    void getUid();

    /**
     * 获取uid
     *
     * @param callback
     */
    void getUid(String callback);

    /**
     * 退出登陆
     */
    void exitAccount();

    /**
     * 退出当前页面
     */
    void exitPage();

    /**
     * 显示或隐藏底部导航
     *
     * @param state
     */
    void showOrHideBottomNav(int state);

    /**
     * 显示提示
     *
     * @param msg
     */
    void showToastTip(String msg);

    /**
     * app向H5回调
     *
     * @param callback
     * @param code
     * @param msg
     */
    void sendInnerEvent(String callback, String code, String msg);

    /**
     * 切换tab
     *
     * @param startTag
     */
    void changeTabSelected(String startTag);

    /**
     * 切换tab
     *
     * @param url
     * @param startTag
     */
    void toPage(String url, String startTag);

    /**
     * app向H5回调
     *
     * @param callback
     * @param code
     * @param msg
     * @param result
     * @param orderId
     */
    void sendInnerEvent(String callback, String code, String msg, String result, String orderId);

    /**
     * 获取时间
     *
     * @param callback
     */
    void getLJDCDTime(String callback);

    /**
     * 检查APP是否安装，包名
     *
     * @param callback
     * @param packageInfo
     */
    void checkAppExist(String callback, String packageInfo);

    /**
     * 检查权限
     * @param callback
     * @param permission
     */
    void checkPermission(String callback, String permission);

    /**
     * 打开权限里页面包名
     * @param callback
     * @param packageInfo
     * @param from
     */
    void gotoSystemSetting(String callback, String packageInfo, String from);

    /**
     * 从相册上传图片
     */
    void uploadPhotoFromAlbum(String callBack);

    /**
     * 刷新提示
     */
    void refreshTip();

    /**
     * 弹出dialog
     * @param dialogUrl
     */
    void showDialog(String dialogUrl);


    /**
     * 清除缓存
     */
    void clearCacheFile();

    /***
     * 获取签名
     */
    void getEnSign(String callback,String cb);

    /***
     * 获取时间戳
     */
    void getEnTimestamp(String callback,String timestamp);

    /**
     * 微信登录
     *
     * @param callback
     */
    void toWxLogin(String callback);

    /**
     * 解密接口
     * @param callback
     * @param data
     */
    void decryptContent(String callback, String data);

    /**
     * 添加日历事件
     * @param start_time
     * @param end_time
     */
    void addCalendarEvent(String start_time, String end_time);

    /**
     * 获取剪贴板内容
     * @param callback
     */
    void getClipboardContent(String callback);

    /**
     * isEncrypt is text, like the other flags here, not a boolean.
     */
    void checkIfNeedEncrypt(String callback, String isEncrypt);

    /**
     * 日历删除接口
     * @param callback
     * @param data
     * @param type
     */
    void delCalendarEventWithTitle(String callback, String data, String type);

    /**
     * h5获取手机号
     */
    void getPhoneNumber(String callback);

    /**
     * 恭喜弹框
     * @param direction
     * @param status
     * @param user
     * @param orderType
     */
    void showCongratulationsDialog(String direction,String status,String user,int orderType);

    /**
     * 下载apk并安装
     * @param callback
     * @param jsonParam
     */
    void nativeDownApkThenInstall(String callback, String jsonParam);

    /**
     * 引导下载apk并安装
     * @param callback
     * @param jsonParam
     * @param taskId
     */
    void nativeGuideDownApkThenInstall(String callback, String jsonParam, String taskId);

    /**
     * 手机号登录获取token
     * @param callback
     */
    void phoneLoginToken(String callback);

    /**
     * 设置状态栏颜色
     * @param color
     */
    void setStatusBarColor(String color);

    /**
     * 获取任务奖励信息
     * @param callback
     */
    void getTaskAwardInfo(String callback);

    /**
     * 任务奖励弹框
     * @param jsonParam
     */
    void showTaskAwardDialog(String jsonParam);

    /**
     * 任务模块领取成功奖励说明
     * @param templateInfo
     */
    void showTaskCongratulationsDialog(String templateInfo);

    /**
     * 更换微信绑定
     */
    void changeWxBind();

    /**
     * 原生分享
     * @param type
     * @param url
     * @param shareContent
     * @param appName
     * @param eventArgs
     */
    void share(int type, String url, String shareContent, String appName, String eventArgs);

    /**
     * share overloads differ only in trailing arguments. Each longer form adds one value, so a
     * caller selects the form by how many arguments it passes.
     */
    void share(int type, String url, String shareContent, String appName, String eventArgs, String errCodeJson);

    /**
     * The longest share form adds assets on top of errCodeJson.
     */
    void share(int type, String url, String shareContent, String appName, String eventArgs, String errCodeJson, String assets);

    /**
     * 分享图片
     * @param type
     * @param imgUrl
     */
    void shareImg(int type, String imgUrl);

    /**
     * otherJson extends shareImg the same way the share overloads extend share.
     */
    void shareImg(int type, String imgUrl, String otherJson);

    void shareWord(int type, String words);

    /**
     * type is an int here, while miniProgramId and sharePackageRule are passed as text.
     */
    void openWxMiniPg(String errCodeJson,String miniProgramId ,int type,String sharePackageRule);

    /**
     * openCashOption is an int, and the topping number is passed as text.
     */
    void startApp(int openCashOption,String toppingNumber,String toast,String sharePackageRule);

    void toDownload(String url, int type);

    /**
     * The HTTP method is passed as an int, not a verb string.
     */
    void requestUrl(String errCodeJson, String url, int method,String wxConfig);

    void openPopup(String title, String url);

    void getShareAppid(int flag,String appid);
    
    /**
     * This overload differs from the four-argument showCongratulationsDialog in both argument
     * count and types. Both forms must keep distinct arities.
     */
    void showCongratulationsDialog(int type,int flag,String hintContent);

    void openPopDetailPage(String redText, String redText2, String desc, String num1, String btnText);

    void goldCoinPlay();

    /**
     * Three-argument form of showIncome. The two-argument form below omits hintContent.
     */
    void showIncome(int type, String tips, String hintContent);

    void showIncome(int type, String tips);

    /**
     * The jsonparam string carries every field for this call.
     */
    public void preDownloadThumb(String jsonparam);
}
