/* Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): draws a comment as one line of text,
 * stroked or shadowed as the context's style says, inside its border colour if it has one. */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class SimpleTextCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // Text with line breaks is measured as one line here, while the library splits it into
        // lines.
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        Paint.FontMetrics fm = paint.getFontMetrics();
        danmaku.paintWidth = paint.measureText(text) + 2 * danmaku.padding;
        danmaku.paintHeight = Math.max(fm.descent - fm.ascent, paint.getTextSize()) + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, DanmakuContext config) {
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        float baseline = top + danmaku.padding - paint.getFontMetrics().ascent;
        float x = left + danmaku.padding;
        if (config.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(config.styleValue);
            paint.setColor(danmaku.textShadowColor);
            canvas.drawText(text, x, baseline, paint);
            paint.setStyle(Paint.Style.FILL);
        } else if (config.danmakuStyle == IDisplayer.DANMAKU_STYLE_SHADOW) {
            paint.setShadowLayer(config.styleValue, 0, 0, danmaku.textShadowColor);
        }
        paint.setColor(danmaku.textColor);
        canvas.drawText(text, x, baseline, paint);
        paint.clearShadowLayer();
        if (danmaku.borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
