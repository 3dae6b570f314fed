/*
 * Stores a string setting in SharedPreferences under the key and default held by the
 * FlowPreference base. readStored returns the stored string, or that default when the key is
 * absent.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.SharedPreferences;

public final class StringPreference extends FlowPreference {
    @Override
    public final void writeStored(final Object value) {
        // A non-String value fails the cast with ClassCastException. apply updates the in-memory
        // prefs at once and writes to disk in the background.
        this.getPrefs().edit().putString(this.getKey(), (String)value).apply();
    }
    
    public StringPreference(final SharedPreferences sharedPreferences, final String key, final String defaultValue) {
        super(sharedPreferences, key, defaultValue);
    }
    
    @Override
    public final Object readStored() {
        final String value = this.getPrefs().getString(this.getKey(), (String)this.getDefaultValue());
        return value;
    }
}
