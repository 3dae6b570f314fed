/*
 * Converts a song record with three fields to and from JSON using Gson's streaming reader and
 * writer. Property names go through field-name adapters as integer indexes. write emits one object
 * with the fields in a fixed order. read consumes one object and sets only the fields whose names
 * it meets, so missing fields keep their current values and unknown names are skipped.
 */
package obnotix.android.shared.minipiano.songs.dialog.json

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import optimized.json.fields.FieldNameReader
import optimized.json.fields.FieldNameWriter

data class JSONSong(
    var id: String = "",
    var composer: String = "",
    var difficulty: Int = 0
) {
    // Property names are written and read as indexes into the shared name table:
    // 7 = id, 4 = composer, 0 = difficulty.
    @Throws(IOException::class)
    fun write(
        writer: JsonWriter,
        adapter: FieldNameWriter
    ) {
        writer.beginObject()
        adapter.writeName(writer, 7)
        writer.value(id)
        adapter.writeName(writer, 4)
        writer.value(composer)
        adapter.writeName(writer, 0)
        // The cast picks JsonWriter's value(Number) overload, because Kotlin does not widen Int to
        // Long for value(long).
        writer.value(difficulty as Number)
        writer.endObject()
    }

    @Throws(IOException::class)
    fun read(
        reader: JsonReader,
        adapter: FieldNameReader
    ) {
        reader.beginObject()

        while (reader.hasNext()) {
            val nameIndex = adapter.readNameIndex(reader)
            // Checked before the switch so that a JSON null can be consumed in every branch.
            val peek = reader.peek() != JsonToken.NULL

            when (nameIndex) {
                0 -> if(peek) {
                    try {
                        // A non-integer number such as 2.5 makes nextInt throw
                        // NumberFormatException, which is rethrown as a syntax error.
                        difficulty = reader.nextInt()
                    }catch (e: NumberFormatException){
                        throw JsonSyntaxException(e)
                    }
                } else {
                    // A null difficulty leaves the previous value, whereas null strings below
                    // reset to an empty string.
                    reader.nextNull()
                }
                4 -> if(peek) {
                    // A boolean is kept as its text, so true becomes "true".
                    composer = if(reader.peek() == JsonToken.BOOLEAN){
                        reader.nextBoolean().toString()
                    }else {
                        reader.nextString()
                    }
                } else {
                    composer = ""
                    reader.nextNull()
                }
                7 -> if(peek) {
                    id = if(reader.peek() == JsonToken.BOOLEAN){
                        reader.nextBoolean().toString()
                    }else {
                        reader.nextString()
                    }
                } else {
                    id = ""
                    reader.nextNull()
                }
                else -> reader.skipValue()
            }
        }

        reader.endObject()
    }
}
