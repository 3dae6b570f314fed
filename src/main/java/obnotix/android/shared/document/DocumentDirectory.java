/*
 * Abstract directory contract: a name, an existence check, a listing of contained files, and
 * creation of child files and subdirectories.
 */
package obnotix.android.shared.document;

import java.util.List;

/**
 * Common contract for directories. toString shows getName().
 */
public abstract class DocumentDirectory {

    public abstract String getName();
    public abstract List<DocumentFile> listFiles();
    public abstract boolean exists();
    public abstract DocumentFile createFile(String name, String contentType);
    public abstract DocumentDirectory createDirectory(String name);

    public String toString(){
        return getName();
    }

}
