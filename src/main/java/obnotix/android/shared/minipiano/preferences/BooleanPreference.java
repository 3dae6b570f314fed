/*
 * Persists a boolean setting under one key, writing with putBoolean through apply and reading with
 * getBoolean, which returns the stored default when the key is absent.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.SharedPreferences;

public final class BooleanPreference extends FlowPreference<Boolean> {
    @Override
    public final void writeStored(Boolean value) {
        boolean data = ((Boolean) value).booleanValue();
        this.getPrefs().edit().putBoolean(this.getKey(), data).apply();
    }

    @Override
    public final Boolean readStored() {
        return this.getPrefs().getBoolean(this.getKey(), ((Boolean) this.getDefaultValue()).booleanValue());
    }

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        super(preferences, key, Boolean.valueOf(defaultValue));
    }
}
