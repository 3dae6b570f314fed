package obnotix.android.shared.minipiano.helper.files;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import obnotix.android.shared.document.DocumentDirectory;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.document.MemoryDocument;

public final class SampleFolderIndex {

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    static {

        new Companion((byte) 0);
    }

    private final Context context;
    private DocumentDirectory rootFolder;
    /**
     * Maps folder name to directory; "" is the root. Only refresh fills it, so it holds at most
     * the two preloaded folders.
     */
    private final Map<String, DocumentDirectory> folderCache = new LinkedHashMap<>();

    public SampleFolderIndex(Context context) {
        this.context = context;
        refresh();
    }

    /**
     * True only if a root was obtained and it still exists now, so a root deleted after refresh
     * reads as absent.
     */
    public final boolean hasRoot() {
        DocumentDirectory documentDirectory = rootFolder;
        return documentDirectory != null && (documentDirectory != null ? documentDirectory.exists() : false);
    }

    /**
     * Stale permissions are released before the root is fetched, and the cache is cleared before
     * refilling so folders from an earlier root cannot survive. Returns this so calls can be
     * chained.
     */
    public final SampleFolderIndex refresh() {
        FolderPermissionActivity.StorageFolders companion = FolderPermissionActivity.companion;
        FolderPermissionActivity.StorageFolders.releaseStalePermissions(context);
        FolderPermissionActivity.StorageFolders companion2 = FolderPermissionActivity.companion;
        rootFolder = FolderPermissionActivity.StorageFolders.getStorage(context);
        folderCache.clear();
        if (rootFolder != null) {
            // getFolder("") returns the root itself, while "exports" goes through
            // root.createDirectory.
            DocumentDirectory folder = getFolder("");
            if (folder != null) {
                folderCache.put("", folder);
            }
            DocumentDirectory folder2 = getFolder("exports");
            if (folder2 != null) {
                folderCache.put("exports", folder2);
            }
        }
        return this;
    }

    /**
     * Returns null when no root is available; otherwise it returns whatever the directory listing
     * gives.
     */
    public final List<DocumentFile> listFiles(String folderName) {
        DocumentDirectory documentDirectory = folderCache.get(folderName);
        if (documentDirectory == null) {
            documentDirectory = getFolder(folderName);
        }
        if (documentDirectory != null) {
            return documentDirectory.listFiles();
        }
        return null;
    }

    /**
     * Linear search for an exact, case-sensitive name match. Returns false when there is no root,
     * the listing is null, or nothing matches.
     */
    public final boolean containsFile(String folderName, String fileName) {
        DocumentFile documentFile;
        DocumentDirectory documentDirectory = folderCache.get(folderName);
        if (documentDirectory == null) {
            documentDirectory = getFolder(folderName);
        }
        if (documentDirectory == null) {
            documentFile = null;
        } else {
            Object match = null;
            List<DocumentFile> files = documentDirectory.listFiles();
            if (files != null) {
                for (Object candidate : files) {
                    if (Intrinsics.areEqual(((DocumentFile) candidate).getName(), fileName)) {
                        match = candidate;
                        break;
                    }
                }
            }
            documentFile = (DocumentFile) match;
        }
        return documentFile != null;
    }

    /**
     * The MIME type is derived from the extension before the folder is searched. An unsupported
     * extension therefore throws even when the file already exists. For example, "take.mid" maps
     * to "audio/midi", while "take.MID" throws because matching is case-sensitive. Returns null
     * only when there is no root.
     */
    public final DocumentFile findOrCreateFile(String folderName, String fileName) {
        Object match;
        DocumentDirectory documentDirectory = folderCache.get(folderName);
        if (documentDirectory == null) {
            documentDirectory = getFolder(folderName);
        }
        if (documentDirectory == null) {
            return null;
        }
        String mimeType = null;
        if (fileName.endsWith(".mid")) {
            mimeType = "audio/midi";
        } else if (fileName.endsWith(".wav")) {
            mimeType = "audio/wav";
        } else if (fileName.endsWith(".aac")) {
            mimeType = "audio/aac";
        } else if (fileName.endsWith(".mp3")) {
            mimeType = "audio/mpeg";
        }
        if (mimeType == null) {
            // Uses the text after the last dot in the message. "a.b.ogg" gives ".ogg", and a name
            // with no dot, such as "notes", gives ".notes".
            final List<String> parts = StringsKt.split(fileName, new String[]{"."}, false, 0);
            throw new IllegalArgumentException("Mimetype unknown for ." + (!parts.isEmpty() ? parts.get(parts.size() - 1) : null));
        }
        // Returns the first entry whose name equals fileName; if the loop ends without a match,
        // the file is created below.
        final Object[] array = documentDirectory.listFiles().toArray(new Object[0]);
        int index = 0;
        while (index < array.length) {
            final Object candidate = array[index];
            if (Intrinsics.areEqual(((DocumentFile) candidate).getName(), fileName)) {
                match = candidate;
            } else {
                ++index;
                continue;
            }
            return (DocumentFile) match;
        }
        match = null;
        DocumentFile documentFile = (DocumentFile) match;
        if (documentFile == null) {
            // Reached only when no existing file matched, so a repeated call with the same name
            // returns the file this call creates.
            documentFile = documentDirectory.createFile(fileName, mimeType);
            return documentFile;
        }
        return documentFile;
    }

    /**
     * A null name also maps to the root. Any non-blank name calls root.createDirectory each time
     * it is looked up outside the cache.
     */
    private final DocumentDirectory getFolder(String folderName) {
        DocumentDirectory root = this.rootFolder;
        if (root != null) {
            // A blank folder name stands for the root folder itself
            return folderName != null && !StringsKt.isBlank(folderName) ? root.createDirectory(folderName) : root;
        }
        return null;
    }

    /**
     * Static and independent of the root, so it works before any folder permission exists.
     */
    public static DocumentFile toDocument(String path) {
        return new MemoryDocument(path);
    }
}
