/*
 * Glide data fetcher that renders a piano layout type into a bitmap of the requested size,
 * synchronously on the thread that calls loadData. The Context needed for rendering comes lazily
 * from Koin through ContextProvider, which uses the root scope because this class does not own a
 * scope. Exceptions are reported through Glide's callback rather than thrown.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

/** Renders [pianoType] as a bitmap of [size].
 */
public final class ThumbnailFetcher implements DataFetcher<Bitmap>, KoinComponent {

    private final PianoFragmentActivity.PianoLayoutType pianoType;
    private final Size size;
    private final Lazy<Context> context;

    public ThumbnailFetcher(PianoFragmentActivity.PianoLayoutType pianoType, Size size) {
        this.pianoType = pianoType;
        this.size = size;
        // Null qualifier and parameters request the plain Context binding; the lookup runs on the
        // first getValue, and this fetcher keeps the result.
        this.context = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new ContextProvider(this, null, null));
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override
    public final void loadData(
        Priority priority,
        DataFetcher.DataCallback<? super Bitmap> callback
    ) {

        try {
            PianoBitmapRenderer pianoRenderer = new PianoBitmapRenderer();
            Bitmap bitmap = pianoRenderer.render(context.getValue(), pianoType, size);
            // A missing bitmap is reported as a failure
            Objects.requireNonNull(bitmap);
            callback.onDataReady(bitmap);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final DataSource getDataSource() {
        // LOCAL tells Glide the bitmap was produced on the device rather than fetched from a
        // remote source.
        return DataSource.LOCAL;
    }

    @Override
    public final Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }
}
