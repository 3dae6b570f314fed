package obnotix.android.shared.document;

import java.util.List;

/**
 * Common contract for directories. toString shows a().
 */
public abstract class DocumentDirectory {

    public abstract String a();
    public abstract List<DocumentFile> b();
    public abstract boolean c();
    public abstract DocumentFile a(String name, String contentType);
    public abstract DocumentDirectory a(String name);

    public String toString(){
        return a();
    }

}
