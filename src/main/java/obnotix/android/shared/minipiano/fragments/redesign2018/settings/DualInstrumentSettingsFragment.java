/*
 * Builds a settings screen that shows two stored keyboard layout modes as radio groups and a
 * scrollable touch piano for picking the voice split point. onCreateView inflates the binding,
 * preselects the saved modes, wires the listeners and sets up the piano, whose
 * SplitPointTouchManager sends tapped notes to setSplitPoint. setSplitPoint and onResume post work
 * to the view, so applySplitPoint and scrollToSplitKey run after layout. applySplitPoint saves the
 * note, dims its key on both keyboards and updates the title. Every step reads and writes the same
 * AppPreferences through preferencesLazy, and each one needs binding, so onCreateView must run
 * first.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.binding.DualInstrumentSettingsBinding;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.ScrollBarPiano;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.visualpiano.KeyRegionList;
import obnotix.android.shared.visualpiano.PianoSide;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.PianoKeyView;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;

/**
 * Settings screen for the instrument options of single and dual keyboards and for picking the voice split point.
 */
public final class DualInstrumentSettingsFragment extends BaseSettingsFragment implements KoinComponent {

    /**
     * Resolved on the first getValue call through PreferencesProvider, with this fragment as the
     * KoinComponent and no qualifier or parameters. Later calls reuse the same AppPreferences
     * instance.
     */
    private final Lazy<AppPreferences> preferencesLazy = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new PreferencesProvider((KoinComponent) this, null, null));

    /**
     * Assigned only in onCreateView and read from posted runnables and by SplitPointTouchManager,
     * which reaches pianoInstance through it. It is null before the view is created.
     */
    public DualInstrumentSettingsBinding binding;

    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override
    public final String getScreenName() {
        return "DualInstrumentSettings";
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        DualInstrumentSettingsBinding inflate = DualInstrumentSettingsBinding.inflate(layoutInflater);
        this.binding = inflate;
        // Radio buttons are checked before the listeners are attached below, so restoring the
        // saved state does not write it straight back to preferences. The single-keyboard switch
        // has no PerKeyboard case, so that value falls to default and leaves no button checked.
        switch (this.preferencesLazy.getValue().getSingleKeyboardInstrumentOption()) {
            case Single:
                this.binding.singleOptionSingle.setChecked(true);
                break;
            case Dual:
                this.binding.singleOptionDualInstrument.setChecked(true);
                break;
            case Split:
                this.binding.singleOptionSplit.setChecked(true);
                break;
            default:
                break;
        }
        switch (this.preferencesLazy.getValue().getDualKeyboardInstrumentOption()) {
            case Single:
                this.binding.dualOptionSingle.setChecked(true);
                break;
            case Dual:
                this.binding.dualOptionDualInstrument.setChecked(true);
                break;
            case Split:
                this.binding.dualOptionSplit.setChecked(true);
                break;
            case PerKeyboard:
                this.binding.dualOptionPerKeyboard.setChecked(true);
                break;
            default:
                break;
        }
        this.binding.singleRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i3) {
                DualInstrumentSettingsFragment.onInstrumentModeChecked(DualInstrumentSettingsFragment.this, radioGroup, i3);
            }
        });
        this.binding.dualRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i3) {
                DualInstrumentSettingsFragment.onKeyboardModeChecked(DualInstrumentSettingsFragment.this, radioGroup, i3);
            }
        });
        // The touch piano shows 20 white keys at a time across the full default note range. The
        // scrollbar piano drives its horizontal scroll and stops the parent view from intercepting
        // touches.
        this.binding.pianoInstance.setKeyType(TouchPiano.RenderMode.HighRes);
        this.binding.pianoInstance.setNumberOfWhiteKeysVisible(20);
        ScrollBarPiano scrollBarPiano = this.binding.scrollbarPiano;
        scrollBarPiano.setHorizontalScrollChild(this.binding.pianoInstance);
        this.binding.scrollbarPiano.setNoteRange(PianoDefaults.pianoMinNote, PianoDefaults.pianoMaxNote);
        this.binding.scrollbarPiano.setScrollLock(false, false);
        this.binding.scrollbarPiano.setDisableParentTouchIntercepting(true);
        this.binding.pianoInstance.setNotes(PianoDefaults.pianoMinNote, PianoDefaults.pianoMaxNote, false, PianoSide.Both);
        TouchPiano touchPiano = this.binding.pianoInstance;
        // Replaces the piano's normal touch handling: a tap now sets the split point instead of
        // playing a note.
        touchPiano.setTouchManager(new SplitPointTouchManager(this, this.binding.pianoInstance));
        // Marked ready only after the notes, range and touch manager are set.
        this.binding.scrollbarPiano.setPianoIsReady(true);
        return this.binding.getRoot();
    }

    /**
     * Maps the checked button id to a mode and stores it as the single-keyboard option. Any id
     * that is not one of the three buttons throws IllegalArgumentException.
     */
    private static final void onInstrumentModeChecked(final DualInstrumentSettingsFragment dualInstrumentSettingsFragment, RadioGroup radioGroup, int i) {
        KeyboardLayoutMode mode;
        if (i == dualInstrumentSettingsFragment.binding.singleOptionSingle.getId()) {
            mode = KeyboardLayoutMode.Single;
        } else if (i == dualInstrumentSettingsFragment.binding.singleOptionDualInstrument.getId()) {
            mode = KeyboardLayoutMode.Dual;
        } else {
            if (i != dualInstrumentSettingsFragment.binding.singleOptionSplit.getId()) {
                throw new IllegalArgumentException();
            }
            mode = KeyboardLayoutMode.Split;
        }
        dualInstrumentSettingsFragment.preferencesLazy.getValue().setSingleKeyboardInstrumentOption(mode);
    }

    /**
     * Same mapping for the dual-keyboard group, which adds PerKeyboard as a fourth choice. An
     * unknown id also throws.
     */
    private static final void onKeyboardModeChecked(final DualInstrumentSettingsFragment dualInstrumentSettingsFragment, RadioGroup radioGroup, int i) {
        KeyboardLayoutMode mode;
        if (i == dualInstrumentSettingsFragment.binding.dualOptionSingle.getId()) {
            mode = KeyboardLayoutMode.Single;
        } else if (i == dualInstrumentSettingsFragment.binding.dualOptionDualInstrument.getId()) {
            mode = KeyboardLayoutMode.Dual;
        } else if (i == dualInstrumentSettingsFragment.binding.dualOptionSplit.getId()) {
            mode = KeyboardLayoutMode.Split;
        } else {
            if (i != dualInstrumentSettingsFragment.binding.dualOptionPerKeyboard.getId()) {
                throw new IllegalArgumentException();
            }
            mode = KeyboardLayoutMode.PerKeyboard;
        }
        dualInstrumentSettingsFragment.preferencesLazy.getValue().setDualKeyboardInstrumentOption(mode);
    }

    /**
     * Called from the touch handler during a tap. The work is posted to the view so it runs after
     * the current touch dispatch. If the fragment has no view, the tap is dropped and nothing is
     * saved.
     */
    public final void setSplitPoint(final int i) {
        View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public final void run() {
                    DualInstrumentSettingsFragment.applySplitPoint(DualInstrumentSettingsFragment.this, i);
                }
            });
        }
    }

    /**
     * Skips everything, including saving the preference, when the fragment is not attached. The
     * context is needed later by styleAccidentals.
     */
    private static final void applySplitPoint(DualInstrumentSettingsFragment dualInstrumentSettingsFragment, int i) {
        Context context = dualInstrumentSettingsFragment.getContext();
        if (context != null) {
            dualInstrumentSettingsFragment.preferencesLazy.getValue().setVoiceSplitPoint(i);
            KeyRegionList keyContainer = dualInstrumentSettingsFragment.binding.pianoInstance.getKeyContainer();
            if (keyContainer != null) {
                ArrayList<PianoKey> allRegions = keyContainer.getAllRegions();
                if (allRegions != null) {
                    Iterator<PianoKey> it = allRegions.iterator();
                    while (it.hasNext()) {
                        PianoKey pianoKey = it.next();
                        // Sets the dimmed flag on every key, so only the split key is dimmed and
                        // any previously dimmed key is cleared. For example, with i = 60 only the
                        // key whose MIDI number is 60 stays dimmed.
                        pianoKey.setDimmed(pianoKey.getNote().getMidi() == i);
                    }
                }
            }
            // postInvalidate is used because setDimmed only changes state, and the piano must
            // redraw to show it.
            dualInstrumentSettingsFragment.binding.pianoInstance.postInvalidate();
            TextView textView = dualInstrumentSettingsFragment.binding.splitVoiceTitle;
            String string = dualInstrumentSettingsFragment.getString(R.string.split_point);
            // Builds the note name for i from the natural and sharp accidentals and the
            // label-localization preference, then puts it into the split_point string resource.
            // The copyOf call only wraps that single argument as the varargs array.
            String format = String.format(string, Arrays.copyOf(new Object[]{Note.fromMidi(i, kotlin.collections.CollectionsKt.listOf(new Accidental[]{Accidental.NATURAL, Accidental.SHARP})).format(dualInstrumentSettingsFragment.preferencesLazy.getValue().getLabelLocalization())}, 1));
            textView.setText(Notation.styleAccidentals(context, format));
            // ensureKeyboard runs first so the scrollbar's miniature keyboard can exist before
            // getKeyBoard is checked. Its keys get the same dimming so both keyboards mark the
            // same split key.
            dualInstrumentSettingsFragment.binding.scrollbarPiano.ensureKeyboard();
            if (dualInstrumentSettingsFragment.binding.scrollbarPiano.getKeyBoard() != null) {
                ArrayList<PianoKey> allRegions2 = dualInstrumentSettingsFragment.binding.scrollbarPiano.getKeyBoard().getRegionList().getAllRegions();
                Iterator<PianoKey> it2 = allRegions2.iterator();
                while (it2.hasNext()) {
                    PianoKey pianoKey2 = it2.next();
                    pianoKey2.setDimmed(pianoKey2.getNote().getMidi() == i);
                }
                dualInstrumentSettingsFragment.binding.scrollbarPiano.postInvalidate();
            }
        }
    }

    /**
     * Both steps are posted so they run after layout, when widths and key draw bounds are
     * available. They run in the order posted: first the scroll, then applySplitPoint. The split
     * point is read here, when the fragment resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public final void run() {
                    DualInstrumentSettingsFragment.scrollToSplitKey(DualInstrumentSettingsFragment.this);
                }
            });
        }
        final int voiceSplitPoint2 = this.preferencesLazy.getValue().getVoiceSplitPoint();
        View view2 = getView();
        if (view2 != null) {
            view2.post(new Runnable() {
                @Override
                public final void run() {
                    DualInstrumentSettingsFragment.applySplitPoint(DualInstrumentSettingsFragment.this, voiceSplitPoint2);
                }
            });
        }
    }

    /**
     * Centers the touch piano on the saved split key. If the piano has no key container yet, it
     * returns without doing anything.
     */
    private static final void scrollToSplitKey(DualInstrumentSettingsFragment dualInstrumentSettingsFragment) {
        if (dualInstrumentSettingsFragment.binding.pianoInstance.getKeyContainer() == null) {
            return;
        }
        KeyRegionList keyContainer = dualInstrumentSettingsFragment.binding.pianoInstance.getKeyContainer();
        ArrayList<PianoKey> allRegions;
        PianoKey middleKey = null;
        if (keyContainer != null && (allRegions = keyContainer.getAllRegions()) != null) {
            Iterator<PianoKey> it = allRegions.iterator();
            while (it.hasNext()) {
                PianoKey pianoKey = it.next();
                // MIDI note 60 is middle C
                if (pianoKey.getNote().getMidi() == 60) {
                    middleKey = pianoKey;
                    break;
                }
            }
        }
        PianoKeyView pianoKeyView = null;
        // The highlight applies only when the key is a PianoKeyView. Otherwise middle C is left as
        // it is.
        if (middleKey instanceof PianoKeyView) {
            pianoKeyView = (PianoKeyView) middleKey;
        }
        if (pianoKeyView != null) {
            pianoKeyView.forceHighlight();
        }
        int scrollChildWidth = dualInstrumentSettingsFragment.binding.pianoInstance.getScrollChildWidth();
        KeyRegionList keyContainer2 = dualInstrumentSettingsFragment.binding.pianoInstance.getKeyContainer();
        ArrayList<PianoKey> allRegions2;
        PianoKey splitKey = null;
        if (keyContainer2 != null && (allRegions2 = keyContainer2.getAllRegions()) != null) {
            Iterator<PianoKey> it2 = allRegions2.iterator();
            while (it2.hasNext()) {
                PianoKey pianoKey2 = it2.next();
                // The split key is found by comparing each key's MIDI number with the saved voice
                // split point. The search stops at the first match.
                if (pianoKey2.getNote().getMidi() == dualInstrumentSettingsFragment.preferencesLazy.getValue().getVoiceSplitPoint()) {
                    splitKey = pianoKey2;
                    break;
                }
            }
        }
        if (splitKey != null) {
            splitKey.setDimmed(true);
        }
        Rect rect;
        int centerX;
        // If there is no split key, or it has no draw bounds yet, the view centers on the middle
        // of the whole scroll child instead.
        if (splitKey != null && (rect = splitKey.getDrawBounds()) != null) {
            centerX = rect.centerX();
        } else {
            centerX = scrollChildWidth / 2;
        }
        // This is a scroll offset, not a width: it places the key's center at the middle of the
        // visible piano. For example, a key center of 900 in a 600-wide view gives scrollTo(600,
        // 0).
        int width = centerX - (dualInstrumentSettingsFragment.binding.pianoInstance.getWidth() / 2);
        dualInstrumentSettingsFragment.binding.pianoInstance.scrollTo(width, 0);
    }
}
