/*
 * Song list item that loads a MIDI file from an app raw resource or from a user-recorded document,
 * depending on which constructor runs. Both constructors load the MIDI eagerly, so a read or parse
 * failure surfaces as an IOException from construction, and getMidi returns the cached file.
 * Titles and resource names come from Android resources when their ids are nonzero, and otherwise
 * from the file name or the document. Entries sort by title.
 */
package obnotix.android.shared.minipiano.songs;

import android.content.Context;

import app.midi.synth.MidiTransposer;

import com.leff_shadowed.midi.MidiFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import obnotix.android.shared.document.DocumentFile;

/**
 * An object for work with the song entries.
 *
 *
 */

public final class SongEntry implements Comparable {


    public enum SourceType {
        RawResource, UserRecorded
    }


    private MidiFile midiFile;

    private Context context;

    private int resourceId;
    private int titleResId;

    /**
     * Title used when titleResId is 0, as for every entry built by the document constructor, where
     * it holds the file name.
     */
    private String fallbackTitle;

    private String category;

    /**
     * Position given by the caller for raw-resource songs; -1 for user-recorded ones.
     */
    private int index;
    private String key;

    private SourceType sourceType;

    private DocumentFile userSong;

    private boolean favorite;


    /**
     * Last-modified time of the user document, read when it is loaded; stays 0 for raw resources.
     */
    private long timestamp;


    public SongEntry(Context context, int resourceId, int titleResId, String category, int index, String key, boolean favorite) throws IOException {

        sourceType = SourceType.RawResource;
        this.resourceId = resourceId;

        this.titleResId = titleResId;

        this.context = context;

        this.category = category;

        this.index = index;

        this.favorite = favorite;

        this.key = key;

        loadMidi();
    }




    public SongEntry(Context context, DocumentFile userSong, String fileName, String category, String key2) throws IOException {

        sourceType = SourceType.UserRecorded;
        this.userSong = userSong;

        this.fallbackTitle = fileName;

        this.context = context;

        this.category = category;

        this.index = -1;

        this.favorite = false;

        this.key = key2;

        loadMidi();
    }






    public final MidiFile getMidi() { return midiFile;  }


    /**
     * Returns the cached file if one is already set. For raw resources whose key is "basuri",
     * ignoring case, the bytes pass through ByteMixer.applyKeyMask before parsing, and the parsed
     * file passes through MidiTransposer.transpose afterwards. Other keys parse the bytes
     * unchanged.
     */
    private MidiFile loadMidi() throws IOException {

        if(midiFile != null) return midiFile;

        InputStream is = null;

        boolean transposing = false;

        byte[] bytes;
        try {
        switch(sourceType) {

            case RawResource:

                transposing = key.equalsIgnoreCase("basuri");

                is = context.getResources().openRawResource(resourceId);

                bytes = IOUtils.toByteArray(is);

                if(transposing) {
                    new ByteMixer();
                    bytes = ByteMixer.applyKeyMask(bytes, "KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
                }

                midiFile = new MidiFile(new ByteArrayInputStream(bytes));
                break;

            case UserRecorded:

                timestamp = userSong.getLastModified();

                is = userSong.openInputStream2();
                midiFile = new MidiFile(is);
                break;

            default:
                break;
        }
        } finally {
            // Closes the stream on success and on failure; any exception still propagates to the
            // constructor.
            if(is != null) is.close();
        }


        if(transposing) {
            new MidiTransposer();
            midiFile = MidiTransposer.transpose(midiFile);
        }

        return midiFile;
    }

    public final String getTitle() {
        if (titleResId != 0) {

            return context.getResources().getString(titleResId);

        } else {
            return fallbackTitle;
        }
    }


    /**
     * A nonzero resourceId means a raw resource; otherwise the name comes from userSong.
     */
    public final String getResourceName() {
        if (resourceId != 0) {
            return context.getResources().getResourceEntryName(resourceId);
        } else {
            return userSong.getName();
        }
    }


    public final int getIndex() {
        return index;
    }


    public final String getCategory() {
        return category;
    }

    public final boolean isFavorite() { return favorite; }


    public final String getKey() {
        return key;
    }


    /**
     * Titles are compared with String.compareTo, so ordering is case-sensitive; an argument of any
     * other type throws ClassCastException at the cast.
     */
    @Override
    public final int compareTo(Object o) {

        SongEntry s2 = (SongEntry) o;

        String s1Title;
        if(titleResId != 0) s1Title = context.getResources().getString(titleResId);
        else s1Title = fallbackTitle;

        String s2Title;
        if(s2.titleResId != 0) s2Title = s2.context.getResources().getString(s2.titleResId);
        else s2Title = s2.fallbackTitle;

        return s1Title.compareTo( s2Title);
    }

    public final SourceType getType() {
        return sourceType;
    }


}
