package app.quiz.core.parser

import android.graphics.Color
import android.util.Xml
import app.html.links.Logger
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * Reads comments in Bilibili's XML form, `<d p="seconds,type,size,color,...">text</d>`, into
 * danmaku: shown at their time, of their type, size scaled to the screen, in their colour.
 * Entries of a type the factory does not make, or with a malformed p, are left out.
 */
class CommentParser : BaseDanmakuParser() {

    override fun parse(): IDanmakus {
        val result = Danmakus()
        val stream = mDataSource?.data() as? InputStream ?: return result
        try {
            val xml = Xml.newPullParser()
            xml.setInput(stream, "UTF-8")
            var values: List<String>? = null
            var event = xml.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    // Only <d> elements keep their p values; any other tag clears them, so its
                    // text is skipped.
                    XmlPullParser.START_TAG -> values = if (xml.name == "d") xml.getAttributeValue(null, "p")?.split(",") else null
                    XmlPullParser.TEXT -> values?.let { createDanmaku(it, xml.text)?.let { item -> result.addItem(item) } }
                    // Cleared at each end tag, so text after the element is not taken as a
                    // comment.
                    XmlPullParser.END_TAG -> values = null
                }
                event = xml.next()
            }
        } catch (e: Exception) {
            // A parse error keeps the comments read so far.
            Logger.logErrorWithTag("CommentParser", "parse: ${e.message}")
        }
        return result
    }

    private fun createDanmaku(values: List<String>, text: String): BaseDanmaku? {
        if (values.size < 4) return null
        val time = values[0].toFloatOrNull() ?: return null
        val type = values[1].toIntOrNull() ?: return null
        val size = values[2].toFloatOrNull() ?: return null
        val color = values[3].toLongOrNull() ?: return null
        // The factory returns null for types it cannot make, which drops the entry.
        val item = mContext.mDanmakuFactory.createDanmaku(type) ?: return null
        // Seconds to milliseconds: 12.5 becomes 12500.
        item.setTime((time * 1000).toLong())
        // Example: size 25 at density 3 becomes 25 × 2.4 = 60.
        item.textSize = size * (mDispDensity - 0.6f)
        // OR-ing in Color.BLACK sets alpha to FF, so a plain RGB value such as 16777215 shows as
        // opaque white.
        item.textColor = color.toInt() or Color.BLACK
        // Opaque colours are negative ints, and only pure black equals Color.BLACK, so black text
        // gets a white shadow and every other colour a black one.
        item.textShadowColor = if (item.textColor <= Color.BLACK) Color.WHITE else Color.BLACK
        item.text = text
        return item
    }
}
