/*
 * Directory reached through the Storage Access Framework. listDocuments() runs one child-documents
 * query on the provider and pairs each row with a single-document handle and a DocData snapshot.
 * listFiles and createDirectory filter that result into files or directories and wrap them in
 * entry types that keep the snapshot's name. createFile returns an existing file of that name, or
 * a LazyDocument that calls back into createDocument on its first write. Provider failures during
 * listing are logged and give a partial or empty list.
 */
package obnotix.android.shared.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import obnotix.android.shared.region.ErrorLogger;

public final class SafDirectory extends DocumentDirectory {
    private final Context context;
    /**
     * Handle for this directory; its Uri is the base for every query and creation here.
     */
    private final androidx.documentfile.provider.DocumentFile directory;

    public static final class PrivateConstructorToken {
        private PrivateConstructorToken() {  }

        public PrivateConstructorToken(byte unused) {
            this();
        }
    }

    @Nullable
    public final SafDocument createDocument(@NotNull String name, @NotNull String mimeType) throws FileNotFoundException {
        ContentResolver cr = context.getContentResolver();
        // Returns null rather than throwing when the provider gives no Uri or no handle can be
        // built from it; a missing parent surfaces as FileNotFoundException.
        Uri uri = DocumentsContract.createDocument(
                cr, directory.getUri(),
                mimeType, name
        );

        if (uri != null) {
            androidx.documentfile.provider.DocumentFile asset =
                    androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri);
            if (asset != null) {
                return new SafDocument(context, asset);
            }
        }

        return null;
    }

    @NotNull
    public String getName() {
        String b = directory.getName();
        // The provider may report no display name, and an empty string keeps the NotNull contract.
        return b == null ? "" : b;
    }

    public final boolean exists() {
        return directory.exists();
    }

    @NotNull
    public List<DocumentFile> listFiles() {
        List<AnnotatedDocumentFile> list = new ArrayList<AnnotatedDocumentFile>();
        for (AnnotatedDocumentFile it : listDocuments()) {
            // Directories are filtered out using the MIME type read in the query, without a lookup
            // per document.
            if (!it.getData().isDir()) {
                list.add(it);
            }
        }

        List<DocumentFile> destination = new ArrayList<DocumentFile>(list.size());
        for (AnnotatedDocumentFile it : list) {
            SafDocument safDocument =
                    new SafDocument(context, it.getFile());
            // The entry answers name, size and date from the listing row, so callers see snapshot
            // values without further provider queries.
            destination.add(new SafFileEntry(safDocument, it.getData()));
        }

        return destination;
    }

    private final List<AnnotatedDocumentFile> listDocuments() {
        List<AnnotatedDocumentFile> files = new ArrayList<AnnotatedDocumentFile>();
        ContentResolver cr = context.getContentResolver();
        Uri rootUri = directory.getUri();
        try {
            // The directory Uri's document id serves as the parent id, so the query lists only the
            // direct children of this directory.
            String treeId = DocumentsContract.getDocumentId(rootUri);
            Uri treeUri =
                    DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, treeId);
            // Column order fixes the cursor indexes read below: 0 id, 1 MIME type, 2 name, 3 size,
            // 4 date.
            String[] projection = {
                    "document_id", "mime_type", "_display_name", "_size",
                    "last_modified"
            };
            Cursor cursor = cr.query(treeUri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String docId = cursor.getString(0);
                    Uri uri = DocumentsContract.buildDocumentUriUsingTree(rootUri, docId);
                    // A null MIME type counts as a file.
                    boolean isDir = Objects.equals(cursor.getString(1),
                            "vnd.android.document/directory");
                    String name = cursor.getString(2);
                    long size = cursor.getLong(3);
                    long lastModified = cursor.getLong(4);
                    androidx.documentfile.provider.DocumentFile asset =
                            androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri);
                    // Rows whose Uri cannot become a handle are skipped without notice.
                    if (asset != null) {
                        DocData data = new DocData(docId, name, size, lastModified, isDir);
                        files.add(new AnnotatedDocumentFile(asset, data));
                    }
                }
                cursor.close();
            }
        } catch (Exception tex) {
            tex.printStackTrace();
            ErrorLogger.log(tex);
        }
        return files;
    }

    @NotNull
    public final DocumentFile createFile(@NotNull String name, @NotNull String contentType) {
        DocumentFile item;
        // Each call runs a fresh listing query, and the first file with an exactly equal name
        // wins. Only when none matches is a LazyDocument returned, so nothing is created until it
        // is written. Example: with notes.txt listed, createFile("notes.txt", type) returns that
        // listed SafFileEntry.
        Iterable<DocumentFile> files = listFiles();
        Iterator<DocumentFile> iterator = files.iterator();
        item = null;
        while (iterator.hasNext()) {
            DocumentFile it = iterator.next();
            if (Objects.equals(it.getName(), name)) {
                item = it;
                break;
            }
        }

        if (item != null) {
            return item;
        }
        return new LazyDocument(context, this, name,
                contentType);
    }

    /**
     * Finds a subdirectory by exact name from the listing. When it is absent this creates it
     * through the provider, and returns null if that also gives nothing.
     */
    @Nullable
    public final DocumentDirectory createDirectory(@NotNull String name) {
        List<AnnotatedDocumentFile> list = new ArrayList<AnnotatedDocumentFile>();
        // Keeps only rows the query marked as directories.
        for (AnnotatedDocumentFile it : listDocuments()) {
            if (it.getData().isDir()) {
                list.add(it);
            }
        }

        List<DocumentDirectory> destination = new ArrayList<DocumentDirectory>(list.size());
        for (AnnotatedDocumentFile it : list) {
            SafDirectory safDirectory =
                    new SafDirectory(context, it.getFile());
            destination.add(new SafDirectoryEntry(safDirectory, it.getData()));
        }

        for (DocumentDirectory it : destination) {
            // A match found here keeps its listing row, so getName() returns the queried display name.
            if (Objects.equals(it.getName(), name)) {
                return it;
            }
        }

        // Created through the provider, as createDocument() creates files, since a listed
        // subdirectory is a single-document handle that cannot create children itself.
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(),
                    directory.getUri(), DocumentsContract.Document.MIME_TYPE_DIR, name);
            if (created != null) {
                return new SafDirectory(context,
                        androidx.documentfile.provider.DocumentFile.fromSingleUri(context, created));
            }
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * Pairs a provider handle with the listing row it came from, so one query yields both the live
     * handle and the queried metadata.
     */
    private static final class AnnotatedDocumentFile {
        private final androidx.documentfile.provider.DocumentFile file;
        private final DocData data;

        public AnnotatedDocumentFile(androidx.documentfile.provider.DocumentFile file, DocData data) {
            this.file = file;
            this.data = data;
        }

        public final androidx.documentfile.provider.DocumentFile getFile() { return file; }
        public final DocData getData() { return data; }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof AnnotatedDocumentFile)
                {
                    AnnotatedDocumentFile document = (AnnotatedDocumentFile)obj;
                    if (Objects.equals(file, document.file)) {
                        if (Objects.equals(data, document.data)
                        )
                            return true;
                    }
                    return false;
                } else
                    return false;
            } else
                return true;
        }

        public final int hashCode() {
            // The handle's hash times 31 plus the row's hash, matching equals over the same two
            // fields.
            return file.hashCode() * 31 + data.hashCode();
        }


        @Override
        public String toString() {
            return "AnnotatedDocumentFile(file=" + file +
                    ", data=" + data + ')';
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!Objects.equals(getClass(), o != null ? o.getClass() : null)) return false;
        SafDirectory that = (SafDirectory)o;
        // Two directories are equal when their handles are equal; the context plays no part.
        if (!Objects.equals(directory, that.directory)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return directory.hashCode();
    }


    /**
     * The handle is expected to be non-null, because getName, exists and hashCode dereference it
     * directly.
     */
    public SafDirectory(Context context, androidx.documentfile.provider.DocumentFile directory) {
        super();
        this.context = context; this.directory = directory;
    }

    static {
        new PrivateConstructorToken((byte) 0);
    }
}
