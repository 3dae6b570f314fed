/*
 * Renders a MIDI file into an output file using the export sampler. The constructor turns the MIDI
 * file into a score with SamplerBuilder, then wraps the sampler, the output path and the score in
 * a file callback. start reports the score's last entry time to the listener and starts the
 * callback; stop destroys the callback. Progress values from the callback reach the listener
 * unchanged.
 */
package app.midi.sampler;

import android.content.Context;

import com.leff_shadowed.midi.MidiFile;

import java.io.File;

import pelrofen.PelroFen;
import pelrofen.PelroFenFileCallback;
import pelrofen.SynthManager;
import pelrofen.metrics.MetricsLog;

/**
 * Allows to sample a midi file using the native sampler.
 */
public final class PelroFenController implements SamplerControl {
    /* Sources */
    private MetricsLog sampleScore;
    private MidiFile midiFile;
    private File file;

    /* Settings */
    private Context context;

    /* Listeners */
    SamplerListener listener;

    /* Internal State */
    private PelroFenFileCallback fileCallback;

    @Override public final void setListener(SamplerListener listener) {
        this.listener = listener;
    }
    @Override public final void start() {
        // The listener hears the score length before rendering begins.
        if (listener != null) listener.onStart(sampleScore.lastEntryTime());
        fileCallback.start();
    }
    @Override public final void stop() {
        if (fileCallback != null) fileCallback.destroy();
    }

    public PelroFenController(Context context, MidiFile midi, File outFile) {
        midiFile = midi;
        this.context = context;
        file = outFile;

        sampleScore = (new SamplerBuilder()).build(midiFile);

        PelroFen sampler = SynthManager.createExportSampler(this.context);
        // The export sampler's buffer size is passed to the callback along with the score.
        int bufferSize = sampler.getSettings().bufferSizeBytes;

        fileCallback = new PelroFenFileCallback(sampler, file.getAbsolutePath(), sampleScore, bufferSize) {
            @Override public final void progress(long nanos) {
                // The listener is checked on each call, so one set after construction still
                // receives progress.
                if (PelroFenController.this.listener != null) {
                    PelroFenController.this.listener.onProgress(nanos);
                }
            }
        };
    }
}
