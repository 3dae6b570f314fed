/*
 * Handles a tap on a row's play area: asks the fragment to play the bound file, passing false
 * where the recordings listener passes true, then updates its playback state.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import android.view.View;

import obnotix.android.shared.document.DocumentFile;

final class ExportsClickListener implements View.OnClickListener
{
    private ExportsAdapter   owner;
    private DocumentFile     file;


    ExportsClickListener(ExportsAdapter _owner,DocumentFile _file)
    {
        owner = _owner; file = _file;
    }

    @Override public void onClick(View _v)
    {
        owner.fragment.playFile(file,false);
        owner.fragment.updatePlaybackState(file);
    }
}
