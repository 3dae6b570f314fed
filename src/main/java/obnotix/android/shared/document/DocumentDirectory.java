package obnotix.android.shared.document;

import java.util.List;

/**
 * Common contract for directories. toString shows a().
 */
public abstract class DocumentDirectory {

    public abstract String a();
    public abstract List<DocumentFile> listFiles();
    public abstract boolean exists();
    public abstract DocumentFile createFile(String name, String contentType);
    public abstract DocumentDirectory createDirectory(String name);

    public String toString(){
        return a();
    }

}
