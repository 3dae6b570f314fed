/*
 * Builds the song browser's tab strip and a sort dropdown placed in its title bar. loadTabs turns
 * the ordered list from buildCategories into one SongCategoryFragment per category and then adds a
 * recordings tab. bindContent links the dropdown to the activity-scoped SongsViewModel in both
 * directions. A pick in the dropdown pushes a new sort order into the view model, and the
 * collected sortOrder and badgeEnabled values update the spinner and the chevron. A scrim view
 * becomes clickable while the dropdown is open and goes inert again after a pick or a dismissal.
 */
package obnotix.android.shared.minipiano.songs.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Calendar
import java.util.GregorianCalendar
import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.config.Customization
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.GeneralSettingsFragment
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabItem
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment
import obnotix.android.shared.minipiano.helper.PresetOfferDialog
import obnotix.android.shared.minipiano.songs.SongSortOrder
import obnotix.android.shared.minipiano.songs.dialog.json.SongCategoryName
import obnotix.android.shared.minipiano.visualisation.ReselectableSpinner

class SongCategoryTabsFragment: TabbedFragment(), KoinComponent {

    /**
     * Id of the recordings tab, which onTabSelected checks to hide the sort dropdown. Category
     * tabs use enum ordinals as ids, so this value must not equal any SongCategoryName ordinal.
     */
    private val recordingsTabId: Int = 99

    /**
     * Assigned in bindContent, and onTabSelected and the scrim handlers read it, so they must not
     * run before bindContent.
     */
    lateinit var sortSpinner: ReselectableSpinner

    private val featureSettings: Customization by inject()
    private val platformHelper: PresetOfferDialog by inject()

    /**
     * Category tab ids are the enum ordinals, so each id stays the same however buildCategories
     * reorders the list; the recordings tab always comes last.
     */
    override fun loadTabs(context: Context): List<TabItem<Fragment>> {
        val tabs = buildList<TabItem<Fragment>> {
            addAll(
                buildCategories().map { category ->
                    TabItem<Fragment>(
                        category.ordinal,
                        category.icon(),
                        category.displayName(context),
                        SongCategoryFragment().apply {
                            arguments = Bundle().apply {
                                // The category travels to its fragment as the enum constant's name
                                // under this key.
                                putString("key_songs_category", category.name)
                            }
                        },
                        false
                    )
                }
            )
        }

        return tabs + buildList<TabItem<Fragment>> {
            val recordingsTab = TabItem<Fragment>(
                recordingsTabId,
                R.drawable.settings_tab_recordings,
                context.getString(R.string.recordings),
                UserRecordingSongListFragment(),
                false
            )
            add(recordingsTab)
        }
    }

    private fun buildCategories(): List<SongCategoryName> {
        // Built on each call, so the seasonal check uses the date on which the tabs are loaded.
        val calendar = GregorianCalendar()

        return buildList<SongCategoryName> {
            /**
             * [1] The order in which we show the category tabs depends on the system language.
             */
            val currentLocale = try {
                // A three-letter ISO 639-2 code such as "jpn". If the lookup throws, the empty
                // string falls through to the default order.
                resources.configuration.locale.isO3Language
            }
            catch (_: Exception) {
                ""
            }

            when(currentLocale) {
                "jpn" -> {
                    add(SongCategoryName.Japanese)
                    add(SongCategoryName.Classical)
                    add(SongCategoryName.Various)
                }
                else -> {
                    add(SongCategoryName.Classical)
                    add(SongCategoryName.Various)
                    add(SongCategoryName.Japanese)
                }
            }

            // [2] If we're in Indonesian, then add the Basuri category first
            with(platformHelper) {
                if (PresetOfferDialog.isIndonesianLocale()) {
                    // Index 0 goes ahead of the locale order already built, giving for example
                    // Basuri, Classical, Various, Japanese.
                    this@buildList.add(0, SongCategoryName.Basuri)
                }
            }

            // [3] If the user is in China, remove Japanese
            with(featureSettings) {
                if (isChina())
                    // This runs after the ordering, so Japanese is removed wherever it was placed;
                    // remove does nothing if it is absent.
                    remove(SongCategoryName.Japanese)
            }

            /**
             *  [4] No seasonal categories for Arabic.
             */
            if(resources.configuration.locale.language == "ar") {
                // Returning from the builder lambda keeps the list built so far, so Arabic still
                // gets the base categories.
                return@buildList
            }

            // (i) Show Christmas songs in December until the 26th, first for English
            if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER &&
                calendar.get(Calendar.DAY_OF_MONTH) <= 26) {

                // Trace: on 20 December with English, the list becomes Christmas, Classical,
                // Various, Japanese. On 27 December the date test fails and the else-if branch
                // decides instead.
                if (resources.configuration.locale.language?.equals("en", true) == true)
                    add(0, SongCategoryName.Christmas)
                else
                    add(SongCategoryName.Christmas)
            }
            /**
             * (ii) Outside that period, the seasonal setting decides whether Christmas is added.
             */
            else if (!GeneralSettingsFragment.isSeasonalEnabled(context)){
                add(SongCategoryName.Christmas)
            }
        }
    }

    override fun onTabSelected(tab: TabItem<*>) {
        super.onTabSelected(tab)

        // The recordings tab has no use for this sort dropdown, so it is hidden there and shown on
        // every other tab.
        sortSpinner.visibility =
            if (tab.id != recordingsTabId) View.VISIBLE
            else View.GONE
    }

    override fun getPreferenceKey(): String {
        return "tabbed_song_list_last_used"
    }

    override fun onBackPressed() {
        // Back finishes the whole activity rather than popping a fragment.
        activity?.finish()
    }

    override fun bindContent(view: View) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the returned view is title_container itself, and the spinner
        // and chevron are looked up inside it.
        inflater.inflate(
            R.layout.songs_list_dropdown,
            view.findViewById<ViewGroup>(R.id.title_container),
            true
        ).also { titleContainer ->
            sortSpinner = titleContainer.findViewById(R.id.song_sort_dropdown_spinner)!!

            // Activity scope shares the sort order and badge flag with anything else that asks
            // this activity for the same view model.
            val viewModel = ViewModelProvider(requireActivity()).get(SongsViewModel::class.java)
            val sortOptions = listOf(
                SongSortOrder.Title,
                SongSortOrder.Composer,
                SongSortOrder.Difficulty
            )
            // The !! reads require the view model to already hold both values when the view is
            // bound.
            val adapter = SortOptionAdapter(
                requireContext(),
                sortOptions,
                viewModel.sortOrder.value!!,
                viewModel.badgeEnabled.value!!
            )

            sortSpinner.adapter = adapter
            sortSpinner.setSelection(sortOptions.indexOf(viewModel.sortOrder.value!!))

            val chevron = titleContainer.findViewById<View>(R.id.chevron_container)!!
            chevron.setOnClickListener {
                viewModel.toggleBadge()
            }

            lifecycleScope.launch {
                viewModel.sortOrder.collectLatest { option ->
                    val index = adapter.items.indexOf(option)
                    // Skips setSelection when the spinner already shows the order, for example
                    // after the user's own pick has come back through the flow.
                    if (sortSpinner.selectedItemPosition != index) {
                        sortSpinner.setSelection(index)
                    }
                }
            }

            lifecycleScope.launch {
                viewModel.badgeEnabled.collectLatest { badgeEnabled ->
                    adapter.notifyDataSetChanged()
                    chevron.rotation = if (badgeEnabled) 0f else 180f
                }
            }

            sortSpinner.setOnOpenListener { onSpinnerOpened() }
            sortSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // A pick closes the dropdown, so the scrim is released before the choice is
                    // stored in the view model.
                    clearScrim()
                    val item = adapter.items[position]
                    adapter.setSelected(item)
                    viewModel.setSortOrder(item)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    clearScrim()
                }
            }
        }
    }

    private fun onSpinnerOpened() {
        // While the dropdown is open the scrim takes taps outside it, and a tap runs
        // onScrimDismissed.
        requireView().findViewById<View>(R.id.scrim)!!.apply {
            setOnClickListener { onScrimDismissed() }
            isClickable = true
            isFocusable = true
        }
    }

    private fun onScrimDismissed() {
        // Passes the dismissal to the spinner first, then releases the scrim the same way
        // clearScrim does.
        sortSpinner.callOnDetachedFromWindow()
        requireView().findViewById<View>(R.id.scrim)!!.apply {
            setOnClickListener(null)
            isClickable = false
            isFocusable = false
        }
    }

    // Makes the scrim inert again without touching the spinner.
    private fun clearScrim() {
        requireView().findViewById<View>(R.id.scrim)!!.apply {
            setOnClickListener(null)
            isClickable = false
            isFocusable = false
        }
    }
}
