/*
 * Finds the key under a point by indexing black and white keys separately by the left edge of
 * their hit areas and trying black keys first. Where a widened black area overlaps a white key,
 * the black key wins. The hit bounds are read only at construction.
 */
package obnotix.android.shared.visualpiano;

import java.util.Map;
import java.util.TreeMap;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;

public final class TouchRegionFinder {

    private KeyRegionList regionList;
    private float whiteTouchTopY;

    private TreeMap<Integer, PianoKey> blackTouchMap;
    private TreeMap<Integer, PianoKey> whiteTouchMap;

    public TouchRegionFinder(KeyRegionList regionList) {
        blackTouchMap = new TreeMap<>();
        whiteTouchMap = new TreeMap<>();

        this.regionList = regionList;
        try {
            // A keyboard with no black keys makes get(0) throw, and that is rethrown as
            // IllegalArgumentException.
            whiteTouchTopY = regionList.getBlackRegions().get(0).getHitBounds().bottom + 1;
        } catch (Exception ex) {
            throw new IllegalArgumentException("Couldn't set startWhiteKeyTouchRegionY", ex);
        }

        for (PianoKey region : regionList.getBlackRegions()) {
            // Keys that share a left edge collapse to the last one put.
            blackTouchMap.put(region.getHitBounds().left, region);
        }

        for (PianoKey region : regionList.getWhiteRegions()) {
            whiteTouchMap.put(region.getHitBounds().left, region);
        }
    }

    public final PianoKey findRegionAt(int x, int y) {
        // Check the black keys first, then the white keys.
        PianoKey result = null;

        // floorEntry picks the key whose hit area starts nearest at or left of x; if containsPoint
        // rejects the point, the white keys are tried. With one black area from 19 to 73, x = 80
        // floors to it and then moves on.
        Map.Entry<Integer, PianoKey> blackRightMatch = blackTouchMap.floorEntry(x);
        if (blackRightMatch != null) {
            result = blackRightMatch.getValue();
        }

        if (result != null) {
            if (result.containsPoint(x, y)) {
                return result;
            }
        }

        Map.Entry<Integer, PianoKey> whiteRightMatch = whiteTouchMap.floorEntry(x);
        if (whiteRightMatch != null) {
            result = whiteRightMatch.getValue();
        }

        if (result != null) {
            if (result.containsPoint(x, y)) {
                return result;
            }
        }
        // The result is null when neither nearest candidate contains the point, including every x
        // left of all hit areas.
        return null;
    }
}
