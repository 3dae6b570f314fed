/*
 * Persists an int with putInt and getInt, accepting any Number on write and narrowing it through
 * intValue, so a Float of 2.7 is stored as 2.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.SharedPreferences;

public final class IntPreference extends FlowPreference {
    @Override
    public final void writeStored(Object value) {
        int data = ((Number) value).intValue();
        this.getPrefs().edit().putInt(this.getKey(), data).apply();
    }

    @Override
    public final Object readStored() {
        return this.getPrefs().getInt(this.getKey(), ((Number) this.getDefaultValue()).intValue());
    }

    public IntPreference(SharedPreferences preferences, String key, int defaultValue) {
        super(preferences, key, Integer.valueOf(defaultValue));
    }
}
