/*
 * Validates the request, then picks and builds the note listener for one or two instrument
 * numbers. Numbers below 1000 map to a sample player, larger ones to an addon-driven synth player.
 * Two sample numbers share one SamplerPlayer, two numbers above 1000 keep only the first, and any
 * other pair is split across two listeners. Construction failures are logged and turned into a
 * null result rather than thrown.
 */
package app.midi.synth;

import android.content.Context;

import app.midi.synth.addon.AddonManager;
import app.synth.NoteListener;
import app.synth.SamplerPlayer;
import app.synth.SplitListener;
import app.synth.SynthPlayer;

import java.util.ArrayList;

import obnotix.android.shared.region.ErrorLogger;

public final class SynthFactory {
    private SynthFactory() {}

    // Numbers below 1000 select a SamplerPlayer, the others a SynthPlayer built from an addon
    private static NoteListener createSingleSynth(Context context, AddonManager addonManager, ArrayList arrayList, int instrumentNumber) {
        // Exactly 1000 falls on the SynthPlayer side here.
        if (instrumentNumber < 1000) {
            try {
                // The same number is passed twice, so both of the player's instrument slots get
                // one instrument.
                return new SamplerPlayer(context, instrumentNumber, instrumentNumber);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorLogger.logException(e);
                return null;
            }
        }
        try {
            return new SynthPlayer(context, addonManager, instrumentNumber, arrayList);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.logError("PelroFenSynth loading failed", e);
            return null;
        }
    }

    /**
     * Checks run in order, so the first failed rule decides the exception. A null
     * instrumentNumbers array fails with a NullPointerException at the length check.
     */
    public static final NoteListener createSynth(Context context, ArrayList notes, int[] instrumentNumbers, AddonManager addonManager) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null".toString());
        } else if (notes == null) {
            throw new IllegalArgumentException("notes is null".toString());
        } else if (!(instrumentNumbers.length <= 2)) {
            throw new IllegalArgumentException("Too many instrumentNumbers (> 2)".toString());
        } else if (!(instrumentNumbers.length != 0)) {
            throw new IllegalArgumentException("Too little instrumentNumbers (0)".toString());
        } else {
            for (int i : instrumentNumbers) {
                if (i < 0) {
                    throw new IllegalArgumentException("instrument number below 0".toString());
                }
            }
            if (addonManager == null) {
                throw new IllegalArgumentException("AddonManager is null".toString());
            } else if (addonManager.getAddons() == null || addonManager.getAddons().size() == 0) {
                throw new RuntimeException("No addons in addonmanager!");
            } else if (instrumentNumbers.length == 1) {
                return createSingleSynth(context, addonManager, notes, instrumentNumbers[0]);
            } else {
                // Both numbers below 1000 go to one SamplerPlayer holding both instruments.
                boolean allSamplers = true;
                int length = instrumentNumbers.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length) {
                        break;
                    } else if (!(instrumentNumbers[i2] < 1000)) {
                        allSamplers = false;
                        break;
                    } else {
                        i2++;
                    }
                }
                if (allSamplers) {
                    try {
                        return new SamplerPlayer(context, instrumentNumbers[0], instrumentNumbers[1]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ErrorLogger.logException(e);
                        return null;
                    }
                }
                // Uses strictly greater than 1000, so 1000 counts as neither all-sampler nor
                // all-synth; {1000, 1000} ends in the split branch with two synth players.
                boolean allSynths = true;
                int length2 = instrumentNumbers.length;
                int i3 = 0;
                while (true) {
                    if (i3 >= length2) {
                        break;
                    } else if (!(instrumentNumbers[i3] > 1000)) {
                        allSynths = false;
                        break;
                    } else {
                        i3++;
                    }
                }
                if (allSynths) {
                    // Only the first number is used; the second synth number is dropped.
                    return createSingleSynth(context, addonManager, notes, instrumentNumbers[0]);
                }
                // Mixed pair, such as {5, 1001}: the first number drives the low listener, the
                // second the high one.
                NoteListener lowNoteListener = createSingleSynth(context, addonManager, notes, instrumentNumbers[0]);
                NoteListener highNoteListener = createSingleSynth(context, addonManager, notes, instrumentNumbers[1]);
                // If either half failed, the whole result is null, not a one-sided split.
                if (lowNoteListener == null || highNoteListener == null) {
                    return null;
                }
                return new SplitListener(lowNoteListener, highNoteListener);
            }
        }
    }

    /**
     * Wraps createSynth so that bad arguments and load errors are logged and give null instead of
     * an exception.
     */
    public static final NoteListener createSynthSafe(Context context, ArrayList arrayList, int[] instrumentNumbers, AddonManager addonManager) {
        try {
            return createSynth(context, arrayList, instrumentNumbers, addonManager);
        } catch (Throwable e) {
            ErrorLogger.logError("newSynth failed", e);
            return null;
        }
    }
}
