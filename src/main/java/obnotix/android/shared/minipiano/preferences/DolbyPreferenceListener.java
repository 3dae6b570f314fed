package obnotix.android.shared.minipiano.preferences;

import android.content.Context;
import android.preference.Preference;

import obnotix.android.shared.minipiano.DolbyController;

/**
 * Applies the Dolby preference's new value to the session; the preference then stores it.
 */
public final class DolbyPreferenceListener implements Preference.OnPreferenceChangeListener {
    private final Context context;

    public DolbyPreferenceListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        DolbyController.getInstance(context).setEnabled((Boolean) newValue);
        return true;
    }
}
