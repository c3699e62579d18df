/*
 * Sets up the reward SDK and the SDKs it depends on, in a fixed order, from one RewardConfig. init
 * stores the config, context and callback, then starts logging, monitoring and AppLog, and copies
 * settings into ConfigStore. If AppLog already has a device id, init runs initCore right away;
 * otherwise it registers an AppLog observer and later runs initCore on the main thread once an id
 * arrives. initCore starts the game SDK, and outside a miniapp process also the red packet SDK,
 * cloud messaging and the video SDK, then reports through the callback. applyAccount pushes later
 * account changes to whichever SDKs are included.
 */
package app.alvenix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.pangolin.game.PangrowthGameConfig;
import com.bytedance.pangolin.game.PangrowthGameSDK;
import com.bytedance.pangolin.game.user.UserInfo;
import com.bytedance.pangrowth.reward.api.GameConfig;
import com.bytedance.pangrowth.reward.api.IRewardInitCallback;
import com.bytedance.pangrowth.reward.api.RedConfig;
import com.bytedance.pangrowth.reward.api.RewardConfig;
import com.bytedance.pangrowth.reward.api.WXAuthConfig;
import com.bytedance.pangrowthsdk.base.SDKIncludeStatus;
import com.bytedance.pangrowthsdk.base.SDKIncludeUtils;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthTaskTabFragment;
import com.bytedance.pangrowthsdk.luckycat.api.RedPackageSDK;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsLoginService;
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthAccount;
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageConfig;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig;
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager;
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WXAuth;

import app.ads.detect.RewardLogger;

import app.pangrowth.reward.dp.InitCallback;
import app.pangrowth.reward.dp.init.DpSdkInitializer;
import app.util.net.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * <pre>
 *
 * Entry point that initializes the reward SDK and the SDKs it depends on.
 */
public class PangrowthManager {

    /**
     * Set by init and read by the deferred initCore path and by ApmMonitor through
     * getRewardConfig. It is null before init runs.
     */
    private RewardConfig rewardConfig = null;
    private Context appContext = null;
    private PangrowthAccount account = null;
    private IRewardInitCallback initCallback = null;

    /**
     * True only while init waits for a device id. It is cleared before initCore is scheduled, so
     * the observer path starts core init at most once.
     */
    private boolean didPending = false;
    /**
     * Bound to the main looper, so a deferred initCore runs on the main thread whichever thread
     * AppLog reports the id from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PangrowthManager() {

    }

    /**
     * The holder class delays creating the singleton until getInstance is first called. JVM class
     * initialization then ensures one instance across threads.
     */
    private static class InstanceHolder {
        private static final PangrowthManager INSTANCE = new PangrowthManager();
    }

    /**
     * <pre>
     *
     * get singleton instance
     */
    public static PangrowthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * <pre>
     *
     * get pangrowth account info
     */
    public PangrowthAccount getAccount() {
        return account;
    }

    /**
     * <pre>
     *
     * get init config info
     */
    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    /**
     * <pre>
     *
     * interface to initialize Reward-SDK
     */
    public void init(RewardConfig config, Context context, IRewardInitCallback initCallback) {
        // These must be stored first: ApmMonitor reads the config through getInstance during this
        // call, and the deferred initCore reads these fields later.
        this.rewardConfig = config;
        this.appContext = context;
        this.initCallback = initCallback;

        // Runs before the first log call, so AdclogHelper is initialized before RewardLogger
        // forwards to it.
        initPrerequisites(config, context);

        RewardLogger.logDebug("PangrowthManager", "init start");

        ApmMonitor.initCrashMonitor(context);
        // The app id must parse as an int; otherwise NumberFormatException aborts init at this
        // step, after the crash monitor has started.
        ApmMonitor.initMonitor(context, Integer.valueOf(config.getAppId()));

        // Runs before the device id check below, so when this class starts AppLog itself, the
        // check happens after AppLog has been initialized.
        initAppLog();

        // The cast assumes getApplicationContext returns an Application, which is the case for a
        // normal app context.
        applyConfigToStore((Application) context.getApplicationContext(), config);

        // When an id is already present, core init runs synchronously on the thread that called
        // init.
        if (AppLog.getDid() != null && !AppLog.getDid().isEmpty()) {
            didPending = false;

            RewardLogger.logDebug("PangrowthManager", "did already generated, init immediately");

            initCore(config, context);
        } else {
            // Set before the observer is registered, so a callback that arrives immediately
            // already sees it as pending.
            didPending = true;

            RewardLogger.logDebug("PangrowthManager", "did not generated, wait for it");

            // Either callback may fire; onDidUpdated starts core init only on the first one that
            // brings a device id while didPending is set.
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onIdLoaded(String did, String iid, String ssid) {
                    onDidUpdated();
                }

                @Override
                public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
                    onDidUpdated();
                }

                @Override
                public void onRemoteConfigGet(boolean changed, JSONObject config) {

                }

                @Override
                public void onAbVidsChange(String vids, String extVids) {

                }

                @Override
                public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {

                }
            });
        }
    }

    /**
     * <pre>
     *
     * get task-tab page fragment
     */
    public IPangrowthTaskTabFragment getTaskTabFragment() {
        return RedPackageSDK.getFragment();
    }

    /**
     * <pre>
     *
     * inject account info to pangrowth
     *
     * @param account Pangrowth account
     */
    public void applyAccount(PangrowthAccount account) {
        // The account is stored even if neither SDK is included, so getAccount reflects the last
        // call. Each SDK receives it only when its include status reports it present.
        this.account = account;
        if (SDKIncludeUtils.getPangrowthGameSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
            // toGameUserInfo returns null for a null account or a user id of 0 or below, and that
            // null is passed on to the game SDK.
            PangrowthGameSDK.updateUserInfo(toGameUserInfo(account));
        }
        if (SDKIncludeUtils.getPartnerAlvenixStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
            RedPackageSDK.applyAccount(account);
        }
    }

    /**
     * The game SDK starts in every process, but a miniapp process reports success here and skips
     * red packet, cloud message and video SDK init. The callback is reached on every path, through
     * this early return or through the video SDK callback.
     */
    private void initCore(RewardConfig config, Context context) {
        RewardLogger.logDebug("PangrowthManager", "init core");

        boolean isGameSdkExist = SDKIncludeUtils.getPangrowthGameSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS;
        if (isGameSdkExist && config.isInitMicroGame()) {
            initGameSdk((Application) context.getApplicationContext(), config);
        }

        // skip init other sdk in miniapp process
        if (isMiniAppProcess((Application) context.getApplicationContext())) {
            if (initCallback != null) {
                initCallback.onInitResult(true);
            }
            return;
        }

        // The red packet config is dereferenced directly inside, so a RewardConfig without a
        // RedConfig throws a NullPointerException here.
        initRedPacketSdk(context, config);

        WebViewHelper.INSTANCE.reportLoaded();
        // The device id passed here is non-empty on both paths into initCore: init checks it
        // before the immediate call, and onDidUpdated checks it before posting.
        AdclogHelper.INSTANCE.initCloudMessage(context, AppLog.getDid());

        initDpSdk((Application) context.getApplicationContext(), config, new InitCallback() {
            // Reports true to the caller even when the video SDK reports failure; the success flag
            // is only logged.
            @Override
            public void onInitFinished(boolean success) {
                RewardLogger.logDebug("PangrowthManager",
                        "dpsdk init success: " + success);
                if (initCallback != null) {
                    initCallback.onInitResult(true);
                }
                RewardLogger.logDebug("PangrowthManager", "init end");
            }
        });
    }

    /**
     * Skipped when isInitApplog is false. In that case the host's own AppLog setup must supply the
     * device id that init waits for.
     */
    private void initAppLog() {
        if (!rewardConfig.isInitApplog()) {
            RewardLogger.logDebug("PangrowthManager", "applog init by developer");
            return;
        }

        InitConfig appLogInitConfig = new InitConfig(rewardConfig.getAppId(), "reward_sdk");
        appLogInitConfig.setUriConfig(0);
        appLogInitConfig.setAbEnable(true);
        appLogInitConfig.setAutoStart(true);
        AppLog.init(appContext, appLogInitConfig);
    }

    /**
     * Called from AppLog observer callbacks, which may run off the main thread and more than once.
     */
    private void onDidUpdated() {
        RewardLogger.logDebug("PangrowthManager", "did updated, did = " + AppLog.getDid());

        // A device id update after init has already run, or one still without an id, is only logged.
        if (didPending && AppLog.getDid() != null && !AppLog.getDid().isEmpty()) {
            RewardLogger.logDebug("PangrowthManager", "init after did generated");

            // Cleared before posting, so a second callback that arrives before the post runs
            // cannot schedule initCore twice.
            didPending = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the config and context stored by init, because the observer callbacks
                    // do not carry them.
                    initCore(rewardConfig, appContext);
                }
            });
        }
    }

    /**
     * Maps an account to the game SDK's user info, or returns null for a null account or a user id
     * of 0 or below. For example, a logged-in account with id 42 becomes userId "42" with the same
     * session id, isLogin true, and empty avatar and nick name.
     */
    public UserInfo toGameUserInfo(PangrowthAccount pangrowthAccount) {
        if (pangrowthAccount == null
                || !isPositive(pangrowthAccount.getUserId())) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.avatarUrl = "";
        userInfo.isLogin = pangrowthAccount.isLogin();
        userInfo.nickName = "";
        userInfo.userId = String.valueOf(pangrowthAccount.getUserId());
        userInfo.sessionId = pangrowthAccount.getSessionId();
        return userInfo;
    }

    /**
     * A null config leaves ConfigStore unchanged. The partner and key are copied only when a video
     * config exists; otherwise they keep their earlier values.
     */
    private void applyConfigToStore(Application application, RewardConfig config) {
        if (config == null) {
            return;
        }

        ConfigStore.instance.setAppId(config.getAppId());
        ConfigStore.instance.setDebugMode(config.isDebug());

        if (config.getVideoConfig() != null) {
            ConfigStore.instance.setDpPartner(config.getVideoConfig().getDpPartner());
            ConfigStore.instance.setDpSecureKey(config.getVideoConfig().getDpSecureKey());
        }

        ConfigStore.instance.setMockSessionId(config.getMockSessionId());
    }

    /**
     * A debug config lowers RewardLogger's level to DEBUG; otherwise the level stays at its ERROR
     * default.
     */
    private void initPrerequisites(RewardConfig config, Context context) {
        AdclogHelper.INSTANCE.initAdclog(context);
        if (config.isDebug()) {
            RewardLogger.setLogLevel(Log.DEBUG);
        }
    }

    /**
     * red and config.getRedConfig() are the same object, so a missing RedConfig throws on its
     * first use here. The function adapter wraps the host's cat function together with the ad
     * video callback.
     */
    private void initRedPacketSdk(Context context, RewardConfig config) {
        RedConfig red = config.getRedConfig();
        RedPackageConfig pangrowthRedConfig = new RedPackageConfig.Builder()
                .isDebug(config.isDebug())
                .debugSettings(config.getRedConfig().getDebugSettings())
                .redPackageFunction(new RedPackageFuncAdapter(red.getCatFunction(), config.getAdVideoEventCallback()))
                .appId(config.getAppId())
                .isPangrowthInnerInitDp(config.isInitDpSDK())
                .isPangrowthInnerInitMicroApp(config.isInitMicroGame())
                .accountService(config.getRedConfig().getAccountService())
                .logService(new LogService(red.getAppConfig()))
                .setWebviewConfig(new WebviewConfig(red.isNeedPrecreate()))
                .privacyConfig(config.getRedConfig().getPrivacyConfig())
                .setAlveNixImageLoader(config.getRedConfig().getAlveNixImageLoader())
                .build();

        RedPackageSDK.init((Application) context.getApplicationContext(), pangrowthRedConfig);

        boolean enabledRed = false;
        IRedPacketConfig redConfig = null;
        // The flag and the config both come from the same RedPacketConfig. Without one, RedManager
        // receives false and null.
        if (config.getRedConfig().getRedPacketConfig() != null) {
            enabledRed = config.getRedConfig().getRedPacketConfig().autoShowRedPacket();
            redConfig = config.getRedConfig().getRedPacketConfig();
        }
        // 红包开关，默认 false
        RedManager.INSTANCE.init(context, enabledRed, redConfig);

        //微信授权配置
        if (config.getWXAuthConfig() != null) {
            WXAuthConfig wxAuthConfig = config.getWXAuthConfig();
            // The callback is captured once. If it is null, auth results are silently dropped.
            WXAuthConfig.IAuthCallback authCallback = wxAuthConfig.getCallback();
            WXAuth wxAuth = WXAuth.getInstance(context);
            wxAuth.setAppId(wxAuthConfig.getAppId());
            RewardLogger.logInfo("PangrowthManager", "RewardManager: setAppId = " + wxAuthConfig.getAppId());
            // Of the two overloads of a, the code-and-message one forwards a failure and the map
            // one forwards a success to the host callback.
            wxAuth.addCallback(new WXAuth.AuthCallback() {
                @Override
                public void a(int code, @NotNull String msg) {
                    if (authCallback != null) {
                        authCallback.onFailed(code, msg);
                    }
                }

                @Override
                public void a(@NotNull Map<String, ?> map) {
                    if (authCallback != null) {
                        authCallback.onSuccess(map);
                    }
                }
            });
            // Registration runs only after the app id and the callback have both been set on the
            // WXAuth instance.
            wxAuth.regToWX();
        }
    }

    /**
     * Three cases, decided by include status and isInitDpSDK. With the SDK present and reward init
     * requested, the initializer starts it and owns the callback. With the SDK present but started
     * by the host, only callbacks are injected. With no SDK, nothing is done. The last two cases
     * report true synchronously.
     */
    private void initDpSdk(Application application, RewardConfig config, InitCallback callback) {
        boolean isDpSdkExist = SDKIncludeUtils.getDPSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS;
        boolean shouldInitByReward = config.isInitDpSDK();

        if (shouldInitByReward && isDpSdkExist) {
            RewardLogger.logDebug("PangrowthManager", "init dpsdk by reward");
            DpSdkInitializer.init(application, config, callback);
        } else if (isDpSdkExist) {
            RewardLogger.logDebug("PangrowthManager", "init dpsdk by developer, just inject callbacks");
            DpSdkInitializer.injectCallbacks();
            if (callback != null) {
                callback.onInitFinished(true);
            }
        } else {
            RewardLogger.logDebug("PangrowthManager", "no dpsdk, just return");
            if (callback != null) {
                callback.onInitFinished(true);
            }
        }
    }

    /**
     * Public, and it re-checks include status, so a direct call without the game SDK only logs. A
     * null GameConfig returns before anything is started.
     */
    public void initGameSdk(Application application, RewardConfig config) {
        RewardLogger.logDebug("PangrowthManager", "initGameSdk start:" + SDKIncludeUtils.getPangrowthGameSDKStatus().toString());
        boolean isGameSdkExist = SDKIncludeUtils.getPangrowthGameSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS;
        if (isGameSdkExist) {
            RewardLogger.logDebug("PangrowthManager", "initGameSdk :"
                    + (SDKIncludeUtils.getPangrowthGameSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS));
            GameConfig gameConfig = config.getGameConfig();
            if (gameConfig == null) {
                return;
            }
            RewardLogger.logDebug("PangrowthManager", "initGameSdk begin");
            AbsLoginService loginService = null;
            if (gameConfig.getGameLoginService() != null) {
                // Both a overloads forward to the host's login service, read again on each call.
                // Without one, the game SDK receives a null login service and an error is logged.
                loginService = new AbsLoginService() {
                    @Override
                    public boolean a(Context context, PangrowthLoginType loginType, HashMap<String, Object> params) {
                        return gameConfig.getGameLoginService().login(context, loginType, params);
                    }

                    @Override
                    public boolean a(int requestCode, int resultCode, Intent data) {
                        return gameConfig.getGameLoginService().handleMicroGameActivityLoginResult(requestCode, resultCode, data);

                    }
                };
            } else {
                RewardLogger.logError("PangrowthManager", "initGameSdk loginService is null");
            }
            PangrowthGameSDK.init(application, new PangrowthGameConfig.
                    Builder().
                    AdVideoEventCallback(config.getAdVideoEventCallback()).
                    absLoginService(loginService).
                    debug(config.isDebug()).
                    appId(config.getAppId()).
                    excitingVideoId(gameConfig.getExcitingVideoId()).
                    hideFeedbackMenu(gameConfig.isHideFeedbackMenu()).
                    absGameProvider(gameConfig.getGameProvider()).
                    hideShareMenu(gameConfig.isHideShareMenu()).
                    expressViewAcceptedHeight(gameConfig.getExpressViewAcceptedHeight()).
                    expressViewAcceptedWidth(gameConfig.getExpressViewAcceptedWidth()).
                    imageAcceptedHeight(gameConfig.getImageAcceptedHeight()).
                    imageAcceptedWith(gameConfig.getImageAcceptedWith()).
                    siteId(gameConfig.getSiteId()).
                    channel(gameConfig.getChannel()).
                    hostAppName(gameConfig.getHostAppName()).
                    versionCode(gameConfig.getVersionCode()).
                    versionName(gameConfig.getVersionName()).
                    fileProviderAuthority(gameConfig.getFileProviderAuthority()).
                    build());
            RewardLogger.logDebug("PangrowthManager", "initGameSdk end");

        }
    }

    private boolean isPositive(long userId) {
        return userId > 0;
    }

    /**
     * A process name containing "miniapp" marks the miniapp process; a null or empty name counts
     * as not being one.
     */
    private boolean isMiniAppProcess(Application application) {
        if (!TextUtils.isEmpty(ProcessUtils.getProcessName(application))) {
            return ProcessUtils.getProcessName(application).contains("miniapp");
        }
        return false;
    }

}
