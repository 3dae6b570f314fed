/*
 * Persists an Accidental as its integer value under the fixed key key_label_sign and converts it
 * back with Accidental.fromValue; the package-private constructor lets only this package build
 * one.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.SharedPreferences;

import obnotix.apollo.base.Accidental;

public final class SignPreference extends FlowPreference {
    @Override
    public final void writeStored(Object value) {
        Accidental data = (Accidental) value;

        this.getPrefs().edit().putInt(this.getKey(), data.getValue()).apply();
    }

    @Override
    public final Object readStored() {

        Accidental stored = Accidental.fromValue(this.getPrefs().getInt(this.getKey(), ((Accidental) this.getDefaultValue()).getValue()));

        return stored;
    }

    SignPreference(SharedPreferences preferences, Accidental defaultValue) {
        super(preferences, "key_label_sign", defaultValue);
    }
}
