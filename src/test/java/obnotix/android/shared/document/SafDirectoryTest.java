/*
 * Checks a SafDirectory built on the document tree that FolderDocumentsProvider serves from the
 * app's "picked" folder. Directory creation, file creation, listing and length all go through that
 * one root. The steps depend on their order: the listing is taken once before the first write and
 * once after, so moving the write changes what each listing should hold.
 */
package obnotix.android.shared.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.storage.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class SafDirectoryTest {

    /** A new file comes into being on its first write and is found by its name after; folders are not listed. */
    @Test
    public void fileExistsFromItsFirstWriteAndFoldersAreNotListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SafDirectory root = new SafDirectory(context, androidx.documentfile.provider.DocumentFile.fromTreeUri(context,
                FolderDocumentsProvider.install(context, new File(context.getFilesDir(), "picked"))));
        assertTrue(root.createDirectory("exports").exists());
        DocumentFile file = root.createFile("a.mid", "audio/midi");
        assertEquals("[]", root.listFiles().toString());
        try (OutputStream out = file.openOutputStream2()) {
            out.write(new byte[3]);
        }
        assertEquals("[a.mid]", root.listFiles().toString());
        // Creating a name that already exists hands back the written file, with its 3 bytes,
        // instead of a fresh empty one.
        assertEquals(3, root.createFile("a.mid", "audio/midi").getLength());

        assertTrue("a listed folder makes its own", root.createDirectory("exports").createDirectory("old").exists());
        assertTrue(new File(context.getFilesDir(), "picked/exports/old").isDirectory());
    }
}
