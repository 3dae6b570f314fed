/*
 * Feeds a GridView with one TextView cell per list item, inflating the cell layout or reusing a
 * recycled one. Each cell shows the item as styled text and carries the item's raw toString() as
 * its view tag, which click handlers read back. dim() greys every cell drawn after it is called.
 */
package obnotix.android.shared.keychord.modes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.apollo.format.ChordFormatter;

public final class ItemGridAdapter extends BaseAdapter
{
    private boolean dimmed;
    
    private Context              context;
    /**
     * Items may be null; a null item draws as a blank cell with an empty tag.
     */
    private List<? extends Object> items;

    public ItemGridAdapter(final Dictionary owner, final List<? extends Object> items2)
    {
        super();
        dimmed  = false;
        context = owner;
        items   = items2;
    }

    public final void dim() { dimmed = true; }
    
    public final void setItems(final List<? extends Object> items2) { items = items2; }
    
    @Override
    public final int getCount() { return items.size(); }
    
    @Override
    public final Object getItem (int position) { return items.get(position); }
    
    @Override
    public final long getItemId (int position) { return 0; }
    
    @Override
    public final View getView (int position, View convertView, ViewGroup parent)
    {
        TextView textView;
        // Reuses the recycled cell when the grid passes one, so inflation happens only for new
        // cells.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            textView = (TextView) inflater.inflate(R.layout.gridview_item, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        
        final Object o = items.get(position);
        // Chord formatters are rendered with the note-name preference, other items by toString(),
        // and nulls as an empty string.
        final String i = ((o instanceof ChordFormatter)
                ?
                (o != null ? ((ChordFormatter) o).format(KeyChordPrefs.getNoteNames()) : "")
                :
                (o != null ? o.toString() : ""));
        
        final CharSequence s = Notation.styleAccidentals(context, (String) i);
        
        // An empty result is replaced by a single space so the cell still has text.
        textView.setText(s.length() != 0 ? s : " ");
        if (o == null) textView.setTag("");
        else           textView.setTag(o.toString());
        
        if (dimmed)
        {
            textView.setTextColor(Color.parseColor("#999999"));
        }
        
        return textView;
    }
}
