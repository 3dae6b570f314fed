package obnotix.android.shared.minipiano.fragments.redesign2018.settings.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.j;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

public final class ObnotixGlideModule extends com.bumptech.glide.c.a_2 {

    @Override
    public final void a(
        Context context,
        com.bumptech.glide.b_2 glide,
        j registry
    ) {
        // Pairs the PianoLayoutType model class and the Bitmap data class with
        // PianoModelLoaderFactory.
        registry.a(
            PianoFragmentActivity.PianoLayoutType.class,
            Bitmap.class,
            new PianoModelLoaderFactory()
        );
    }
}
