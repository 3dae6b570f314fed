/*
 * SafDirectory.createDirectory returns these for subdirectories found in a listing. Equality is
 * object identity, because neither this class nor DocumentDirectory overrides equals or hashCode,
 * so two entries for one folder differ.
 */
package obnotix.android.shared.document;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SafDirectory paired with its listing row. getName() returns the snapshot name; every other call
 * goes to the live directory.
 */
public final class SafDirectoryEntry extends DocumentDirectory {
    private final SafDirectory directory;
    /**
     * Row captured at listing time and never refreshed, so a later rename does not show in
     * getName().
     */
    private final DocData data;


    @NotNull
    public final String getName() {
        return data.getName();
    }

    @NotNull
    public final List<DocumentFile> listFiles() {
        return this.directory.listFiles();
    }

    public final boolean exists() {
        return this.directory.exists();
    }

    @NotNull
    public final DocumentFile createFile(String name, String contentType) {
        return this.directory.createFile(name, contentType);
    }

    @Nullable
    public final DocumentDirectory createDirectory(String name) {
        return this.directory.createDirectory(name);
    }

    public SafDirectoryEntry(SafDirectory safDirectory, DocData docData) {
        super();
        this.directory = safDirectory;
        this.data = docData;
    }
}
