/*
 * Extends PianoKeyView with a text label rendered once into a bitmap and shared through
 * bitmapCache2. initialize builds the label text from the note and PianoSettings. Black keys when
 * showOctaveNumbers is set, and other keys when highlightPressed is set, then get a sized label
 * view, but only if their cache id is not yet marked; the view is registered with labelContainer.
 * reset then synchronizes font sizes, draws that view into a bitmap and stores it, while keys
 * whose id is already marked pick the bitmap up from the cache. drawContent paints the label,
 * tinted after forceHighlight, before the base overlays.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.implementations.views.BlackKeyLabelView;
import obnotix.android.shared.visualpiano.implementations.views.KeyLabelFontSynchronizer;
import obnotix.android.shared.visualpiano.implementations.views.WhiteKeyLabelView;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter;

public class LabeledPianoKey extends PianoKeyView {

    /**
     * Null until reset finds or renders a bitmap; drawContent skips the label while it is null.
     */
    private Bitmap labelBitmap;
    /**
     * Shared between keys: its marks decide which key builds the label view for an id, and its
     * bitmaps are the finished labels.
     */
    private BitmapCache bitmapCache2;
    private KeyLabelFontSynchronizer labelContainer;
    /**
     * Ensures the label text is built only on the first initialize of this instance.
     */
    private boolean labelTextReady = false;
    public LabeledPianoKey(
            Context context,
            Note note,
            PianoKeyBitmapCache bitmapCache,
            BitmapCache bitmapCache2,
            KeyLabelFontSynchronizer labelContainer
    ) {
        super(context, note, bitmapCache, false);
        this.bitmapCache2 = bitmapCache2;
        this.labelContainer = labelContainer;
    }

    private WhiteKeyLabelView whiteLabel;
    private BlackKeyLabelView blackLabel;
    /**
     * Set by forceHighlight and never cleared here; it makes drawContent paint the label with
     * tintPaint.
     */
    private boolean labelPressed;
    private float labelCenterX;
    @Override
    public final void forceHighlight() {
        this.labelPressed = true;
        // These are exactly the cases in which initialize builds no label view, so the base
        // class's highlight dot stands in for the tinted label.
        if ((!PianoSettings.highlightPressed && !isBlackKey) || (isBlackKey && !PianoSettings.showOctaveNumbers)) {
            super.forceHighlight();
        }
    }

    @Override
    public final void initialize(KeyboardProvider provider) {
        super.initialize(provider);

        if (!this.isBlackKey) {
            if (!labelSizeLogged) {
                float labelHeight = this.hitBounds.width();
                labelSizeLogged = true;
            }
        }

        if (!this.labelTextReady) {

            if (this.isBlackKey) {
                int bottom = this.drawBounds.bottom;
                float labelHeight = this.drawBounds.height();
                // Black labels are centered on the draw bounds and white ones on the hit bounds;
                // drawContent reads labelCenterX only for black keys.
                this.labelCenterX = this.drawBounds.centerX();

            } else if (!this.isBlackKey) {
                int paintDpSize = 24;
                int bottom = this.hitBounds.bottom;
                float labelHeight  = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        paintDpSize,
                        this.context.getResources().getDisplayMetrics()
                );
                this.labelCenterX = this.hitBounds.centerX();
            }

            ArrayList<Note> notes = new ArrayList<Note>();
            Note startingNote = this.note;
            // Transpose by the configured offset when enabled
            if (PianoSettings.colorScheme != 0 && PianoSettings.animateKeys) {
                startingNote = startingNote.transposeBy(PianoSettings.colorScheme);
            }
            ArrayList<Accidental> naturalFlat = new ArrayList<Accidental>();
            naturalFlat.add(Accidental.NATURAL);
            naturalFlat.add(Accidental.FLAT);
            // Two spellings are derived with offset 0: flatNote may use natural or flat
            // accidentals, sharpNote natural or sharp.
            Note flatNote = startingNote.transposeWithin(0, naturalFlat);
            ArrayList<Accidental> naturalSharp = new ArrayList<Accidental>();
            naturalSharp.add(Accidental.NATURAL);
            naturalSharp.add(Accidental.SHARP);
            Note sharpNote = startingNote.transposeWithin(0, naturalSharp);
            if (PianoSettings.showNoteLabels) { // show all notes for this key
                notes.add(sharpNote);
                // The flat spelling is added only when it is not natural, so a key whose flat
                // spelling is natural gets just the sharp-list spelling.
                if (flatNote.getPitchClass().getAccidental() != Accidental.NATURAL) {
                    notes.add(flatNote);
                }
            }
            else { // show a single label
                // If defaultNoteMode is neither FLAT nor SHARP, notes stays empty and the label
                // text ends up empty.
                if (PianoSettings.defaultNoteMode == Accidental.FLAT) {
                    notes.add(flatNote);
                }
                else if (PianoSettings.defaultNoteMode == Accidental.SHARP) {
                    notes.add(sharpNote);
                }
            }

            ArrayList<String> s = new ArrayList<String>();
            for (Note note : notes) {
                String s2 = (note.format(PianoSettings.labelStyle));
                // Deduplicates on the formatted text, so two spellings that format alike appear
                // once.
                if (!s.contains(s2)) {
                    s.add(s2);
                }
            }
            String glue = "";
            // Black-key labels stack spellings on separate lines; other keys keep them on one
            // line.
            if (this.isBlackKey) {
                glue = "\n";
            }
            else if (!this.isBlackKey) {
                // "C#/D♭"
                glue = "/";
            }
            // NUMERICAL and MIDI styles keep their digits; glue is reused from here on to hold the
            // joined label text.
            if (!PianoSettings.enableAnimations && PianoSettings.labelStyle != NoteLetter.NotationSystem.NUMERICAL && PianoSettings.labelStyle != NoteLetter.NotationSystem.MIDI) {
                // leave out the octave numbers
                glue = StringUtils.join(s, glue).replaceAll("[0-9]", "");
            }
            else {
                glue = StringUtils.join(s, glue);
            }
            // Every ASCII # and lowercase b is turned into the sharp and flat signs before
            // Notation.styleAccidentals is applied.
            this.labelText = glue.replace("#", "♯").replace("b", "♭");

            this.labelText = Notation.styleAccidentals(this.context, this.labelText.toString());


            this.labelTextReady = true;
        }
        // Same condition reset checks; only these keys get a label view and a label bitmap.
        if ((this.isBlackKey && PianoSettings.showOctaveNumbers) || ((!this.isBlackKey) && PianoSettings.highlightPressed)) {

            boolean marked = this.bitmapCache2.isMarked(this);

            // The id is marked before the view is built, so only the first key per id creates a
            // view. Keys that find their id already marked get their bitmap only from the cache in
            // reset, so the first key's reset must run before theirs.
            if (!marked) {

                if (this.isBlackKey) {
                    this.bitmapCache2.mark(this);
                    int viewWidth = this.drawBounds.width();
                    // A quarter of the draw height: a 200 px tall key gives a 50 px label view
                    // spanning the full draw width.
                    int viewHeight = (int)((float)this.drawBounds.height() / 4.0f);
                    // the label view is laid out here and turned into a bitmap in reset()
                    BlackKeyLabelView labelView = new BlackKeyLabelView(this.context, null);
                    labelView.setLabel(this.labelText);

                    // EXACTLY specs force the view to these sizes; laying it out at 0,0 lets reset
                    // draw it straight into a bitmap of the same size.
                    int measuredWidth = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY);
                    int measuredHeight = View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY);
                    labelView.measure(measuredWidth, measuredHeight);
                    labelView.layout(0,0, viewWidth, viewHeight);
                    labelView.setGroupIdentifier("black");
                    // Registered before reset so that labelContainer.synchronizeFontSizes there
                    // sees this view.
                    this.labelContainer.addLabel(labelView);
                    this.blackLabel = labelView;
                }
                else if (!this.isBlackKey) {
                    this.bitmapCache2.mark(this);
                    int viewWidth = this.hitBounds.width();

                    // White-key label views are square, both sides equal to the hit width.
                    int viewHeight = this.hitBounds.width();
                    // the label view is laid out here and turned into a bitmap in reset()
                    WhiteKeyLabelView labelView = new WhiteKeyLabelView(this.context, null);
                    labelView.setLabel(this.labelText);

                    int measuredWidth = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY);
                    int measuredHeight = View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY);
                    labelView.measure(measuredWidth, measuredHeight);
                    labelView.layout(0,0, viewWidth, viewHeight);
                    labelView.setGroupIdentifier("white");
                    this.labelContainer.addLabel(labelView);
                    this.whiteLabel = labelView;
                }
            }
        }

        // Static and created once for all labeled keys; the SRC_IN color filter paints the label's
        // drawn pixels in one solid color while keeping their alpha.
        if (tintPaint == null) {
            tintPaint = new Paint();
            tintPaint.setAntiAlias(true);
            tintPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff9900"), PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    protected final void drawContent(Rect drawBounds, Canvas canvas) {
        if (this.labelBitmap != null) {
            if (this.isBlackKey) {
                // Places the bitmap's bottom 15% of the draw height above the draw bottom: bottom
                // 400, height 200 and a 50 px bitmap give y = 400 - 50 - 30 = 320. Dimmed keys
                // drop a further 1% of the height.
                float yPosition = this.getDrawBounds().bottom - labelBitmap.getHeight() - this.getDrawBounds().height() * 0.15f;
                if (this.dimmed) {
                    yPosition += this.getDrawBounds().height() * 0.01f;
                }
                if (labelPressed) {
                    // The bitmap is centered horizontally on labelCenterX.
                    canvas.drawBitmap(labelBitmap, this.labelCenterX - (this.labelBitmap.getWidth() / 2.0f), yPosition, tintPaint);
                }
                else {
                    canvas.drawBitmap(labelBitmap, this.labelCenterX - ((float) this.labelBitmap.getWidth() / 2.0f), yPosition, bitmapPaint);
                }
            }
            else {
                // Non-black labels sit on the bottom of the hit bounds, with their left edge on
                // the draw bounds' left edge.
                float yPosition = this.getHitBounds().bottom - labelBitmap.getHeight();
                if (this.dimmed) {
                    yPosition += this.getDrawBounds().height() * 0.01f;
                }
                float xPosition = this.getDrawBounds().left;
                if (labelPressed) {
                    canvas.drawBitmap(labelBitmap, xPosition, yPosition, tintPaint);
                }
                else {
                    canvas.drawBitmap(labelBitmap, xPosition, yPosition, bitmapPaint);
                }
            }
        }
        // Runs after the label so the base dot and the pressed and dimmed fills are drawn over it.
        super.drawContent(drawBounds, canvas);
    }

    private static boolean labelSizeLogged;
    private static Paint tintPaint;
    private CharSequence labelText;

    @Override
    public final void reset() {

        // A bitmap stored by any key with the same cache id is reused as is.
        this.labelBitmap = this.bitmapCache2.getBitmap(this);

        if (this.labelBitmap == null) {

            // Font sizes must be settled before the view is drawn into a bitmap, since the bitmap
            // freezes the text as drawn.
            this.labelContainer.synchronizeFontSizes();

            if ((this.isBlackKey && PianoSettings.showOctaveNumbers) || ((!this.isBlackKey) && PianoSettings.highlightPressed)) {
                View labelView = null;
                if (this.isBlackKey) {
                    labelView = this.blackLabel;
                } else if (!this.isBlackKey) {
                    labelView = this.whiteLabel;
                }
                if (labelView != null) {
                    int bitmapWidth = labelView.getWidth();
                    int bitmapHeight = labelView.getHeight();
                    // A view with zero width or height is not rendered; labelBitmap stays null and
                    // the views are kept, so a later reset can try again.
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(
                                bitmapWidth,
                                bitmapHeight,
                                Bitmap.Config.ARGB_8888
                        );
                        Canvas canvas = new Canvas(bitmap);
                        labelView.draw(canvas);
                        this.bitmapCache2.setBitmap(this, bitmap);
                        this.labelBitmap = bitmap;
                        // the label views are no longer needed
                        this.blackLabel = null;
                        this.whiteLabel = null;
                    }
                }
            }
        }
    }
}
