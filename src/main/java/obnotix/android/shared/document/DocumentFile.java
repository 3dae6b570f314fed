package obnotix.android.shared.document;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Common contract for file-like documents. The natural order compares b() values.
 */
public abstract class DocumentFile implements Comparable<DocumentFile> {

    @SuppressWarnings({"ComparatorReuse"})
    @Override
    public int compareTo(@NotNull DocumentFile b){
        return b().compareTo(b.b());
    }

    public abstract String b();
    public abstract String c();
    public abstract long a();
    public abstract long g();
    public abstract boolean h();
    public abstract boolean i();
    public abstract InputStream d();
    public abstract OutputStream e() throws FileNotFoundException;
    public abstract Uri f();
    public abstract void a(String name);

    public String toString(){
        return b();
    }

    /**
     * The same class plus any one matching value among b(), g() or a() is enough for equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!Objects.equals(getClass(), obj != null ? obj.getClass() : null)) return false;
        DocumentFile corresponding = (DocumentFile)obj;
        {
            if (Objects.equals( b(),  corresponding.b())) return true;
            if (g() == corresponding.g()) return true;
            if (a() == corresponding.a()) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The sum of b()'s hash, g() and a(), cut to int. An overflow wraps around.
        return (int) (b().hashCode() + g() + a());
    }
}
