/* Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): one comment, with the public fields the
 * library's callers fill and the position DanmakuView gives it while it is on screen. */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public float textSize = -1;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float paintWidth = -1;
    public float paintHeight = -1;
    /** How long the comment stays on screen, in ms. */
    public long duration;
    /** Where DanmakuView draws it now, and on which line; line -1 = not laid out. */
    public float x, y;
    public int line = -1;

    private final int type;
    private long time;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isTimeOut(long now) {
        return now - time > duration;
    }
}
