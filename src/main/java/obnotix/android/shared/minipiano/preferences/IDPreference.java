/*
 * A Preference that carries an instrument number. InstrumentPreference sets the number when
 * building each entry and reads it back on click. The value -1 means no number has been assigned
 * yet.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class IDPreference extends Preference
{
    private int instrumentId = -1;

    public IDPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IDPreference(InstrumentPreference overrideContext) {
        super(overrideContext);
    }

    public final void setInstrumentId(int instrument_number) {
        this.instrumentId = instrument_number;
    }

    public final int getInstrumentId() {
        return instrumentId;
    }
};
