/*
 * Inflates the dual-instrument settings layout and collects typed references to its containers,
 * its two radio groups with their option buttons, the piano preview with its scroll bar, and the
 * split-voice title. There are two sets of option buttons. The dual set has dual-instrument,
 * per-keyboard, single and split options; the single set has dual-instrument, single and split
 * options. inflate performs every lookup in a fixed order and returns a binding only when all of
 * them succeed; otherwise it throws, naming the first missing id. The root ScrollView is stored in
 * both root and scrollRoot, so the two always refer to the same view.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.MultiOctaveFakeScrollPiano;
import obnotix.android.shared.minipiano.visualisation.ScrollBarPiano;

/**
 * Built only through inflate, and its fields are not reassigned after construction.
 */
public final class DualInstrumentSettingsBinding {
    @NonNull private final ScrollView root;
    @NonNull
    public final ScrollView getRoot() {
        return root;
    }

    @NonNull private LinearLayout blackKeyTypeContainer;

    @NonNull private ScrollView scrollRoot;

    @NonNull private RelativeLayout dualKeyboardContainer;

    @NonNull private LinearLayout dualModeContainer;

    /**
     * The four dual-prefixed options are each looked up by their own id. This class does not link
     * them to dualRadiogroup, so which group they belong to, and so whether they exclude each
     * other, comes from the layout hierarchy.
     */
    @NonNull
    public final AppCompatRadioButton dualOptionDualInstrument;
    @NonNull
    public final AppCompatRadioButton dualOptionPerKeyboard;
    @NonNull
    public final AppCompatRadioButton dualOptionSingle;
    @NonNull
    public final AppCompatRadioButton dualOptionSplit;
    /**
     * RadioGroup unchecks the other direct RadioButton children when one is checked. That rule
     * applies only to buttons placed directly inside this group in the layout.
     */
    @NonNull
    public final RadioGroup dualRadiogroup;
    /**
     * Cast directly to the project's own view class, so a layout that holds a different view class
     * under piano_instance fails with ClassCastException.
     */
    @NonNull
    public final MultiOctaveFakeScrollPiano pianoInstance;
    /**
     * Stored next to pianoInstance, but this class sets up no link between the two views.
     */
    @NonNull
    public final ScrollBarPiano scrollbarPiano;
    @NonNull private RelativeLayout singleKeyboardContainer;
    /**
     * The single-prefixed set has three options, one fewer than the dual set: there is no
     * per-keyboard option here.
     */
    @NonNull
    public final AppCompatRadioButton singleOptionDualInstrument;
    @NonNull
    public final AppCompatRadioButton singleOptionSingle;
    @NonNull
    public final AppCompatRadioButton singleOptionSplit;
    @NonNull
    public final RadioGroup singleRadiogroup;
    @NonNull private LinearLayout splitPointContainer;
    /**
     * This is the last view checked in inflate, so reaching its lookup means all sixteen earlier
     * lookups passed.
     */
    @NonNull
    public final TextView splitVoiceTitle;

    /**
     * Takes nineteen views, in the same order in which inflate obtains them, with scrollRoot
     * placed between blackKeyTypeContainer and dualKeyboardContainer. The arguments are positional
     * and many share a type, so swapping two radio buttons still compiles and binds each field to
     * the other view.
     */
    private DualInstrumentSettingsBinding(@NonNull ScrollView root, @NonNull LinearLayout blackKeyTypeContainer,
                                          @NonNull ScrollView scrollRoot, @NonNull RelativeLayout dualKeyboardContainer,
                                          @NonNull LinearLayout dualModeContainer, @NonNull AppCompatRadioButton
                                                  dualOptionDualInstrument, @NonNull AppCompatRadioButton dualOptionPerKeyboard,
                                          @NonNull AppCompatRadioButton dualOptionSingle, @NonNull AppCompatRadioButton
                                                  dualOptionSplit, @NonNull RadioGroup dualRadiogroup,
                                          @NonNull MultiOctaveFakeScrollPiano pianoInstance,
                                          @NonNull ScrollBarPiano scrollbarPiano,
                                          @NonNull RelativeLayout singleKeyboardContainer,
                                          @NonNull AppCompatRadioButton singleOptionDualInstrument,
                                          @NonNull AppCompatRadioButton singleOptionSingle,
                                          @NonNull AppCompatRadioButton singleOptionSplit,
                                          @NonNull RadioGroup singleRadiogroup,
                                          @NonNull LinearLayout splitPointContainer,
                                          @NonNull TextView splitVoiceTitle) {
        this.root = root;
        this.blackKeyTypeContainer = blackKeyTypeContainer;
        this.scrollRoot = scrollRoot;
        this.dualKeyboardContainer = dualKeyboardContainer;
        this.dualModeContainer = dualModeContainer;
        this.dualOptionDualInstrument = dualOptionDualInstrument;
        this.dualOptionPerKeyboard = dualOptionPerKeyboard;
        this.dualOptionSingle = dualOptionSingle;
        this.dualOptionSplit = dualOptionSplit;
        this.dualRadiogroup = dualRadiogroup;
        this.pianoInstance = pianoInstance;
        this.scrollbarPiano = scrollbarPiano;
        this.singleKeyboardContainer = singleKeyboardContainer;
        this.singleOptionDualInstrument = singleOptionDualInstrument;
        this.singleOptionSingle = singleOptionSingle;
        this.singleOptionSplit = singleOptionSplit;
        this.singleRadiogroup = singleRadiogroup;
        this.splitPointContainer = splitPointContainer;
        this.splitVoiceTitle = splitVoiceTitle;
    }

    /**
     * Inflates with no parent, so the root's XML layout parameters are not resolved against a
     * container and the view is not attached. The caller has to place getRoot() into a parent or
     * window itself.
     */
    @NonNull
    public static DualInstrumentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.settings_fragment_dual_instrument, (ViewGroup)null, false);

        // id always holds the id currently being searched, and on any null result the chain exits
        // with id still set to it. For example, if dual_option_split is missing, the four lookups
        // before it succeed, id is set to R.id.dual_option_split, that lookup returns null, and
        // that name goes into the message.
        int id = R.id.black_key_type_container;
        LinearLayout blackKeyTypeContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.black_key_type_container);
        if (blackKeyTypeContainer != null) {
            // The root is cast only after the first lookup succeeds. A layout missing
            // black_key_type_container therefore reports that id even if its root is not a
            // ScrollView. A root that is not a ScrollView, with that child present, fails here
            // with ClassCastException.
            ScrollView scrollRoot = (ScrollView) view;
            id = R.id.dual_keyboard_container;
            RelativeLayout dualKeyboardContainer = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.dual_keyboard_container);
            if (dualKeyboardContainer != null) {
                id = R.id.dual_mode_container;
                LinearLayout dualModeContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.dual_mode_container);
                if (dualModeContainer != null) {
                    id = R.id.dual_option_dual_instrument;
                    AppCompatRadioButton dualOptionDualInstrument = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.dual_option_dual_instrument);
                    if (dualOptionDualInstrument != null) {
                        id = R.id.dual_option_per_keyboard;
                        AppCompatRadioButton dualOptionPerKeyboard = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.dual_option_per_keyboard);
                        if (dualOptionPerKeyboard != null) {
                            id = R.id.dual_option_single;
                            AppCompatRadioButton dualOptionSingle = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.dual_option_single);
                            if (dualOptionSingle != null) {
                                id = R.id.dual_option_split;
                                AppCompatRadioButton dualOptionSplit = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.dual_option_split);
                                if (dualOptionSplit != null) {
                                    id = R.id.dual_radiogroup;
                                    RadioGroup dualRadiogroup = (RadioGroup) ViewBindings.findChildViewById(view, R.id.dual_radiogroup);
                                    if (dualRadiogroup != null) {
                                        id = R.id.piano_instance;
                                        // A child found under this id but of a different class
                                        // throws ClassCastException from the cast, not the
                                        // missing-view exception.
                                        MultiOctaveFakeScrollPiano pianoInstance = (MultiOctaveFakeScrollPiano) ViewBindings.findChildViewById(view, R.id.piano_instance);
                                        if (pianoInstance != null) {
                                            id = R.id.scrollbar_piano;
                                            ScrollBarPiano scrollbarPiano = (ScrollBarPiano) ViewBindings.findChildViewById(view, R.id.scrollbar_piano);
                                            if (scrollbarPiano != null) {
                                                id = R.id.single_keyboard_container;
                                                RelativeLayout singleKeyboardContainer = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.single_keyboard_container);
                                                if (singleKeyboardContainer != null) {
                                                    id = R.id.single_option_dual_instrument;
                                                    AppCompatRadioButton singleOptionDualInstrument = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.single_option_dual_instrument);
                                                    if (singleOptionDualInstrument != null) {
                                                        id = R.id.single_option_single;
                                                        AppCompatRadioButton singleOptionSingle = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.single_option_single);
                                                        if (singleOptionSingle != null) {
                                                            id = R.id.single_option_split;
                                                            AppCompatRadioButton singleOptionSplit = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.single_option_split);
                                                            if (singleOptionSplit != null) {
                                                                id = R.id.single_radiogroup;
                                                                RadioGroup singleRadiogroup = (RadioGroup) ViewBindings.findChildViewById(view, R.id.single_radiogroup);
                                                                if (singleRadiogroup != null) {
                                                                    id = R.id.split_point_container;
                                                                    LinearLayout splitPointContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.split_point_container);
                                                                    if (splitPointContainer != null) {
                                                                        id = R.id.split_voice_title;
                                                                        TextView splitVoiceTitle = (TextView) ViewBindings.findChildViewById(view, R.id.split_voice_title);
                                                                        if (splitVoiceTitle != null) {
                                                                            // Reached only when all seventeen children that were
                                                                            // looked up are non-null.
                                                                            return new
                                                                                    DualInstrumentSettingsBinding
                                                                                    (scrollRoot,
                                                                                    blackKeyTypeContainer,
                                                                                    scrollRoot,
                                                                                    dualKeyboardContainer,
                                                                                    dualModeContainer,
                                                                                    dualOptionDualInstrument,
                                                                                    dualOptionPerKeyboard,
                                                                                    dualOptionSingle,
                                                                                    dualOptionSplit,
                                                                                    dualRadiogroup,
                                                                                    pianoInstance,
                                                                                    scrollbarPiano,
                                                                                    singleKeyboardContainer,
                                                                                    singleOptionDualInstrument,
                                                                                    singleOptionSingle,
                                                                                    singleOptionSplit,
                                                                                    singleRadiogroup,
                                                                                    splitPointContainer,
                                                                                    splitVoiceTitle);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a failed lookup. getResourceName converts the recorded numeric id
        // into its full resource name.
        String missingId = view.getResources().getResourceName(id);
        // The NullPointerException carries the fixed prefix followed by that name. The inflated
        // view is left unattached, and no binding is created for it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
