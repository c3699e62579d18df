package app.alvenix;

/**
 * 奖励SDK的日志服务，持有宿主的应用配置
 */
public class LogService {
    /**
     * Held untyped, exactly as given; this class does not read it.
     */
    public final Object appConfig;

    public LogService(Object appConfig) {
        this.appConfig = appConfig;
    }
}
