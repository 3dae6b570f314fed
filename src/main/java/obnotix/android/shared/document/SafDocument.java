/*
 * DocumentFile over a single Storage Access Framework document handle. Name, date and existence
 * come from the handle, length comes from opening a read descriptor, and streams and renames go
 * through the ContentResolver of the stored context. The handle is replaced only after a
 * successful rename.
 */
package obnotix.android.shared.document;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class SafDocument extends DocumentFile {
    private final Context context;
    /**
     * Mutable so setName can swap in a handle for the Uri the provider returns after renaming.
     */
    private androidx.documentfile.provider.DocumentFile document;


    @NotNull
    public String getName() {
        String b2 = document.getName();
        return b2 == null ? "" : b2;
    }

    public final long getLastModified() {
        return document.lastModified();
    }

    @NotNull
    public String getPath() {
        // The path is the document Uri's text form, not a file-system path.
        return document.getUri().toString();
    }

    public final boolean exists() {
        return document.exists();
    }

    public final boolean delete() {
        return document.delete();
    }

    /**
     * Opens a read descriptor and takes its stat size, which is -1 for a descriptor that is not a
     * plain file. Any failure, including a provider that refuses to open the document, prints a
     * trace and yields 0, so 0 can mean either empty or unknown.
     */
    public final long getLength() {
        try {
            ContentResolver cr = context.getContentResolver();
            ParcelFileDescriptor fd =
                    cr.openFileDescriptor(document.getUri(), "r");
            if (fd != null) {
                long size = fd.getStatSize();
                fd.close();
                return size;
            }
        } catch (Throwable tex) {
            tex.printStackTrace();
        }

        return 0L;
    }

    public final InputStream openInputStream2() {
        try {
            ContentResolver cr = context.getContentResolver();
            return cr.openInputStream(document.getUri());
        } catch (FileNotFoundException e) {
            // Rethrown unchecked so openInputStream2() keeps the abstract signature without a throws clause.
            throw sneakyThrow(e);
        }
    }

    public final OutputStream openOutputStream2() throws FileNotFoundException {
        ContentResolver cr = context.getContentResolver();
        // Unlike the read path, a missing document throws the declared FileNotFoundException
        // directly.
        return cr.openOutputStream(document.getUri());
    }

    @NotNull
    public Uri getUri() {
        Uri a2 = document.getUri();
        return a2;
    }

    public final void setName(@NotNull String name) {
        try {
            ContentResolver cr = context.getContentResolver();
            // When the provider returns no Uri, or no handle can be built from it, the old handle
            // is kept and nothing is reported. A missing document throws FileNotFoundException
            // without declaring it.
            Uri renamed = DocumentsContract.renameDocument(
                    cr, document.getUri(), name);
            if (renamed != null) {
                androidx.documentfile.provider.DocumentFile newDocument =
                        androidx.documentfile.provider.DocumentFile.fromSingleUri(context, renamed);
                if (newDocument != null) {
                    document = newDocument;
                }
            }
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }
    }


    public SafDocument(Context context, androidx.documentfile.provider.DocumentFile a2) {
        super();
        this.context = context; this.document = a2;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
