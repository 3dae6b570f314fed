package obnotix.android.shared.document;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * SafDocument paired with its listing row. Name, size and date come from the snapshot; existence,
 * streams and renames go to the live document, so b() keeps the old name after a rename.
 */
public final class SafFileEntry extends DocumentFile {
    private final SafDocument safDocument;
    private final DocData data;


    public boolean h() {
        return safDocument.h();
    }

    public boolean i() {
        return safDocument.i();
    }

    public long a() {
        return data.getLastModified();
    }

    public long g() {
        return data.getSize();
    }

    public void a(@NotNull String name) {
        safDocument.a(name);
    }

    @NotNull
    public String b() {
        return data.getName();
    }

    @NotNull
    public String c() {
        return safDocument.c();
    }

    public InputStream d() {
        return safDocument.d();
    }

    public OutputStream e() throws FileNotFoundException {
        return safDocument.e();
    }

    @NotNull
    public Uri f() {
        return safDocument.f();
    }

    public SafFileEntry(SafDocument safDocument, DocData data) {
        super();
        this.safDocument = safDocument; this.data = data;
    }
}
