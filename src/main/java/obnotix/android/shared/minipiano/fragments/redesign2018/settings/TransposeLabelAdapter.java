/*
 * Feeds a RecyclerView with one row per transposition step, each showing the step number above a
 * styled note name. The rows are built once at construction from C4 and rebuilt by refreshItems;
 * onBindViewHolder hands each TransposeLabel to a TransposeLabelViewHolder, whose row tap passes
 * that label to the shared SettingsEventListener. indexOfValue maps a step back to its row
 * position.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;

public final class TransposeLabelAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final SettingsEventListener listener;
    private List<TransposeLabel> items;

    public TransposeLabelAdapter(Context context, SettingsEventListener listener) {
        this.context = context;
        this.listener = listener;
        // Labels read PianoSettings.labelStyle at build time, so a later style change shows only
        // after refreshItems.
        this.items = buildItems();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.transpose_label_item, recyclerView, false);
        Context context = this.context;
        return new TransposeLabelViewHolder(context, inflate, this.listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((TransposeLabelViewHolder) holder).bind(this.items.get(i));
    }

    public final void refreshItems() {
        this.items = buildItems();
        // notifyDataSetChanged rebinds every visible row, since the whole list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final TransposeLabel getItem(int i) {
        return this.items.get(i);
    }

    /**
     * Linear scan returning the first matching position, or -1. Here position equals value + 24:
     * indexOfValue(0) gives 24, indexOfValue(25) gives -1.
     */
    public final int indexOfValue(int i) {
        int i2 = 0;
        for (TransposeLabel entry : this.items) {
            if (entry.getValue() == i) {
                return i2;
            }
            i2++;
        }
        return -1;
    }

    // One label per transposition from -24 to +24 semitones, relative to C4
    private List<TransposeLabel> buildItems() {
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        // The three passes add notes below, at and above C4, so the finished list runs in
        // ascending order of value.
        Note parse = Note.parse("C4");
        for (int i = -24; i < 0; i++) {
            // Each step passes NATURAL and FLAT as the accidental list to transposeWithin.
            Note transposeWithin = parse.transposeWithin(i,
                    (List) kotlin.collections.CollectionsKt.listOf(new Accidental[]{Accidental.NATURAL, Accidental.FLAT}));
            arrayList.add(transposeWithin);
            // arrayList and arrayList2 are parallel: the note and its step share an index, which
            // the zip loop below relies on.
            arrayList2.add(Integer.valueOf(i));
        }
        arrayList.add(parse);
        arrayList2.add(Integer.valueOf(0));
        for (int i2 = 1; i2 < 25; i2++) {
            Note transposeWithin = parse.transposeWithin(i2,
                    (List) kotlin.collections.CollectionsKt.listOf(new Accidental[]{Accidental.NATURAL, Accidental.FLAT}));
            arrayList.add(transposeWithin);
            arrayList2.add(Integer.valueOf(i2));
        }
        List emptyList = new ArrayList();
        int size = arrayList.size();
        for (int i3 = 0; i3 < size; i3++) {
            Note note = (Note) arrayList.get(i3);
            int intValue = ((Number) arrayList2.get(i3)).intValue();
            CharSequence formatLabel = formatLabel(note);
            emptyList.add(new TransposeLabel(formatLabel, intValue));
        }
        return emptyList;
    }

    private CharSequence formatLabel(Note note) {
        // The note is formatted in the current label style, switched to Unicode accidentals, then
        // styled by Notation.styleAccidentals.
        CharSequence spannableString = Notation.styleAccidentals(this.context, Notation.useUnicodeAccidentals(note.format(PianoSettings.labelStyle), true));
        return spannableString;
    }

    public static final class TransposeLabelViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final TextView topLabel;
        private final TextView bottomLabel;
        private final SettingsEventListener listener;

        public TransposeLabelViewHolder(Context context, View view, SettingsEventListener settingsEventListener) {
            super(view);
            this.context = context;
            this.listener = settingsEventListener;
            View findViewById = view.findViewById(R.id.top_label);
            this.topLabel = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.bottom_label);
            this.bottomLabel = (TextView) findViewById2;
        }

        public final void bind(TransposeLabel transposeLabel) {
            // String.valueOf shows negatives with a minus sign and positives without a plus, e.g.
            // -3 and 5.
            this.topLabel.setText(String.valueOf(transposeLabel.getValue()));
            this.bottomLabel.setText(transposeLabel.getLabel());
            // Zero, the untransposed row, is bold; the else branch resets the typeface because
            // recycled holders would otherwise keep bold from an earlier zero row.
            if (transposeLabel.getValue() == 0) {
                this.topLabel.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                this.topLabel.setTypeface(Typeface.DEFAULT);
            }
            // The listener is replaced on every bind so a recycled row reports the label it
            // currently shows.
            this.itemView.setOnClickListener(view -> reportTap(this, transposeLabel, view));
        }

        private static final void reportTap(TransposeLabelViewHolder transposeLabelViewHolder, TransposeLabel transposeLabel, View view) {
            transposeLabelViewHolder.listener.onSettingsEvent(transposeLabel);
        }
    }
}
