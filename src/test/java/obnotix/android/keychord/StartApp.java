package obnotix.android.keychord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher does (README, "Start the app"): the launcher activity from
 * the manifest, then each activity it goes on to, until one starts no other. Prints each activity
 * reached and saves a PNG of its window under the build directory (target/screens/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        run(10_000);
    }

    /** Returns the last activity reached. */
    public static Activity run(long waitMillis) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The launcher icon under the app's own name (the manifest has a second one, the piano's).
        Intent intent = null;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            if (info.loadLabel(pm).toString().equals(app.getApplicationInfo().loadLabel(pm).toString())) {
                intent = new Intent(main).setClassName(app, info.activityInfo.name);
            }
        }
        Activity activity = null;
        // The host installs the app: from the machine, with no store as its installer, granting the
        // permissions its manifest asks for (all are granted at install).
        shadowOf(pm).setInstallSourceInfo(app.getPackageName(), null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Android creates the manifest's content providers as the process starts.
        for (ProviderInfo provider : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // Under the build directory: the parent of the test classes folder.
        File dir = new File(new File(StartApp.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "screens");
        dir.mkdirs();
        for (int step = 1; intent != null; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            System.out.println("Activity " + step + ": " + type.getName());
            save(activity, new File(dir, step + "-" + type.getSimpleName() + ".png"));
            intent = null;
            for (long end = System.currentTimeMillis() + waitMillis; intent == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return activity;
    }

    private static void save(Activity activity, File file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  window " + root.getWidth() + "x" + root.getHeight() + " saved to " + file);
    }
}
