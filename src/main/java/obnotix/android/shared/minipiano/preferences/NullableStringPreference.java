/*
 * Persists a string that may be null: writing null through putString removes the key, after which
 * reads return the default, which may itself be null.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.SharedPreferences;

public final class NullableStringPreference extends FlowPreference {
    @Override
    public final void writeStored(Object value) {
        String data = (String) value;
        this.getPrefs().edit().putString(this.getKey(), data).apply();
    }

    @Override
    public final Object readStored() {
        return this.getPrefs().getString(this.getKey(), (String) this.getDefaultValue());
    }

    public NullableStringPreference(SharedPreferences preferences, String key, String defaultValue) {
        super(preferences, key, defaultValue);
    }
}
