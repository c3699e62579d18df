/* Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the screen a parser scales its comments for. */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_SHADOW = 1;
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
