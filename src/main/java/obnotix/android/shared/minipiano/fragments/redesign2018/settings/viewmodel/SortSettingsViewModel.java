/*
 * View model holding the recordings sort setting. It reads the initial order and direction from
 * AppPreferences at construction. Each change writes to the preferences first, then publishes a
 * SortSetting rebuilt from what the preferences report after the write. The preferences are
 * resolved lazily through Koin via PreferencesProvider.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SortOrder;
import obnotix.android.shared.minipiano.preferences.AppPreferences;

/** Exposes the sort settings and writes changes to the preferences.
 */
public final class SortSettingsViewModel extends ViewModel implements KoinComponent {

    /**
     * Field initializers run before the constructor body, so this lazy and mutableState both exist
     * when the constructor first reads the preferences.
     */
    private final Lazy<AppPreferences> preferences = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new PreferencesProvider(this, null, null));

    public final LiveData<SortSetting> getState() {
        return this.state;
    }

    private final MutableLiveData<SortSetting> mutableState = new MutableLiveData<>();
    /**
     * Same object as mutableState, exposed under the read-only LiveData type so callers cannot set
     * values.
     */
    private final LiveData<SortSetting> state = mutableState;

    public SortSettingsViewModel() {
        super();
        this.mutableState.setValue(new SortSetting(((AppPreferences) this.preferences.getValue()).getRecordingsSortType(), ((AppPreferences) this.preferences.getValue()).isRecordingsSortAsc()));
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public final void setSortType(final SortOrder sortType) {
        ((AppPreferences) this.preferences.getValue()).setRecordingsSortType(sortType);
        // LiveData requires setValue to run on the main thread, and the same holds for
        // toggleSortOrder.
        this.mutableState.setValue(new SortSetting(((AppPreferences) this.preferences.getValue()).getRecordingsSortType(), ((AppPreferences) this.preferences.getValue()).isRecordingsSortAsc()));
    }

    public final void toggleSortOrder() {
        final SortSetting setting = (SortSetting)this.mutableState.getValue();
        boolean sortAscending;
        // Flips the current direction: true becomes false and false becomes true, while a missing
        // value counts as ascending and becomes false.
        if (setting == null || (sortAscending = setting.isSortAscending()) == true) {
            sortAscending = false;
        }
        else {
            sortAscending = true;
        }
        ((AppPreferences) this.preferences.getValue()).setRecordingsSortAsc(sortAscending);
        this.mutableState.setValue(new SortSetting(((AppPreferences) this.preferences.getValue()).getRecordingsSortType(), ((AppPreferences) this.preferences.getValue()).isRecordingsSortAsc()));
    }
}
