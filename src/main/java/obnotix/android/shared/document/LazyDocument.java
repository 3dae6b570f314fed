/*
 * Defers creating a document in a SafDirectory until the first openOutputStream2() call, then
 * forwards calls to the created SafDocument. The name can be changed before creation, and the
 * latest name is the one used.
 */
package obnotix.android.shared.document;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stands in for a file not yet created in a SAF directory. Until openOutputStream2() creates it, the getters
 * report the given name, 0 for size and date, "" for path and Uri.EMPTY.
 */
@SuppressWarnings({"WeakerAccess", "CanBeParameter"})
public final class LazyDocument extends DocumentFile {
    private final Context context;
    private final SafDirectory parent;
    private final String mimeType;
    private String name;
    // Stays null until creation succeeds. If the provider returns no document, it stays null and
    // creation is tried again on the next write.
    private SafDocument resolved;


    @NotNull
    public final String getName() {
        DocumentFile doc = resolved;
        String b = doc != null ? doc.getName() : null;
        return b != null ? b : name;
    }

    public final long getLastModified() {
        DocumentFile doc = resolved;
        return doc != null ? doc.getLastModified() : 0L;
    }

    @NotNull
    public String getPath() {
        DocumentFile doc = resolved;
        String c = doc != null ? doc.getPath() : null;
        return c != null ? c : "";
    }

    public final boolean exists() {
        DocumentFile doc = resolved;
        return doc != null ? doc.exists() : false;
    }

    public final boolean delete() {
        DocumentFile doc = resolved;
        // Before creation there is nothing to remove, so deletion counts as done.
        return doc != null ? doc.delete() : true;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
        // Once created, the rename goes to the provider as well as to the stored name.
        DocumentFile doc = resolved;
        if (doc != null) {
            doc.setName(name);
        }
    }

    public final InputStream openInputStream2() {
        DocumentFile doc = resolved;
        // Before creation there is no content, and this returns null rather than an empty stream.
        return doc != null ? doc.openInputStream2() : null;
    }

    @Nullable
    public final OutputStream openOutputStream2() throws FileNotFoundException {
        if (resolved == null) {
            // createDocument may throw FileNotFoundException, which reaches the caller and leaves
            // resolved null.
            resolved = parent.createDocument(name, mimeType);
        }

        DocumentFile doc = resolved;
        return doc != null ? doc.openOutputStream2() : null;
    }

    @NotNull
    public Uri getUri() {
        DocumentFile doc = resolved;
        Uri f = doc != null ? doc.getUri() : null;
        return f != null ? f : Uri.EMPTY;
    }

    public final long getLength() {
        DocumentFile doc = resolved;
        return doc != null ? doc.getLength() : 0L;
    }

    public LazyDocument(@NotNull Context context, @NotNull SafDirectory parent, @NotNull String name, @NotNull String mimeType) {
        super();
        this.context = context; this.parent = parent;
        this.name = name; this.mimeType = mimeType;
    }
}
