/*
 * Immutable metadata for one row of a directory listing: document id, display name, size,
 * modification time and whether the row is a directory. Equality and hashing cover all five
 * fields, so two rows match only when every value matches.
 */
package obnotix.android.shared.document;

import java.util.Objects;

public final class DocData {
    private final String docId, name;
    private final long size, lastModified;
    private final boolean isDir;


    /**
     * Values are stored exactly as given; nothing is checked or converted.
     */
    public DocData(String docId, String name, long size, long lastModified, boolean isDir) {
        super();
        this.docId = docId; this.name = name;
        this.size = size; this.lastModified = lastModified;
        this.isDir = isDir;
    }

    public final String getName() {
        return name;
    }

    public final long getSize() {
        return size;
    }

    public final long getLastModified() {
        return lastModified;
    }

    public final boolean isDir() {
        return isDir;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DocData)) {
            return false;
        }
        DocData other = (DocData) o;
        if (!Objects.equals(docId, other.docId)) {
            return false;
        }
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (lastModified != other.lastModified) {
            return false;
        }
        return isDir == other.isDir;
    }

    @Override
    public final int hashCode() {
        // Chains the five field hashes in declaration order, multiplying by 31 between steps; the
        // int arithmetic wraps on overflow.
        return (((docId.hashCode() * 31 + name.hashCode()) * 31 + Long.hashCode(size)) * 31
                + Long.hashCode(lastModified)) * 31 + Boolean.hashCode(isDir);
    }

    @Override
    public final String toString() {
        return "DocData(docId=" + docId + ", name=" + name + ", size=" + size + ", lastModified=" + lastModified
                + ", isDir=" + isDir + ")";
    }
}
