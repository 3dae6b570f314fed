/*
 * Base activity for the chord dictionary screens. Subclasses supply playSelection and
 * clearSelectionState, and the options menu and the view click handlers route to them or to
 * HelpDialogs. The volume keys are tied to the music stream, and the action bar icon closes the
 * screen. A fresh ChordPlayer is built in every onResume and its task is cancelled in onPause. So
 * chordPlayer is null until the first onResume, and stopPlayback must only be called while the
 * activity is resumed.
 */
package obnotix.android.shared.keychord.modes;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.HelpDialogs;
import obnotix.android.shared.keychord.KeyChordActivity;
import obnotix.android.shared.keychord.playback.ChordPlayer;

public abstract class Dictionary extends KeyChordActivity {
    /**
     * Replaced on each resume; the player from before a pause keeps only its cancelled task.
     */
    protected ChordPlayer chordPlayer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    protected void onStart() {
        findViewById(R.id.ActionBar_Icon).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dictionary.this.finish();
            }
        });
        super.onStart();
    }
    
    protected abstract void playSelection();
    protected abstract void clearSelectionState();
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 5, Menu.CATEGORY_SECONDARY, 
                R.string.help).setIcon(android.R.drawable.ic_menu_help);
        
        super.onCreateOptionsMenu(menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 5 matches the help item added in onCreateOptionsMenu; unmatched ids fall through to
        // the superclass.
        switch (item.getItemId()) {
        case 8:
            playSelection();
            return true;

        case 5:
            HelpDialogs.showHelp(this, false);
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    public void help(View view) {
        HelpDialogs.showHelp(this, false);
    }
    
    public void playSelectedNotes(View view) {
        playSelection();
    }
    
    public void clearSelection(View view) {
        clearSelectionState();
    }

    public final void stopPlayback() {
        chordPlayer.stop();
    }
    
    @Override
    protected void onPause() {
        chordPlayer.stop();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        chordPlayer = new obnotix.android.shared.keychord.playback.ChordPlayer();
        
        findViewById(R.id.ActionBar_HelpButton).setVisibility(View.VISIBLE);
    }
}
