package app.alvenix;

/**
 * 奖励SDK的 WebView 配置：是否预创建 WebView
 */
public class WebviewConfig {
    /**
     * Fixed at construction; the config cannot change afterwards.
     */
    public final boolean needPrecreate;

    public WebviewConfig(boolean needPrecreate) {
        this.needPrecreate = needPrecreate;
    }
}
