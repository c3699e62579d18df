package app.html.links

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads JSON into maps (HashMap, keeping the order), lists and plain values; whole numbers stay
 * Long instead of becoming Double, so 1 reads back as "1", not "1.0".
 */
class MapTypeAdapter : TypeAdapter<Any?>() {

    override fun read(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val list = ArrayList<Any?>()
                reader.beginArray()
                while (reader.hasNext()) list.add(read(reader))
                reader.endArray()
                list
            }
            JsonToken.BEGIN_OBJECT -> {
                // Keys keep the order in which they appear in the JSON.
                val map = LinkedHashMap<String?, Any?>()
                reader.beginObject()
                while (reader.hasNext()) map[reader.nextName()] = read(reader)
                reader.endObject()
                map
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                val number = reader.nextString()
                // Example: "3" reads as 3L, while "3.5" and "1e3" read as Double; numbers beyond
                // Long's range also become Double.
                number.toLongOrNull() ?: number.toDouble()
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            else -> {
                reader.nextNull()
                null
            }
        }
    }

    override fun write(out: JsonWriter, value: Any?) {
        // Writing goes through a fresh Gson, using the value's runtime class.
        if (value == null) out.nullValue() else Gson().toJson(value, value.javaClass, out)
    }
}
