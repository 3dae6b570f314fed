/*
 * Stand-in for the device's storage documents provider (the folder a user picks through the
 * Storage Access Framework), which Robolectric does not have: a DocumentsProvider over a plain
 * folder, its document ids being "root" and the paths below it ("root/a.mid"). install() registers it
 * and grants the app the persisted tree permission that a picked folder leaves.
 */
package standin.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FolderDocumentsProvider extends DocumentsProvider {
    public static final String AUTHORITY = "standin.storage.documents";

    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS};

    /** Registers the provider over folder and returns the tree URI of the folder, as picked. */
    public static Uri install(Context context, File folder) {
        folder.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info).get().root = folder;
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return tree;
    }

    private File root;

    @Override public boolean onCreate() {
        return true;
    }

    private File file(String documentId) throws FileNotFoundException {
        File file = documentId.equals("root") ? root : new File(root, documentId.substring(5));
        if (!file.exists()) throw new FileNotFoundException(documentId);
        return file;
    }

    private String id(File file) {
        return ("root/" + root.toURI().relativize(file.toURI()).getPath()).replaceAll("/$", "");
    }

    private void row(MatrixCursor cursor, File file) {
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME
                | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0);
        // Every file is typed application/octet-stream here, whereas the device's storage provider
        // derives a file's MIME type from its name's extension.
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(file))
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_DISPLAY_NAME, file.getName()).add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified()).add(Document.COLUMN_FLAGS, flags);
    }

    @Override public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_FLAGS});
        cursor.addRow(new Object[]{"root", "root", Root.FLAG_SUPPORTS_CREATE});
        return cursor;
    }

    @Override public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        row(cursor, file(documentId));
        return cursor;
    }

    @Override public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = file(parentDocumentId).listFiles();
        for (File child : children != null ? children : new File[0]) row(cursor, child);
        return cursor;
    }

    @Override public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        File file = documentId.equals("root") ? root : new File(root, documentId.substring(5));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File file = new File(file(parentDocumentId), displayName);
        try {
            // A name that is already taken fails here with FileNotFoundException, whereas the
            // device's storage provider makes the name unique by adding a number.
            if (!(Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile())) throw new IOException("exists");
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return id(file);
    }

    @Override public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = file(documentId), renamed = new File(file.getParentFile(), displayName);
        if (!file.renameTo(renamed)) throw new FileNotFoundException(displayName);
        return id(renamed);
    }

    @Override public void deleteDocument(String documentId) throws FileNotFoundException {
        // A folder that still holds files fails to delete here and throws, whereas the device's
        // storage provider deletes a folder's contents along with it.
        if (!file(documentId).delete()) throw new FileNotFoundException(documentId);
    }

    @Override public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId + "/");
    }
}
