/*
 * Parses a document into a MidiInstrumentAnalyzer kept in midi for RecordingsAdapter. The stream
 * is closed either way; on failure the error is printed and midi keeps its old value, which is
 * null for a new loader.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import com.leff_shadowed.midi.MidiFile;

import java.io.InputStream;

import app.midi.synth.MidiInstrumentAnalyzer;
import obnotix.android.shared.document.DocumentFile;

public final class MidiFileLoader
{
    MidiInstrumentAnalyzer midi;
    private DocumentFile file;

    public MidiFileLoader(DocumentFile _f)
    {
        file = _f;
    }
    public final void load()
    {
        try
        {
            try (InputStream in = file.openInputStream2())
            {
                midi = new MidiInstrumentAnalyzer(new MidiFile(in));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
