/*
 * Immutable value describing one selectable piano layout: an identifier, the layout type it stands
 * for, and the title to show. Equality, hashing and the string form all use the same three fields,
 * so two instances built from equal values behave as the same choice.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.choice;

import java.util.Objects;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

/** A selectable piano type.
 *
 * @param id               Identifier of the choice
 * @param pianoType        Piano display type
 * @param title            Display title
 */
public final class PianoTypeChoice {
    private final String id;
    private final PianoFragmentActivity.PianoLayoutType pianoType;
    private final String title;

    public PianoTypeChoice(String id, PianoFragmentActivity.PianoLayoutType pianoType, String title) {
        this.id = id;
        this.pianoType = pianoType;
        this.title = title;
    }

    public final String getChoiceId() {
        return id;
    }

    public final PianoFragmentActivity.PianoLayoutType getPianoType() {
        return pianoType;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PianoTypeChoice)) {
            return false;
        }
        // Id and title are compared with Objects.equals, which accepts nulls, while the layout
        // type is compared by reference.
        PianoTypeChoice choice = (PianoTypeChoice) other;
        if (!Objects.equals(id, choice.id)) {
            return false;
        }
        if (pianoType != choice.pianoType) {
            return false;
        }
        return Objects.equals(title, choice.title);
    }

    @Override
    public final int hashCode() {
        // Folds the three field hashes in the same order that equals checks them, multiplying by
        // 31 between steps: (h(id) * 31 + h(pianoType)) * 31 + h(title).
        return (id.hashCode() * 31 + pianoType.hashCode()) * 31 + title.hashCode();
    }

    @Override
    public final String toString() {
        return "PianoTypeChoice(id=" + id + ", pianoType=" + pianoType + ", title=" + title + ")";
    }
}
