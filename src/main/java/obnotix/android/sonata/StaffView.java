package obnotix.android.sonata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import obnotix.android.sonata.glyph.GlyphSet;
import obnotix.android.sonata.glyph.JazzGlyphSet;
import obnotix.android.sonata.glyph.SonataGlyphSet;
import obnotix.android.sonata.notation.Notation;
import obnotix.android.sonata.notation.Notation.Clef;
import obnotix.android.sonata.notation.Notation.NoteValue;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;

/**
 * The StaffView class.
 * <p>
 * This class represents a view that renders notes on a staff. It has three
 * major features:
 * <ol>
 * <li>Contains a full set of music notation glyphs. Supports two fonts, which
 * can be switched at runtime.
 * <li>Can render single notes in a line or a chord.
 * <li>The view supports flat, sharp, and natural. It automatically decides
 * where these accidentals go in score.
 * </ol>
 *
 */
public class StaffView extends View {

    /**
     * Semitones of the natural letters in sharp order (F C G D A E B); flatOrder is the reverse.
     * drawChord uses them to order the accidental glyphs in front of a chord.
     */
    private static final int[] sharpOrder;
    private static final int flatOrder[];

    static {
        sharpOrder = new int[]{PitchClass.parse("F").getSemitone(),
                PitchClass.parse("C").getSemitone(),
                PitchClass.parse("G").getSemitone(),
                PitchClass.parse("D").getSemitone(),
                PitchClass.parse("A").getSemitone(),
                PitchClass.parse("E").getSemitone(),
                PitchClass.parse("B").getSemitone()};

        flatOrder = new int[]{PitchClass.parse("B").getSemitone(),
                PitchClass.parse("E").getSemitone(),
                PitchClass.parse("A").getSemitone(),
                PitchClass.parse("D").getSemitone(),
                PitchClass.parse("G").getSemitone(),
                PitchClass.parse("C").getSemitone(),
                PitchClass.parse("F").getSemitone()};
    }

    /**
     * Appearance settings.
     */
    private Paint paint;
    private Paint selectedPaint;

    // 字体
    public enum Font {
        Sonata, Jazz
    }

    ;

    // 字符集
    private GlyphSet glyphs;

    // 当前的字体
    private Font font;

    // 是否正在绘制
    private boolean drawing = false;

    // 绘制缓存
    private Bitmap buffer = null;

    // context
    private Context context;

    // 使用的谱号
    private Clef clef;

    // 所有的音符
    private ArrayList<Note> notes;

    // 底部基准音
    private static final Note trebleBottomPitch;
    private static final Note bassBottomPitch;

    static {
        // E4 is the bottom line of the treble staff and G2 the bottom line of the bass staff.
        // staffPosition counts from these, so the bottom line is position 0.
        trebleBottomPitch = Note.parse("E4");
        bassBottomPitch = Note.parse("G2");
    }

    // 音符是否分组
    private boolean grouped = true;

    /**
     * The current accidentals list.
     */
    private HashMap<Note, Accidental> accidentalsByPitch;

    /**
     * The last pitch on which tie was applied.
     */
    private Note lastTiedPitch;

    /**
     * Selected notes list.
     * <p>
     * A single note is drawn using the selected paint if {@code selectedNotes}
     * contains it. A chord is drawn using the selected paint if
     * {@code selectedNotes} is not empty.
     */
    private ArrayList<Note> selectedNotes;

    /**
     * The listener that receives note selection.
     */
    private NoteSelectedListener noteListener;

    /**
     * Measure & Sizing.
     */
    private float lineUnit;
    private float staffSpacing;
    private float startX;
    private float baselineY;
    private float cursorX;
    private float halfLineSpacing;
    private float measuredWidth;

    /**
     * Only the normal paint changes. Selected notes keep their own color.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Changes the glyph strings and, once the paints exist, loads the typeface of the new glyph
     * set into both paints.
     */
    public void setFont(Font font) {
        this.font = font;
        switch (font) {
            case Sonata: // 曲谱字体
                this.glyphs = new SonataGlyphSet();
                break;
            case Jazz: // 爵士字体
                this.glyphs = new JazzGlyphSet();
                break;
        }
        if (this.paint != null) {
            this.paint.setTypeface(glyphs.loadTypeface(context));
            this.selectedPaint.setTypeface(this.paint.getTypeface());
        }
    }

    /**
     * Sets listener on this StaffView.
     *
     * @param listener
     */
    public void setOnNoteSelectedListener(NoteSelectedListener listener) {
        this.noteListener = listener;
    }

    /**
     * public interface: set notes to be rendered. This method set the notes to
     * be drawn. These notes can be of two groups: a chord, or a melodic line.
     * This method assumes all the notes are in the same group.
     */
    public void setNotes(ArrayList<Note> notes, boolean grouped) {

        // Make a copy for safety.
        this.notes = new ArrayList<Note>(notes);

        // Update group mode.
        this.grouped = grouped;
    }

    /**
     * public interface: set which notes are selected.
     *
     * @param selectedNotes
     */
    public void setNotesSelected(ArrayList<Note> selectedNotes) {
        // null clears the selection.
        if (selectedNotes == null) {
            this.selectedNotes = new ArrayList<Note>();
        } else {
            this.selectedNotes = new ArrayList<Note>(selectedNotes);
        }
    }

    /**
     * public interface: set the clef to be used in the staff.
     *
     * @param clef
     */
    public void setClef(Clef clef) {
        this.clef = clef;
    }

    /**
     * public interface: get the current clef.
     *
     * @return
     */
    public Clef getClef() {
        return this.clef;
    }

    // 选中某个音
    public void setNoteSelected(Note note) {
        // Replaces the whole selection. null leaves it empty.
        selectedNotes = new ArrayList<Note>();
        if (note != null) {
            selectedNotes.add(note);
        }
    }

    // 初始化
    public StaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before the paint is created, because the typeface comes from the glyph set.
        this.setFont(Font.Sonata);
        this.setClef(Clef.Treble);

        this.paint = new Paint();
        this.paint.setTypeface(glyphs.loadTypeface(context));
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);

        // Create the selected Paint. The selected paint is used when a note is
        // in {@code selectedNotes} to render the note in selected
        // color. TODO: Customize color through constructor.
        this.selectedPaint = new Paint(this.paint);
        // A copy of the paint, so typeface, style and anti-aliasing match. Only the color differs.
        this.selectedPaint.setColor(Color.parseColor("#FF9900"));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int desiredHeight = this.getHeight();
        int desiredWidth = this.getWidth();

        // Flag that we are drawing.
        drawing = true;

        // drawing is true only here. setup then centers the content horizontally using the width
        // saved by onMeasure.
        drawStaff(canvas, this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // drawStaff uses the buffer whenever its canvas has a positive size, so it must exist
        // before the first onDraw.
        if (w > 0 && h > 0) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * The order matters. setup resets cursorX and the accidental table. Start bar and clef are
     * drawn straight onto the canvas. Notes go to the buffer. Staff lines use the final cursorX.
     * The buffer is drawn last, so notes sit on top of the lines. The final cursorX is the width
     * that onMeasure reads.
     */
    private void drawStaff(Canvas canvas, int height) {

        // Setup the dimensions for a new drawing pass.
        this.setup(height);

        // Draw the clef and the key.
        this.drawClefAndKey(canvas);

        /**
         * Create the paint buffer.
         */
        Canvas drawCanvas = null;
        // The measuring canvas in onMeasure has no bitmap, so its size is 0. Notes are then drawn
        // to it only to advance cursorX.
        if (canvas.getHeight() > 0 && canvas.getWidth() > 0) {
            // Clears the previous frame. Notes are drawn over the full bitmap each pass.
            this.buffer.eraseColor(Color.TRANSPARENT);
            drawCanvas = new Canvas(buffer);
        } else {
            drawCanvas = canvas; // 如果高宽有一个为0，则不调用buffer
        }

        /**
         * Draw all the notes onto the buffer.
         */
        if (notes != null) {

            // grouped draws each note as a quarter in sequence. Otherwise all notes form one
            // whole-note chord.
            if (this.grouped) {

                // Render all the notes in a melodic line.
                for (Note note : notes) {
                    this.cursorX = this.drawNote(this.cursorX, drawCanvas, note,
                            NoteValue.Quarter);
                }
            } else {

                // Draw all the notes as a chord.
                this.cursorX = this.drawChord(this.cursorX, drawCanvas, this.notes,
                        NoteValue.Whole);
            }
        }

        // Add some extra space in the end of the staff.
        this.cursorX += this.staffSpacing;

        // Draw staff lines till the end x offset.

        // 每个音标占一格
        int placeholderSymbolCount = (int) ((this.cursorX - this.startX) / this.lineUnit);

        // Concat all the staff line symbol.
        String stchar = "";
        // One getSpace glyph per lineUnit, truncated. With lineUnit 20 and 130 pixels of content,
        // 6 glyphs are drawn.
        for (int i = 0; i < placeholderSymbolCount; i++) {
            stchar += glyphs.getSpace();
        }
        canvas.drawText(stchar, this.startX, this.baselineY, this.paint);

        // Draw the end bar glyph.
        canvas.drawText(" ", this.cursorX - lineUnit, this.baselineY, this.paint);
        canvas.drawText(glyphs.getEndBarGlyph(), this.cursorX - lineUnit / 3.0f, this.baselineY,
                this.paint);
        // This final cursorX becomes the measured width.
        this.cursorX += this.staffSpacing / 4.0f - 1;

        // Draw the buffer on the native context. Now that we know the cursorX
        // value and the buffer size, we can draw the buffer onto the native
        // context.
        if (buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, paint);
        }
    }

    /**
     * Both spec sizes are used as given, whatever the mode. The width becomes the content width.
     * When the content is wider than allowed, the height is scaled down, since every size derives
     * from it. Example: 300 wide, 100 high, content 600 gives a new height of 300 / (600 / 100) =
     * 50.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        Canvas tempCanvas = new Canvas();

        // Flag drawing pass to be off.
        this.drawing = false;

        this.drawStaff(tempCanvas, desiredHeight);

        // Determine the final width and height.
        if (this.cursorX > desiredWidth) {
            int newHeight = (int) (((float) desiredWidth) / (this.cursorX / desiredHeight));
            this.drawStaff(tempCanvas, newHeight);
            desiredHeight = newHeight;
        }

        this.setMeasuredDimension((int) this.cursorX, desiredHeight);

        // Saved for centering in the next onDraw.
        this.measuredWidth = this.cursorX;
    }

    /**
     * Every metric scales from the height. A height of 100 gives lineUnit 20, baseline 60,
     * staffSpacing about 11.43 and halfLineSpacing 2.5. The accidental table is reset each pass,
     * so accidentals carry over only within one drawing.
     */
    private void setup(int height) {

        // Initialize the accidental list.
        this.accidentalsByPitch = new HashMap<Note, Accidental>();

        // Resize paints.
        this.lineUnit = height / 5.0f;
        this.paint.setTextSize(lineUnit);
        this.selectedPaint.setTextSize(lineUnit);

        // Start x offset.
        this.startX = this.drawing ? (this.getWidth() - this.measuredWidth) / 2
                : 0;
        this.cursorX = this.startX;

        // Baseline offset.
        this.baselineY = lineUnit * 3.0f;

        // Set the spacing between two staff notes.
        this.staffSpacing = lineUnit / 1.75f;

        // Half the space between two adjacent staff lines.
        this.halfLineSpacing = lineUnit / 8.0f;
    }

    /**
     * Draw the clef portion of the staff.
     */
    private void drawClefAndKey(Canvas canvas) {

        // Draw the start term.
        canvas.drawText(glyphs.getStartBarGlyph(), this.cursorX - 1,
                this.baselineY, this.paint);

        // Add the offset.
        this.cursorX += this.staffSpacing * 0.75;

        // Draw the clef first.
        canvas.drawText(glyphs.getClefGlyph(this.clef), this.cursorX,
                this.baselineY, this.paint);

        // Add the offset.
        this.cursorX += this.staffSpacing * 2;
    }

    /**
     * Returns the natural note on which a sharp or flat note is written.
     */
    private static Note toNatural(Note note) {

        // Moves a sharp down a semitone and a flat up one, giving the note whose staff line it
        // shares.
        Note naturalNote = note;
        Accidental naturalAccidental = naturalNote.getPitchClass()
                .getAccidental();
        if (naturalAccidental == Accidental.SHARP) {
            naturalNote = naturalNote.transposeBy(-1);
        } else if (naturalAccidental == Accidental.FLAT) {
            naturalNote = naturalNote.transposeBy(1);
        }
        return naturalNote;
    }

    /**
     * The table is keyed by natural note and relies on Note equals and hashCode. The first sharp
     * or flat on a line is drawn, and a natural is not. Once the line has an entry, the note's own
     * accidental is always drawn, naturals included. Naturals never replace an entry, so F#4, F4,
     * F#4 draws sharp, natural, sharp.
     */
    private Accidental resolveAccidental(Note note) {

        Note naturalNote = toNatural(note);
        Accidental accident = note.getPitchClass().getAccidental();

        /**
         * Stores the accidental that will be drawn on this note, or null if no
         * accidental needs to be drawn. The list of accidentals is per-measure.
         */
        Accidental drawAccidental = null;
        Accidental currentAccidental = accidentalsByPitch.get(naturalNote);

        // Define drawAccidental.
        if (currentAccidental == null) {
            if (accident != Accidental.NATURAL) {
                drawAccidental = accident;
            }
        }

        // Once the pitch carries an accidental, the note's own accidental is drawn.
        if (currentAccidental != null) {
            drawAccidental = accident;
        }

        // Update the current accidentals table.
        if (drawAccidental != null && drawAccidental != Accidental.NATURAL) {
            this.accidentalsByPitch.put(naturalNote, drawAccidental);
        }

        // Return drawAccidental.
        return drawAccidental;
    }

    /**
     * Counts natural steps from the bottom line, positive upward. Each semitone is walked, and
     * only natural pitches are counted. In treble, E4 is 0, G4 is 2, D4 is -1, C4 is -2 and F5,
     * the top line, is 8.
     */
    private int staffPosition(Note note) {

        Note bottomPitch = (this.clef == Clef.Treble) ? StaffView.trebleBottomPitch
                : StaffView.bassBottomPitch;

        // Get the natural pitch.
        Note naturalNote = toNatural(note);

        int directionFactor = (naturalNote
                .getMidi() > bottomPitch.getMidi()) ? -1 : 1;
        int pitchDiff = 0;
        while (naturalNote.getMidi() != bottomPitch.getMidi()) {
            naturalNote = naturalNote.transposeBy(directionFactor);
            if (naturalNote.getPitchClass()
                    .getAccidental() == Accidental.NATURAL)
                pitchDiff += directionFactor;
        }
        return -pitchDiff;
    }

    /**
     * Above the staff, (position - 8) / 2 lines are drawn; below it, position / 2 lines, negative.
     * The loop counts i toward 0. A5 at 10 gets one line at position 10, and C4 at -2 gets one at
     * -2. Odd positions stop at the line inside them. The glyph set's rest glyph is used as the
     * line.
     */
    private void drawLedgerLines(Canvas canvas, Paint paint,
                                 int staffPosition, float x) {

        // Determine how many ledger lines lie above or below the staff.
        int lineBase = (staffPosition > 0) ? (staffPosition - 8) / 2
                : staffPosition / 2;
        for (int i = lineBase; i != 0; i += (i > 0 ? -1 : 1)) {

            // Determine the exact position that the line needs to be placed at.
            int extraOffset = (int) ((i << 1) * this.halfLineSpacing);
            if (i > 0) {
                extraOffset += this.halfLineSpacing * 8;
            }
            float noteY = this.baselineY - extraOffset;
            canvas.drawText(glyphs.getRestGlyph(), (float) (x - this.halfLineSpacing * 0.5), noteY, paint);
        }
    }

    /**
     * Render a single note onto the staff, together with its accidental and
     * ledger lines.
     */
    private float drawNote(float x, Canvas canvas, Note note, int noteValue) {

        // Find the page step.
        Paint notePaint = this.paint;

        // Matched with equals, so every equal note in a line is highlighted.
        if (this.selectedNotes != null && this.selectedNotes.contains(note)) {
            notePaint = this.selectedPaint;
        }

        int notePageStep = this.staffPosition(note);
        // Must follow the notes before it in the same pass, since it reads and updates the
        // accidental table.
        Accidental currentAccidental = this.resolveAccidental(note);
        // Measure the pitch difference between the note and the bottom.
        float noteY = this.baselineY - notePageStep * this.halfLineSpacing;

        // Deal with accidentals.
        if (currentAccidental != null) {
            // The accidental sits a quarter of staffSpacing left of x, and the note moves right by
            // the same amount.
            String accidentalString = (currentAccidental == Accidental.NATURAL)
                    ? glyphs.getAccidental(Notation.Accidental.Undo) : (
                    (currentAccidental == Accidental.SHARP)
                            ? glyphs.getAccidental(Notation.Accidental.Sharp)
                            : glyphs.getAccidental(Notation.Accidental.Flat));

            // Draw the accidental glyph before the note.
            canvas.drawText(accidentalString, (int) (x - this.staffSpacing * 0.25), noteY, notePaint);

            // Add additional x-offset for drawing the notes.
            x += this.staffSpacing * 0.25;
        }

        // Draw the note itself.
        canvas.drawText(glyphs.getNoteGlyph(noteValue, true, this.clef == Clef.Bass),
                x, noteY, notePaint);

        // Notes outside the staff need ledger lines.
        boolean ledgerLine = (notePageStep < -1) || (notePageStep > 9);

        // Draw the ledger lines.
        if (ledgerLine) {
            note.toString();
            this.drawLedgerLines(canvas, notePaint, notePageStep, x);
        }

        // Each note advances the cursor by one staffSpacing, plus the accidental offset.
        return x + this.staffSpacing;
    }

    /**
     * Draw a chord. A chord is a set of notes that are played in parallel. They
     * will be rendered as a stacked single note, with all their self-contained
     * accidentals beside them.
     *
     * @param cursor
     * @param canvas
     * @param notes
     * @param noteValue
     * @return
     */
    private float drawChord(float cursor, Canvas canvas, ArrayList<Note> notes,
                            int noteValue) {

        // Determine which paint to use.
        Paint notePaint = this.paint;
        // A chord is highlighted as a whole whenever any note is selected.
        if (this.selectedNotes != null && this.selectedNotes.size() != 0) {
            notePaint = this.selectedPaint;
        }

        /**
         * Accidental lists.
         */
        ArrayList<Note> sharpNotes = new ArrayList<Note>();
        ArrayList<Note> flatNotes = new ArrayList<Note>();
        ArrayList<Note> naturalNotes = new ArrayList<Note>();

        /**
         * The loop records what notes actually need an accidental.
         */
        for (int i = 0; i < notes.size(); i++) {

            // First pass.
            Note note = notes.get(i);
            // Resolved in list order, so the table reflects earlier notes in the chord.
            Accidental currentAccidental = this.resolveAccidental(note);
            Note naturalNote = StaffView.toNatural(note);

            // Add the accidental list.
            if (currentAccidental != null) {
                if (currentAccidental == Accidental.NATURAL) {
                    naturalNotes.add(naturalNote);
                } else if (currentAccidental == Accidental.SHARP) {
                    sharpNotes.add(naturalNote);
                } else {
                    flatNotes.add(naturalNote);
                }
            }
        }

        // Draw sharps using sharp order.
        for (int semitone : StaffView.sharpOrder) {
            // Lists hold natural notes, so their semitones match the natural-letter order tables.
            // Each accidental moves the cursor half a staffSpacing right, so noteheads start after
            // all of them.
            for (Note note : sharpNotes)
                if (note.getPitchClass().getSemitone() == semitone) {
                    int notePageStep = this.staffPosition(note);
                    float noteY = this.baselineY - notePageStep * this.halfLineSpacing;
                    String accidentalString = glyphs
                            .getAccidental(Notation.Accidental.Sharp);
                    canvas.drawText(accidentalString, (int) (cursor - this.staffSpacing * 0.25), noteY, notePaint);

                    cursor += this.staffSpacing * 0.5;
                }
        }

		/*
         * Second pass: draw flats using flat order.
		 */
        for (int semitone : StaffView.flatOrder) {
            for (Note note : flatNotes)
                if (note.getPitchClass().getSemitone() == semitone) {
                    int notePageStep = this.staffPosition(note);
                    float noteY = this.baselineY - notePageStep * this.halfLineSpacing;
                    String accidentalString = glyphs
                            .getAccidental(Notation.Accidental.Flat);
                    canvas.drawText(accidentalString, (int) (cursor - this.staffSpacing * 0.25), noteY, notePaint);
                    cursor += this.staffSpacing * 0.5;
                }
        }
		
		/*
		 * Third pass: draw natural sign using sharp order.
		 */
        for (int semitone : StaffView.sharpOrder) {
            // Naturals use the sharp order.
            for (Note note : naturalNotes) {
                if (note.getPitchClass().getSemitone() == semitone) {
                    int notePageStep = this.staffPosition(note);
                    float noteY = this.baselineY - notePageStep * this.halfLineSpacing;
                    String accidentalString = glyphs
                            .getAccidental(Notation.Accidental.Undo);
                    canvas.drawText(accidentalString, (int) (cursor - this.staffSpacing * 0.25), noteY, notePaint);
                    cursor += this.staffSpacing * 0.5;
                }
            }
        }
		
		/*
		 * Fourth pass: now draw all the notes.
		 */
        for (int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);
            int notePitchStep = this.staffPosition(note);

            boolean shiftNoteX = false;

            // Determine if the current note requires a shift.
            if (i > 0) {
                Note prevNote = notes.get(i - 1);
                // A difference of exactly 1 means the note is a step above the previous one. This
                // assumes the chord is listed bottom to top.
                if (notePitchStep - this.staffPosition(prevNote) == 1) {

                    // Reference comparison. A note directly above a shifted note is not shifted,
                    // so a run of steps alternates left and right.
                    if (this.lastTiedPitch != null
                            && this.lastTiedPitch == prevNote) {
                        shiftNoteX = false;
                    } else {
                        shiftNoteX = true;
                        this.lastTiedPitch = note;
                    }
                }
            }

            // Draw the notes, with accidentals already added
            // to them.
            float noteY = this.baselineY - notePitchStep * this.halfLineSpacing;
            String noteSymbol = glyphs
                    .getNoteGlyph(noteValue, !shiftNoteX, this.clef == Clef.Bass);
            // A shifted notehead moves two half line spacings right and is truncated to whole
            // pixels.
            float translateX = (int) (shiftNoteX ? this.halfLineSpacing * 2 + cursor
                    : cursor);
            canvas.drawText(noteSymbol, translateX, noteY, notePaint);

            // Notes outside the staff need ledger lines.
            boolean ledgerLine = (notePitchStep < -1)
                    || (notePitchStep > 9);

            // Draw the ledger lines.
            if (ledgerLine) {
                note.toString();
                this.drawLedgerLines(canvas, notePaint, notePitchStep, translateX);
            }
        }
        // Width is the cursor after the accidentals plus one staffSpacing. Shifted noteheads add
        // nothing.
        return cursor + this.staffSpacing; // 总结点加上一个音符的空间
    }

}
