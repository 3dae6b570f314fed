/*
 * Handles a tap on a row's play area: asks the fragment to play the bound file, passing true where
 * the exports listener passes false, then updates its playback state.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import android.view.View;

import obnotix.android.shared.document.DocumentFile;

final class RecordingsClickListener implements View.OnClickListener
{
    private RecordingsAdapter   owner;
    private DocumentFile        file;


    RecordingsClickListener(RecordingsAdapter _owner,DocumentFile _file)
    {
        owner = _owner; file = _file;
    }

    @Override public void onClick(View _v)
    {
        owner.fragment.playFile(file,true);
        owner.fragment.updatePlaybackState(file);
    }
}
