package obnotix.android.shared.minipiano.songs;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.leff_shadowed.midi.MidiFile;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.fragments.piano.AbstractPianoFragment;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.songs.dialog.SongListRepository;
import obnotix.android.shared.minipiano.songs.dialog.TabbedSongListActivity;
import obnotix.android.shared.minipiano.visualisation.CustomScrollView;
import obnotix.android.shared.minipiano.visualisation.MultiOctavePianoCustomFitted;
import obnotix.android.shared.minipiano.visualisation.ScrollBarPiano;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;

/**
 * Piano screen that plays a song on the keyboard. Its song bar lives in the activity's
 * button_container_middle, so this fragment shows and hides that bar itself.
 */
public class SongPlayerFragment extends AbstractPianoFragment {


	AppPreferences preferences = KoinJavaComponent.<AppPreferences>get(AppPreferences.class);
	SongRenderer songRenderer;
	/**
	 * Request code for TabbedSongListActivity. onActivityResult handles results with this code
	 * here and passes all others to super.
	 */
	private static int songRequestCode = 100;
	private TextView speedIndicator;
	private PopupWindow speedPopup;
	private SeekBar tempoSeekBar;

	private ViewGroup controlContainer;
	private TextView titleView;
	private View rewindButtonContainer;

	private View songSelectionContainer;
	private ScrollBarPiano scrollBarPiano;
	private SongListRepository songRepository = KoinJavaComponent.<SongListRepository>get(SongListRepository.class);

	public SongPlayerFragment() {
		super();
		setupSynth2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.fragment_songs, null);

		View pianoContainer = v;
		MultiOctavePianoCustomFitted piano = (MultiOctavePianoCustomFitted) v.findViewById(R.id.piano_instance);

		piano.setNumberOfWhiteKeysVisible(getWhiteKeyCount());
		setPiano(piano);

		CustomScrollView scrollView = pianoContainer.findViewById(R.id.pianoScrollViewContainer);
		piano.setScrollView(scrollView);

		scrollBarPiano = v.findViewById(R.id.scrollbar_piano);
		scrollBarPiano.setHorizontalScrollChild(scrollView);
		scrollBarPiano.setNoteRange(primaryBank, secondaryBank);
		scrollBarPiano.setPianoIsReady(true);
		// Applies the lock stored by setPerKeyboard, which may have been called before this view
		// existed.
		scrollBarPiano.setScrollLock(this.scrollLocked, false);

		songRenderer = (SongRenderer) v.findViewById(R.id.song_renderer);
		songRenderer.setup(piano, scrollView);
		SongPlayerFragment that = this;
		songRenderer.setOnNoSongClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.openSongList();
            }
        });
		// The control bar belongs to the activity, not to the fragment view. The cast requires the
		// host to be a PianoFragmentActivity.
		controlContainer = ((PianoFragmentActivity) getActivity()).findViewById(R.id.button_container_middle);
		titleView = controlContainer.findViewById(R.id.song_bar_title);

		// Set initial empty state
		titleView.setText(""); // Empty title by default

		songSelectionContainer = controlContainer.findViewById(R.id.song_bar_title_song_selection_container);
        songSelectionContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				that.openSongList();
			}
		});

		rewindButtonContainer = controlContainer.findViewById(R.id.song_bar_rewind_button_container);

		rewindButtonContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				that.rewind();
			}
		});

		// Speed indicator; tapping it opens the tempo slider
		speedIndicator = controlContainer.findViewById(R.id.song_bar_speed_indicator);
		speedIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				that.showSpeedPopup(speedIndicator);
			}
		});

		// Initialize speed display
		// Convert saved slider progress to speed value
		double progress = (double) preferences.getSongSpeed();
		// Same curve as progressToSpeed. Progress 100 gives x = 2 and speed 1.0, shown as "1.0x".
		double x = 1 + (progress / (double) 100);
		double speedValue = 0.25 * (x * x) - 1.75 * x + 3.5;
		updateSpeedLabel(speedValue);

		// Load last used song if available
		String lastSongPath = preferences.getLastUsedSong();
		// If the saved path no longer matches a song, the title stays empty and the select prompt
		// is not shown.
		if (lastSongPath != null) {
			SongEntry song = songRepository.findSong(lastSongPath);
			if (song != null) {
				loadSong(song);
			}
		} else {
			// Show a prompt to the user to select a song
			titleView.setText(R.string.select_song);
		}

		return v;
	}

	// Speed for a slider progress: 0.25 * x^2 - 1.75 * x + 3.5 where x = 1 + (progress / 100)
	static double progressToSpeed(int progress) {
		// Over the slider range 0..200, x runs from 1 to 3 and the speed falls from 2.0 to 0.5.
		double x = 1 + (progress / (double) 100);
		return Math.pow(x, 2.0) * 0.25 - x * 1.75 + 3.5;
	}

	/**
	 * The label shows 2 - speed, with a floor of 0.1. Progress 0 gives 2.0 and "0.1x", 100 gives
	 * "1.0x", and 200 gives 0.5 and "1.5x".
	 */
	private void updateSpeedLabel(double speedValue) {
		// Invert the display value
		speedValue = 2.0 - speedValue;
		// Ensure minimum value of 0.1x
		speedValue = Math.max(0.1f, speedValue);
		speedIndicator.setText(String.format("%.1fx", speedValue));
	}

	@Override
	public void onStop() {
		if (controlContainer != null) {
			// The bar outlives this fragment in the activity, so it is hidden on stop.
			controlContainer.setVisibility(View.GONE);
		}

		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		super.refresh();

		if (controlContainer != null) {
			controlContainer.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void setKeyRangeAnimated(int start, int end, boolean autoScroll) {
		// Any key range change starts playback the first time and resumes it after a pause.
		if (!songRenderer.hasStarted()) {
			songRenderer.play();
		} else {
			if (songRenderer.isPaused()) {
				songRenderer.resume();
			}
		}

		// Update ScrollBarPiano with the new range
		if (scrollBarPiano != null && scrollBarPiano.getKeyBoard() != null) {
			// Get the key at position end for the updateKey method
			PianoKey endKey = scrollBarPiano.getKeyBoard().getRegionList().getRegionById(end);

			// Update the ScrollBarPiano keyboard range to show the selected range
			scrollBarPiano.getKeyBoard().setRegionActive(endKey, autoScroll);

			// Force invalidation to ensure the update is visible
			scrollBarPiano.postInvalidate();

			// super only receives the range when the scroll bar piano and its keyboard exist.
			super.setKeyRangeAnimated(start, end, autoScroll);
		}
	}

	public final void rewind() {
		songRenderer.rewind();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check if it's from the song list activity
		if (requestCode == SongPlayerFragment.songRequestCode) {
			// Any result carrying a song path loads that song; the result code is not checked.
			if (data != null && data.hasExtra("selected_song")) {
				String songPath = data.getStringExtra("selected_song");
				if (songPath != null) {
					SongEntry selectedSong = songRepository.findSong(songPath);
					if (selectedSong != null) {
						loadSong(selectedSong);
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void loadSong(SongEntry song) {
		// The preference is written before the MIDI loads, so a song that then fails to load still
		// becomes the last used one.
		try {
			// Save the selection
			preferences.setLastUsedSong(song.getResourceName());

			// Load the song
			MidiFile re = song.getMidi();

			try {
				// A missing resource here only skips playback setup; the title below is still
				// updated.
				songRenderer.setSong(re);
				songRenderer.rewind();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			// Title, followed by the category if there is one
			String title = song.getTitle();
			String category = song.getCategory();
			// For example, title "Minuet" with category "Classics" shows "Minuet - Classics". A
			// null or empty category shows the title alone.
			String categoryFormatted = (category != null && category.length() > 0)
					? " - " + category : "";
			titleView.setText(title + categoryFormatted);


		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}


	public final void showSpeedPopup(TextView view) {
		// Built once and reused; later calls only show or dismiss it.
		if (speedPopup == null) {
			speedPopup = new PopupWindow();
			// 200dp width and 48dp height
			int width = (int) (200 * getContext().getResources().getDisplayMetrics().density + 0.5f);
			int height = (int) (48 * getContext().getResources().getDisplayMetrics().density + 0.5f);
			speedPopup.setWidth(width);
			speedPopup.setHeight(height);
			speedPopup.setContentView(LayoutInflater.from(getContext())
					.inflate(R.layout.popup_speed_slider, null));
			speedPopup.setOutsideTouchable(false);

			// Set up the SeekBar
			View contentView = speedPopup.getContentView();
			tempoSeekBar = contentView.findViewById(R.id.tempo_seekbar);
			tempoSeekBar.setMax(200); // Allow progress from 0 to 200

			// Change the color of the SeekBar to orange
			tempoSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF9900"), android.graphics.PorterDuff.Mode.SRC_IN);
			tempoSeekBar.getThumb().setColorFilter(Color.parseColor("#FF9900"), android.graphics.PorterDuff.Mode.SRC_IN);

			tempoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Store the slider position during drag
					double speedValue = 100 + (180 * progress) / (double) 200 - 80;
					preferences.setSongSpeed(progress);

					// Apply speed changes and update display during drag
					SongPlayerFragment.this.songRenderer.setTempo(speedValue);

					// Update the speed display
					double speed = progressToSpeed(progress);
					updateSpeedLabel(speed);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Not used
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Get current progress
					int progress = seekBar.getProgress();

					// Calculate the speed using the existing progressToSpeed method
					double calculatedSpeed = progressToSpeed(progress);

					// Apply a minimum speed threshold (e.g., 0.1x)
					double minSpeed = 0.1;
					if (calculatedSpeed < minSpeed) {
						// Calculate the progress value that corresponds to the minimum speed
						// We need to find p such that progressToSpeed(p) = minSpeed
						// Since progressToSpeed is a quadratic function, we can solve for p
						// speed = 0.25 * x^2 - 1.75 * x + 3.5 where x = 1 + (p / 100)
						// Let y = speed
						// 0.25 * x^2 - 1.75 * x + 3.5 - y = 0
						// Use quadratic formula to solve for x
						// Then convert x to p
						// p = 100 * (x - 1)
						double a = 0.25;
						double b = -1.75;
						double c = 3.5 - minSpeed;

						// Calculate the discriminant
						double discriminant = b * b - 4 * a * c;

						// If the discriminant is negative, there are no real solutions
						if (discriminant < 0) {
							// Just use progress 0 as a safe fallback when no real solution exists
							progress = 0;
						} else {
							// Calculate the two possible solutions for x
							double x1 = (-b + Math.sqrt(discriminant)) / (2 * a);
							double x2 = (-b - Math.sqrt(discriminant)) / (2 * a);

							// Choose the smaller of the two solutions
							double x = Math.min(x1, x2);

							// Convert x to progress
							progress = (int) Math.round(100 * (x - 1));

							// Ensure progress is not negative
							if (progress < 0) {
								progress = 0;
							}
						}

						seekBar.setProgress(progress);
						preferences.setSongSpeed(progress);

						// Convert progress to actual speed value
						double speedValue = 100 + (180 * progress) / (double) 200 - 80;
						SongPlayerFragment.this.songRenderer.setTempo(speedValue);

						// Update the display with the clamped speed
						double clampedSpeed = progressToSpeed(progress);
						updateSpeedLabel(clampedSpeed);
					}
				}
			});

			// The listener is already attached, so restoring a saved position that differs from
			// the current one fires onProgressChanged. That saves the position again and applies
			// the tempo.
			tempoSeekBar.setProgress(preferences.getSongSpeed());
		}

		if (speedPopup.isShowing()) {
			speedPopup.dismiss();
		} else {
			// Shown 10dp below the indicator.
			speedPopup.showAsDropDown(view, 0, (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5f));
		}
	}


	@Override
	public final void onSettingsChanged() {
		// Temporarily disable rendering while the settings are applied
		songRenderer.setDisableRendering(true);
		super.onSettingsChanged();
		SongPlayerFragment that = this;

		// Enable rendering again once the view has handled the pending updates
		getView().post(new Runnable() {
			@Override
			public void run() {
				that.songRenderer.setDisableRendering(false);
			}
		});
	}

	@Override
	public final void refresh() {
		super.refresh();

		if (controlContainer != null) {
			controlContainer.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public final String getScreenName() {
		return "Songs";
	}

	@Override
	public final void resetKeys() {
		// Pauses playback and closes the tempo popup before the base reset.
		songRenderer.pause();
		if (speedPopup != null && speedPopup.isShowing()) {
			speedPopup.dismiss();
		}

		super.resetKeys();
	}


	@Override
	public void onDestroyView() {
		// Playback is paused before the base class tears down the view.
		songRenderer.pauseForOffline();
		if (speedPopup != null) {
			speedPopup.dismiss();
			speedPopup = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		songRenderer.postInvalidate();
	}

    /**
     * Kept so that onCreateView can apply a lock set before the scroll bar exists.
     */
    private boolean scrollLocked = false;

    @Override
    public final void setPerKeyboard(boolean scrollLocked, boolean animate) {
        this.scrollLocked = scrollLocked;
        if (scrollBarPiano != null) {
            scrollBarPiano.setScrollLock(scrollLocked, animate);
        }
    }


	public final void openSongList() {
		// Any failure to start the list is printed, and the call returns.
		try {
			// Open the song list activity with current selection
			Intent intent = new Intent(getContext(), TabbedSongListActivity.class);

			// Add the current song path if one is selected
			String currentSong = preferences.getLastUsedSong();
			if (currentSong != null) {
				// The same "selected_song" key carries the choice back in onActivityResult.
				intent.putExtra("selected_song", currentSong);
			}

			startActivityForResult(intent, songRequestCode);
		} catch (Exception e) {
			// Handle the exception
			e.printStackTrace();
		}
	}



}
