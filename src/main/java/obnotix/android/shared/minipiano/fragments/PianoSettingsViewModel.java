/*
 * Exposes the keyboard mode as LiveData, derived from two AppPreferences flags: interface lock
 * gives Both, otherwise scroll lock gives PerKeyboardMode, otherwise SingleMode. Every change
 * writes the flags first and then posts a new Mode. toggleMode turns PerKeyboardMode or SingleMode
 * into Both and Both into SingleMode, while updateMode sets single or per-keyboard directly. The
 * preferences are resolved lazily from Koin through PreferencesProvider.
 */
package obnotix.android.shared.minipiano.fragments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class PianoSettingsViewModel extends ViewModel implements KoinComponent {
  private final MutableLiveData<Mode> modeLiveData;

  private final LiveData<Mode> mode;

  private final Lazy<AppPreferences> preferencesLazy;

  public PianoSettingsViewModel() {
    Lazy<AppPreferences> lazy = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new PreferencesProvider((KoinComponent)this, null, null));
    this.preferencesLazy = lazy;
    this.modeLiveData = new MutableLiveData<Mode>(((AppPreferences)lazy.getValue()).isInterfaceLock() ? new Mode.Both(false) : (((AppPreferences)lazy
        .getValue()).isScrollLock() ? new Mode.PerKeyboardMode(false) : new Mode.SingleMode(false)));
    this.mode = this.modeLiveData;
  }

  @Override
  public final Koin getKoin() {
    return KoinComponent.DefaultImpls.getKoin(this);
  }

  public final LiveData<Mode> getMode() {
    return this.mode;
  }

  public final void resetMode() {
    // Passes true only for SingleMode, so SingleMode becomes PerKeyboardMode, while Both and
    // PerKeyboardMode become SingleMode and lose the interface lock.
    updateMode(this.mode.getValue() instanceof Mode.SingleMode, true);
  }

  public final void toggleMode() {
    if (this.mode.getValue() instanceof Mode.PerKeyboardMode) {
      applyMode(true);
    } else {
      applyMode(this.mode.getValue() instanceof Mode.SingleMode);
    } 
  }

  public final void updateMode(boolean isPerKeyboard, boolean fromReset) {
    ((AppPreferences)this.preferencesLazy.getValue()).setScrollLock(isPerKeyboard);
    // The interface lock is cleared only when switching to single mode; a per-keyboard update
    // leaves it as it was.
    if (!isPerKeyboard)
      ((AppPreferences)this.preferencesLazy.getValue()).setInterfaceLock(false); 
    MutableLiveData<Mode> liveData = this.modeLiveData;
    Mode newMode;
    if (isPerKeyboard) {
      newMode = new Mode.PerKeyboardMode(fromReset);
    } else if (!isPerKeyboard) {
      newMode = new Mode.SingleMode(fromReset);
    } else {
      throw new NoWhenBranchMatchedException();
    } 
    liveData.setValue(newMode);
  }

  private void applyMode(boolean isBoth) {
    ((AppPreferences)this.preferencesLazy.getValue()).setScrollLock(isBoth);
    ((AppPreferences)this.preferencesLazy.getValue()).setInterfaceLock(isBoth);
    MutableLiveData<Mode> liveData = this.modeLiveData;
    Mode newMode;
    if (isBoth) {
      newMode = new Mode.Both(true);
    } else if (!isBoth) {
      newMode = new Mode.SingleMode(true);
    } else {
      throw new NoWhenBranchMatchedException();
    } 
    liveData.setValue(newMode);
  }

  /**
   * getEnabled returns the flag given at creation. It is false for the mode built in the
   * constructor, true after toggleMode and resetMode, and equal to fromReset after updateMode.
   */
  public static abstract class Mode {
    private final boolean enabled;

    private Mode(boolean enabled) {
      this.enabled = enabled;
    }

    public final boolean getEnabled() {
      return this.enabled;
    }

    public static final class Both extends Mode {
      public Both(boolean enabled) {
        super(enabled);
      }
    }

    public static final class PerKeyboardMode extends Mode {
      public PerKeyboardMode(boolean enabled) {
        super(enabled);
      }
    }

    public static final class SingleMode extends Mode {
      public SingleMode(boolean enabled) {
        super(enabled);
      }
    }
  }
}
