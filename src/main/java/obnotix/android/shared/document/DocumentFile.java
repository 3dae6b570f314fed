package obnotix.android.shared.document;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Common contract for file-like documents. The natural order compares getName() values.
 */
public abstract class DocumentFile implements Comparable<DocumentFile> {

    @SuppressWarnings({"ComparatorReuse"})
    @Override
    public int compareTo(@NotNull DocumentFile b){
        return getName().compareTo(b.getName());
    }

    public abstract String getName();
    public abstract String getPath();
    public abstract long getLastModified();
    public abstract long getLength();
    public abstract boolean exists();
    public abstract boolean delete();
    public abstract InputStream openInputStream2();
    public abstract OutputStream openOutputStream2() throws FileNotFoundException;
    public abstract Uri getUri();
    public abstract void setName(String name);

    public String toString(){
        return getName();
    }

    /**
     * Equality needs the same class plus matching getName(), getLength() and getLastModified() values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!Objects.equals(getClass(), obj != null ? obj.getClass() : null)) return false;
        DocumentFile corresponding = (DocumentFile)obj;
        {
            if (!Objects.equals( getName(),  corresponding.getName())) return false;
            if (getLength() != corresponding.getLength()) return false;
            if (getLastModified() != corresponding.getLastModified()) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The sum of getName()'s hash, getLength() and getLastModified(), cut to int. An overflow wraps around.
        return (int) (getName().hashCode() + getLength() + getLastModified());
    }
}
