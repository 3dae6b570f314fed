/*
 * Keeps the songs screen's sort order and a boolean flag as state flows seeded from
 * AppPreferences, and writes each change back to the preferences as it happens. AppPreferences
 * comes from Koin through a lazy that PreferencesProvider resolves. The constructor reads that
 * lazy immediately, so the Koin lookup happens when the view model is built. The selected song is
 * a LiveData that this class only creates; callers set and observe it.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.songs.SongEntry;
import obnotix.android.shared.minipiano.songs.SongSortOrder;

/**
 * 管理歌曲清單的狀態（排序、徽章、選取歌曲），並存入偏好設定。
 */
public final class SongsViewModel extends androidx.lifecycle.ViewModel implements org.koin.core.component.KoinComponent {

    /**
     * Resolved on the first getValue, which the constructor triggers. The lazy mode is Koin's
     * platform default.
     */
    private final kotlin.Lazy preferencesLazy;
    private final kotlinx.coroutines.flow.MutableStateFlow<SongSortOrder> mutableSortOrder;
    /**
     * The same flow instance, typed as read-only, so observers see every setSortOrder update.
     */
    private final kotlinx.coroutines.flow.StateFlow<SongSortOrder> sortOrder;
    private final kotlinx.coroutines.flow.MutableStateFlow<Boolean> mutableBadgeEnabled;
    /**
     * The same flow as mutableBadgeEnabled, typed as read-only; toggleBadge flips it.
     */
    private final kotlinx.coroutines.flow.StateFlow<Boolean> badgeEnabled;
    private androidx.lifecycle.MutableLiveData<SongEntry> selectedSong;

    public SongsViewModel() {
        this.preferencesLazy = kotlin.LazyKt.lazy(
                org.koin.mp.KoinPlatformTools.INSTANCE.defaultLazyMode(),
                new PreferencesProvider(this, null, null));
        this.mutableSortOrder = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(
                ((AppPreferences) this.preferencesLazy.getValue()).getSongsSortType());
        this.sortOrder = this.mutableSortOrder;
        this.mutableBadgeEnabled = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(
                ((AppPreferences) this.preferencesLazy.getValue()).isSongsSortAsc());
        this.badgeEnabled = this.mutableBadgeEnabled;
        this.selectedSong = new androidx.lifecycle.MutableLiveData<SongEntry>();
    }

    @Override
    public final org.koin.core.Koin getKoin() {
        return org.koin.core.component.KoinComponent.DefaultImpls.getKoin(this);
    }

    public final kotlinx.coroutines.flow.StateFlow<SongSortOrder> getSortOrder() {
        return this.sortOrder;
    }

    public final kotlinx.coroutines.flow.StateFlow<Boolean> getBadgeEnabled() {
        return this.badgeEnabled;
    }

    public final androidx.lifecycle.MutableLiveData<SongEntry> getSelectedSong() {
        return this.selectedSong;
    }

    /**
     * Updates the flow first, then persists the value. StateFlow emits only when the new value
     * differs from the current one, but the preference is written either way.
     */
    public final void setSortOrder(SongSortOrder sortOrder) {
        this.mutableSortOrder.setValue(sortOrder);
        ((AppPreferences) this.preferencesLazy.getValue()).setSongsSortType(sortOrder);
    }

    /**
     * Flips the current flag and stores the result through setSongsSortAsc, the same preference
     * the constructor seeds the flag from.
     */
    public final void toggleBadge() {
        boolean newValue = !((Boolean) this.mutableBadgeEnabled.getValue()).booleanValue();
        this.mutableBadgeEnabled.setValue(newValue);
        ((AppPreferences) this.preferencesLazy.getValue()).setSongsSortAsc(newValue);
    }

    @Override
    protected final void onCleared() {
        // Writes the last sort order to preferences once more before clearing. The write is
        // skipped when the value is null.
        SongSortOrder order = ((SongSortOrder) this.sortOrder.getValue());
        if (order != null) {
            ((AppPreferences) this.preferencesLazy.getValue()).setSongsSortType(order);
        }
        super.onCleared();
    }

    /**
     * Koin lookup function for AppPreferences. It resolves from the owner's own scope when the
     * owner is a KoinScopeComponent, and otherwise from the root scope of the owner's Koin
     * instance. The qualifier and parameter factory are passed through; the view model supplies
     * null for both.
     */
    public static final class PreferencesProvider extends Lambda<AppPreferences>
            implements kotlin.jvm.functions.Function0<AppPreferences> {

        private org.koin.core.component.KoinComponent owner;
        private org.koin.core.qualifier.Qualifier qualifier;
        private kotlin.jvm.functions.Function0<? extends org.koin.core.parameter.ParametersHolder> factory;

        @Override
        public final AppPreferences invoke() {
            org.koin.core.component.KoinComponent owner = this.owner;
            org.koin.core.qualifier.Qualifier qualifier = this.qualifier;
            kotlin.jvm.functions.Function0<? extends org.koin.core.parameter.ParametersHolder> factory = this.factory;
            Object component = owner instanceof org.koin.core.component.KoinScopeComponent
                    ? ((org.koin.core.component.KoinScopeComponent) owner).getScope()
                    : owner.getKoin().getScopeRegistry().getRootScope();
            org.koin.core.scope.Scope scope = (org.koin.core.scope.Scope) component;
            return scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifier, factory);
        }

        public PreferencesProvider(org.koin.core.component.KoinComponent owner,
                org.koin.core.qualifier.Qualifier qualifier,
                kotlin.jvm.functions.Function0<? extends org.koin.core.parameter.ParametersHolder> factory) {
            super(0);
            this.owner = owner;
            this.qualifier = qualifier;
            this.factory = factory;
        }
    }
}
