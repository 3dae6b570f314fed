/*
 * Feeds a RecyclerView with one TuningLabel for each integer from 420 through 460 inclusive, 41
 * entries, each with text formatted from the hertz string resource. The list is built in the
 * constructor and rebuilt by refresh. onCreateViewHolder inflates a TuningLabelBinding and hands
 * it, together with the shared TabSelectListener, to a TuningLabelViewHolder; onBindViewHolder
 * then fills that holder from the list. Clicking an item passes its TuningLabel to the listener,
 * while getItem and indexOfHertz let callers map between positions and values.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.binding.TuningLabelBinding;

public final class TuningLabelAdapter extends RecyclerView.Adapter
{
  private final Context context;
  private final TabSelectListener listener;
  /**
   * Reassigned by refresh, so it holds whatever buildItems last produced.
   */
  private List items;
  private TuningLabelBinding binding;

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkNotNullParameter(parent, "");
    LayoutInflater inflater = LayoutInflater.from(this.context);
    TuningLabelBinding inflated = TuningLabelBinding.inflate(inflater, parent);
    Intrinsics.checkNotNullExpressionValue(inflated, "");
    // Each call overwrites this field with the latest inflated binding. The holder keeps its own
    // reference, so earlier holders are unaffected.
    this.binding = inflated;
    Context holderContext = this.context;
    TuningLabelBinding holderBinding = this.binding;

    return (RecyclerView.ViewHolder)(new TuningLabelViewHolder(holderContext, holderBinding, this.listener));
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      TuningLabelViewHolder labelHolder = (TuningLabelViewHolder)holder;
      Intrinsics.checkNotNullParameter(labelHolder, "");
      labelHolder.bind((TuningLabel)this.items.get(position));
  }

  public final void refresh() {
      this.items = this.buildItems();
      // notifyDataSetChanged makes the RecyclerView rebind every visible holder, because the whole
      // list is replaced at once.
      this.notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
      return this.items.size();
  }

  public final TuningLabel getItem(int position) {
      return (TuningLabel)this.items.get(position);
  }

  /**
   * A linear scan that returns the first position whose getHertz equals the argument, or -1 when
   * none matches. For example, 425 gives 5 and 470 gives -1.
   */
  public final int indexOfHertz(int hertz) {
      Iterable labels = (Iterable)this.items;
      int index = 0;
      Iterator iterator = labels.iterator();

      int result;
      while(true) {
          if (iterator.hasNext()) {
              Object item = iterator.next();
              if (((TuningLabel)item).getHertz() != hertz) {
                  ++index;
                  continue;
              }

              result = index;
          } else {
              result = -1;
          }

          return result;
      }
  }

  private final List buildItems() {
      Collection labels = (Collection)(new ArrayList());
      // IntRange includes both ends, so 420 and 460 are both present.
      Iterable range = (Iterable)(new IntRange(420, 460));
      Iterator iterator = range.iterator();

      while(iterator.hasNext()) {
          int hertz = ((IntIterator)iterator).nextInt();
          String text = this.context.getString(R.string.hertz, new Object[]{hertz});
          Intrinsics.checkNotNullExpressionValue(text, "");
          CharSequence label = (CharSequence)text;
          labels.add(new TuningLabel(label, hertz));
      }

      return (List)labels;
  }

  public TuningLabelAdapter(Context context, TabSelectListener listener) {
      super();
      Intrinsics.checkNotNullParameter(context, "");
      Intrinsics.checkNotNullParameter(listener, "");
      this.context = context;
      this.listener = listener;
      this.items = this.buildItems();
  }

  public static final class TuningLabelViewHolder extends RecyclerView.ViewHolder
  {
    private final Context context;
    private final TuningLabelBinding binding;
    private final TabSelectListener listener;

    public final void bind(TuningLabel label) {
      Intrinsics.checkNotNullParameter(label, "");
      this.binding.label.setText(label.getLabel());
      // Only the entry for 440 is bold. The else branch resets the typeface because holders are
      // recycled and would otherwise keep the bold style from an earlier bind.
      if (label.getHertz() == 440) {
          this.binding.label.setTypeface(Typeface.DEFAULT_BOLD);
      } else {
          this.binding.label.setTypeface(Typeface.DEFAULT);
      }

      // Replaces any listener from a previous bind, so a click reports the label bound most
      // recently.
      this.itemView.setOnClickListener(view -> onItemClicked(this, label, view));
    }

    private static final void onItemClicked(TuningLabelViewHolder holder, TuningLabel label, View view) {
        Intrinsics.checkNotNullParameter(holder, "");
        Intrinsics.checkNotNullParameter(label, "");
        holder.listener.onTabSelected(label);
    }

    public TuningLabelViewHolder(Context context, TuningLabelBinding binding, TabSelectListener listener) {
    super(binding.getRoot());
    Intrinsics.checkNotNullParameter(context, "");
    Intrinsics.checkNotNullParameter(binding, "");
    Intrinsics.checkNotNullParameter(listener, "");
    this.context = context;
      this.binding = binding;
      this.listener = listener;
    }
  }
}
