/*
 * Glide application module that lets Glide turn a PianoLayoutType model into a Bitmap by adding a
 * loader factory to the registry while Glide sets up its components.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

@GlideModule
public final class ObnotixGlideModule extends AppGlideModule {

    @Override
    public final void registerComponents(
        Context context,
        Glide glide,
        Registry registry
    ) {
        // append adds this loader after any already registered for the same model and data classes
        // rather than replacing them.
        registry.append(
            PianoFragmentActivity.PianoLayoutType.class,
            Bitmap.class,
            new PianoModelLoaderFactory()
        );
    }
}
