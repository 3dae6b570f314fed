/*
 * Directory backed by a java.io.File path. Listing wraps each regular file in a FileDocument and
 * leaves subdirectories out. createFile only builds a FileDocument for the child path without
 * touching the disk, while createDirectory creates the directories at once. Equality and hashing
 * follow the wrapped File.
 */
package obnotix.android.shared.document;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class FileDirectory extends DocumentDirectory {
    @NotNull
    private final File file;


    @NotNull
    public String getName() {
        return file.getName();
    }

    public final boolean exists() {
        return file.exists();
    }

    @NotNull
    public List<DocumentFile> listFiles() {
        // File.listFiles returns null when the path is not a readable directory, for example when
        // it does not exist, and that case yields an empty list.
        File[] files = file.listFiles();
        if (files != null) {
            Collection<File> list = new ArrayList<File>();
            for (File it : files) {
                // isFile() drops subdirectories and other non-regular entries.
                if (it.isFile()) {
                    list.add(it);
                }
            }

            List<DocumentFile> destination = new ArrayList<DocumentFile>(list.size());
            for (File it : list) {
                destination.add(new FileDocument(it));
            }
            return destination;
        }

        return Collections.emptyList();
    }

    @NotNull
    public final DocumentFile createFile(@NotNull String name, @NotNull String s) {
        File f = new File(file, name);
        return new FileDocument(f);
    }

    /**
     * Creates the directory and any missing parents. The mkdirs result is not checked, so exists()
     * tells whether the directory exists.
     */
    @NotNull
    public final DocumentDirectory createDirectory(@NotNull String name) {
        File d = new File(file, name);
        d.mkdirs();
        return new FileDirectory(d);
    }


    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!Objects.equals(this.getClass(), obj != null ? obj.getClass() : null)) return false;
            FileDirectory that = (FileDirectory)obj;
            if (!Objects.equals(file, that.file)) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return file.hashCode();
    }

    public FileDirectory(@NotNull File file) {
        super();
        this.file = file;
    }
}
