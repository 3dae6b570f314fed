/*
 * Declares the application's Koin dependency graph, mapping each type to how it is built. Entries
 * under single are created once and then shared, while entries under factory are rebuilt on every
 * request. Each get() is resolved by type when the instance is created, so the order of
 * declarations does not matter.
 */
package obnotix.android.shared.minipiano.di

import org.koin.android.ext.koin.androidApplication
import obnotix.android.keychord.R
import org.koin.dsl.module
import obnotix.android.shared.analytics.AnalyticsReporter
import obnotix.android.shared.analytics.AnalyticsTracker
import obnotix.android.shared.analytics.AppSettings
import obnotix.android.shared.analytics.DefaultAudioBackend
import obnotix.android.shared.analytics.EventBuffer
import obnotix.android.shared.analytics.PlaybackController
import obnotix.android.shared.minipiano.ScreenSizeDetector
import obnotix.android.shared.minipiano.states.IdleStatus
import obnotix.android.shared.minipiano.states.Status
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity
import obnotix.android.shared.minipiano.helper.PresetOfferDialog
import obnotix.android.shared.minipiano.helper.TempoMarkings
import obnotix.android.shared.minipiano.helper.review.ReviewPrompt
import obnotix.android.shared.minipiano.preferences.AppPreferences
import obnotix.android.shared.minipiano.ratings.ApiFeedbackSettings
import obnotix.android.shared.minipiano.ratings.AmplifyFeedbackSettings
import obnotix.android.shared.minipiano.ratings.FeedbackDialogCollector
import obnotix.android.shared.minipiano.ratings.StoreFeedbackCollector
import obnotix.android.shared.minipiano.songs.dialog.SongListRepository
import obnotix.android.shared.minipiano.songs.dialog.SongPreviewPlayer
import obnotix.android.shared.visualpiano.implementations.loading.KeyBitmapLoader
import app.midi.synth.addon.AddonManager

val appModule = module {
	single { AppPreferences(get()) }
	single { AddonManager(get()) }
	single { SongPreviewPlayer(get(), get()) }
	single { PlaybackController(get()) }
	single { ScreenSizeDetector(get()) }
	single { TempoMarkings(get()) }
	// Binding to the AppSettings interface means get() for AppSettings yields this
	// DefaultAudioBackend.
	single<AppSettings> { DefaultAudioBackend() }
	single { EventBuffer(get()) }
	single { AnalyticsReporter(get(), get(), get()) }
	single { SongListRepository(get()) }
	single { AnalyticsTracker(get()) }
	single { ReviewPrompt(get()) }
	// androidApplication() only works if the Android context was registered when Koin started.
	single { KeyBitmapLoader(androidApplication()) }
	// Because this is a factory, each injection gets its own settings object and fresh collector
	// lists.
	factory {
		AmplifyFeedbackSettings(
			listOf(StoreFeedbackCollector()),
			listOf(FeedbackDialogCollector()),
			emptyList(),
		)
	}
	// Each request for Status gets a new IdleStatus, so no state is shared between requests.
	factory<Status> { IdleStatus() }
	// The address is the setting feedback_url (res/values/start.xml), this machine here.
	factory { ApiFeedbackSettings(androidApplication().getString(R.string.feedback_url)) }
	factory { PresetOfferDialog(get(), get()) }
	// Hands out the PianoFragmentActivity class object, not an instance of it.
	factory { MainActivitySetting(PianoFragmentActivity::class.java) }
}
