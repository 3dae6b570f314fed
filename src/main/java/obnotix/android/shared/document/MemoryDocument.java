/*
 * In-memory DocumentFile whose writes collect in a byte buffer that becomes the readable content
 * at the next openInputStream2() call. The name is the only settable metadata: path stays empty,
 * the Uri stays Uri.EMPTY, and lastModified is never assigned, so it stays 0.
 */
package obnotix.android.shared.document;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DocumentFile held only in memory. exists() is always false, delete() always reports success, and no
 * storage is touched.
 */
public final class MemoryDocument extends DocumentFile {
    @NotNull
    private Uri uri;
    @Nullable
    private byte[] content;
    @Nullable
    private ByteArrayOutputStream outputBuffer;
    /**
     * length reflects the last committed buffer, not bytes still being written, and stays 0 until
     * the first commit.
     */
    private long length, lastModified;
    @NotNull
    private String name;
    @NotNull
    private String path;


    @NotNull
    public final String getName() {
        return name;
    }

    public final long getLastModified() {
        return lastModified;
    }

    @NotNull
    public String getPath() {
        return path;
    }

    public final boolean exists() {
        return false;
    }

    public final boolean delete() {
        return true; // no-op
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    public final InputStream openInputStream2() {
        // Commits pending writes: a buffer from openOutputStream2() replaces the content, so
        // reading after writing 5 bytes gives those 5 bytes and getLength() returns 5. The buffer
        // is then dropped, so later writes to that same stream are not seen.
        if (outputBuffer != null) {
            content = outputBuffer.toByteArray();
            length = content.length;
            outputBuffer = null;
        }
        if (content != null) {
            return new ByteArrayInputStream(content);
        }
        // When nothing has been written yet, reads get an empty stream rather than null.
        return new ByteArrayInputStream(new byte[0]);
    }

    /**
     * Each call starts a fresh buffer. Reads keep returning the old content until openInputStream2() commits this
     * one.
     */
    public final OutputStream openOutputStream2() {
        outputBuffer = new ByteArrayOutputStream();
        return outputBuffer;
    }

    @NotNull
    public Uri getUri() {
        return uri;
    }

    public final long getLength() {
        return length;
    }


    public MemoryDocument(@NotNull String name) {
        super();
        this.name = name;
        path = ""; Uri empty = Uri.EMPTY;
        this.uri = empty;
    }
}
