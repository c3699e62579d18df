/* Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a View that plays comments. prepare()
 * parses them, start() runs a ~60 fps clock on the main looper; each comment enters at its time on a free line,
 * scrolls across the view (or stays fixed at top/bottom) for its duration and is drawn by the context's stuffer. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long FRAME = 16;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<BaseDanmaku> shown = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable frame = this::tick;
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private long startTime = -1;
    private boolean running, showFps, drawingCache;
    private int frames;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        final float density = getResources().getDisplayMetrics().density;
        parser.setConfig(context).setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        // This stub parses on the calling thread before returning, while DanmakuFlameMaster parses
        // on its own draw thread.
        for (BaseDanmaku d : parser.getDanmakus().getCollection()) insert(d);
        handler.post(() -> {
            if (callback != null) callback.prepared();
        });
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        schedule();
    }

    /** Stops the clock and drops what is queued on it (the prepared callback too). */
    public void release() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCache;
    }

    /** Play time in ms since start(), 0 before it. */
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    public void addDanmaku(BaseDanmaku item) {
        insert(item);
        if (startTime >= 0) schedule();
    }

    /** The comments on screen now. */
    public List<BaseDanmaku> getShownDanmakus() {
        return new ArrayList<>(shown);
    }

    private void insert(BaseDanmaku d) {
        int i = pending.size();
        while (i > 0 && pending.get(i - 1).getTime() > d.getTime()) i--;
        pending.add(i, d);
    }

    private void schedule() {
        if (!running) {
            running = true;
            handler.post(frame);
        }
    }

    private void tick() {
        long now = getCurrentTime();
        timer.update(now);
        frames++;
        if (callback != null) callback.updateTimer(timer);
        for (int i = shown.size() - 1; i >= 0; i--) {
            BaseDanmaku d = shown.get(i);
            if (d.isTimeOut(now)) {
                shown.remove(i);
                if (config.cacheStuffer.getProxy() != null) config.cacheStuffer.getProxy().releaseResource(d);
            }
        }
        while (!pending.isEmpty() && pending.get(0).getTime() <= now) {
            BaseDanmaku d = pending.remove(0);
            if (d.isTimeOut(now) || !layOut(d, now)) continue;
            shown.add(d);
            if (callback != null) callback.danmakuShown(d);
        }
        for (BaseDanmaku d : shown) place(d, now);
        invalidate();
        if (pending.isEmpty() && shown.isEmpty()) {
            running = false;
            if (callback != null) callback.drawingFinished();
        } else {
            handler.postDelayed(frame, FRAME);
        }
    }

    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    /** Measures d and gives it the first free line; false when none is free and the type must not overlap. */
    private boolean layOut(BaseDanmaku d, long now) {
        if (config.cacheStuffer.getProxy() != null) config.cacheStuffer.getProxy().prepareDrawing(d, false);
        paint.setTextSize(d.textSize * config.scaleTextSize);
        config.cacheStuffer.measure(d, paint, false);
        Integer max = config.maximumLines.get(d.getType());
        int lines = max != null ? max : Math.max(1, (int) (getHeight() / d.paintHeight));
        boolean[] busy = new boolean[lines];
        for (BaseDanmaku o : shown) {
            if (o.getType() != d.getType() || o.line < 0 || o.line >= lines) continue;
            place(o, now);
            boolean scroll = o.getType() == BaseDanmaku.TYPE_SCROLL_RL || o.getType() == BaseDanmaku.TYPE_SCROLL_LR;
            boolean entered = o.getType() == BaseDanmaku.TYPE_SCROLL_RL ? o.x + o.paintWidth < viewWidth() : o.x > 0;
            if (!scroll || !entered) busy[o.line] = true;
        }
        for (int i = 0; i < lines; i++) {
            if (!busy[i]) {
                d.line = i;
                return true;
            }
        }
        if (Boolean.TRUE.equals(config.overlappingEnabled.get(d.getType())) || max != null) return false;
        d.line = 0;
        return true;
    }

    private void place(BaseDanmaku d, long now) {
        int w = viewWidth();
        float progress = Math.min(1f, (now - d.getTime()) / (float) d.duration);
        switch (d.getType()) {
            case BaseDanmaku.TYPE_SCROLL_RL:
                d.x = w - progress * (w + d.paintWidth);
                break;
            case BaseDanmaku.TYPE_SCROLL_LR:
                d.x = -d.paintWidth + progress * (w + d.paintWidth);
                break;
            default:
                d.x = (w - d.paintWidth) / 2;
        }
        d.y = d.getType() == BaseDanmaku.TYPE_FIX_BOTTOM ? getHeight() - (d.line + 1) * d.paintHeight : d.line * d.paintHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BaseDanmaku d : shown) {
            paint.setTextSize(d.textSize * config.scaleTextSize);
            config.cacheStuffer.drawDanmaku(d, canvas, d.x, d.y, paint, config);
        }
        if (showFps) {
            paint.setColor(Color.RED);
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            long t = getCurrentTime();
            canvas.drawText("fps " + (t > 0 ? frames * 1000 / t : 0), 10, getHeight() - 10, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (startTime >= 0 && (!pending.isEmpty() || !shown.isEmpty())) schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frame);
        running = false;
        super.onDetachedFromWindow();
    }
}
