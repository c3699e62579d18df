/* Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): makes comments of a type with the
 * library's durations (3.8 s, scrolling ones times the scroll-speed factor). */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final long COMMON_DANMAKU_DURATION = 3800;
    public long REAL_DANMAKU_DURATION = COMMON_DANMAKU_DURATION;

    public void updateDurationFactor(float f) {
        REAL_DANMAKU_DURATION = (long) (COMMON_DANMAKU_DURATION * f);
    }

    /** Null for a type the library does not draw. */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
                return new BaseDanmaku(type, REAL_DANMAKU_DURATION);
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                return new BaseDanmaku(type, COMMON_DANMAKU_DURATION);
            default:
                return null;
        }
    }
}
