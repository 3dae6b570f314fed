/*
 * Lets the user pick the instrument for one of two slots, with the slot given through setSlot
 * before the view is created. onCreateView builds a header that shows the current instrument and
 * category. It fills an ExpandableListView from an InstrumentListAdapter seeded with the slot's
 * stored program number, then expands the group that holds that number. A tap or long press on a
 * child goes through selectChild, which writes the program number to AppPreferences for the slot
 * and refreshes the adapter and header. A long press also closes the activity. The feedback prompt
 * is wired to analytics only for the primary slot and is hidden otherwise; adapter players are
 * stopped on selection and on pause.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.stkent.amplify.c.a.d_2;
import com.github.stkent.amplify.c.a.f;
import com.github.stkent.amplify.c.a_2;
import com.github.stkent.amplify.c.b_2;
import com.github.stkent.amplify.c.c_2;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.instruments.InstrumentItem;
import obnotix.android.shared.minipiano.fragments.instruments.InstrumentListAdapter;
import obnotix.android.shared.minipiano.helper.AppUtils;
import obnotix.android.shared.minipiano.helper.review.ReviewPrompt;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.ratings.RatingLauncher;
import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.analytics.AnalyticsReporter;

public class InstrumentSettingsFragment extends BaseSettingsFragment {

    public enum InstrumentSlot {
        PRIMARY,
        SECONDARY
    }

    /**
     * Resolved from Koin when the fragment instance is constructed, so the container must already
     * be started by then.
     */
    private AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);
    private ReviewPrompt helper = KoinJavaComponent.get(ReviewPrompt.class);

    /**
     * Must be set before onCreateView; a null slot fails every PRIMARY check and is therefore
     * handled as SECONDARY throughout.
     */
    private InstrumentSlot slot;

    public final void setSlot(InstrumentSlot slot) {
        this.slot = slot;
    }

    private ExpandableListView expandableListView;
    private InstrumentListAdapter adapter;
    private TextView currentInstrumentText;
    private TextView currentCategoryText;
    private DefaultLayoutPromptView promptView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment_instrument, container, false);
        final InstrumentSettingsFragment fragment = this;
        expandableListView = view.findViewById(R.id.settings_fragment_instrument_expandable_list_view);
        expandableListView.setTag(slot);

        // Inflated against the list for its layout params but not attached here; it is added as a
        // header at 144, before setAdapter at 153, as ListView requires.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.settings_fragment_instrument_current_selected, expandableListView, false);
        currentInstrumentText = header.findViewById(R.id.settings_fragment_instrument_current_instrument);
        currentCategoryText = header.findViewById(R.id.settings_fragment_instrument_current_category);

        promptView = view.findViewById(R.id.prompt_view);
        if (slot == InstrumentSlot.PRIMARY) {
            // A null bundle means first creation, so the prompt wiring is skipped when the
            // fragment is recreated from saved state.
            if (savedInstanceState == null) {
                // Any exception during prompt setup is printed and sent to ErrorLogger, so the
                // rest of the screen still builds.
                try {
                    promptView.a(new f() {
                        @Override
                        public void a(d_2 event) {
                            // Events are matched by identity; an event that matches no branch
                            // leaves both values null, and nothing is reported.
                            String action = null;
                            String label = null;

                            if (event == c_2.PROMPT_SHOWN) {
                                action = "prompt";
                                label = "shown";
                            } else if (event == b_2.USER_INDICATED_CRITICAL_OPINION) {
                                action = "choice";
                                label = "critical";
                            } else if (event == b_2.USER_INDICATED_POSITIVE_OPINION) {
                                action = "choice";
                                label = "positive";
                            } else if (event == b_2.USER_DECLINED_CRITICAL_FEEDBACK) {
                                action = "decline_feedback";
                                label = "critical";
                            } else if (event == b_2.USER_DECLINED_POSITIVE_FEEDBACK) {
                                action = "decline_feedback";
                                label = "positive";
                            } else if (event == b_2.USER_GAVE_CRITICAL_FEEDBACK) {
                                action = "intents_feedback";
                                label = "critical";
                            } else if (event == b_2.USER_GAVE_POSITIVE_FEEDBACK) {
                                action = "intents_feedback";
                                label = "positive";
                            }

                            if (action != null && label != null) {
                                // The reporter is looked up from Koin on every event rather than
                                // held in a field.
                                AnalyticsReporter reporter = KoinJavaComponent.get(AnalyticsReporter.class);
                                reporter.trackEvent("FeedbackPrompt", action, label);
                            }
                        }
                    });

                    // Only reached when RatingLauncher reports no eligible manager for this
                    // activity.
                    if (!new RatingLauncher(getActivity()).hasEligibleManager()) {
                        a_2.b().a(promptView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.log(e);
                }
            }
        } else {
            // The secondary slot, or an unset slot, never shows the prompt.
            promptView.setVisibility(View.GONE);
        }

        expandableListView.addHeaderView(header);

        int group;
        // Seeded with the stored program number for this slot, which the adapter receives as its
        // starting selection.
        adapter = new InstrumentListAdapter(
            getActivity(),
            slot == InstrumentSlot.PRIMARY
                ? preferences.getPrimaryInstrumentNumber()
                : preferences.getSecondaryInstrumentNumber()
        );
        expandableListView.setAdapter(adapter);
        // Removes the default expand and collapse arrow from the group rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOverScrollMode(ExpandableListView.OVER_SCROLL_NEVER);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                fragment.selectChild(groupPosition, childPosition);
                // Returning true marks the tap as handled.
                return true;
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row, so it is converted to a packed group/child
                // position first; the header and group rows are not of CHILD type, so the method
                // returns false and the press falls through.
                long packedPos = ((ExpandableListView)parent).getExpandableListPosition(position);

                if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
                    int childPos = ExpandableListView.getPackedPositionChild(packedPos);
                    fragment.selectChild(groupPos, childPos);
                    // A long press on a child saves the choice the same way a tap does, then
                    // closes the hosting activity.
                    getActivity().finish();

                    return true;
                }
                return false;
            }
        });

        header.findViewById(R.id.settings_fragment_instrument_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.playSelected();
            }
        });

        // findItem returns null when no item carries the stored number; the header then keeps its
        // layout text and no group is expanded.
        InstrumentItem selected = adapter.findItem(slot == InstrumentSlot.PRIMARY
            ? preferences.getPrimaryInstrumentNumber()
            : preferences.getSecondaryInstrumentNumber());
        if (selected != null) {
            currentInstrumentText.setText(selected.title);
            currentCategoryText.setText(selected.category);
            group = adapter.groupIndexOf(selected);
            expandableListView.expandGroup(group);
            // Scrolls so that the group holding the current instrument sits at the top of the
            // list.
            expandableListView.setSelectedGroup(group);
        }

        return view;
    }

    private void selectChild(int groupPosition, int childPosition) {
        // Stops any preview that is playing before the selection moves.
        adapter.stopPlayers();

        // getChild returns Object, so the child is cast to the item type the adapter holds.
        InstrumentItem instrumentItem = (InstrumentItem) adapter.getChild(groupPosition, childPosition);
        // The program number is the value persisted per slot and matched by findItem when the view
        // is next built.
        int instrumentIndex = instrumentItem.programNumber;

        if (slot == InstrumentSlot.PRIMARY) {
            preferences.setPrimaryInstrumentNumber(instrumentIndex);
        } else {
            preferences.setSecondaryInstrumentNumber(instrumentIndex);
        }

        adapter.setSelectedItem(instrumentItem);

        // Redraws the visible rows so the highlight moves to the newly selected item.
        expandableListView.invalidateViews();
        currentInstrumentText.setText(instrumentItem.title);
        currentCategoryText.setText(instrumentItem.category);
        AppUtils.getInstrumentName(requireContext(),  slot == InstrumentSlot.PRIMARY
                ? preferences.getPrimaryInstrumentNumber()
                : preferences.getSecondaryInstrumentNumber())
        ;
        Long.valueOf(slot == InstrumentSlot.PRIMARY
                ? preferences.getPrimaryInstrumentNumber()
                : preferences.getSecondaryInstrumentNumber());
    }

    @Override
    public void onPause() {
        super.onPause();

        // adapter is only assigned in onCreateView, so onPause can run while it is still null.
        if (adapter != null) {
            adapter.stopPlayers();
        }
    }

    @Override
    public final String getScreenName() {
        return "InstrumentSettings";
    }
}
