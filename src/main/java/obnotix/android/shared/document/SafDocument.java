package obnotix.android.shared.document;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.e.a.a_2;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * DocumentFile backed by a Storage Access Framework document. Every stream, size and rename call
 * goes through the context's ContentResolver.
 */
public final class SafDocument extends DocumentFile {
    private final Context context;
    private a_2 document;


    @NotNull
    public String b() {
        String b2 = document.b();
        // Falls back to "" so the NotNull contract holds.
        return b2 == null ? "" : b2;
    }

    public final long a() {
        return document.c();
    }

    @NotNull
    public String c() {
        String uri = document.a().toString();
        return uri;
    }

    public final boolean h() {
        return document.e();
    }

    public final boolean i() {
        return document.d();
    }

    /**
     * The size comes from the descriptor's stat. A null descriptor or any throwable gives 0, so 0
     * also means unknown.
     */
    public final long g() {
        try {
            ContentResolver cr = context.getContentResolver();
            ParcelFileDescriptor fd =
                    cr.openFileDescriptor(document.a(), "r");
            if (fd != null) {
                long size = fd.getStatSize();
                fd.close();
                return size;
            }
        } catch (Throwable tex) {
            tex.printStackTrace();
        }

        return 0L;
    }

    public final InputStream d() {
        try {
            ContentResolver cr = context.getContentResolver();
            return cr.openInputStream(document.a());
        } catch (FileNotFoundException e) {
            // Rethrown unchecked so d() keeps the abstract signature without a throws clause.
            throw sneakyThrow(e);
        }
    }

    public final OutputStream e() throws FileNotFoundException {
        ContentResolver cr = context.getContentResolver();
        return cr.openOutputStream(document.a());
    }

    @NotNull
    public Uri f() {
        Uri a2 = document.a();
        return a2;
    }

    /**
     * A rename can return a new URI. The wrapped document is replaced only when both the rename
     * and the rewrap succeed; otherwise the old one stays.
     */
    public final void a(@NotNull String name) {
        try {
            ContentResolver cr = context.getContentResolver();
            Uri renamed = DocumentsContract.renameDocument(
                    cr, document.a(), name);
            if (renamed != null) {
                a_2 newDocument =
                        a_2.a(context, renamed);
                if (newDocument != null) {
                    document = newDocument;
                }
            }
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }
    }


    public SafDocument(Context context, a_2 a2) {
        super();
        this.context = context; this.document = a2;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception propagates unchanged. The return type only
        // lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
