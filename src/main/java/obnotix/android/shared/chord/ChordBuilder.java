/*
 * Names the chords that a list of notes can form and returns them as Chord objects. buildChords
 * stores the input's pitch classes and semitones in fields and then runs four searches. The first
 * finds chord types rooted on the first note. The second tries each other distinct pitch class as
 * root over all semitones, with the first note as bass. The third matches those roots against only
 * the notes after the first, and the fourth, for three or more notes, finds catalog types on the
 * first note that have one extra tone and names them with that tone left out.
 */
package obnotix.android.shared.chord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.collections4.comparators.ComparatorChain;
import obnotix.util.TextJoiner;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;
import obnotix.apollo.base.pattern.Chord2;
import obnotix.apollo.base.pattern.ChordPattern;
import obnotix.apollo.base.pattern.Spelling;
import obnotix.apollo.base.pattern.SpellingElement;
import obnotix.apollo.lazy.chords.ChordTypeCatalog;
import obnotix.apollo.voicing.ChordVoicer;

public final class ChordBuilder {
  /**
   * Pitch classes of the input in input order, with duplicates kept; the third search removes only
   * its first entry.
   */
  private ArrayList<PitchClass> notes;

  private HashSet<PitchClass> distinctNotes;

  /**
   * Semitone numbers of the input notes; chordsMatching reports a full match when a voiced type's
   * semitone set equals this set.
   */
  private HashSet<Integer> pitchClasses;

  private boolean found;

  private ArrayList<Chord2> customChords;

  private ArrayList<Note> inputNotes;

  /**
   * Every field is reset here, so one instance should serve one call at a time.
   */
  public final ArrayList<Chord> buildChords(ArrayList<Note> input) {
    this.customChords = new ArrayList<>();
    this.inputNotes = input;
    this.found = false;
    this.notes = new ArrayList();
    this.distinctNotes = new HashSet();
    this.pitchClasses = new HashSet();
    for (Note note : this.inputNotes) {
      this.notes.add(note.getPitchClass());
      this.distinctNotes.add(note.getPitchClass());
      this.pitchClasses.add(note.getPitchClass().getSemitone());
    }
    ArrayList chords = new ArrayList();
    ArrayList sortedNotes = new ArrayList(input);
    Collections.sort(sortedNotes);
    // The first input note is the root in the first and fourth searches and the bass in the
    // others; an empty input list makes this get throw IndexOutOfBoundsException.
    Note note = input.get(0);
    // Chords rooted on the first note
    for (Chord2 chord : chordsMatching(note.getPitchClass(), this.pitchClasses)) {
      chords.add(new Chord(note.getPitchClass(), chord, chord.getFirstSpelling()));
    }
    // Checkpoints like this return null rather than a partial list once the thread's interrupt
    // flag is set, so callers must handle null; isInterrupted leaves the flag set.
    if (Thread.currentThread().isInterrupted())
      return null; 
    // Chords rooted on another note, with the first note as bass
    ArrayList<PitchClass> otherRoots = new ArrayList<>(this.distinctNotes);
    // remove(Object) drops the first note's pitch class so it is not tried again as a root.
    otherRoots.remove(note.getPitchClass());
    for (PitchClass pitchClass : otherRoots) {
      for (Chord2 chord : chordsMatching(pitchClass, this.pitchClasses)) {
        chords.add(new Chord(pitchClass, chord, chord.getFirstSpelling(), note));
      }
    } 
    if (Thread.currentThread().isInterrupted())
      return null; 
    // Chords built from the remaining notes, with the first note as bass
    ArrayList<PitchClass> upperNotes = new ArrayList<>(this.notes);
    // remove(0) takes out one occurrence only, so if the first note's pitch class appears again
    // later it stays in the upper set. For example, with C, E, G, B the upper set holds the
    // semitones of E, G and B, so a root E is matched against those three alone, still with C as
    // bass.
    upperNotes.remove(0);
    HashSet<Integer> upperSemitones = new HashSet();
    for (PitchClass pitchClass : upperNotes)
      upperSemitones.add(pitchClass.getSemitone()); 
    ArrayList<PitchClass> roots = new ArrayList<>(this.distinctNotes);
    roots.remove(note.getPitchClass());
    for (PitchClass pitchClass : roots) {
      for (Chord2 chord : chordsMatching(pitchClass, upperSemitones)) {
        chords.add(new Chord(pitchClass, chord, chord.getFirstSpelling(), note));
      }
    } 
    if (Thread.currentThread().isInterrupted())
      return null; 
    // Chords with one tone left out
    if (input.size() > 2) {
      ArrayList omittedNames = new ArrayList();
      // A type qualifies only if it has one more element than the input has distinct pitch
      // classes; only catalog types are tried here, not customChords.
      int i = this.distinctNotes.size() + 1;
      for (Chord2 chord : new ChordTypeCatalog().getItems()) {
        if (chord.getNote().getElements().size() == i) {
          ArrayList<Note> voicedNotes = ChordVoicer.voiceChord(note, chord.getNote());
          HashSet voicedSemitones = new HashSet();
          Iterator<Note> iterator = voicedNotes.iterator();
          while (iterator.hasNext())
            voicedSemitones.add(Integer.valueOf(((Note)iterator.next()).getPitchClass().getSemitone())); 
          // Voiced on the first note, the type must give i distinct semitones that include every
          // input semitone, so the semitones left over are the tones the input lacks.
          if (i == voicedSemitones.size() && voicedSemitones.containsAll(this.pitchClasses)) {
            HashSet<Integer> missingSemitones = new HashSet(voicedSemitones);
            missingSemitones.removeAll(this.pitchClasses);
            // Takes one missing semitone from the set; when the input has as many distinct
            // semitones as distinct pitch classes, exactly one is left.
            int missingSemitone = ((Integer)missingSemitones.iterator().next()).intValue();
            ChordPattern chordPattern = chord.getNote();
            Iterator<Note> noteIterator = voicedNotes.iterator();
            Note missingNote;
            // Linear search for the first voiced note with the missing semitone; missingNote stays
            // null if none has it.
            while (true) {
              Note candidate;
              missingNote = null;
              if (noteIterator.hasNext()) {
                candidate = noteIterator.next();
                if (candidate.getPitchClass().getSemitone() != missingSemitone)
                  continue; 
                missingNote = candidate;
              } 
              break;
            } 
            if (missingNote == null || missingNote.getPitchClass().getSemitone() == note.getPitchClass().getSemitone())
              continue; 
            // The missing note's position in the voiced list is used as the index into the
            // pattern's elements.
            SpellingElement element = (SpellingElement) chordPattern.getElements().get(voicedNotes.indexOf(missingNote));
            // Skips the type when its spelling text already contains the element's number as a
            // substring.
            if (chord.getFirstSpelling().toString().contains("" + element.getNumber()))
              continue; 
            String accidentals = TextJoiner.join("", element.getAccidentals());
            int number = element.getNumber();
            // A tens digit of 1 gives th (11th, 12th, 13th); otherwise a last digit of 1, 2 or 3
            // gives st, nd or rd, and any other gives th, so 3 becomes 3rd and 9 becomes 9th.
            String ordinal = (number / 10 % 10 == 1) ? (number + "th") : ((number % 10 == 1) ? (number + "st") : ((number % 10 == 2) ? (number + "nd") : ((number % 10 == 3) ? (number + "rd") : (number + "th"))));
            ordinal = accidentals + ordinal;
            // The element's accidentals go before the ordinal, so a spelling S with a plain fifth
            // missing becomes S (no 5th).
            String name = chord.getFirstSpelling().toString() + " (no " + ordinal + ")";
            Spelling spelling = new Spelling(name);
            chords.add(new Chord(note.getPitchClass(), chord, spelling));
          } 
        } 
      } 
    } 
    if (Thread.currentThread().isInterrupted())
      return null; 
    // Passing the list through a HashSet drops duplicates as judged by Chord's equals and
    // hashCode; the order is unspecified until the sort below.
    ArrayList result = new ArrayList(new HashSet(chords));
    // ComparatorChain consults the next comparator only when the earlier ones return 0.
    ComparatorChain comparator = new ComparatorChain();
    // Chords whose bass is their root come first
    comparator.addComparator(new Comparator() {
          @Override
          public final int compare(Object first, Object second) {
            Chord chord1 = (Chord)first;
            Chord chord2 = (Chord)second;
            boolean rootInBass = chord1.getBass().getPitchClass().equals(chord1.getPitchClass());
            boolean rootInBass2 = chord2.getBass().getPitchClass().equals(chord2.getPitchClass());
            // true sorts before false, so a chord whose bass pitch class equals its root comes
            // ahead of chords with another bass.
            return (rootInBass == rootInBass2) ? 0 : ((rootInBass && !rootInBass2) ? -1 : 1);
          }
        });
    if (Thread.currentThread().isInterrupted())
      return null; 
    // Then shorter names come first
    comparator.addComparator(new Comparator() {
          @Override
          public final int compare(Object first, Object second) {
            int i = ((Chord)first).toString().length();
            int j = ((Chord)second).toString().length();
            return (i == j) ? 0 : ((i > j) ? 1 : -1);
          }
        });
    // Collections.sort is stable, so chords tied on both keys keep the set's iteration order.
    Collections.sort(result, comparator);
    return result;
  }

  /**
   * Catalog types followed by customChords, which buildChords resets to empty.
   */
  private ArrayList<Chord2> allChordTypes() {
    ArrayList<Chord2> arrayList = new ArrayList();
    arrayList.addAll(new ChordTypeCatalog().getItems());
    arrayList.addAll(this.customChords);
    return arrayList;
  }

  /**
   * Returns, in allChordTypes order, each type whose pattern voiced on root gives exactly the
   * given semitone set. A pattern is skipped early when its element count differs from the set
   * size. After that, equal sizes plus containsAll prove the two sets are equal. A pattern whose
   * elements voice to fewer distinct semitones than it has elements fails the size check.
   */
  private ArrayList<Chord2> chordsMatching(PitchClass root, HashSet<Integer> semitones) {
    ArrayList<Chord2> matches = new ArrayList();
    Note rootNote = new Note(root);
    Iterator<Chord2> iterator = allChordTypes().iterator();
    while (true) {
      byte none = 0;
      Chord2 matched = null;
      if (iterator.hasNext()) {
        Chord2 chord = iterator.next();
        ChordPattern chordPattern = chord.getNote();
        if (chordPattern.getElements().size() != semitones.size())
          continue; 
        ArrayList<Note> voicedNotes = ChordVoicer.voiceChord(rootNote, chordPattern);
        HashSet voicedSemitones = new HashSet();
        Iterator<Note> noteIterator = voicedNotes.iterator();
        while (noteIterator.hasNext())
          voicedSemitones.add(Integer.valueOf(((Note)noteIterator.next()).getPitchClass().getSemitone())); 
        byte isMatch = none;
        if (semitones.size() == voicedSemitones.size()) {
          isMatch = none;
          if (semitones.containsAll(voicedSemitones))
            isMatch = 1; 
        } 
        if (isMatch != 0)
          matched = chord; 
      } else {
        break;
      } 
      if (matched != null)
        matches.add(matched); 
    } 
    return matches;
  }
}
