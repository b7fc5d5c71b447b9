/*
 * Lists every story from story_name in the SQLite database as the main screen, with a banner ad
 * and share, rate and about menu items. onCreate locks the current orientation, shows a progress
 * dialog, and starts LoadTask, which opens the database, queries the stories and loads the tap
 * sounds off the UI thread. onPostExecute dismisses the dialog, binds the list and restores the
 * orientation. Tapping a row plays a sound when sounds are loaded and enabled, then opens the
 * story pager at that row. The row count is passed so the pager has one page for each story.
 */
package com.solleVio.mollaNasiruddin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norlaRex.story.Story;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StoryList extends android.support.v7.app.AppCompatActivity {

	/**
	 * _id is the key column a cursor adapter needs, while nameColumns and viewIds map the name
	 * column onto the row's text view.
	 */
	private static String[] storyColumns = { "_id", "name", "favorite", "bookmark" };
	private static String[] nameColumns = { "name" };
	private static int[] viewIds = { R.id.storyname };

	private SQLiteDatabase database;

	protected ListAdapter adapter;
	private boolean soundsEnabled;
	private int originalOrientation;
	private int screenWidth;

	private ProgressDialog loadingDialog;
	private SharedPreferences prefs;
	private SoundPlayer soundPlayer;

	/**
	 * Entry i is loaded under id 200 + i, so a row tap plays the first entry through
	 * playSound(200).
	 */
	private Integer[] soundResIds = { R.raw.btn, R.raw.pageflip };

	private Cursor cursor;
	ListView listView;

	private Cursor queryStories() {

		cursor = database.query("story_name", storyColumns, null, null, null, null, null);
		// The cursor is handed to the activity, which manages it and closes it with the activity's
		// lifecycle.
		startManagingCursor(cursor);
		Log.d("StoryList", "" + cursor.getCount());

		return cursor;
	}

	private void bindList() {

		// screenWidth is passed so the adapter can derive the row text padding from it.
		adapter = new StoryListAdapter(this, R.layout.list_item, cursor, nameColumns, viewIds, screenWidth);
		Log.d("StoryList", "show: " + cursor.getCount());
		listView.setAdapter(adapter);
	}

	private void shareApp() {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "মোল্লা নাসীরুদ্দিনের গল্প");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.solleVio.mollaNasiruddin \n\n by Example Apps");
		startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so this also runs after returning from a story; only the
		// sound setting is refreshed.
		soundsEnabled = prefs.getBoolean("SOUNDS", true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// soundsLoaded is static on SoundPlayer and set by LoadTask, so taps before
				// loading finishes are silent.
				if (soundPlayer.soundsLoaded && soundsEnabled) {
					soundPlayer.playSound(200);
				}

				Intent intent = new Intent(StoryList.this, Story.class);
				// The zero-based row becomes the pager page, and the fragment reads id row + 1, so
				// row n shows the story with id n + 1.
				intent.putExtra("Position", position);
				intent.putExtra("RowCount", cursor.getCount());
				startActivityForResult(intent, 0);
			}
		});

		final AdView adView = (AdView) findViewById(R.id.adView);

		AdListener adListener = new AdListener() {
			public void onAdLoaded() {
				// The banner is made visible only once an ad has loaded.
				adView.setVisibility(View.VISIBLE);

			};
		};

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdListener(adListener);
		adView.loadAd(adRequest);

		// Locks the current orientation while loading so a rotation does not recreate the activity
		// under the progress dialog. onPostExecute restores the saved request.
		originalOrientation = getRequestedOrientation();

		// The lock matches the orientation currently shown; an undefined orientation falls back to
		// NOSENSOR.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		soundsEnabled = prefs.getBoolean("SOUNDS", true);

		// The width is in pixels and sets the row text padding.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPlayer = new SoundPlayer();
		soundPlayer.initialize(getBaseContext());

		// The dialog is created after the task starts, but onPostExecute runs on the main thread
		// only after onCreate returns, so loadingDialog is set before it is dismissed.
		new LoadTask().execute(new String[] { "" });

		loadingDialog = ProgressDialog.show(StoryList.this, "Loading Database", "Loading database and sounds, please wait...", true);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Only the connection opened by LoadTask is closed here; the story cursor is managed by
		// the activity.
		if (database != null) {
			database.close();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// Only id 0 builds a dialog and any other id returns null; the OK button only closes it.
		switch (id) {
		case 0:
			LayoutInflater factory = LayoutInflater.from(StoryList.this);
			final View view = factory.inflate(R.layout.about_dialog, null);

			dialog = (new AlertDialog.Builder(StoryList.this)).setIcon(R.drawable.icon).setTitle("About The Application").setView(view)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// handle button activities
		case R.id.action_share:
			shareApp();
			break;
		case R.id.action_rating:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.solleVio.mollaNasiruddin"));
			startActivity(intent);
			break;
		case R.id.action_about:
			showDialog(0);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private class LoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... values) {

			try {

				// The database is opened only when there is none or it has been closed.
				if (database == null || database.isOpen() == false) {
					database = new DatabaseHelper(StoryList.this).getWritableDatabase();
				}

				cursor = queryStories();

				// The static flag limits loading to once per process, even when the activity is
				// recreated.
				if (!soundPlayer.soundsLoaded) {
					for (int i = 0; i < soundResIds.length; i++) {
						soundPlayer.loadSound(i + 200, soundResIds[i]);
					}
					soundPlayer.soundsLoaded = true;
				}
			} catch (Exception e) {
				// Errors are only logged. The task still returns and onPostExecute still binds the
				// list.
				Log.d("StoryList", e.getMessage());
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The list is bound only here, after the background work, and the orientation
			// requested before the lock is then put back.
			loadingDialog.dismiss();
			bindList();
			setRequestedOrientation(originalOrientation);
		}
	}
}
