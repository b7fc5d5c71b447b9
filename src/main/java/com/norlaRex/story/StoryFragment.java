/*
 * Shows one story from a local SQLite database, its title and its HTML content, in a bundled font
 * at the size held in the static fontSize field. The id of the story is its pager position plus
 * one. It selects a row of story_content for the text and the story_name row with that _id for the
 * title and the favorite and bookmark flags. toggleFavorite and toggleBookmark, called from the
 * activity's menu, flip those flags in both the table and the fields, then show a toast. Each
 * instance opens its own database and closes it in onDestroy.
 */
package com.norlaRex.story;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleVio.mollaNasiruddin.DatabaseHelper;
import com.solleVio.mollaNasiruddin.R;

public class StoryFragment extends Fragment {

	/**
	 * showContent reads the content by index 1, so this column order must stay.
	 */
	private static String[] columns = { "story_id", "content" };
	private SQLiteDatabase database = null;
	private Cursor cursor;

	private Typeface typeface;
	/**
	 * Shared by all instances and set by the activity; it is read only when a view is created, so
	 * a change applies only to pages built afterwards.
	 */
	static int fontSize;
	private TextView contentView;
	private TextView nameView;
	private ImageView underlineImage;

	/**
	 * One-based id matching story_id and _id, assigned in onCreateView.
	 */
	int storyId;
	/**
	 * The flags are cached from story_name by loadStoryName, and the toggles decide their
	 * direction from these cached values.
	 */
	private int favoriteFlag;
	int bookmarkFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View viewGroup = inflater.inflate(R.layout.hadith_fragment, container, false);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "solaimanlipi.ttf");
		nameView = (TextView) viewGroup.findViewById(R.id.storyName);
		contentView = (TextView) viewGroup.findViewById(R.id.storyContent);

		nameView.setTypeface(typeface);
		contentView.setTypeface(typeface);

		contentView.setTextSize(fontSize);
		// The title is three units larger than the body, so the default 17 gives 20.
		nameView.setTextSize(fontSize + 3);

		// The zero-based position maps to a one-based id: page 0 reads id 1.
		storyId = getArguments().getInt("Position") + 1;
		underlineImage = (ImageView) viewGroup.findViewById(R.id.imageView1);

		setHasOptionsMenu(true);

		try {
			// The database is opened only when there is none or it has been closed, so a new view
			// created for the same instance reuses the open connection.
			if (database == null || !database.isOpen()) {
				database = new DatabaseHelper(getActivity()).getReadableDatabase();
			}

		} catch (Exception e) {
		}
		queryContent();
		showContent();

		return viewGroup;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (database != null) {
			database.close();
		}
	}

	private void queryContent() {

		// The selection is built from the int id, so id 5 gives story_id=5.
		String selection = "story_id=" + storyId;

		cursor = database.query("story_content", columns, selection, null, null, null, null);
	}

	private void showContent() {

		// The first matching row is read. The name query runs before this cursor is closed, and
		// the content is parsed as HTML.
		cursor.moveToFirst();
		nameView.setText(loadStoryName());
		contentView.setText(Html.fromHtml(cursor.getString(1)));
		cursor.close();
	}

	private String loadStoryName() {

		// When no row matches, the flags keep their earlier values and null is returned, which the
		// TextView shows as empty text.
		Cursor cursor2 = database.rawQuery("select name,favorite,bookmark from story_name where _id=?", new String[] { Integer.toString(storyId) });

		String storyName = null;
		if (cursor2.getCount() > 0) {
			cursor2.moveToFirst();
			favoriteFlag = cursor2.getInt(1);
			// A stored 1 selects story_underline and any other value selects fav_story_underline,
			// the same pairing toggleFavorite uses.
			if (favoriteFlag == 1) {
				underlineImage.setImageResource(R.drawable.story_underline);
			} else {
				underlineImage.setImageResource(R.drawable.fav_story_underline);
			}

			bookmarkFlag = cursor2.getInt(2);
			storyName = cursor2.getString(0);
		}
		cursor2.close();

		return storyName;
	}

	void toggleBookmark() {

		// Any cached value other than 0 counts as set and is written back as 0.
		if (bookmarkFlag == 0) {
			database.execSQL("update story_name set bookmark=1 where _id=" + storyId);
			bookmarkFlag = 1;
			Toast.makeText(getActivity(), "You will find a sign along with the story name in story list", Toast.LENGTH_SHORT).show();
		} else {
			database.execSQL("update story_name set bookmark=0 where _id=" + storyId);
			bookmarkFlag = 0;
			Toast.makeText(getActivity(), "Bookmark has been removed", Toast.LENGTH_SHORT).show();
		}
	}

	void toggleFavorite() {

		// Writing 1 shows story_underline and writing 0 shows fav_story_underline, so the image
		// keeps matching what loadStoryName would show on reload.
		if (favoriteFlag == 0) {
			Toast.makeText(getActivity(), "This story has been removed from your favorite list.", Toast.LENGTH_SHORT).show();
			database.execSQL("update story_name set favorite=1 where _id=" + storyId);
			favoriteFlag = 1;
			underlineImage.setImageResource(R.drawable.story_underline);
		} else {
			Toast.makeText(getActivity(), "This story has been added to your favorite list.", Toast.LENGTH_SHORT).show();
			database.execSQL("update story_name set favorite=0 where _id=" + storyId);
			favoriteFlag = 0;
			underlineImage.setImageResource(R.drawable.fav_story_underline);
		}
	}
}
