/*
 * Inflates one recording row and binds its play button frame, the image for that button, and four
 * text views for duration, instrument, ringtone and title. The row binding above adds itself to
 * its parent; this one uses the parent only for layout parameters and leaves attaching to the
 * caller. Lookups run in a fixed order, and the first missing id ends the chain with a
 * NullPointerException that names it.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;

public final class RecordingListingBinding {

    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ConstraintLayout getRoot() {
        return root;
    }

    /**
     * playButton and playButtonImage are each found by searching the whole row. The lookups
     * therefore do not depend on whether the image is nested inside the frame.
     */
    @NonNull
    public final FrameLayout playButton;

    @NonNull
    public final AppCompatImageView playButtonImage;

    @NonNull
    public final TextView recordingDuration;

    @NonNull
    public final TextView recordingInstrument;

    @NonNull
    public final TextView recordingRingtone;

    @NonNull
    public final TextView recordingTitle;

    private RecordingListingBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout playButton,
                                    @NonNull AppCompatImageView playButtonImage, @NonNull TextView recordingDuration,
                                    @NonNull TextView recordingInstrument, @NonNull TextView recordingRingtone,
                                    @NonNull TextView recordingTitle) {
        this.root = root;
        this.playButton = playButton;
        this.playButtonImage = playButtonImage;
        this.recordingDuration = recordingDuration;
        this.recordingInstrument = recordingInstrument;
        this.recordingRingtone = recordingRingtone;
        this.recordingTitle = recordingTitle;
    }
    @NonNull
    public static RecordingListingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false gives the root layout parameters generated by
        // parent without adding it to parent. The caller adds the returned root itself.
        View view = inflater.inflate(R.layout.recording_listing_constraintlayout, parent, false);

        // Example: a layout that lacks recording_listing_ringtone passes the first four lookups,
        // sets id to the ringtone id, gets null, and exits to the throw with that name.
        int id = R.id.play_button;
        FrameLayout playButton = (FrameLayout) ViewBindings.findChildViewById(view, R.id.play_button);
        if (playButton != null) {
            id = R.id.play_button_imageview;
            AppCompatImageView playButtonImage = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.play_button_imageview);
            if (playButtonImage != null) {
                id = R.id.recording_listing_duration;
                TextView recordingDuration = (TextView) ViewBindings.findChildViewById(view, R.id.recording_listing_duration);
                if (recordingDuration != null) {
                    id = R.id.recording_listing_instrument;
                    TextView recordingInstrument = (TextView) ViewBindings.findChildViewById(view, R.id.recording_listing_instrument);
                    if (recordingInstrument != null) {
                        id = R.id.recording_listing_ringtone;
                        TextView recordingRingtone = (TextView) ViewBindings.findChildViewById(view, R.id.recording_listing_ringtone);
                        if (recordingRingtone != null) {
                            id = R.id.recording_listing_title;
                            TextView recordingTitle = (TextView) ViewBindings.findChildViewById(view, R.id.recording_listing_title);
                            if (recordingTitle != null) {
                                // The root is cast to ConstraintLayout only after every child has
                                // been found, so a wrong root type shows up here as a
                                // ClassCastException.
                                return new RecordingListingBinding((ConstraintLayout) view,
                                        playButton, playButtonImage, recordingDuration,
                                        recordingInstrument, recordingRingtone, recordingTitle);
                            }
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
