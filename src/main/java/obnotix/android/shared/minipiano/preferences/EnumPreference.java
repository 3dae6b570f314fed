/*
 * Persists an enum by its constant name as a string and rebuilds it with Enum.valueOf on the class
 * given at construction; an absent key reads as the default's name, and an unknown name throws
 * IllegalArgumentException.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.SharedPreferences;

public final class EnumPreference<T extends Enum<T>> extends FlowPreference {
    private final Class<T> enumClass;

    public EnumPreference(SharedPreferences preferences, String key, T defaultValue, Class<T> enumClass) {
        super(preferences, key, defaultValue);
        this.enumClass = enumClass;
    }

    @Override
    public final void writeStored(Object value) {
        Enum<?> data = (Enum<?>) value;
        this.getPrefs().edit().putString(this.getKey(), data.name()).apply();
    }

    @Override
    public final Object readStored() {
        String val = this.getPrefs().getString(this.getKey(), ((Enum<?>) this.getDefaultValue()).name());
        return Enum.valueOf(this.enumClass, val);
    }
}
