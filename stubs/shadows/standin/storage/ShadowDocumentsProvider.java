/*
 * Part of the storage stand-in (see FolderDocumentsProvider): Robolectric's ContentResolver hands
 * a query to a provider in the pre-Android-O form, which DocumentsProvider refuses; this passes it
 * on in the form DocumentsProvider answers.
 */
package standin.storage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentProvider;

@Implements(DocumentsProvider.class)
public class ShadowDocumentsProvider extends ShadowContentProvider {
    @RealObject DocumentsProvider provider;

    @Implementation protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return provider.query(uri, projection, (Bundle) null, null);
    }
}
