/*
 * Sorts the keys once at construction. After that it tracks which keys are pressed, under the
 * object's lock, by moving them between the active and inactive lists. The getters return the live
 * lists, not copies, so code that iterates while another thread calls setRegionActive should copy
 * first, as PianoKeyboard.getActiveNotes does. The MIDI index serves note lookups and the layout's
 * search for neighbouring keys.
 */
package obnotix.android.shared.visualpiano;

import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;

/**
 * Holds one keyboard's keys in two lists split by isBlackKey, a MIDI-number index, and active and
 * inactive lists.
 */
public class KeyRegionList {

    private ArrayList<PianoKey> whiteRegions, blackRegions, activeRegions, inactiveRegions;
    /**
     * This is the caller's list itself, kept in its original order; releaseAll and toString walk
     * it.
     */
    private ArrayList<PianoKey> allRegions;
    private SparseArray<PianoKey> regionsById;

    public KeyRegionList(ArrayList<PianoKey> regions) {
        whiteRegions = new ArrayList<>();
        blackRegions = new ArrayList<>();
        activeRegions = new ArrayList<>();
        inactiveRegions = new ArrayList<>();

        allRegions = regions;
        regionsById = new SparseArray<>();

        for (PianoKey region : regions) {
            if (region.isBlackKey()) {
                blackRegions.add(region);
            } else {
                whiteRegions.add(region);
            }
            // A later key with the same MIDI number replaces the earlier one in the index, but
            // both stay in the lists.
            regionsById.put(region.getNote().getMidi(), region);
        }

        // Every key starts out inactive.
        inactiveRegions.addAll(regions);
    }

    public final ArrayList<PianoKey> getAllRegions() {
        return allRegions;
    }

    public final ArrayList<PianoKey> getWhiteRegions() {
        return whiteRegions;
    }

    public final ArrayList<PianoKey> getBlackRegions() {
        return blackRegions;
    }

    /**
     * The key's dimmed flag records which list holds it: true means active. With active true on a
     * key that is not dimmed, the key moves from inactiveRegions to activeRegions and becomes
     * dimmed. Repeating the same call returns at the first check, so no list ever gets a
     * duplicate.
     */
    public final synchronized void setRegionActive(PianoKey key, boolean active) {
        boolean currentlyDimmed = key.isDimmed();
        if (active == currentlyDimmed) {
            return;
        }
        ArrayList<PianoKey> fromList = currentlyDimmed ? activeRegions : inactiveRegions;
        ArrayList<PianoKey> toList = active ? activeRegions : inactiveRegions;
        try {
            fromList.remove(key);
        } catch (ArrayIndexOutOfBoundsException ex) {
        }

        toList.add(key);
        key.setDimmed(active);
    }

    public final synchronized ArrayList<PianoKey> getActiveRegions() {
        return activeRegions;
    }

    public final synchronized ArrayList<PianoKey> getActiveRegionsView() {
        return activeRegions;
    }

    /**
     * Deactivates each key by walking a copy of the full list; setRegionActive skips keys that are
     * already inactive.
     */
    public final synchronized void releaseAll() {
        ArrayList<PianoKey> clone = new ArrayList<>(allRegions);
        for (PianoKey region : clone) {
            setRegionActive(region, false);
        }
    }

    public final PianoKey getRegionById(int noteNumber) {
        return regionsById.get(noteNumber);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();

        str.append("=======DRAW REGIONS========\n");
        for (PianoKey region : allRegions) {
            str.append(region.getNote() + "\n");
            str.append(formatBounds(region, false) + "\n\n");
        }

        str.append("=======TOUCH REGIONS========\n");
        for (PianoKey region : allRegions) {
            str.append(region.getNote() + "\n");
            str.append(formatBounds(region, true) + "\n\n");
        }

        return str.toString();
    }

    /**
     * Prints the hit or draw rectangle as two lines, for example "X=0-50" and "Y=108-200".
     */
    private static String formatBounds(PianoKey region, boolean touch) {
        Rect bounds = touch ? region.getHitBounds() : region.getDrawBounds();
        int top = bounds.top;
        int bottom = bounds.bottom;

        String xRange = "X=" + bounds.left + "-" + bounds.right + "\n";
        String yRange = "Y=" + top + "-" + bottom;

        return xRange + yRange;
    }
}
