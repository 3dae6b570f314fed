/*
 * Collects key labels, then in one pass groups them by identifier and gives each label of a group
 * the smallest size any of its members reports. All labels must be added before
 * synchronizeFontSizes is first called, because the flag turns every later call into a no-op.
 */
package obnotix.android.shared.visualpiano.implementations.views;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class KeyLabelFontSynchronizer {

    private final List<KeyLabel> labels;
    /**
     * Set on the first synchronize call, so labels added after it are never resized.
     */
    private boolean sizesApplied;

    public KeyLabelFontSynchronizer() {
        labels = new ArrayList<>();
    }

    public final void addLabel(final KeyLabel keyLabel) {
        labels.add(keyLabel);
    }

    // Runs once: every label of a group gets one font size derived from the group's sizes.
    public final void synchronizeFontSizes() {
        if (!sizesApplied) {
            sizesApplied = true;
            // A LinkedHashMap keeps groups in the order first seen and accepts a null key, so
            // labels with no identifier form one shared group.
            final Map<String, List<KeyLabel>> groups = new LinkedHashMap<>();
            for (final KeyLabel label: labels) {
                final String group = label.getGroupIdentifier();
                List<KeyLabel> subLabels = groups.get(group);
                if (subLabels == null) {
                    subLabels = new ArrayList<>();
                    groups.put(group, subLabels);
                }
                subLabels.add(label);
            }
            for (final String key: groups.keySet()) {
                final List<KeyLabel> subLabels = groups.get(key);
                Objects.requireNonNull(subLabels);
                final List<Integer> sizes = new ArrayList<>();
                for (final KeyLabel label: subLabels) {
                    sizes.add(label.getDeterminedMaxFontSize());
                }
                // Reported sizes of 24, 20 and 22 all become 20, so the smallest size in the group
                // wins.
                final Integer min = CollectionsKt.minOrNull(sizes);
                // When minOrNull returns null, every label in the group falls back to size 1.
                final int minSize = min != null ? min : 1;
                for (final KeyLabel label: subLabels) {
                    label.setDeterminedFontSize(minSize);
                }
            }
        }
    }
}
