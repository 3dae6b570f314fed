/*
 * Represents a chord as a root pitch class, a type symbol and a bass note, and converts chord text
 * such as "Cm7/E" to that form and back. parse splits the text into root, symbol and an optional
 * slash bass. format and toString rebuild the text, adding "/bass" only when the bass pitch class
 * differs from the root. The chord type is looked up from the symbol in a shared static catalog on
 * first request, and the root and note list are also built lazily and cached on the instance.
 * Parcel transport writes only the text form and reads it back through parse.
 */
package obnotix.apollo.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotix.apollo.base.NoteLetter.NotationSystem;
import obnotix.apollo.base.pattern.Chord2;
import obnotix.apollo.base.pattern.Spelling;
import obnotix.apollo.format.ChordFormatter;
import obnotix.apollo.format.Lookup;
import obnotix.apollo.lazy.chords.ChordTypeCatalog;
import obnotix.apollo.voicing.ChordVoicer;
import obnotix.apollo.voicing.PitchParser;

public class Chord
        implements Parcelable, Comparable, ChordFormatter, Lookup<Chord> {
    /**
     * A single catalog shared by every Chord; getChordType asks it to resolve a Spelling into a
     * chord type.
     */
    private static final ChordTypeCatalog chordTypeResolver = new ChordTypeCatalog();

    // Waardes en lijsten
    private PitchClass pitchClass;
    private Note bass;
    private Spelling typeSymbol;
    private Chord2 chordType;
    /**
     * Records that the catalog lookup has been done, so a lookup that yields null is not repeated
     * on each call. The public four-argument constructor sets it immediately, so a null type
     * passed there stays null and hasChordType reports false.
     */
    private boolean typeResolved = false;
    private ArrayList<Note> notes;
    private Note root;

    /* Getters */
    public final PitchClass getPitchClass() {
        return this.pitchClass;
    }

    public final Note getBass() {
        return this.bass;
    }

    public final Spelling getTypeSymbol() {
        return this.typeSymbol;
    }

    public final Chord2 getChordType() {
        // The lookup runs at most once per instance; hasChordType, getNotes and find all reach the
        // type through here.
        if (this.chordType == null && !this.typeResolved) {
            this.chordType = Chord.chordTypeResolver.findChord(this.typeSymbol);
            this.typeResolved = true;
        }

        return this.chordType;
    }

    /**
     * Builds the note list once and caches it. When the bass pitch class differs from the root,
     * the list starts with the bass transposed by -12 semitones. It then holds either
     * ChordVoicer's voicing of the root with the chord type's note data, or just the root when no
     * type is known.
     */
    public final ArrayList<Note> getNotes() {
        if (this.notes == null) {
            ArrayList<Note> newNotes = new ArrayList<Note>();

            // The root is created on demand at Note's default octave 4, not at the octave 3 the
            // constructors give the default bass.
            if (this.root == null) {
                this.root = new Note(this.pitchClass);
            }

            // The comparison uses pitch class only, so a bass with the root's name in any octave
            // adds no extra note.
            if (!this.root.getPitchClass().equals(this.bass.getPitchClass())) {
                newNotes.add(bass.transposeBy(-12));
            }

            if (this.hasChordType()) {
                if (this.root == null) {
                    this.root = new Note(this.pitchClass);
                }
                newNotes.addAll(ChordVoicer.voiceChord(this.root, this.getChordType().getNote()));
            } else {
                if (this.root == null) {
                    this.root = new Note(this.pitchClass);
                }
                newNotes.add(this.root);
            }

            this.notes = newNotes;
        }

        return this.notes;
    }

    public final Note getRoot() {
        if (this.root == null) {
            this.root = new Note(this.pitchClass);
        }
        return this.root;
    }

    /* Helpers */
    public final boolean hasChordType() {
        return this.getChordType() != null;
    }

    // Contructors
    public Chord(final PitchClass pitchClass, final Spelling typeSymbol) {
        // The bass defaults to the root pitch class in octave 3, which format treats as "no slash
        // bass". The private constructor leaves the type unresolved, so it is looked up lazily.
        this(pitchClass, typeSymbol, new Note(pitchClass, new Octave(3)));
    }

    public Chord(final PitchClass pitchClass, final Chord2 chordType, final Spelling typeSymbol) {
        // Same default bass as above, but the given type counts as resolved even when it is null.
        this(pitchClass, chordType, typeSymbol, new Note(pitchClass, new Octave(3)));
    }

    public Chord(
            final PitchClass pitchClass,
            final Chord2 chordType,
            final Spelling typeSymbol,
            final Note bass
    ) {
        this.pitchClass = pitchClass;
        this.typeSymbol = typeSymbol;
        this.bass = bass;
        this.chordType = chordType;
        this.typeResolved = true;
    }

    /**
     * Leaves typeResolved false so getChordType later resolves the symbol through the catalog;
     * parse and find use this path.
     */
    private Chord(final PitchClass pitchClass, final Spelling typeSymbol, final Note bass) {
        this.pitchClass = pitchClass;
        this.typeSymbol = typeSymbol;
        this.bass = bass;
    }

    /* Static Factory */
    public static Chord parse(final String input) {
        // Only the start is checked here: a letter A to G in either case, optionally followed by
        // one sharp or flat sign. The rest may be anything.
        if (!input.matches("^([ABCDEFGabcdefg][#b♯♭]{0,1})(.*)$")) {
            throw new IllegalArgumentException("Geen valide Chord input.");
        }

        // Zet Pitch Class Waardes op
        final PitchClass pc = PitchParser.parsePitchClass(input);
        Note bb;

        // A failed bass parse is not an error. The bass then falls back to the root pitch class,
        // which format later leaves out.
        try {
            bb = PitchParser.parseBassNote(input);
        } catch (Exception e) {
            bb = new Note(pc);
        }

        // Unicode sharp and flat signs are turned into ASCII so the input matches the
        // ASCII-normalised pattern below.
        final String realInput = input.replace("♯", "#").replace("♭", "b");

        // The lazy middle group takes everything between the root text and an optional "/bass"
        // suffix at the end. Example: "Cm7/E" gives the pattern ^(C)(.*?)(/E){0,1}$ and group 2
        // "m7". "Cmaj7" has no bass, so the optional suffix is "/C" and group 2 is "maj7".
        // Matching ignores case, so "cm7" also matches.
        final Pattern pattern = Pattern.compile(
                "^(" + pc.toString().replace("♯", "#").replace("♭", "b") +
                        ")(.*?)(/" + bb.getPitchClass().toString().replace("♯", "#").replace("♭", "b") + "){0,1}" +
                        "$",
                Pattern.CASE_INSENSITIVE
        );

        Matcher m = pattern.matcher(realInput);

        if (!m.find()) {
            throw new IllegalArgumentException(String.format(
                    "Er is iets misgegaan met het extracten van het ChordTypeSymbol voor '%s'.",
                    input
            ));
        }

        // Empty for a bare root such as "C".
        final String typeSymbol = m.group(2);

        final Spelling ctrrSpelling = new Spelling(typeSymbol).toUnicode();
        return new Chord(pc, ctrrSpelling, bb);
    }

    /* Methodes voor interface implementatie */
    @Override
    public int compareTo(Object object) {
        // Orders by formatted text, so chords sort alphabetically by name rather than by pitch. A
        // non-Chord argument throws ClassCastException.
        Chord t = (Chord) object;
        return this.toString().compareTo(t.toString());
    }

    /* Methodes voor interface implementatie */
    @Override
    public String toString() {
        return this.format(NotationSystem.NONE);
    }

    @Override
    public final String format(final NotationSystem ns) {
        // Example: root C, symbol text "m7" and bass pitch class E give "Cm7/E"; with bass C the
        // result is just "Cm7".
        final String middle = this.pitchClass.format(ns) + this.typeSymbol.toString();

        String notation = middle;
        PitchClass bassPC = this.bass.getPitchClass();

        // The lazy root is filled here too, because the comparison below reads the pitch class
        // from a Note.
        if (this.root == null) {
            this.root = new Note(this.pitchClass);
        }

        if (!bassPC.equals(this.root.getPitchClass())) {
            notation += "/" + this.bass.getPitchClass().format(ns);
        }

        return notation;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the bass pitch class counts, matching equals, so chords that differ only in bass
        // octave hash and compare as equal. The chord type and cached notes play no part.
        result = prime * result + ((this.bass == null) ? 0 : this.bass.getPitchClass().hashCode());
        result = prime * result + ((this.typeSymbol == null) ? 0 : this.typeSymbol.hashCode());
        result = prime * result + ((this.pitchClass == null) ? 0 : this.pitchClass.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (this.getClass() != object.getClass()) {
            return false;
        }

        Chord other = (Chord) object;

        if (this.bass == null) {
            if (other.bass != null) {
                return false;
            }
        } else if (!this.bass.getPitchClass().equals(other.bass.getPitchClass())) {
            return false;
        }

        if (this.typeSymbol == null) {
            if (other.typeSymbol != null) {
                return false;
            }
        } else if (!this.typeSymbol.equals(other.typeSymbol)) {
            return false;
        }

        if (this.pitchClass == null) {
            if (other.pitchClass != null) {
                return false;
            }
        } else if (!this.pitchClass.equals(other.pitchClass)) {
            return false;
        }

        return true;
    }

    /* Methodes voor interface implementatie */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the text is written, so anything the text does not carry (bass octave, resolved
        // type, cached notes) is rebuilt by parse when the chord is read back.
        out.writeString(this.toString());
    }

    public static final Creator<Chord> CREATOR = new Creator<Chord>() {
        @Override
        public Chord createFromParcel(Parcel in) {
            final String inputStr = in.readString();
            return Chord.parse(inputStr);
        }

        @Override
        public Chord[] newArray(int size) {
            return new Chord[size];
        }
    };

    @Override
    public final Chord find(final int semitones, final ArrayList scaleContext) {
        final PitchClass newPitchClass = this.pitchClass.transposeWithin(semitones, scaleContext);
        final Note newBass = this.bass.transposeWithin(semitones, scaleContext);

        return this.typeResolved ?
                new Chord(newPitchClass, this.getChordType(), this.typeSymbol, newBass) :
                new Chord(newPitchClass, this.typeSymbol, newBass);
    }
}
