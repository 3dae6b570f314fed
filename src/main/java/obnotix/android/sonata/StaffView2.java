/*
 * Draws two staff rows, treble clef on top and bass clef two staff spacings lower, with a list of
 * notes either drawn one after another as quarter notes or stacked as one chord. All sizes come
 * from the view height: setup derives staffSpacing, step widths and fresh paints, and drawStaff
 * moves a horizontal pen (penX) across clefs, notes and end bar. onMeasure runs drawStaff on a
 * Canvas with no bitmap only to learn the final penX, shrinking the height when that exceeds the
 * available width, and keeps it in measuredWidth. onDraw then repeats the pass, centering it with
 * that width.
 */
package obnotix.android.sonata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import obnotix.android.shared.log.LogLevels;
import obnotix.android.sonata.glyph.GlyphSet;
import obnotix.android.sonata.glyph.JazzGlyphSet;
import obnotix.android.sonata.glyph.SonataGlyphSet;
import obnotix.android.sonata.notation.Notation;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;

public class StaffView2 extends View {

    public StaffView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        int logLevel = LogLevels.Level2.Debug;
        // A glyph set must exist before any measure or draw, since setup loads its typeface.
        this.setFont(NotationStyle.Sonata);
    }

    /**
     * Semitones of F, C, G, D, A, E, B, the order sharps are written in a key signature; drawChord
     * lays out chord sharps and naturals in this order.
     */
    private static final int[] sharpOrder = new int[] {
            PitchClass.parse("F").getSemitone(),
            PitchClass.parse("C").getSemitone(),
            PitchClass.parse("G").getSemitone(),
            PitchClass.parse("D").getSemitone(),
            PitchClass.parse("A").getSemitone(),
            PitchClass.parse("E").getSemitone(),
            PitchClass.parse("B").getSemitone()
    };

    /**
     * Reverse of sharpOrder, the order flats are written; drawChord uses it for chord flats.
     */
    private static final int[] flatOrder = new int[] {
            PitchClass.parse("B").getSemitone(),
            PitchClass.parse("E").getSemitone(),
            PitchClass.parse("A").getSemitone(),
            PitchClass.parse("D").getSemitone(),
            PitchClass.parse("G").getSemitone(),
            PitchClass.parse("C").getSemitone(),
            PitchClass.parse("F").getSemitone()
    };

    // Others
    private Context context;
    private Paint textPaint, selectedPaint;
    private NotationStyle font;

    /**
     * penX is the pen each draw helper advances or returns; baselineY is the top row, where line
     * position 0 (E4) sits.
     */
    private float penX, baselineY;

    /**
     * All set by setup from the height: staffSpacing = height/5, stepWidth = staffSpacing/1.75,
     * halfStep = staffSpacing/8, and startX is the content's left edge.
     */
    private float startX, stepWidth, halfStep, staffSpacing;
    /**
     * True for onDraw passes, where setup centers the content; onMeasure sets it false so startX
     * is 0 and penX ends at the bare content width.
     */
    private boolean measuring = false;
    /**
     * True draws the notes in sequence as quarters, false draws them as a single chord.
     */
    private boolean useQuarter = true;

    /**
     * Content width from the last onMeasure, used by setup to center drawing.
     */
    private float measuredWidth;

    // PROPERTIES ================================================================================ //
    // Designate what notes to put
    private ArrayList<Note> notes;
    /**
     * Maps a note's natural pitch to the sharp or flat last drawn for it in the current pass;
     * setup replaces the map each pass.
     */
    private HashMap<Note, Accidental> accidentals;
    /**
     * Last chord note drawn shifted right; drawChord checks it so two stacked seconds don't both
     * shift.
     */
    private Note lastNote;
    /**
     * Notes drawn with selectedPaint, matched through List.contains.
     */
    private ArrayList<Note> selectedNotes;
    private NoteSelectedListener listener;

    private GlyphSet glyphs;

    /**
     * Switching on a null style throws NullPointerException; each NotationStyle value picks one
     * glyph set.
     */
    public void setFont(NotationStyle font) {
        this.font = font;

        switch (this.font) {
            case Sonata:
                this.glyphs = new SonataGlyphSet();
                break;
            case Jazz:
                this.glyphs = new JazzGlyphSet();
                break;
        }
    }

    public void setOnNoteSelectedListener(NoteSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotes(ArrayList<Note> notes, boolean useQuarter) {
        // Copied, so later changes to the caller's list don't reach the view until the next
        // setNotes.
        this.notes = new ArrayList<>(notes);
        this.useQuarter = useQuarter;
    }

    public void setNotesSelected(ArrayList<Note> notes) {
        // A null list clears the selection instead of storing null.
        if (notes == null) {
            this.selectedNotes = new ArrayList<>();
        } else {
            this.selectedNotes = new ArrayList<>(notes);
        }
    }

    public void setNoteSelected(Note note) {
        this.selectedNotes = new ArrayList<>();
        // A null note leaves the selection empty.
        if (note != null) {
            this.selectedNotes.add(note);
        }
    }

    // METHODS =================================================================================== //
    // Drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int availableWidth = getWidth();

        // Marks a drawing pass so setup centers the staff using measuredWidth.
        measuring = true;
        drawStaff(canvas, height);
    }

    private void drawStaff(Canvas canvas, int height) {
        // Paint
        this.setup(height);

        // Draw clef
        this.drawClef(canvas);

        // Draw note
        if (this.notes != null) {
            // Each note is drawn at the pen in list order, each call returning the advanced pen.
            if (useQuarter) {
                for (Note note : this.notes) {
                    this.penX = this.drawNote(this.penX, canvas, note,
                            Notation.NoteValue.Quarter);
                }
            } else {
                int value = Notation.NoteValue.Whole;
                // Every note goes to one pen position.
                this.penX = this.drawChord(this.penX, canvas, this.notes);
            }
        }

        // Next note
        this.penX += stepWidth * 1f;

        // Keeps at least 3.4 spacings of content; a 100 px height gives spacing 20 and a 68 px
        // minimum.
        if (penX - startX < 3.4 * staffSpacing) {
            penX = startX + 3.4f * staffSpacing;
        }

        // One space glyph per whole staffSpacing of content width, truncated, so 68 / 20 gives 3.
        int barCount = (int)((penX - startX) / staffSpacing);
        String fillString = "";
        for (int i = 0; i < barCount; i++) {
            fillString += glyphs.getSpace();
        }
        // Drawn on the top row and again two spacings lower, the rows holding the two clefs.
        canvas.drawText(
                fillString,
                startX,                          // X, the absolute X.
                baselineY,                     // Y, the absolute Y.
                textPaint
        );
        canvas.drawText(
                fillString,
                startX,                          // X, the absolute X.
                baselineY + (staffSpacing * 2),                     // Y, the absolute Y.
                textPaint
        );

        // End bar
        canvas.drawText(
                " ",
                penX - staffSpacing,                          // X, the absolute X.
                baselineY,                     // Y, the absolute Y.
                textPaint
        );
        canvas.drawText(
                " ",
                penX - staffSpacing,                          // X, the absolute X.
                baselineY + (staffSpacing * 2),                     // Y, the absolute Y.
                textPaint
        );

        Rect rect = new Rect();
        // Only the first character's bounds are taken, so the end-bar glyph needs at least one
        // character.
        textPaint.getTextBounds(glyphs.getEndBarGlyph(), 0, 1, rect);

        int noteWidth = rect.width();

        float[] textWidths;
        textWidths = new float[4];
        // getTextWidths needs an array at least as long as the text, so the end-bar glyph may have
        // at most four characters; only the first width is read.
        textPaint.getTextWidths(glyphs.getEndBarGlyph(), textWidths);

        // Backs off the first character's advance plus one pixel so the end bar ends at penX; it
        // is drawn on all three rows like the start bar.
        canvas.drawText(
                glyphs.getEndBarGlyph(),
                penX - textWidths[0] + 1,                          // X, the absolute X.
                baselineY,                     // Y, the absolute Y.
                textPaint
        );
        canvas.drawText(
                glyphs.getEndBarGlyph(),
                penX - textWidths[0] + 1,                          // X, the absolute X.
                baselineY + (staffSpacing * 1),                     // Y, the absolute Y.
                textPaint
        );
        canvas.drawText(
                glyphs.getEndBarGlyph(),
                penX - textWidths[0] + 1,                          // X, the absolute X.
                baselineY + (staffSpacing * 2),                     // Y, the absolute Y.
                textPaint
        );

        // Trailing padding
        penX += (stepWidth / 4) - 1f;
    }

    /**
     * Example: height 100 gives penX 500 with 400 available, so ratio = 500/100 = 5 and
     * scaledHeight = 400/5 = 80; since sizes scale with height, the second pass lands near 400,
     * though the fixed pixel offsets don't scale.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Canvas canvas = new Canvas();
        // startX becomes 0, so penX equals the content width.
        this.measuring = false;
        this.drawStaff(canvas, height);

        int scaledHeight = height;

        // Shrink the height so that the staff fits the available width
        if (penX > availableWidth) {
            float ratio = penX / scaledHeight;
            scaledHeight = (int) ((float)availableWidth / ratio);
        }
        // With no shrink this repeats the first pass at the same height and gives the same penX.
        this.drawStaff(canvas, scaledHeight);

        // Reports the content width, not the available width.
        setMeasuredDimension(
                (int) penX,
                scaledHeight);

        this.measuredWidth = penX;
    }

    private void setup(int height) {
        // Cleared per pass, so accidentals carry over only within one drawing of the staff.
        accidentals = new HashMap<>();
        // A 100 px height gives staffSpacing 20, text size 20, stepWidth about 11.43 and halfStep
        // 2.5.
        staffSpacing = (float)height / 5f;

        // Rebuilt each pass so the text size follows the current height.
        textPaint = new Paint();
        textPaint.setTypeface(glyphs.loadTypeface(context));
        textPaint.setTextSize(staffSpacing);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        // Copies all text settings and differs only in color.
        selectedPaint = new Paint(textPaint);
        selectedPaint.setColor(Color.parseColor("#FF9900"));

        // Center horizontally when drawing, using the width found while measuring
        if (this.measuring) {
            // A 500 px wide view with measuredWidth 400 starts at 50.
            startX = (this.getWidth() - measuredWidth) / 2f;
        } else {
            startX = 0;
        }
        penX = startX;
        // Top row baseline; the lower row is drawn two spacings further down.
        baselineY = staffSpacing * 2;

        stepWidth = staffSpacing / 1.75f;
        halfStep = staffSpacing / 8;
    }

    /**
     * Draws the start bar on all three rows at the pen, then the treble clef on the top row and
     * the bass clef on the lower row, advancing penX by 0.75 and then 2 steps so notes start after
     * the clefs.
     */
    private void drawClef(Canvas canvas) {
        // Treble and bass "off-set"
        canvas.drawText(
                glyphs.getStartBarGlyph(),
                penX,                          // X, the absolute X.
                baselineY,                     // Y, the absolute Y.
                textPaint
        );
        canvas.drawText(
                glyphs.getStartBarGlyph(),
                penX,                          // X, the absolute X.
                baselineY + (staffSpacing * 2),                     // Y, the absolute Y.
                textPaint
        );

        canvas.drawText(
                glyphs.getStartBarGlyph(),
                penX,                          // X, the absolute X.
                baselineY + (staffSpacing * 1),                     // Y, the absolute Y.
                textPaint
        );
        penX += stepWidth * .75;

        canvas.drawText(
                glyphs.getClefGlyph(Notation.Clef.Treble),
                penX,                          // X, the absolute X.
                baselineY,                     // Y, the absolute Y.
                textPaint
        );
        canvas.drawText(
                glyphs.getClefGlyph(Notation.Clef.Bass),
                penX,                          // X, the absolute X.
                baselineY + (staffSpacing * 2),                     // Y, the absolute Y.
                textPaint
        );
        penX += stepWidth * 2f;
    }

    /**
     * Moves a sharp down and a flat up one semitone; other accidentals pass through. The result is
     * the key into accidentals and the start of linePosition's count.
     */
    private static Note toNaturalPitch(Note note) {
        Accidental accidental = note.getPitchClass().getAccidental();

        if (accidental == Accidental.SHARP) {
            note = note.transposeBy(-1);
        } else if (accidental == Accidental.FLAT) {
            note = note.transposeBy(1);
        }

        return note;
    }

    /**
     * Returns the sign to draw, or null, and records sharps and flats. For F#4, F4, F4: the first
     * finds no entry, returns SHARP and stores it under F4; the second finds SHARP and, being
     * natural, returns NATURAL; NATURAL is never stored, so the third returns NATURAL too. A
     * natural note with no entry returns null, and a repeated sharp returns SHARP again.
     */
    private Accidental resolveAccidental(Note note) {
        Note naturalPitch = toNaturalPitch(note);
        Accidental given = note.getPitchClass().getAccidental();
        Accidental lookup = this.accidentals.get(naturalPitch);

        Accidental out = null;

        if (lookup == null && given != Accidental.NATURAL) {
            out = given;
        }

        if (lookup != null) {
            if (given == Accidental.NATURAL) {
                out = Accidental.NATURAL;
            } else {
                out = given;
            }
        }

        if (out != null && out != Accidental.NATURAL) {
            this.accidentals.put(naturalPitch, out);
        }

        return out;
    }

    /**
     * Steps one semitone at a time from the natural pitch to E4, counting naturals passed, so the
     * result is diatonic steps above E4. G4 passes F#4 (not counted), F4 and E4, so out = -2 and 2
     * is returned; C4 passes D4 and E4 upward and returns -2.
     */
    private static int linePosition(Note note) {
        Note target = Note.parse("E4");
        int direction;

        note = toNaturalPitch(note);

        if (note.getMidi() > target.getMidi()) {
            direction = -1;
        } else {
            direction = 1;
        }

        int out = 0;
        while (note.getMidi() != target.getMidi()) {
            note = note.transposeBy(direction);
            // Only natural spellings count, so semitones between letters add nothing.
            if (note.getPitchClass().getAccidental() == Accidental.NATURAL) {
                out += direction;
            }
        }
        return -out;
    }

    /**
     * Positions above 8 or below 0 get a mark at each even position from the staff out to the
     * note. Above: limit = (pos - 8) / 2, so 12 gives 2 and draws at 12, then 10. Below: limit =
     * pos / 2, truncated toward zero, so -3 gives -1 and one mark at -2.
     */
    private void drawLedgerLines(Canvas canvas, Paint paint, int linePosition, float x) {
        int limit;
        if (linePosition > 0) {
            limit = (linePosition - 8) / 2;
        } else {
            limit = linePosition / 2;
        }
        while (limit != 0) {
            int offset = (int)((limit << 1) * halfStep);
            if (limit > 0) {
                // Positive limits count up from position 8, hence the added 8 half steps.
                offset = (int)(offset + halfStep * 8);
            }
            float y = baselineY - offset;

            float[] textWidths = new float[5];
            paint.getTextWidths(glyphs.getRestGlyph(), textWidths);

            Rect rect = new Rect();
            char[] textAsChars = glyphs.getRestGlyph().toCharArray();
            paint.getTextBounds(textAsChars, 0, textAsChars.length, rect);

            // Draws the rest glyph at each position, with the caller's paint and alignment.
            canvas.drawText(
                    glyphs.getRestGlyph(),
                    x,
                    y,
                    paint
            );

            // Moves limit one toward zero per mark.
            limit += (limit > 0) ? -1 : 1;
        }
    }

    /**
     * Draws one note, its accidental and ledger lines at x and returns x + stepWidth, plus a
     * quarter step when a sign was drawn.
     */
    private float drawNote(float x, Canvas canvas, Note note, int value) {
        Paint paint = this.textPaint;

        if (selectedNotes != null && selectedNotes.contains(note)) {
            paint = this.selectedPaint;
        }
        // Set on the shared paint and set back to LEFT before returning, since the rest of
        // drawStaff draws left-aligned.
        paint.setTextAlign(Paint.Align.CENTER);

        // Draw accidentals
        int linePosition = linePosition(note);

        // Must run once per note in drawing order, since it updates the accidentals map.
        Accidental accidental = resolveAccidental(note);

        // halfStep 2.5 and G4 (position 2) give y = baselineY - 5; lower notes get larger y.
        float y = baselineY - linePosition * halfStep;
        if (accidental != null) {
            String form;
            if (accidental == Accidental.NATURAL) {
                form = glyphs.getAccidental(Notation.Accidental.Undo);
            } else if (accidental == Accidental.SHARP) {
                form = glyphs.getAccidental(Notation.Accidental.Sharp);
            } else {
                form = glyphs.getAccidental(Notation.Accidental.Flat);
            }
            // The sign sits a quarter step left of x, then x moves a quarter step right so the
            // head clears it.
            canvas.drawText(
                    form,
                    (int)(x - (stepWidth * .25)),                          // X, the absolute X.
                    y,                     // Y, the absolute Y.
                    paint
            );
            x += stepWidth * .25;
        }

        canvas.drawText(
                glyphs.getNoteGlyph(value, true, false),
                x,                                              // X, the absolute X.
                y,                                              // Y, the absolute Y.
                paint
        );

        // Sometimes, some ledger lines are required.
        boolean ledgerLinesRequired = (linePosition < -1 || linePosition > 9);
        // Positions -1 to 9 fit the staff without extra lines.
        if (ledgerLinesRequired) {
            note.toString();
            this.drawLedgerLines(canvas, paint, linePosition, x);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        return x + stepWidth;
    }

    /**
     * Stacks every note at one horizontal position: signs first, spread left to right as sharps,
     * flats, then naturals, then all noteheads at the pen left after them. Notes whose resolved
     * accidental is null get no sign.
     */
    private float drawChord(float x, Canvas canvas, ArrayList<Note> notes) {
        Paint paint = this.textPaint;
        x += stepWidth * .5;

        // Any selection highlights the whole chord, whichever notes were selected.
        if (selectedNotes != null && selectedNotes.size() != 0) {
            paint = this.selectedPaint;
        }
        paint.setTextAlign(Paint.Align.CENTER);

        ArrayList<Note> sharps = new ArrayList<>();
        ArrayList<Note> flats = new ArrayList<>();
        ArrayList<Note> nones = new ArrayList<>();

        // Resolving in list order matters: F#4 then F4 in one chord gives a sharp and then a
        // natural.
        for (Note note : notes) {
            Accidental accidental = resolveAccidental(note);
            // Natural pitch is stored so its semitone matches the letters in sharpOrder and
            // flatOrder.
            Note naturalPitch = toNaturalPitch(note);

            if (accidental != null) {

                if (accidental == Accidental.NATURAL) {
                    nones.add(naturalPitch);
                } else if (accidental == Accidental.SHARP) {
                    sharps.add(naturalPitch);
                } else {
                    flats.add(naturalPitch);
                }
            }
        }

        // Each sign advances x half a step: sharps on F and C land at x - 0.25 and x + 0.25 steps
        // and leave the heads at x + 1 step.
        for (int semitone : sharpOrder) {
            for (Note note : sharps) {
                if (note.getPitchClass().getSemitone() != semitone) continue;
                int linePosition = linePosition(note);
                float y = baselineY - linePosition * halfStep;

                String form = this.glyphs.getAccidental(Notation.Accidental.Sharp);

                canvas.drawText(
                        form,
                        (int)(x - (stepWidth * .25)),                          // X, the absolute X.
                        y,                     // Y, the absolute Y.
                        paint
                );
                x += stepWidth * .5;
            }
        }

        for (int semitone : flatOrder) {
            for (Note note : flats) {
                if (note.getPitchClass().getSemitone() != semitone) continue;
                int linePosition = linePosition(note);
                float y = baselineY - linePosition * halfStep;

                String form = this.glyphs.getAccidental(Notation.Accidental.Flat);

                canvas.drawText(
                        form,
                        (int)(x - (stepWidth * .25)),                          // X, the absolute X.
                        y,                     // Y, the absolute Y.
                        paint
                );
                x += stepWidth * .5;
            }
        }

        // Naturals also follow sharpOrder.
        for (int semitone : sharpOrder) {
            for (Note note : nones) {
                if (note.getPitchClass().getSemitone() != semitone) continue;
                int linePosition = linePosition(note);
                float y = baselineY - linePosition * halfStep;

                String form = this.glyphs.getAccidental(Notation.Accidental.Undo);

                canvas.drawText(
                        form,
                        (int)(x - (stepWidth * .25)),                          // X, the absolute X.
                        y,                     // Y, the absolute Y.
                        paint
                );
                x += stepWidth * .5;
            }
        }

        // Draw noteheads
        for (int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);

            // Check if this note has neighbours above or below
            boolean shifted = false;

            // Find neighbours
            int linePosition = linePosition(note);
            // A head one position above the previous one moves right unless the previous one
            // moved, so this only fires for ascending lists. For C4, D4, E4: D4 shifts and becomes
            // lastNote, and E4 stays since its neighbour shifted.
            if (i > 0) {
                Note prev = notes.get(i - 1);
                int distance = linePosition - linePosition(prev);
                // lastNote is compared with prev by reference.
                if (distance == 1 && (this.lastNote == null || lastNote != prev)) {
                    this.lastNote = note;
                    shifted = true;
                }
            }

            float y = baselineY - linePosition * halfStep;

            // Draw the notehead
            float noteX = (int)(shifted ? x + (this.halfStep * 2) : x);
            // Shifted heads sit two half steps right and pass false as the second argument.
            canvas.drawText(
                    this.glyphs.getNoteGlyph(Notation.NoteValue.Quarter, !shifted, false),
                    noteX,                                          // X, the absolute X.
                    y,                                              // Y, the absolute Y.
                    paint
            );

            // Sometimes, some ledger lines are required.
            boolean ledgerLinesRequired = (linePosition < -1 || linePosition > 9);
            // Ledger marks follow the head's shifted x.
            if (ledgerLinesRequired) {
                note.toString();
                this.drawLedgerLines(canvas, paint, linePosition, noteX);
            }
        }

        paint.setTextAlign(Paint.Align.LEFT);
        // Pen moves one step past the heads.
        return x + stepWidth;
    }

    /**
     * Each value selects a glyph set in setFont.
     */
    public enum NotationStyle {
        Sonata,
        Jazz
    }
}
