/*
 * Caches the views of one RecordingListingBinding row for both list adapters and forwards a tap
 * anywhere on the row to the fragment's onItemClicked. sizeView shows the file size for exports
 * and the instrument list for recordings.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import obnotix.android.shared.minipiano.binding.RecordingListingBinding;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.FileListFragment;

public final class ItemHolder extends RecyclerView.ViewHolder
{
    View       rootView;
    TextView   nameView;
    TextView   durationView;
    TextView   sizeView;
    View       playArea;
    ImageView  playIcon;
    TextView   statusView;
    private final FileListFragment host;


    public ItemHolder(final FileListFragment host, RecordingListingBinding _B)
    {
        super(_B.getRoot());
        this.host = host; rootView = _B.getRoot();

        nameView     = _B.recordingTitle;     durationView = _B.recordingDuration;
        sizeView     = _B.recordingInstrument;
        playArea     = _B.playButton;         playIcon     = _B.playButtonImage;
        statusView   = _B.recordingRingtone;

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View _v)
            {
                // The position is read at tap time, so it follows moves made since binding; it can
                // be RecyclerView.NO_POSITION while an adapter change is pending.
                host.onItemClicked(rootView, getAdapterPosition());
            }
        });
    }
}
