/*
 * Lets Glide load layout types: build gives Glide a fresh PianoModelLoader, and its buildLoadData
 * settles the pixel size, then pairs a cache key with a ThumbnailFetcher for that type and size.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.glide;

import android.graphics.Bitmap;
import android.util.Size;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity.PianoLayoutType;

/**
 * Lets Glide load a PianoLayoutType as the Bitmap of its thumbnail, drawn by ThumbnailFetcher.
 */
public final class PianoModelLoaderFactory implements ModelLoaderFactory<PianoLayoutType, Bitmap> {

    @Override
    public ModelLoader<PianoLayoutType, Bitmap> build(MultiModelLoaderFactory multiFactory) {
        return new PianoModelLoader();
    }

    /**
     * The factory holds nothing, so teardown has nothing to release.
     */
    @Override
    public void teardown() {
    }

    /** One load per layout type and size; an unknown size draws at 400 x 300. */
    static final class PianoModelLoader implements ModelLoader<PianoLayoutType, Bitmap> {
        @Override
        public LoadData<Bitmap> buildLoadData(PianoLayoutType model, int width, int height, Options options) {
            // Each axis falls back on its own, so width 0 with height 90 gives 400 x 90.
            int w = width > 0 && width != Target.SIZE_ORIGINAL ? width : 400;
            int h = height > 0 && height != Target.SIZE_ORIGINAL ? height : 300;
            // The key joins the type and the size, e.g. Songs at 120 x 90 gives "Songs120x90", so
            // each size is cached separately.
            return new LoadData<>(new ObjectKey(model.name() + w + "x" + h), new ThumbnailFetcher(model, new Size(w, h)));
        }

        @Override
        public boolean handles(PianoLayoutType model) {
            return true;
        }
    }
}
