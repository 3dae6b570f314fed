/*
 * Builds a two-level instrument picker for an expandable list: one group of sampled addon
 * instruments, then one group per category string, each category holding a fixed run of eight
 * entries from the description list. The constructor fills name-keyed maps once, and the getters
 * then read them by position, so the groups and children never change afterwards. Selection is
 * tracked by program number only, and getChildView compares that number to draw the check mark. A
 * row's play button records a short three-note MIDI phrase for that program into memory and plays
 * it, stopping earlier previews first and tracking live players in a locked list.
 */
package obnotix.android.shared.minipiano.fragments.instruments;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import app.midi.synth.SynthBase;
import app.midi.synth.addon.AddonManager;
import app.midi.synth.addon.SampleAddon;
import app.synth.NoteListener;
import app.midi.player.MidiPlayer;
import app.midi.recorder.MidiRecorder;
import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.document.MemoryDocument;
import obnotix.android.shared.region.ErrorLogger;

public final class InstrumentListAdapter implements ExpandableListAdapter
{
    private Activity activity;
    /**
     * Sampled addon entries, in the order the addon manager returns them; they form group 0.
     */
    private ArrayList<InstrumentItem> sampledItems;
    /**
     * One entry per description string, with program number equal to its array index; the same
     * objects are reused in the category lists.
     */
    private ArrayList<InstrumentItem> descriptionItems;
    /**
     * Category index to its slice of descriptionItems; only read while building childrenByGroup.
     */
    private HashMap<Integer, ArrayList<InstrumentItem>> itemsByCategory;
    /**
     * Group headers by position: the sampled header at 0, then category i at position i+1.
     */
    private ArrayList<String> groupNames;

    /**
     * Children keyed by group name, so group names must be distinct; a repeated name would make
     * both groups show the last list stored under it.
     */
    private HashMap<String, ArrayList<InstrumentItem>> childrenByGroup;

    /**
     * Only programNumber is compared when drawing rows; the initial object has no title or
     * category.
     */
    private InstrumentItem selectedItem;

    private String[] categories;

    /**
     * Players still running, guarded by synchronizing on the list itself, since it is changed both
     * here and in each player's finish callback.
     */
    private ArrayList<MidiPlayer> activePlayers;

    private AddonManager instrumentRepository = KoinJavaComponent.get(AddonManager.class);

    public InstrumentListAdapter(final FragmentActivity activity, final int current)
    {
        this.activity = activity;

        activePlayers = new ArrayList<>();

        ArrayList<InstrumentItem> sampledItems = new ArrayList<>();

        // Addons are loaded before getAddons is read, so group 0 lists whatever loadAddons found.
        instrumentRepository.loadAddons();

        for(SampleAddon addon : instrumentRepository.getAddons())
        {
            InstrumentItem item = new InstrumentItem();
            // A sampled item's program number is the addon id, so it can equal a description
            // index; findItem then returns the sampled item.
            item.programNumber = addon.getId();
            item.title = addon.getName();
            item.category = activity.getString(R.string.sampled_instruments);
            sampledItems.add(item);
        }

        this.sampledItems = sampledItems;
        this.categories = activity.getResources().getStringArray(R.array.midi_categories_list);

        String[] descriptionItemStrings = activity.getResources().getStringArray(R.array.midi__description_list);
        ArrayList<InstrumentItem> descriptionItems = new ArrayList<>();

        for(int i = 0; i < descriptionItemStrings.length; i++)
        {
            InstrumentItem item = new InstrumentItem();
            item.programNumber = i;
            item.title = descriptionItemStrings[i];
            descriptionItems.add(item);
        }

        this.descriptionItems = descriptionItems;

        // Generate items corresponding to each category
        HashMap<Integer, ArrayList<InstrumentItem>> itemsByCategory = new HashMap<>();

        // Category i spans descriptionItems from dividers[i-1]+1 through dividers[i]: i=0 gives
        // 0..7, i=1 gives 8..15, so every category gets eight entries. This needs at most 16
        // categories and at least dividers[last]+1 description strings, else the lookups throw.
        for(int i = 0; i < categories.length; i++)
        {
            Integer cat = i;

            int indexStart = 0;
            int indexEnd;

            int[] categoryDividers = new int[]{
                7, 15, 23, 31,
                39, 47, 55, 63,
                71, 79, 87, 95,
                103, 111, 119, 127
            };

            if(i > 0)
                indexStart = categoryDividers[i-1] + 1;

            indexEnd = categoryDividers[i];

            ArrayList<InstrumentItem> categoricalItems = new ArrayList<>();

            for(int j = indexStart; j <= indexEnd; j++)
            {
                // Items are shared with descriptionItems, so setting the category here also lets
                // findItem results be placed by groupIndexOf.
                InstrumentItem item = this.descriptionItems.get(j);
                item.category = activity.getResources().getStringArray(R.array.midi_categories_list)[i];
                categoricalItems.add(item);
            }

            itemsByCategory.put(cat, categoricalItems);
        }

        this.itemsByCategory = itemsByCategory;

        // Header groups
        String sampledInstruments = activity.getString(R.string.sampled_instruments);

        ArrayList<String> groupNames = new ArrayList<>();
        // The sampled header goes first, which shifts every category group one position down.
        groupNames.add(sampledInstruments);
        for(String c : this.categories)
            groupNames.add(c);
        this.groupNames = groupNames;

        HashMap<String, ArrayList<InstrumentItem>> childrenByGroup = new HashMap<>();
        childrenByGroup.put(sampledInstruments, this.sampledItems);

        for(int i = 0; i < this.categories.length; i++)
            childrenByGroup.put(this.categories[i], this.itemsByCategory.get(i));

        this.childrenByGroup = childrenByGroup;


        // Holds just the starting program number; setSelectedItem later replaces it with a real
        // list item.
        selectedItem = new InstrumentItem();
        selectedItem.programNumber = current;
    }

    /**
     * Linear search over sampled then description items, returning the first match or null; the
     * merged list is rebuilt on each call.
     */
    public final InstrumentItem findItem(final int programNumber)
    {
        List<InstrumentItem> items = new ArrayList<>();
        items.addAll(sampledItems);
        items.addAll(descriptionItems);

        for(InstrumentItem item : items)
            if(item.programNumber == programNumber)
                return item;

        return null;
    }

    /**
     * Gives 0 for sampled items, the category's group position otherwise, or -1 when the category
     * is null or not a header, as for description entries past the last divider.
     */
    public final int groupIndexOf(final InstrumentItem item)
    {
        return groupNames.indexOf(item.category);
    }

    /**
     * Calls stop on every tracked player but leaves removal to each player's finish callback.
     * Iterating a copy keeps the loop valid if that callback removes the player on this thread
     * while the lock is held, and each stop is wrapped so one failure does not skip the rest.
     */
    public final void stopPlayers()
    {
        synchronized(activePlayers)
        {
            if(activePlayers.size() > 0)
            {
                for(MidiPlayer p : new ArrayList<>(activePlayers))
                {
                    try
                    {
                        p.stop();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Previews the current selection using only its program number.
     */
    public final void playSelected()
    {
        playSample(selectedItem);
    }

    /**
     * Stops any preview first so only the new one sounds, then records, writes and plays a MIDI
     * phrase for the item's program. Any exception along the way is printed and no player is
     * added.
     */
    private void playSample(final InstrumentItem item)
    {
        stopPlayers();

        try
        {
            // The program number is passed for both constructor arguments, and sendPrograms emits
            // it before any note.
            MidiRecorder recorder = new MidiRecorder(activity, item.programNumber, item.programNumber);

            recorder.sendPrograms();
            recorder.start();

            // Three notes on channel 0 at full velocity, 60, 62 and 64, each switched off at the
            // fixed time the next starts: on at 0, 500 and 1000, the last off at 1500.
            recorder.setFixedTime(0);
                recorder.noteOn(0, 60, 1.0f, true);
            recorder.setFixedTime(500);
                recorder.noteOff(0, 60);
                recorder.noteOn(0, 62, 1.0f, true);
            recorder.setFixedTime(1000);
                recorder.noteOff(0, 62);
                recorder.noteOn(0, 64, 1.0f, true);
            recorder.setFixedTime(1500);
                recorder.noteOff(0, 64);

            recorder.finish();

            // The phrase is kept in a memory document, so nothing is written to storage.
            DocumentFile memoryFile = new MemoryDocument("instrument_test.mid");
            recorder.writeTo(memoryFile.openOutputStream2());

            MidiPlayer player = new MidiPlayer(activity, MidiPlayer.PlayerBackend.LibMidi, memoryFile);

            // Auto remove after playing
            final MidiPlayer _player = player;
            final InstrumentListAdapter _adapter = InstrumentListAdapter.this;

            // Only finish does anything: it removes this player from activePlayers under the same
            // lock; the other callbacks are ignored.
            player.setListener(new NoteListener()
            {
                @Override
                public final void noteOn(final int velocity, final int keyId, final float pan, final boolean keepNote) { }
                @Override
                public final void noteOff(final int velocity, final int keyId) { }
                @Override
                public final void noteOnChord(final int velocity, final ArrayList<Integer> chord, final float pan, final boolean keepNote) { }
                @Override
                public final void stop() { }
                @Override
                public final void finish()
                {
                    synchronized(_adapter.activePlayers)
                    {
                        try
                        {
                            _adapter.activePlayers.remove(_player);
                        }
                        catch(Exception e)
                        {
                            ErrorLogger.log(e);
                        }
                    }
                }
                @Override
                public final void setSustain(final boolean sustain) { }
                @Override
                public final void setSilent(boolean silent) { }
                @Override
                public final void setDelegate(SynthBase delegate) { }
                @Override
                public final void close() { }
            });

            player.start();

            // Registered after start, under the lock, so stopPlayers can stop it later.
            synchronized(activePlayers) { activePlayers.add(player); }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewGroup view;

        // Reuses a recycled row when given, otherwise inflates a fresh one.
        if(convertView != null)
            view = (ViewGroup)convertView;
        else
            view = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.settings_expandable_item, parent, false);

        InstrumentItem item = (InstrumentItem)getChild(groupPosition, childPosition);

        TextView titleView = view.findViewById(R.id.settings_list_title);
        titleView.setText(item.title);

        View playButton = view.findViewById(R.id.settings_list_playbutton);
        // The tag is reset on every bind, so a recycled row's button plays the item now shown, not
        // the one the row was first built for.
        playButton.setTag(item);
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InstrumentItem item = (InstrumentItem)view.getTag();
                playSample(item);
            }
        });

        AppCompatCheckBox checkBox = view.findViewById(R.id.settings_list_checkbox);

        // Matching by program number alone means a sampled item and a description item with the
        // same number are both marked.
        if(selectedItem != null && selectedItem.programNumber == item.programNumber)
        {
            checkBox.setChecked(true);
            titleView.setTextColor(activity.getResources().getColor(R.color.obnotix_orange));
        }
        else
        {
            checkBox.setChecked(false);
            titleView.setTextColor(Color.parseColor("#DEFFFFFF"));
        }

        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition)
    {
        // Position maps to a group name, then the name to its child list.
        String groupId = groupNames.get(groupPosition);
        return childrenByGroup.get(groupId).size();
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        // Child ids are positions within the group; getCombinedChildId makes them unique across
        // groups.
        return (long)(childPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition)
    {
        String key = groupNames.get(groupPosition);
        return (InstrumentItem)childrenByGroup.get(key).get(childPosition);
    }

    @Override
    public final long getCombinedChildId(long groupId, long childId)
    {
        // For example, child 3 in group 2 gives 20003 with the top bit set, so child ids never
        // equal group ids. Ids stay unique only while a group has fewer than 10000 children.
        return 0x8000000000000000L | (groupId * 10000L + childId);
    }

    /**
     * Group ids are non-negative positions with the top bit clear, so they never equal combined
     * child ids.
     */
    @Override
    public final long getCombinedGroupId(long groupId)
    {
        return groupId;
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return groupNames.get(groupPosition);
    }

    @Override
    public final int getGroupCount()
    {
        return groupNames.size();
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent)
    {
        ViewGroup view;

        if(convertView != null)
            view = (ViewGroup)convertView;
        else
            view = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.settings_expandable_category, parent, false);

        TextView text = view.findViewById(R.id.settings_expandable_category_title);
        String groupTitle = getGroup(groupPosition).toString();
        text.setText(groupTitle);

        ImageView expanderIcon = view.findViewById(R.id.settings_expandable_category_expander_icon);
        // The expander icon is selected while the group is collapsed, the inverse of isExpanded.
        expanderIcon.setSelected(!isExpanded);

        return view;
    }

    /**
     * Changes only the field; rows show the new check mark once they are bound again.
     */
    public final void setSelectedItem(final InstrumentItem item)
    {
        this.selectedItem = item;
    }

    /**
     * Ids are positions, which stay valid because the group and child lists are fixed after
     * construction.
     */
    @Override
    public final boolean hasStableIds()
    {
        return true;
    }

    /**
     * Never empty: the sampled header group is always present, even with no addons.
     */
    @Override
    public final boolean isEmpty()
    {
        return false;
    }

    @Override
    public final void onGroupCollapsed(int groupPosition)
    {

    }

    @Override
    public final void onGroupExpanded(int groupPosition)
    {

    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        return false;
    }

    /**
     * Observers are ignored because the adapter never sends change notifications.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer)
    {

    }

}
