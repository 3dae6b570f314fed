/*
 * DocumentFile over a java.io.File. Every getter reads the file system at call time, so sizes and
 * dates reflect the disk rather than a snapshot. The wrapped File is the only state, and only a
 * successful rename replaces it.
 */
package obnotix.android.shared.document;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class FileDocument extends DocumentFile {
    @NotNull
    private File file;

    @NotNull
    public String getName() {
        String b = file.getName();
        return b;
    }

    public final long getLastModified() {
        return file.lastModified();
    }

    @NotNull
    public String getPath() {
        return file.getAbsolutePath();
    }

    public final boolean exists() {
        return file.exists();
    }

    public final boolean delete() {
        return file.delete();
    }

    public final void setName(@NotNull String name) {
        // The new name resolves against the current parent directory. If renameTo fails, the old
        // path is kept and nothing is reported.
        File target = new File(file.getParentFile(), name);
        if (file.renameTo(target)) {
            file = target;
        }
    }

    public final InputStream openInputStream2() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing or unreadable file still surfaces as FileNotFoundException, even though
            // this method declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    public final OutputStream openOutputStream2() throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    @NotNull
    public Uri getUri() {
        Uri a = Uri.fromFile(file);
        return a;
    }

    public final long getLength() {
        return file.length();
    }

    @NotNull
    public final File getFile() {
        return file;
    }

    public FileDocument(@NotNull File file) {
        super();
        this.file = file;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
