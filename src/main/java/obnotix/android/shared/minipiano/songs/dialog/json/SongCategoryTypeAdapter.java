/*
 * Converts SongCategoryName values to and from integer codes for Gson. write maps each of five
 * categories to a code and passes it, with the JsonWriter, to codeWriter. read takes a code from
 * codeReader and maps it back through the same table, so the two tables must stay in step.
 */
package obnotix.android.shared.minipiano.songs.dialog.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import d.a.a.b_2;
import d.a.a.d_2;
import d.a.a.f;

import java.io.IOException;

public final class SongCategoryTypeAdapter extends TypeAdapter implements f
{
    private Gson gson;
    private b_2 codeReader;
    private d_2 codeWriter;

    public SongCategoryTypeAdapter(Gson gson, b_2 codeReader, d_2 codeWriter)
    {
        this.gson = gson;
        this.codeReader = codeReader;
        this.codeWriter = codeWriter;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException
    {
        // A null category is written as JSON null and never reaches codeWriter.
        if(obj == null)
        {
            jsonWriter.nullValue();
            return;
        }

        // Any object other than the five listed keeps -1, which read has no case for.
        int codeToWrite = -1;
        if (obj == SongCategoryName.Basuri)
            codeToWrite = 3;
        else if (obj == SongCategoryName.Christmas)
            codeToWrite = 2;
        else if (obj == SongCategoryName.Classical)
            codeToWrite = 6;
        else if (obj == SongCategoryName.Japanese)
            codeToWrite = 9;
        else if (obj == SongCategoryName.Various)
            codeToWrite = 10;
        this.codeWriter.b(jsonWriter, codeToWrite);
    }

    @Override
    public final Object read(JsonReader jsonReader)
    {
        int codeToRead = this.codeReader.b(jsonReader);
        Object result = null;
        // Codes with no case, including -1, leave result null.
        switch (codeToRead)
        {
            case 2:
                result = SongCategoryName.Christmas;
                break;
            case 3:
                result = SongCategoryName.Basuri;
                break;
            case 6:
                result = SongCategoryName.Classical;
                break;
            case 9:
                result = SongCategoryName.Japanese;
                break;
            case 10:
                result = SongCategoryName.Various;
                break;
        }
        return result;
    }
}
