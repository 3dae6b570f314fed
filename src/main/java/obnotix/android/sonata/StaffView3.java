/*
 * Draws a staff through a tree of notation elements instead of placing glyphs itself. setup builds
 * a CompositeElement for the bass clef holding a spacer, C4 as a half note and another spacer,
 * plus a paint sized from the height. onMeasure builds it, asks it for its bounds and shrinks the
 * height when the bounds are wider than the offered width; onDraw rebuilds it at the real height
 * and draws it from x 0. The shown notes come only from setup, since setNotes does nothing.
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

import obnotix.android.shared.log.LogLevels;
import obnotix.android.sonata.glyph.GlyphSet;
import obnotix.android.sonata.glyph.JazzGlyphSet;
import obnotix.android.sonata.glyph.SonataGlyphSet;
import obnotix.android.sonata.notation.CompositeElement;
import obnotix.android.sonata.notation.Notation;
import obnotix.android.sonata.notation.SpacerElement;
import obnotix.android.sonata.notation.StaffBuilder;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;

public class StaffView3 extends View {

    public StaffView3(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        int logLevel = LogLevels.Level2.Debug;
        // A glyph set must be set before setup, which loads its typeface.
        this.setFont(NotationStyle.Sonata);
    }

    private static final int[] sharpOrder = new int[] {
            PitchClass.parse("F").getSemitone(),
            PitchClass.parse("C").getSemitone(),
            PitchClass.parse("G").getSemitone(),
            PitchClass.parse("D").getSemitone(),
            PitchClass.parse("A").getSemitone(),
            PitchClass.parse("E").getSemitone(),
            PitchClass.parse("B").getSemitone()
    };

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
    private Paint textPaint;
    private NotationStyle font;

    /**
     * unit is one fifth of the height and the text size; baselineY sits two units down.
     */
    private float baselineY, unit;

    // PROPERTIES ================================================================================ //
    // Designate what notes to put
    private CompositeElement staff;
    private NoteSelectedListener listener;

    private GlyphSet glyphs;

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
    }

    // METHODS =================================================================================== //
    // Drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        this.setup(height);

        Rect bounds = staff.measure(textPaint, glyphs);
        // Only applied when the bounds are wider than the width, so a zero bounds width never
        // scales the height.
        float ratio = width / (float)bounds.width();

        // Shrink the height so that the staff fits the available width
        if (bounds.width() > width) {
            // Height 100, width 300 and bounds 400 give ratio 0.75 and height 75; the full offered
            // width is still reported.
            height = (int)((float)height * (ratio));
        }

        setMeasuredDimension(width, height);
    }

    private void setup(int height) {
        // Text size follows the height, so the measured bounds scale with it.
        unit = (float) height / 5f;

        textPaint = new Paint();
        textPaint.setTypeface(glyphs.loadTypeface(context));
        textPaint.setTextSize(unit);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        // Rebuilt on each call, so onMeasure and onDraw each work on a fresh tree.
        this.staff = new CompositeElement(Notation.Clef.Bass);
        this.staff.add(new SpacerElement());
        this.staff.add(StaffBuilder.buildPitchElement(
                Note.parse("C4"),
                Notation.Clef.Bass,
                Notation.NoteValue.Half));
        this.staff.add(new SpacerElement());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilds paint and elements at the laid-out height, which can differ from what onMeasure
        // saw.
        setup(getHeight());

        baselineY = unit * 2;

        this.staff.draw(canvas, 0, baselineY, textPaint, this.glyphs);
    }

    public enum NotationStyle {
        Sonata,
        Jazz
    }
}
