/*
 * Manages recordings as .mid files in the root of the storage folder and exported audio in its
 * exports subfolder, all through SampleFolderIndex. createRecording picks the next numbered file
 * name, writes the recorder's data into that file and keeps the file in the static
 * currentRecording, which clearCurrentRecording deletes. listRecordings and listExports refresh
 * the index, throw IOException when no root is available, and filter files by extension;
 * RecordingLibrary caches their results. DurationReader gives a file's length in seconds, from the
 * MIDI content or from media metadata.
 */
package obnotix.android.shared.minipiano.helper.recording;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;

import com.leff_shadowed.midi.MidiFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.midi.synth.MidiInstrumentAnalyzer;
import app.midi.recorder.MidiRecorder;
import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.helper.files.SampleFolderIndex;

/**
 * Finds and creates recording (.mid) and export files in the app's storage folder.
 */
public final class RecordingStore {
    private final Context context;
    /**
     * Preference key under which the last recording number is saved.
     */
    private final String recordingCountKey = "RecordingCount";

    private final SampleFolderIndex fileStore;

    static {
        new DurationReader((byte) 0);
    }

    public RecordingStore(Context context) {

        this.context = context;

        fileStore = new SampleFolderIndex(context);
    }

    /**
     * Refreshes the index before checking, so the answer reflects the storage state at the time of
     * the call.
     */
    public boolean isStorageAvailable() {

        return fileStore.refresh().hasRoot();
    }

    public DocumentFile getExportedFile(String fileName) {

        return fileStore.findOrCreateFile("exports", fileName);
    }

    public DocumentFile getRecordingFile(String fileName) {

        return fileStore.findOrCreateFile("", fileName);
    }


    /**
     * Picks the folder by extension: .mid names are looked up in the root folder and all others in
     * exports. Deletes the file if the name is found there and returns whether it was found.
     */
    public boolean deleteFile(String fileName) {
        String folder = fileName.endsWith(".mid") ? "" : "exports";
        if (!fileStore.containsFile(folder, fileName)) {
            return false;
        }
        fileStore.findOrCreateFile(folder, fileName).delete();
        return true;
    }

    /**
     * Returns the name of the file written, or null if no file could be made or writing threw.
     * currentRecording is set before the write, so after a failed write it still points at the new
     * file, and clearCurrentRecording can delete that file.
     */
    public final String createRecording(MidiRecorder recorder) {

        String recordingName = null;
        DocumentFile recording = createNewRecordingFile();
        if (recording != null) {
            recordingName = recording.getName();
        }

        DocumentFile file = null;
        if (recordingName != null) {
            file = recording;
            currentRecording = file;
        }

        if (file != null) {
            try {
                recorder.writeTo(file.openOutputStream2());

                String fileName = file.getName();
                return fileName;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Numbers the new file one past the highest leading number among the names in the root folder.
     * For example, 3 - Recording.mid, 12 - Recording.mid and notes.mid give 3, 12 and 0, so the
     * new file is 13 followed by the suffix. An empty folder gives 1. A null listing or any
     * exception returns null.
     */
    private final DocumentFile createNewRecordingFile() {
        try {
            String ext = " - " + context.getString(R.string.recording) + ".mid";

            List<DocumentFile> fileList = fileStore.listFiles("");
            List<String> nameList = null;
            if (fileList != null) {
                ArrayList<String> collected = new ArrayList<>(fileList.size());
                for (DocumentFile document : fileList) {
                    collected.add(document.getName());
                }
                nameList = collected;
            }

            if (nameList != null) {
                // The next number follows the highest leading number among the existing file names.
                Pattern leadingDigits = Pattern.compile("^\\d+");
                Iterator<String> names = nameList.iterator();

                Integer maxElem;
                if (!names.hasNext()) {
                    maxElem = null;
                } else {
                    Matcher match = leadingDigits.matcher(names.next());
                    // A name without leading digits counts as 0. A digit run too long for an int
                    // makes parseInt throw, which ends in the null return below.
                    maxElem = match.find() ? Integer.parseInt(match.group()) : 0;

                    while (names.hasNext()) {
                        int number;
                        match = leadingDigits.matcher(names.next());
                        if (match.find()) {
                            number = Integer.parseInt(match.group());
                        } else {
                            number = 0;
                        }

                        if (maxElem.compareTo(number) < 0) {
                            maxElem = number;
                        }
                    }
                }

                int currentCount = maxElem != null ? maxElem : 0;

                // The stored count is overwritten from the folder on every call, so numbering
                // follows the files that exist now. Deleting the highest-numbered file lets its
                // number be used again.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(recordingCountKey, currentCount).apply();
                currentCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(recordingCountKey, 0);
                currentCount++;

                String recordingName = currentCount + ext;

                return fileStore.findOrCreateFile("", recordingName);
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Static, so every RecordingStore instance shares the most recently created recording.
     */
    private static DocumentFile currentRecording;

    public static DocumentFile getCurrentRecording() {
        return currentRecording;
    }

    /**
     * Deletes the remembered file, if there is one, and forgets it. The method always returns
     * true.
     */
    public static boolean clearCurrentRecording() {

        if (currentRecording != null) {
            currentRecording.delete();
        }
        currentRecording = null;
        return true;
    }

    public final List<DocumentFile> listRecordings() throws IOException {


        List<DocumentFile> lstFiles = new ArrayList<>();


        // Refreshes before checking for a root, so a folder that was removed is reported as an
        // IOException instead of returning stale files.
        fileStore.refresh();
        if (!fileStore.hasRoot()) {
            throw new IOException("SDCard not Available");
        }

        List<DocumentFile> fileList = fileStore.listFiles("");
        List<DocumentFile> midiFiles = null;
        if (fileList != null) {
            List<DocumentFile> destination = new ArrayList<>();

            for (DocumentFile file : fileList) {
                String name = file.getName();

                // The match is case-sensitive, so a name ending in .MID is not listed.
                if (name.endsWith(".mid")) {

                    destination.add(file);

                }

            }

            midiFiles = destination;
        }

        if (midiFiles != null)
            lstFiles.addAll(midiFiles);

        return lstFiles;
    }


    //  Lists the exported .wav, .aac and .mp3 files.
    public final List<DocumentFile> listExports() throws IOException {


        List<DocumentFile> lstFiles = new ArrayList<>();


        fileStore.refresh();
        if (!fileStore.hasRoot()) {
            throw new IOException("SDCard not Available");
        }

        List<DocumentFile> fileList = fileStore.listFiles("exports");
        List<DocumentFile> audioFiles = null;
        if (fileList != null) {
            List<DocumentFile> destination = new ArrayList<>();

            for (DocumentFile file : fileList) {
                String name = file.getName();

                // Case-sensitive suffix check, so the list holds only lowercase .wav, .aac and
                // .mp3 names.
                if ((name.endsWith(".wav")) || (name.endsWith(".aac")) || (name.endsWith(".mp3"))) {

                    destination.add(file);

                }

            }

            audioFiles = destination;
        }

        if (audioFiles != null)
            lstFiles.addAll(audioFiles);

        return lstFiles;
    }


    /**
     * Cuts the name at its last dot: song.take1.mid gives song.take1. A name without a dot makes
     * lastIndexOf return -1, and substring then throws.
     */
    public static final String getBaseName(String fileName) {
        String baseName = fileName.substring(0, fileName.lastIndexOf("."));
        return baseName;
    }

    /**
     * Returns the text after the last dot. With no dot, the index becomes 0 and the whole name is
     * returned.
     */
    public static final String getExtension(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        return extension;
    }

    public static final int getDuration(Context context, DocumentFile file) {
        return RecordingStore.DurationReader.read(context, file);
    }

    public static final class DurationReader {
        /**
         * Returns the duration in seconds, 0 for no file and -1 if it can't be read.
         */
        public static int read(Context context, DocumentFile file) {
            if (file == null) {
                return 0;
            }
            int duration = -1;
            try {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf(".") + 1);
                // The extension is lowercased, so .MID and .mid are both read as MIDI.
                String lowerExtension = extension.toLowerCase();
                if ("mid".equals(lowerExtension)) {
                    // try-with-resources closes the input stream even when MIDI parsing fails.
                    try (InputStream in = file.openInputStream2()) {
                        duration = new MidiInstrumentAnalyzer(new MidiFile(in)).getRoundedDuration();
                    }
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(context, file.getUri());
                        // duration in milliseconds
                        String durationValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // Milliseconds are divided with integer division, so 2999 ms gives 2
                        // seconds. A missing duration makes parseInt throw, and the result stays
                        // -1.
                        duration = Integer.parseInt(durationValue) / 1000;
                    } finally {
                        retriever.release();
                    }
                }
            } catch (Exception e) {
            }
            return duration;
        }

        private DurationReader() {
        }

        public DurationReader(byte marker) {
            this();
        }
    }
}
