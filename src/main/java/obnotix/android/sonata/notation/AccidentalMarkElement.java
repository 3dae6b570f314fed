/*
 * Places an accidental, a spacer and a note in that order on one baseline, using SequenceElement's
 * left-to-right drawing. StaffBuilder wraps it in an OctaveShiftElement to set its height.
 */
package obnotix.android.sonata.notation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.ArrayList;
import obnotix.android.sonata.glyph.GlyphSet;

public final class AccidentalMarkElement extends SequenceElement
{

    private AccidentalElement accidentalElement;
    private NoteElement note;

    public AccidentalMarkElement(AccidentalElement accidentalElement, NoteElement note)
    {
        this.accidentalElement = accidentalElement;
        this.note = note;

        // The spacer keeps a gap of a fifth of the text size before the note, even when the
        // accidental glyph is empty.
        SpacerElement spacer = new SpacerElement();

        ArrayList<Element> children = new ArrayList<Element>();
        children.add(accidentalElement);
        children.add(spacer);
        children.add(note);

        this.setChildren(children);
    }

    @Override
    public final Rect draw(Canvas canvas, float x, float y, Paint paint, GlyphSet glyphSet)
    {
        return super.draw(canvas, x, y, paint, glyphSet);
    }

}
