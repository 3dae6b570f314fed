package obnotix.android.shared.analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import androidx.lifecycle.ProcessLifecycleOwner;
import obnotix.android.keychord.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TmpDebugTest {
    @Test
    public void debug() throws Exception {
        StartApp.run(1_000);
        AnalyticsReporter r = KoinJavaComponent.get(AnalyticsReporter.class);
        EventBuffer b = KoinJavaComponent.get(EventBuffer.class);
        System.out.println("DBG active=" + ReflectionHelpers.getField(r, "active") + " bufEnabled=" + ReflectionHelpers.getField(r, "bufferEnabled"));
        System.out.println("DBG buffer enabled=" + ReflectionHelpers.getField(b, "enabled") + " job=" + ReflectionHelpers.getField(b, "flushJob") + " events=" + ReflectionHelpers.getField(b, "events"));
        System.out.println("DBG lifecycle=" + ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        System.out.println("DBG client=" + KoinJavaComponent.get(AudioSource.class).statsClient());
    }
}
