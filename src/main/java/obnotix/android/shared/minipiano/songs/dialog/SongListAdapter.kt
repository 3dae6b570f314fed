/*
 * Shows a list of songs in a RecyclerView and keeps it sorted by the current settings. At
 * construction it copies the source list. It then starts a coroutine in the owner's lifecycle
 * scope that re-sorts and redraws whenever sortFlow or enabledFlow emits. It also queues a MIDI
 * analysis of every song on a shared pool, storing the results in previewCache, and redraws on
 * each song event from the Koin-provided SongPreviewPlayer.
 */
package obnotix.android.shared.minipiano.songs.dialog

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.midi.synth.MidiInstrumentAnalyzer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools
import obnotix.util.NaturalOrderComparator
import obnotix.android.shared.minipiano.songs.SongEntry
import obnotix.android.shared.minipiano.songs.SongSortOrder

/**
 * @param sourceSongs list of songs to display in the dialog
 */
abstract class SongListAdapter(
    val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val sourceSongs: List<SongListItem>,

    val sortFlow: StateFlow<SongSortOrder>,
    val enabledFlow: StateFlow<Boolean>,

    ) : RecyclerView.Adapter<SongViewHolder>(), KoinComponent {

    /**
     * Resolved from Koin on first access, which is the observe call in init.
     */
    private val viewModel: SongPreviewPlayer by lazy(KoinPlatformTools.defaultLazyMode()) {
        get<SongPreviewPlayer>()
    }

    /**
     * A copy of sourceSongs; sorting replaces this reference and never touches the caller's list.
     */
    private var items: List<SongListItem> = sourceSongs.toMutableList()

    private var listener: SongSelectListener? = null


    /**
     * 將要試聽的樂譜，預先進行分析
     */
    val previewCache: ConcurrentHashMap<String, MidiInstrumentAnalyzer> = ConcurrentHashMap()
    /**
     * The setter swaps the list without notifying, so callers such as the sort collector call
     * notifyDataSetChanged themselves.
     */
    var songs: List<SongListItem>
        get() = items
        set(value) {
            items = value
        }

    init {

        //監聽排序方式
        lifecycleOwner.lifecycleScope.launch {

            // Each pair of latest values re-sorts the current list and redraws all rows, with the
            // enabled value passed as the ascending flag.
            combine(sortFlow, enabledFlow) { order, enabled ->

                this@SongListAdapter.songs = sortSongs(songs.toMutableList(), order, enabled)
                notifyDataSetChanged()

            }.collect()

        }

        // ✅ 預載試聽快取
        for ( item in ArrayList(items) ) executor.submit { cachePreview(item, this) }

        // 監聽 Song 狀態
        viewModel.songEvent().observe(lifecycleOwner) { song -> onSongsUpdated(song) }

    }
    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        // The listener may be null and is handed to the holder as is.
        holder.bind(songs[position], listener)
    }
    override fun getItemCount(): Int = songs.size

    fun setListener(l: SongSelectListener?) {
        listener = l
    }
    /**
     * Synchronized on the adapter so concurrent sorts don't overlap, and it always returns a new
     * list. Descending sorts use a tie-reversed comparator and then reverse the whole list, so
     * ties end up in ascending title order.
     */
    @Synchronized
    fun sortSongs(songs: List<SongListItem>, sortOrder: SongSortOrder?, ascending: Boolean): List<SongListItem> = when (sortOrder) {

        SongSortOrder.Difficulty -> when (ascending) {
            // Example: (1,"C"), (2,"B"), (2,"A") sort descending to 1C, 2B, 2A, then reverse to
            // 2A, 2B, 1C.
            true -> songs.sortedWith(DifficultyComparator().thenBy { it.song.title })

            else -> songs.sortedWith(DifficultyThenTitle(DifficultyComparator())).reversed()
        }

        SongSortOrder.Composer -> when (ascending) {
            true -> songs.sortedWith(compareBy<SongListItem> { it.song.category.let { c -> if (c.isNullOrEmpty()) "\uFFFF" else c } }
                .thenBy { it.song.title })

            else -> songs.sortedWith(ComposerThenTitle(ComposerComparator())).reversed()
        }

        // 以名稱排序
        else ->  when (ascending) {
            true -> {
                // Titles the comparator treats as equal keep their input order, because sortedWith
                // is stable.
                songs.sortedWith { a, b ->
                    NaturalOrderComparator.NATURAL.compare(a.song.title, b.song.title)
                }
            }

            else -> {
                songs.sortedWith { a, b ->
                    NaturalOrderComparator.NATURAL.compare(a.song.title, b.song.title)
                }.reversed()
            }

        }
    }
    class ComposerComparator : Comparator<SongListItem> {
        override fun compare(o1: SongListItem, o2: SongListItem): Int {

            // This uses the same null or empty mapping as the ascending composer sort.
            val o1Composer = o1.song.category.let { if (it.isNullOrEmpty()) "\uFFFF" else it }
            val o2Composer = o2.song.category.let { if (it.isNullOrEmpty()) "\uFFFF" else it }

            return compareValues(o1Composer, o2Composer)

        }
    }

    class DifficultyComparator : Comparator<SongListItem> {
        override fun compare(o1: SongListItem, o2: SongListItem): Int {
            // Difficulty is taken from song.index.
            return compareValues(o1.song.index, o2.song.index)
        }
    }


    // 作曲家排序時，在同一個作曲家裡面改按標題字母順序
    class ComposerThenTitle(private val delegate: Comparator<SongListItem>) : Comparator<SongListItem> {
        override fun compare(o1: SongListItem, o2: SongListItem): Int {

            val superCompare = delegate.compare(o1, o2)
            // Ties compare o2's title against o1's, which is descending, and the caller's reversal
            // turns that ascending.
            return when (superCompare) {
                //兩首相同作曲家則比較標題
                0 -> compareValues(o2.song.title, o1.song.title)
                else -> superCompare
            }

        }
    }

    // 難度排序時，在同一個難度裡面改按標題字母順序
    class DifficultyThenTitle(private val delegate: Comparator<SongListItem>) : Comparator<SongListItem> {
        override fun compare(o1: SongListItem, o2: SongListItem): Int {

            val superCompare = delegate.compare(o1, o2)
            return when (superCompare) {

                //兩首相同難度則比較標題
                0 -> compareValues(o2.song.title, o1.song.title)
                else -> superCompare

            }

        }
    }
    private fun onSongsUpdated(song: SongEntry?) {

        // The event's song is ignored, so any event redraws every row.
        notifyDataSetChanged()

    }
    // 試聽快取設定
    companion object {
        /**
         * Shared by every adapter instance; tasks run off the main thread, which is why the cache
         * is a concurrent map.
         */
        private val executor = Executors.newFixedThreadPool(4)


        private fun cachePreview(item: SongListItem, adapter: SongListAdapter) {
            val analyzer = MidiInstrumentAnalyzer(item.song.midi)
            // Entries are keyed by sortKey(), so items with equal keys overwrite each other's
            // analyzer.
            adapter.previewCache[item.sortKey()] = analyzer
        }
    }
}
