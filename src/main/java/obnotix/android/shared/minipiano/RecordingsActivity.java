/*
 * Lists the stored MIDI recordings in a ListView and lets the user play, rename, delete, share
 * them, or mark them as ringtone, notification and alarm sound through a long-press menu. The
 * options menu adds delete-all and help. Ringtone state lives in the Android media store, where
 * rows are matched by the file's absolute path in the DATA column. isInMediaStore and isRingtone
 * read that state, and the rename and delete helpers keep rows in step with the files. After a
 * ringtone change, loadRecordings rebuilds the adapter from disk. One player is held at a time: a
 * new playback stops the previous one, and pausing stops it.
 */
package obnotix.android.shared.minipiano;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import base.android.audio.midi.playback.player.AudioPlayer;
import base.android.audio.midi.playback.player.PlayerImpl;
import base.android.audio.midi.playback.player.PlayerType;
import pelrofen.PelroFen;
import obnotix.android.shared.analytics.session.SessionTracker;

public class RecordingsActivity extends BaseActivity {
	
	/**
	 * Rebuilt on each loadRecordings call. Context-menu positions index into it, so it has to
	 * match what the list shows.
	 */
	private RecordingsAdapter adapter;
	private ListView listView;
	/**
	 * Stays null until the first playback. Stop calls before then fail inside their catch-all
	 * blocks and are ignored.
	 */
	private AudioPlayer mediaPlayer;
		
	/******************************************************************************************
	 * SETUP
	 ******************************************************************************************/
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup UI
		setContentView(LayoutResources.recordings);
		setTitle(StringResources.recordings);
		listView = (ListView) this.findViewById(IdResources.recordings_listview);
		// listView must be assigned first, because loadRecordings sets the adapter on it.
		loadRecordings();

		// Add handler
		listView.setOnItemClickListener(new RecordingClickListener(this));
		// Registering the list is what makes a long press call onCreateContextMenu.
		registerForContextMenu(listView);
		
		// Show help information the first time
		boolean helpShown = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("recording_list_help", false);
		if (!helpShown) {
			showHelpDialog();
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("recording_list_help", true).commit();
		}
	}
	
	/******************************************************************************************
	 * MENU
	 ******************************************************************************************/

	// Create menu from resource
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(MenuResources.recordings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Menu handler
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Ask before deleting all recordings
		if (item.getItemId() == IdResources.menu_delete_all) {
			declareDeleteAllIntent();
			handled = true;

		// Show help dialog
		} else if (item.getItemId() == IdResources.menu_help) {
			showHelpDialog();
			handled = true;

		} else {
			// Menu items this activity doesn't recognise go to the superclass, and its answer is
			// returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void showHelpDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setTitle(StringResources.help)
		.setMessage(getText(StringResources.recordings_help_message))
		.setPositiveButton(StringResources.close, null);
		alertDialogBuilder.create().show();		
	}
	
	public final void loadRecordings() {
		try {
			// If FileStorage.listRecordings throws, a toast is shown and an empty adapter is
			// installed instead, so the list shows no entries rather than leaving an old adapter
			// in place.
			this.adapter = new RecordingsAdapter(this, FileStorage.listRecordings());
		} catch (IOException e) {
			Toast.makeText(this, StringResources.sdcard_not_available, Toast.LENGTH_SHORT).show();
			this.adapter = new RecordingsAdapter(this, new ArrayList<File>());
			this.listView.setAdapter(this.adapter);
			return;
		}
		this.listView.setAdapter(this.adapter);
	}
	
	/******************************************************************************************
	 * CONTEXT MENU
	 ******************************************************************************************/
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		AdapterContextMenuInfo info = null;
		try {
			// If menuInfo isn't adapter menu info, the cast fails and no items are added.
			info = (AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		File f = (File) this.adapter.getItem(info.position);
		
		// These item ids (0 play, 1 rename, 2 make ringtone, 3 delete, 4 remove ringtone, 5 share)
		// are the case labels in onContextItemSelected, so both places must change together.
		menu.add(0, 0, 0, StringResources.play);
		menu.add(0, 1, 0, StringResources.rename);
		menu.add(0, 3, 0, StringResources.delete);

		// The media store is queried each time the menu opens, so only one of the two ringtone
		// items is offered.
		if (this.isRingtone(f)) {
			menu.add(0, 4, 0, StringResources.remove_as_ringtone);
		} else {
			menu.add(0, 2, 0, StringResources.make_as_ringtone);
		}
		
		menu.add(0, 5, 0, StringResources.share);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;

		AdapterContextMenuInfo info = null;
		try {
			info = (AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return handled;
		}
		
		// The file is looked up again by position, because the menu item carries only the adapter
		// info and not the file.
		File f = (File) this.adapter.getItem(info.position);
		
		switch(item.getItemId()) {
		
		////////////////////////
		// [ Play recording ] //
		////////////////////////	
		case 0:	playback(f);
				break;

		// Open dialog with text field for new name
		case 1: final Dialog dialog = new Dialog(this);
				dialog.setContentView(LayoutResources.rename_dialog);
				final EditText input = (EditText) dialog.findViewById(IdResources.rename_textfield);
				// replace removes every ".mid", not just the suffix. For example "song.mid"
				// becomes "song", and "a.midi.mid" becomes "ai".
				input.setText(f.getName().replace(".mid", ""));
				Button okButton = (Button) dialog.findViewById(IdResources.rename_ok_button);
				okButton.setOnClickListener(new RenameOkListener(this, f, input, dialog));
				Button cancelButton = (Button) dialog.findViewById(IdResources.rename_cancel_button);
				cancelButton.setOnClickListener(new RenameCancelListener(this, dialog));
				dialog.show();
				break;

		// Register midi in media store
		case 2: Uri base_uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, true);
				
				// An existing row is only updated with the flags. A new row also needs DATA,
				// because every later lookup matches on that path.
				if (this.isInMediaStore(f)) {
					this.getContentResolver().update(base_uri, values, 
							MediaStore.MediaColumns.DATA + "=?", 
							new String[] { f.getAbsolutePath() });
				} else {
					values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, f.getName());
					values.put(MediaStore.MediaColumns.SIZE, f.length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/midi");
					values.put(MediaStore.Audio.Media.ARTIST, "User");
					this.getContentResolver().insert(base_uri, values);

				}
				Toast.makeText(this, StringResources.available_as_ringtone, Toast.LENGTH_SHORT).show();
				// The adapter is rebuilt from disk after the store changes.
				loadRecordings();
				break;
				
		// Confirm deletion
		case 3:	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder
				.setTitle(StringResources.are_you_sure)
				.setMessage(getString(StringResources.delete) + " " + f.getName() + "?")
				.setPositiveButton(StringResources.delete, new DeleteConfirmListener(this, f))
				.setNegativeButton(StringResources.cancel, new DeleteCancelListener(this));
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();					
				break;
				
		// Unregister as ringtone
		case 4:	if (this.isInMediaStore(f)) {
					base_uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
					values = new ContentValues();
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					this.getContentResolver().update(base_uri, values, 
							MediaStore.MediaColumns.DATA + "=?", 
							new String[] { f.getAbsolutePath() });						
				}
				loadRecordings();
				break;
		
		// Send to someone...
		case 5:	Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				sendIntent.setType("audio/midi");
				this.startActivity(Intent.createChooser(sendIntent, this.getString(StringResources.share) + " " + f.getName()));
				break;

		default: break;
		
		}
		
		// Whatever case ran, the superclass is still called, and its result, not the switch,
		// decides the return value.
		handled = super.onContextItemSelected(item);
		return handled;
	}
	
	/******************************************************************************************
	 * FILE MANAGEMENT
	 ******************************************************************************************/
	
	// Point the media store entry of a renamed recording to its new file
	final void updateMediaStorePath(File oldFile, File newFile) {
		// Only the row matching the old path is moved. The title becomes the new file name
		// including its extension.
		if (this.isInMediaStore(oldFile)) {
			Uri base_uri = MediaStore.Audio.Media.getContentUriForPath(oldFile.getAbsolutePath());
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, newFile.getName());
			this.getContentResolver().update(base_uri, values,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { oldFile.getAbsolutePath() });
		}
	}
	
	/**
	 * Removes only the media store row matched by path. This method does not touch the file on
	 * disk.
	 */
	public final void deleteRecording(File recording) {
		if (this.isInMediaStore(recording)) {
			Uri base_uri = MediaStore.Audio.Media.getContentUriForPath(recording.getAbsolutePath());
			this.getContentResolver().delete(base_uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { recording.getAbsolutePath() });
		}
	}
	
	final boolean isInMediaStore(File recording) {
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(recording.getAbsolutePath());
		Cursor c = this.getContentResolver().query(uri, 
				new String[] { MediaStore.MediaColumns.DATA }, 
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { recording.getAbsolutePath() }, null);
		// moveToFirst is true when at least one row matches. A null cursor counts as not present.
		boolean result =  c != null ? c.moveToFirst() : false;
		if (c != null) c.close();
		return result;
	}
		
	final boolean isRingtone(File file) {
		boolean result = false;
		
		// A null or unregistered file gives false before the IS_RINGTONE column is read. Any
		// non-zero value in that column counts as true.
		if (file == null) 				 return result;
		if (!this.isInMediaStore(file)) return result;
		
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		if (uri == null) return result;
		
		Cursor c = this.getContentResolver().query(uri, 
				new String[] { 
					MediaStore.MediaColumns.DATA
				,	MediaStore.Audio.Media.IS_RINGTONE
				},
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getAbsolutePath() }, null);
		if (c.moveToFirst()){
			int contentCol = c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
			result = c.getInt(contentCol) != 0;
		} 
		c.close();			
				
		return result;
	}
	
	/**
	 * Appends without checking, so "take1" gives "take1.mid" and "take1.mid" gives
	 * "take1.mid.mid".
	 */
	public static String withMidExtension(String filename) {
		return filename + ".mid";
	}
	
	/******************************************************************************************
	 * PLAYBACK
	 ******************************************************************************************/

	private void playback(File file) {
		// Any previous player is stopped first, so two recordings never play at once. A failure
		// while creating or starting the new player is swallowed and nothing plays.
		try { 
			this.mediaPlayer.stop();
		} catch (Exception e) {/*Don't care.*/}
		
		try {
			this.mediaPlayer = new PlayerImpl(this, PlayerType.MediaPlayer, file);
			this.mediaPlayer.play();
		} catch (Exception e)  {
			// do nothing
		}
	}
	
	@Override
	protected void onPause() {
		// Playback is stopped before pausing. null is passed because stopPlayback doesn't use its
		// view argument.
		this.stopPlayback(null);
		PelroFen.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		PelroFen.resume();
		super.onResume();
	}
	
	// Analytics
	
	@Override
	protected void onStart() {
		// The start is reported after super.onStart, and the stop in onStop is reported before
		// super.onStop.
		super.onStart();
		SessionTracker.onActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		SessionTracker.onActivityStop();
		super.onStop();
	}

	/**
	 * The positive button hands off to DeleteAllConfirmListener, and the negative button only
	 * dismisses the dialog.
	 */
	private void declareDeleteAllIntent() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setTitle(StringResources.are_you_sure)
		.setMessage(getString(StringResources.delete_all_message))
		.setPositiveButton(StringResources.delete_all, new DeleteAllConfirmListener(this))
		.setNegativeButton(StringResources.cancel, null);
		alertDialogBuilder.create().show();		
	}

	/** 
	 * Stops the current playback, if any.
	 */ 
	public void stopPlayback(View v) {
		// The View parameter fits a click-handler signature and is unused. A null or already
		// stopped player is ignored.
		try {
			this.mediaPlayer.stop();
		} catch (Exception e) {/*Don't care.*/}
	}
}
