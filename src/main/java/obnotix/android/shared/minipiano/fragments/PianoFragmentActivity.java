package obnotix.android.shared.minipiano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.koin.java.KoinJavaComponent;

import obnotix.android.shared.analytics.session.SessionTracker;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.about.AboutActivity;
import obnotix.android.shared.minipiano.DolbyController;
import obnotix.android.shared.minipiano.MiniPianoActivity;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.R;
import obnotix.android.shared.minipiano.helper.recording.RecordingStore;
import obnotix.android.shared.minipiano.dispatch.ActionDispatcher;
import obnotix.android.shared.minipiano.menu.MenuEntry;
import obnotix.android.shared.minipiano.menu.OverflowMenu;
import obnotix.android.shared.minipiano.fragments.dialogs.InstrumentDialog;
import obnotix.android.shared.minipiano.fragments.dialogs.PianoTypeDialog;
import obnotix.android.shared.minipiano.fragments.piano.AutoScrollPianoFragment;
import obnotix.android.shared.minipiano.fragments.piano.BasePianoFragment;
import obnotix.android.shared.minipiano.fragments.piano.DualPianoFragment;
import obnotix.android.shared.minipiano.fragments.piano.DualPianoFragment2;
import obnotix.android.shared.minipiano.fragments.piano.DualPianoPair;
import obnotix.android.shared.minipiano.fragments.piano.MultiOctaveScrollbarFragment;
import obnotix.android.shared.minipiano.fragments.piano.SingleOctavePianoFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.PianoSettingsActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SettingsTabsFragment;
import obnotix.android.shared.minipiano.helper.files.FolderPermissionActivity;
import obnotix.android.shared.minipiano.helper.files.FolderPermissionLauncher;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.songs.SongPlayerFragment;
import obnotix.android.shared.minipiano.visualisation.ZoomController;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;
import app.midi.player.MidiPlayer;
import app.midi.player.Player2;
import app.midi.recorder.MidiRecorder;
import pelrofen.SynthManager;

/**
 *  Activity displaying the piano fragment selected by the user.
 */
public class PianoFragmentActivity extends MiniPianoActivity implements PianoFragmentListener {

	/**
	 * The piano layouts the user can choose, each shown by its own fragment (see refreshFragment).
	 */
	public enum PianoLayoutType {
		MultiScrollbarPiano, MultiScrollbarPianoTop, Songs, Dual, Dual2Players, MultiAutoScroll, SingleOctave
	}

	// UI handler
	private Handler uiHandler;

	// the fragment displaying the Piano
	PianoFragmentView pianoFragment;
	private PianoLayoutType displayMode;
	
	// zoom controller
	ZoomController zoomController;
	Player2 playbackSession;

	// mode, key zoom and instruments are kept in the app preferences
	final AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);
	
	// current state
	boolean playing = false;
	private boolean recording = false;
	private boolean menuVisible = false;
	boolean menuAnimating = false;

	// the action dispatcher
	protected ActionDispatcher actionDispatcher;

	// recording
	protected MidiRecorder recorder;
	private final FolderPermissionLauncher folderPermissionLauncher = new FolderPermissionLauncher(this);
	// the menu
	private OverflowMenu overflowMenu;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// allow changing the volume with the hardware volume controls
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// initialize the appropriate dispatcher using the simple factory
		actionDispatcher = PianoDefaults.actionFactory.create();
		
		// => use the right layout
		setContentView(R.layout.fragment_activity_piano);

		findViewById(R.id.ad_container);

		// load the piano fragment
		refreshFragment();
		
		// the UI handler -------------------------------------------------------
		uiHandler = new Handler();

		// zoom controller
		ZoomControls zoomControls = (ZoomControls) findViewById(R.id.zoomcontrols);
		zoomController = new ZoomController(this, zoomControls);
		zoomController.setup();

		// show or hide the zoom controller
		if (displayMode == PianoLayoutType.SingleOctave) {
			// displayMode is only set by refreshFragment, so that call must stay above this check.
			// Single mode gets no zoom buttons at all.
			zoomControls.setVisibility(View.GONE);
		} else {
			// listeners for the buttons ---------------------------------------
			zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
			zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
		}

		// update the transport buttons
		updateTransportButtons();

		// build the overflow menu
		buildOverflowMenu();

		// show the piano type dialog
		showPianoTypeDialog();
	}

	/**
	 * This function creates and sets the actual fragment (depending on the mode selected by the user).
	 */
	final void refreshFragment() {
		
		// The mode string must not be null, since equals is called on it. Any value other than
		// "single", "songs", "auto_multi", "dual", "dual_2_players" or "multi_scrollbar_top" falls
		// back to the scrolling multi view.
		final String mode = preferences.getLastModeUsed();
		
		// set the mode
		displayMode = (mode.equals("single")) ? PianoLayoutType.SingleOctave : (mode.equals("songs")) ? PianoLayoutType.Songs : (mode.equals("auto_multi")) ? PianoLayoutType.MultiAutoScroll : (mode.equals("dual")) ? PianoLayoutType.Dual
				: (mode.equals("dual_2_players")) ? PianoLayoutType.Dual2Players : (mode.equals("multi_scrollbar_top")) ? PianoLayoutType.MultiScrollbarPianoTop : PianoLayoutType.MultiScrollbarPiano;
		
		// get a new instance of the fragment
		final BasePianoFragment fragment;
		switch (displayMode) {
		case SingleOctave:
			fragment = new SingleOctavePianoFragment();
			break;
		case MultiAutoScroll:
			fragment = new AutoScrollPianoFragment();
			break;
		case Songs:
			fragment = new SongPlayerFragment();
			break;
		case Dual:
			// Dual mode holds two keyboard sections, one per keyboard.
			fragment = new DualPianoFragment();
			break;
		case Dual2Players:
			// The top half faces the second player.
			fragment = new DualPianoPair(DualPianoFragment2.newInstance(true), DualPianoFragment2.newInstance(false));
			break;
		case MultiScrollbarPianoTop:
			fragment = MultiOctaveScrollbarFragment.newInstance(true);
			break;
		default:
			fragment = MultiOctaveScrollbarFragment.newInstance(false);
			break;
		}
		
		// set the instruments
		fragment.setKeyRange(preferences.getPrimaryInstrumentNumber(), preferences.getSecondaryInstrumentNumber());
		
		// build the transaction
		final FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		
		// replace existing fragment...
		if (pianoFragment != null) {
			// A fragment is already shown, so it is swapped with a fade. The first call from
			// onCreate only adds one.
			tx.replace(R.id.main_content, fragment);
			tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		} 
		// or just add a new fragment
		else {
			tx.add(R.id.main_content, fragment);
		}
		
		try {
			// Committing with possible state loss lets this run after the state was saved, for
			// example from onActivityResult. If the commit still throws, the method returns early
			// and pianoFragment keeps the previous reference.
			tx.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// remember the new piano fragment
		pianoFragment = fragment;
		
		// feedback ----------------------------------------------------------
		SessionTracker.logEvent("Piano", "Loading PianoFragment", displayMode.name(), null);
	}

	/**
	 * Keeps the zoom level between 8 and the maximum the current fragment supports.
	 */
	void clampZoom() {
		try {
			// Any exception, such as no fragment yet, leaves the zoom unchanged. The upper bound
			// is applied last, so if maxZoom is below 8 the result is maxZoom. Example: a zoom of
			// 5 with maxZoom 20 becomes 8, and 25 becomes 20.
			int maxZoom = pianoFragment.getOctave();
			int zoom = pianoFragment.getWhiteKeyCount();
			if (zoom < 8) {
				zoom = 8;
			}
			if (zoom > maxZoom) {
				zoom = maxZoom;
			}
			pianoFragment.setTransposition(zoom);
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * Schedules hiding the zoom controls and reloads the fragment with the new zoom level.
	 */
	void applyZoom() {
		// After a zoom step the controls stay up for 3000 ms. The fragment is rebuilt so the new
		// zoom level takes effect.
		zoomController.hideAfter(3000);
		refreshFragment();
	}
	
	// ------------------------------------------------------------------------
	// pianoListener interface ------------------------------------------------
	// ------------------------------------------------------------------------

	/**
	 * onKeyTouched is called when a note is pressed.
	 */
	@Override
	public final void onKeyTouched(int channel, int note, float velocity, boolean pressed) {
		// The recorder is non-null only between startRecording and stopRecording, so notes played
		// outside that span are not captured.
		if (recorder != null) {
			recorder.noteOn(channel, note, velocity, pressed);
		}
	}

	/**
	 * onKeyRangeChanged is called when a note is released.
	 */
	@Override
	public final void onKeyRangeChanged(int channel, int note) {
		if (recorder != null) {
			recorder.noteOff(channel, note);
		}
	}

	/**
	 * onPerKeyboardChanged is called when the sustain changes.
	 */
	@Override
	public final void onPerKeyboardChanged(boolean sustain) {
		if (recorder != null) {
			recorder.setSustain(sustain);
		}
	}

	// ------------------------------------------------------------------------
	// helpers ----------------------------------------------------------------
	// ------------------------------------------------------------------------

	/**
	 * This function gets called when the activity needs to halt playback.
	 */
	public final void suspendPlayback() {
		
		// stop recording and playback
		stopRecording(null);
		// Recording is stopped first, so the current take is saved before playback is shut down.
		stopPlayback(null);

		// the dispatcher
		if (actionDispatcher != null) {
			actionDispatcher.suspend();
		}
	}
	
	/**
	 * This function gets called when the app wants to continue playback.
	 */
	public final void resumeAudio() {
		
		// This uses uiHandler, which exists only after onCreate has run.
		postDelayedRefresh();
		
		// the fragment
		if (pianoFragment != null) {
			pianoFragment.refresh();
		}
	}
	
	@Override
	protected void onPause() {
		// Playback and recording are stopped before the sampler is paused. onResume reverses this,
		// resuming the sampler before the fragment.
		super.onPause();
		
		// stop recording and playback
		suspendPlayback();

		// pause the sound system (SynthManager's start and stop names are swapped)
		SynthManager.startSampler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// resume the sound system
		SynthManager.stopSampler();

		// resume playback
		resumeAudio();
	}
	
	/**
	 * Schedules a refresh one second from now.
	 */
	public final void postDelayedRefresh() {
		uiHandler.postDelayed(new RefreshRunnable(this), 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();

		SessionTracker.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		// The session ends before super.onStop, mirroring onStart, which starts it after
		// super.onStart.
		SessionTracker.onActivityStop();

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The native sampler is released last, after the activity itself is torn down.
		super.onDestroy();

		// finally also release the sampler
		SynthManager.shutdown();
	}

	/**
	 * Updates all transport buttons depending on the current state.
	 */
	final void updateTransportButtons() {
		View playButton = findViewById(R.id.play_button);
		View stopPlayButton = findViewById(R.id.stop_play_button);

		// The transport buttons may be missing from the current layout, so each one is
		// null-checked.
		if (playButton != null) {
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		}

		if (stopPlayButton != null) {
			stopPlayButton.setVisibility(playing ? View.VISIBLE : View.GONE);
		}

		View recordButton = findViewById(R.id.record_button);
		View stopRecordButton = findViewById(R.id.stop_record_button);

		if (recordButton != null) {
			recordButton.setVisibility(recording ? View.GONE : View.VISIBLE);
		}

		if (stopRecordButton != null) {
			stopRecordButton.setVisibility(recording ? View.VISIBLE : View.GONE);
		}
	}

	// ------------------------------------------------------------------------
	// overflow menu ----------------------------------------------------------
	// ------------------------------------------------------------------------	

	private void buildOverflowMenu() {

		overflowMenu = new OverflowMenu(this);
		// The dispatcher is handed the menu before and after the shared items with different
		// flags. Exit is added after both calls, so it is the last item added here.
		actionDispatcher.setMenu(overflowMenu, true);

		overflowMenu.addItem(R.id.menu_item_recordings, R.string.recordings);
		overflowMenu.addItem(R.id.menu_item_piano_type, R.string.change_piano_mode);
		overflowMenu.addItem(R.id.menu_item_preferences, R.string.preferences);
		overflowMenu.addItem(R.id.menu_item_reset_zoom, R.string.reset_zoom);
		overflowMenu.addItem(R.id.menu_item_about, R.string.about);
		overflowMenu.addItem(R.id.activity_translate_app, R.string.help_translate);

		actionDispatcher.setMenu(overflowMenu, false);

		overflowMenu.addItem(R.id.menu_item_exit, R.string.exit);

		// build the items
		for (MenuEntry entry : overflowMenu.entries) {
			// Inflating with a null parent ignores the layout parameters declared on the menu_item
			// root.
			View v = getLayoutInflater().inflate(R.layout.menu_item, null);
			TextView tv = (TextView) v.findViewById(R.id.menu_item_text);
			
			tv.setText(entry.text);
			// The entry is stored as the tag so a click can be mapped back to its MenuEntry.
			v.setTag(entry);

			((ViewGroup) findViewById(R.id.overflow_menu)).addView(v);
			v.setOnClickListener(new MenuItemClickListener(this));
		}
	}

	public void toggleMenu(View v) {
		if (menuVisible) {
			hideMenu(v);
		}
		else {
			showMenu(v);
		}
	}

	public void showMenu(View v) {

		final View overflowMenuView = findViewById(R.id.overflow_menu_container);
		final ScrollView scrollView = (ScrollView) findViewById(R.id.overflow_menu_scrollview);

		// scroll to top and start animation
		scrollView.scrollTo(0, 0);

		final Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		anim.setAnimationListener(new ShowMenuAnimationListener(this, overflowMenuView));

		overflowMenuView.startAnimation(anim);
		// menuVisible flips as soon as the animation starts, not when it ends.
		menuVisible = true;
	}

	public void hideMenu(View v) {
		
		// block during animations
		if (menuAnimating) {
			// While menuAnimating is set, hide requests are dropped and menuVisible stays
			// unchanged.
			return;
		}

		final View overflowMenuView = findViewById(R.id.overflow_menu_container);
		final Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		
		anim.setAnimationListener(new HideMenuAnimationListener(this, overflowMenuView));

		overflowMenuView.startAnimation(anim);
		menuVisible = false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Back closes an open menu first. Only a second press leaves the activity.
		if (menuVisible) {
			hideMenu(null);
		}
		else if (!isFinishing()) {
			// Back is ignored once the activity is already finishing.
			super.onBackPressed();
		}
	}
	
	/**
	 * This method handles a menu item. It gets called when a menu entry is selected.
	 */
	public final boolean handleMenuItem(MenuEntry item) {

		// hide menu right from the start
		hideMenu(null);

		// handle here if recordings is selected
		if (item.id == R.id.menu_item_recordings) {
			showRecordings(null);
		}
		// preferences
		else if (item.id == R.id.menu_item_preferences) {
			// Request code 21 makes onActivityResult rebuild the fragment, whatever the result
			// code.
			startActivityForResult(new Intent(this, PianoSettingsActivity.class), 21);
			SessionTracker.logEvent("Preferences");
		}
		// reset zoom
		else if (item.id == R.id.menu_item_reset_zoom) {
			// A zoom of 10 lies above the lower bound of 8 used by clampZoom.
			pianoFragment.setTransposition(10);
			refreshFragment();
			SessionTracker.logEvent("Reset Zoom");
		}
		// change piano view type
		else if (item.id == R.id.menu_item_piano_type) {
			showPianoTypeDialog();
		}
		// about
		else if (item.id == R.id.menu_item_about) {
			Intent intent = new Intent(this, AboutActivity.class);

			startActivity(intent);
		}
		else if (item.id == R.id.activity_translate_app) {
			String detailMessage = getString(R.string.join_crowdin) + ". " + getString(R.string.crowdin_url);

			new AlertDialog.Builder(this)
			.setTitle(R.string.help_translate)
			.setMessage(detailMessage)
			.setPositiveButton(R.string.open_website, new OpenWebsiteListener(this))
			.setNegativeButton(R.string.cancel, null)
			.show();
		}
		else if (item.id == R.id.menu_item_toggle_dolby) {
			DolbyController.getInstance(getApplicationContext()).toggle();
		}
		// exit
		else if (item.id == R.id.menu_item_exit) {
			finish();
		}
		
		// delegate this task
		else {
			// Ids not handled here go to the dispatcher, and its answer is returned. Every id
			// handled above returns true.
			return actionDispatcher.handleItem(item, this);
		}

		return true;
	}

	/**
	 * This method displays the dialog which allows activation of different piano types / instruments
	 */
	private void showPianoTypeDialog(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();

		PianoTypeDialog ptd = new PianoTypeDialog();
		// The dialog is shown on every onCreate, including when the activity is recreated.
		ptd.show(tx, "pianotype_dialog");
		
		SessionTracker.logEvent("Change Piano Mode");
	}

	// ------------------------------------------------------------------------
	// piano modes ------------------------------------------------------
	// ------------------------------------------------------------------------

	/**
	 * This method gets called when the mode needs to be updated.
	 */
	public final void setMode(String mode) {

		preferences.setLastModeUsed(mode);
		
		stopPlayback(null);
		stopRecording(null);

		refreshFragment();
	}

	// ------------------------------------------------------------------------
	// helpers ------------------------------------------------------
	// ------------------------------------------------------------------------

	/**
	 * Simple start recording
	 */
	public void startRecording(View v){
		// Without storage no recorder is created and the transport state is left untouched.
		if (!new RecordingStore(this).isStorageAvailable()) {
			// The user is asked for a folder; recording starts once one is granted.
			folderPermissionLauncher.launch(new FolderPermissionActivity.FolderPermissionCallback() {
				@Override public void onFolderGranted() { startRecording(null); }
				@Override public void onFolderDenied() {
			Toast.makeText(PianoFragmentActivity.this, "Can't record, sdcard not available", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			playing = true;

			// Playback is stopped so that recording and playback never run together.
			stopPlayback(null);
			
			recording = true;
			updateTransportButtons();

			// The recorder's clock starts with the first note.
			recorder = new MidiRecorder(this, preferences.getPrimaryInstrumentNumber(), preferences.getSecondaryInstrumentNumber());
			
			SessionTracker.logEvent("Recording", "StartRecording", "", null);
			
			Toast.makeText(this, R.string.recording_started, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Simple stop recording
	 */
	public void stopRecording(View v){

		// regardless of whether recording was already started or not: just define it as not recording
		recording = false;
		updateTransportButtons();

		// The recorder is cleared after saving, so repeated calls (from suspendPlayback or
		// setMode) save only once.
		if (recorder != null) {

			// stop the recording
			recorder.stop();
			// and save the file to disk
			String name = new RecordingStore(this).createRecording(recorder);
			// destroy the recorder
			recorder = null;

			// A null name from save means the file could not be written.
			Toast.makeText(this, (name == null) ? "Saving recording failed" : "Saved as: \"" + name + "\"", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Simple start playback
	 */
	public void playback(View v){

		// stop recording, if necessary
		if (recorder != null) {
			// The current take is saved before a playback file is chosen.
			stopRecording(null);
		}

		SessionTracker.logEvent("Recording", "StartPlayback", "", null);
		
		// On any failure the exception is only printed. playing is set only after start succeeded,
		// so the buttons keep their previous state.
		try {
			// get the file to play
			DocumentFile playbackFile = RecordingStore.getCurrentRecording();

			// start new playback
			playbackSession = new MidiPlayer(this, MidiPlayer.PlayerBackend.LibMidi, playbackFile);

			// the reference to the primary visual instance
			TouchPiano pianoInstance = (TouchPiano) findViewById(R.id.piano_instance);

			// listen to changes in the song progress
			playbackSession.setListener(new PlaybackProgressListener(this, pianoInstance));

			// set a listener in case we're ready
			playbackSession.setOnCompletionListener(new PlaybackCompletionListener(this));
			
			// start the playback
			playbackSession.start();
			
			// and finally display a Toast
			Toast.makeText(this, getString(R.string.starting_playback) + ": " + playbackFile.getName(), Toast.LENGTH_SHORT).show();

			playing = true;
			updateTransportButtons();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Simple stop playback
	 */
	public void stopPlayback(View v){

		// stop a running playback
		if (playbackSession != null) {
			// The session reference is kept, so later calls may stop an already stopped session.
			playbackSession.stop();
		}

		playing = false;
		updateTransportButtons();

		// The toast appears only for button clicks. Internal callers pass null.
		if (v != null) {
			Toast.makeText(this, R.string.playback_stopped, Toast.LENGTH_SHORT).show();
		}
	}

	// ------------------------------------------------------------------------
	// activities & dialogs -------------------------------------------------
	// ------------------------------------------------------------------------

	/**
	 * This method toggles the instrument changing dialog from a view's OnClick action
	 */
	public void changeInstrument(View v) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();

			InstrumentDialog id = new InstrumentDialog();
			id.show(tx, "instrument_dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list of recordings.
	 */
	public void showRecordings(View v) {
		SettingsTabsFragment.saveSelectedTab(this, SettingsTabsFragment.SettingsTab.Recordings);
		Intent intent = new Intent(this, PianoSettingsActivity.class);

		startActivity(intent);
	}

	/**
	 * Gets called when an activity ends.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// lets the fragments receive the results they asked for
		super.onActivityResult(requestCode, resultCode, data);
		folderPermissionLauncher.handleResult(requestCode, resultCode);

		// handle the result accordingly
		switch (requestCode) {

		// Code 20 only updates the piano type, and only on RESULT_OK, without rebuilding the
		// fragment.
		case 20:
			// handle the return code
			if (resultCode == Activity.RESULT_OK) {
				// update the fragment settings
				applyFragmentSettings();
			}

			break;

		case 21:
			// refresh the whole fragment
			refreshFragment();
			break;

		default:
			break;
		}
	}

	/**
	 * This method applies the newly changed settings to the active fragment.
	 */
	public final void applyFragmentSettings() {
		// just set the new instruments
		pianoFragment.setKeyRange(preferences.getPrimaryInstrumentNumber(), preferences.getSecondaryInstrumentNumber());
	}
	
	public final void showZoomControls() {
		ZoomController controller = zoomController;
		// The show animation starts only when the controls are hidden, so repeated calls do not
		// restart it.
		if (controller.zoomControls.getVisibility() != View.VISIBLE) {
			controller.zoomControls.setVisibility(View.VISIBLE);
			controller.zoomControls.startAnimation(controller.showAnimation);
		}
	}

	public final void scheduleZoomHide() {
		// Controls shown from the piano hide after 1500 ms, sooner than the 3000 ms used after a
		// zoom step.
		zoomController.hideAfter(1500);
	}

	/**
	 * Called when the rating prompt step has finished; the screen has nothing waiting on it.
	 */
	public void onRatingPromptCompleted() {
	}

}
