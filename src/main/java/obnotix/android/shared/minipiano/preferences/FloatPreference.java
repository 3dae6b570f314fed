/*
 * Persists a float with putFloat and getFloat; unlike its siblings it takes no default and always
 * passes 0.5 to the base, so an unset key reads 0.5.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.SharedPreferences;

public final class FloatPreference extends FlowPreference {
    @Override
    public final void writeStored(Object value) {
        float data = ((Number) value).floatValue();
        this.getPrefs().edit().putFloat(this.getKey(), data).apply();
    }

    @Override
    public final Object readStored() {
        return this.getPrefs().getFloat(this.getKey(), ((Number) this.getDefaultValue()).floatValue());
    }

    public FloatPreference(SharedPreferences preferences, String key) {
        super(preferences, key, 0.5F);
    }
}
