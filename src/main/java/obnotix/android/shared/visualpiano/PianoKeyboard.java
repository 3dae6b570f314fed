/*
 * Lays out a keyboard of the given pixel size, then draws it and maps notes and touches to keys.
 * The constructor creates one key per note and sorts the keys through KeyRegionList. White keys
 * get equal slices of the width, and each black key is placed against the right edge of the white
 * key a semitone below. Every key then gets a provider back to the list and is reset, and last of
 * all a TouchRegionFinder is built from the finished hit bounds. draw can run many times and
 * caches the keys inside the last clip.
 */
package obnotix.android.shared.visualpiano;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.ConfigurablePianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.KeyboardProvider;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;
import obnotix.apollo.voicing.NoteInterpolator;

public class PianoKeyboard {

    /**
     * whiteKeyTouchTop is both the bottom of every black key and, unless fullHeightTouch is set,
     * the top of every white hit area.
     */
    private int keyboardWidth, keyboardHeight;
    private int whiteKeyTouchTop;
    private float whiteKeyWidth, blackKeyWidth;
    private int blackKeyHeight;
    private boolean fullHeightTouch;

    /**
     * Holds the keys drawn for the last non-null clip; null means draw recomputes them.
     */
    private ArrayList<PianoKey> visibleRegions;

    private KeyRegionList regionList;
    private TouchRegionFinder touchFinder;
    /**
     * Filled while placing the first black key. It maps a black pitch class's semitone to the
     * share of blackKeyWidth that sits left of the white key's right edge.
     */
    private SparseArray<Float> blackKeyOffsets;
    private PianoKeyFactory regionFactory;
    private PianoSide side;

    public PianoKeyboard(Note left, Note right, int width, int height, ConfigurablePianoKeyFactory factory, boolean fullHeightTouch) {
        this (left, right, width, height, factory, fullHeightTouch, PianoSide.Both);
    }

    public PianoKeyboard(Note left, Note right, int width, int height, PianoKeyFactory factory, boolean fullHeightTouch, PianoSide side) {
        keyboardWidth = width;
        keyboardHeight = height;
        regionFactory = factory;
        this.fullHeightTouch = fullHeightTouch;
        this.side = side;

        List<Note> noteRange = NoteInterpolator.interpolate(left, right,
                new ArrayList<>(Arrays.asList(Accidental.NATURAL, PianoSettings.defaultNoteMode))
        );
        ArrayList<PianoKey> regions = new ArrayList<>();
        for (Note note : noteRange) {
            PianoKey region = regionFactory.createKey(note);
            regions.add(region);
        }

        // Left or Both marks the lowest key with setHighlighted, and Right or Both marks the
        // highest with setPressed. Either marking needs a non-empty note range.
        if (this.side != PianoSide.None) {
            if (this.side == PianoSide.Left || this.side == PianoSide.Both) {
                regions.get(0).setHighlighted();

            }
            if (this.side == PianoSide.Right || this.side == PianoSide.Both) {
                regions.get(regions.size() - 1).setPressed();
            }
        }

        regionList = new KeyRegionList(regions);

        // Each white key gets the same float share: 700 px over 14 white keys gives 50.
        whiteKeyWidth = (float)keyboardWidth / regionList.getWhiteRegions().size();

        float whiteKeyOffset;
        // With wideKeys, a 50 px white key and a 200 px height, blackKeyWidth is ceil(29.285) =
        // 30, blackKeyHeight is ceil(91.76) = 92 and whiteKeyTouchTop is 108. The other branch
        // keeps the width fractional, at 31.5.
        if (PianoSettings.wideKeys) {
            blackKeyWidth = (int)Math.ceil(whiteKeyWidth * 0.5857);
            blackKeyHeight = (int)Math.ceil(keyboardHeight * 0.4588F);
            whiteKeyTouchTop = keyboardHeight - blackKeyHeight;
        }
        else {
            blackKeyWidth = whiteKeyWidth * 0.63F;
            blackKeyHeight = (int)(keyboardHeight * 0.45F);
            whiteKeyTouchTop = keyboardHeight - blackKeyHeight;
        }

        ArrayList<PianoKey> whiteRegions = regionList.getWhiteRegions();
        for (int i = 0; i < whiteRegions.size(); i++) {
            PianoKey whiteRegion = whiteRegions.get(i);
            // Rounding the left up and the right down keeps neighbours apart when the share is
            // fractional. With 33.3 px, key 1 spans 34 to 66 and key 2 spans 67 to 99.
            int lowerLeft = (int)Math.ceil(whiteKeyWidth * i);
            int upperRight = (int)Math.floor(whiteKeyWidth * (i + 1));

            Rect whiteDrawRegion = new Rect(lowerLeft, 0, upperRight, keyboardHeight);
            Rect whiteTouchRegion = new Rect(lowerLeft, whiteKeyTouchTop, upperRight, keyboardHeight);

            whiteRegion.setDrawBounds(whiteDrawRegion);
            // Without fullHeightTouch, a white key is hit only below whiteKeyTouchTop, which
            // leaves the upper band to the black keys.
            if (fullHeightTouch) {
                whiteRegion.setHitBounds(whiteDrawRegion);
            }
            else {
                whiteRegion.setHitBounds(whiteTouchRegion);
            }
        }

        ArrayList<PianoKey> blackRegions = regionList.getBlackRegions();
        for (int i = 0; i < blackRegions.size(); i++) {
            PianoKey blackRegion = blackRegions.get(i);
            // Finds the key one semitone below by MIDI number, so that key must be part of this
            // keyboard.
            PianoKey whiteRegionToLeft = regionList.getRegionById(blackRegion.getNote().getMidi() - 1);

            Rect boundingBox = whiteRegionToLeft.getDrawBounds();
            int lastCeiling = boundingBox.right;

            int blackSemitone = blackRegion.getNote().getPitchClass().getSemitone();

            if (blackKeyOffsets == null) {
                blackKeyOffsets = new SparseArray<>();

            if (PianoSettings.wideKeys) {
                blackKeyOffsets.put(PitchClass.parse("C#").getSemitone(), 0.622F);
                    blackKeyOffsets.put(PitchClass.parse("D#").getSemitone(), 0.378F);
                    blackKeyOffsets.put(PitchClass.parse("F#").getSemitone(), 0.7439F);
                    blackKeyOffsets.put(PitchClass.parse("G#").getSemitone(), 0.5F);
                    blackKeyOffsets.put(PitchClass.parse("A#").getSemitone(), 0.2561F);
                }
                else {
                    blackKeyOffsets.put(PitchClass.parse("C#").getSemitone(), 0.49F);
                    blackKeyOffsets.put(PitchClass.parse("D#").getSemitone(), 0.49F);
                    blackKeyOffsets.put(PitchClass.parse("F#").getSemitone(), 0.73F);
                    blackKeyOffsets.put(PitchClass.parse("G#").getSemitone(), 0.5F);
                    blackKeyOffsets.put(PitchClass.parse("A#").getSemitone(), 0.27F);
                }
            }

            // The unboxing needs the semitone to be one of the five listed.
            whiteKeyOffset = blackKeyOffsets.get(blackSemitone);

            // For C# over a white key that ends at 50, with wide keys: ceil(0.622 * 30) = 19, so
            // the key spans 31 to 61.
            int blackKeyX = lastCeiling - (int)Math.ceil(whiteKeyOffset * blackKeyWidth);
            int blackKeyXRight = (int)(Math.ceil(blackKeyX + blackKeyWidth));

            Rect blackDrawRegion = new Rect(blackKeyX, 0, blackKeyXRight, whiteKeyTouchTop);
            // The hit area grows by 0.4 of the black key width on each side, 12 px here, giving 19
            // to 73.
            Rect blackTouchRegion = fullHeightTouch?
                    blackDrawRegion :
                    new Rect((int)(blackKeyX - 0.4 * blackKeyWidth),
                            0,
                            (int)(blackKeyXRight + 0.4 * blackKeyWidth),
                            whiteKeyTouchTop);

            blackRegion.setDrawBounds(blackDrawRegion);
            blackRegion.setHitBounds(blackTouchRegion);
        }

        PianoKeyboard keyboard = this;
        KeyboardProvider provider = new KeyboardProvider() {
            @Override
            public final KeyRegionList getKeyboard() {
                return keyboard.regionList;
            }
        };

        for (PianoKey r : regionList.getAllRegions()) {
            r.initialize(provider);
        }

        // Reset runs only after every key has been initialized with the provider.
        for (PianoKey r : regionList.getAllRegions()) {
            r.reset();
        }

        touchFinder = new TouchRegionFinder(regionList);
    }

    public final KeyRegionList getRegionList() {
        return regionList;
    }

    public final ArrayList<Note> getActiveNotes() {
        ArrayList<Note> notes = new ArrayList<>();

        // Copies the live active list before walking it, because setRegionActive may change it
        // meanwhile.
        ArrayList<PianoKey> clone = new ArrayList<>(regionList.getActiveRegionsView());
        for (PianoKey pk : clone) {
            notes.add(pk.getNote());
        }

        return notes;
    }

    private Rect lastClip;
    public final void draw(Canvas canvas, Rect clip) {
        if (regionList == null) {
            return;
        }

        canvas.isHardwareAccelerated();
        if (clip != null) {
            boolean clipChanged = visibleRegions != null && lastClip != null &&
                    !lastClip.equals(clip);
            if (clipChanged) {
                boolean clipStartMissing = true;
                boolean clipEndMissing = true;
                if (visibleRegions != null && visibleRegions.size() != 0) {
                    // The cache survives a scroll while the first cached key's right edge and the
                    // last cached key's left edge stay inside the new clip and the clip width is
                    // unchanged. Otherwise, or when the cache is empty, it is rebuilt.
                    clipStartMissing = !clip.contains(visibleRegions.get(0).getDrawBounds().right, 0);
                    clipEndMissing =
                            !clip.contains(visibleRegions.get(visibleRegions.size() - 1).getDrawBounds().left, 0);
                }
                if (clipStartMissing || clipEndMissing) {
                    visibleRegions = null;
                }
                else if (clip.width() != lastClip.width()) {
                    visibleRegions = null;
                }
            }

            // Determine which regions are visible based on the given clip.
            // Set the region list to regions only within the clipping box.
            if (visibleRegions == null) {
                ArrayList<PianoKey> toClip = new ArrayList<>();
                for (PianoKey region : regionList.getAllRegions()) {
                    Rect bounding = region.getDrawBounds();

                    int left = bounding.left;
                    int right = bounding.right;
                    // Both edges are tested at y = 0, so the clip must cover y 0 for any key to
                    // count as visible.
                    if (
                            clip.contains(left, 0) || clip.contains(right, 0)) {
                        toClip.add(region);
                    }
                }
                visibleRegions = toClip;
            }

            // White keys are drawn first so that the black keys, drawn second, paint over the
            // overlap.
            for (PianoKey x : visibleRegions) {
                if (!x.isBlackKey()) {
                    x.draw(canvas);
                }
            }

            for (PianoKey x : visibleRegions) {
                if (x.isBlackKey()) {
                    x.draw(canvas);
                }
            }

        } else {
            // With no clip, every key is drawn and the cache is dropped, so the next clipped draw
            // rebuilds it.
            visibleRegions = null;
            for (PianoKey x : regionList.getWhiteRegions()) {
                x.draw(canvas);
            }

            for (PianoKey x : regionList.getBlackRegions()) {
                x.draw(canvas);
            }
        }
        lastClip = clip;
    }

    public final void releaseAllRegions() {
        regionList.releaseAll();
    }

    public final void setRegionActive(PianoKey region, boolean active) {
        if (region == null) {
            return;
        }
        // Returns before taking the KeyRegionList lock when the dimmed flag, which marks an active
        // key, already matches.
        if(region.isDimmed() == active) {
            return;
        }

        regionList.setRegionActive(region, active);
    }

    public final PianoKey getRegionForNote(Note note) {
        return regionList.getRegionById(note.getMidi());
    }

    public final PianoKey findRegionAt(int x, int y) {
        return touchFinder.findRegionAt(x, y);
    }
}
