package obnotix.android.shared.document;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * SafDocument paired with its listing row. Name, size and date come from the snapshot; existence,
 * streams and renames go to the live document, so getName() keeps the old name after a rename.
 */
public final class SafFileEntry extends DocumentFile {
    private final SafDocument safDocument;
    private final DocData data;


    public boolean exists() {
        return safDocument.exists();
    }

    public boolean delete() {
        return safDocument.delete();
    }

    public long getLastModified() {
        return data.getLastModified();
    }

    public long getLength() {
        return data.getSize();
    }

    public void setName(@NotNull String name) {
        safDocument.setName(name);
    }

    @NotNull
    public String getName() {
        return data.getName();
    }

    @NotNull
    public String getPath() {
        return safDocument.getPath();
    }

    public InputStream openInputStream2() {
        return safDocument.openInputStream2();
    }

    public OutputStream openOutputStream2() throws FileNotFoundException {
        return safDocument.openOutputStream2();
    }

    @NotNull
    public Uri getUri() {
        return safDocument.getUri();
    }

    public SafFileEntry(SafDocument safDocument, DocData data) {
        super();
        this.safDocument = safDocument; this.data = data;
    }
}
