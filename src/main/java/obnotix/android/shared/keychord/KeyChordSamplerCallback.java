/*
 * Adapts the native synth's logger interface to ErrorLogger: errors and sample errors are logged
 * as errors, info text as info, and metadata triples as events, while event calls have no effect.
 */
package obnotix.android.shared.keychord;

import pelrofen.SamplerException;
import pelrofen.SynthManager;

import obnotix.android.shared.region.ErrorLogger;

/**
 * Forwards errors, messages and events of the native sampler to the error logger.
 */
public final class KeyChordSamplerCallback implements SynthManager.Logger {

	/**
	 * Package-private, so only code in this package, such as KeyChordApp, can create it.
	 */
	KeyChordSamplerCallback() {
		super();
	}

	@Override
	public void error(Throwable throwable) {
		ErrorLogger.error(throwable);
	}

	@Override
	public void sampleError(SamplerException exception) {
		ErrorLogger.error(exception);
	}

	@Override
	public void info(String text) {
		ErrorLogger.info(text);
	}

	@Override
	public void event(String category, String action, String label) {
	}

	/**
	 * This metadata call, not event(), is the one that reaches ErrorLogger.event.
	 */
	@Override
	public void addMetadata(String category, String action, String label) {
		ErrorLogger.event(category, action, label);
	}
}
