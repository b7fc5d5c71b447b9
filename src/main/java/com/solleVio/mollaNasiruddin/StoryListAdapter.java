/*
 * Binds each story_name row to a list item, where the superclass sets the name text and this class
 * styles the item from the row's flags. Text gets side padding of a seventeenth of the screen
 * width. A favorite of 0 selects a custom color and other values black, and a bookmark of 1 shows
 * the bookmark image.
 */
package com.solleVio.mollaNasiruddin;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class StoryListAdapter extends SimpleCursorAdapter {

	int textPadding;
	private Cursor cursor;

	public StoryListAdapter(Context context, int layout, Cursor storyCursor, String[] from, int[] to, int screenWidth) {
		super(context, layout, storyCursor, from, to);
		cursor = storyCursor;
		// A 1080-pixel screen gives 1080 / 17 = 63 pixels on each side.
		textPadding = screenWidth / 17;
	}

	@Override
	public void bindView(View view, Context context, Cursor storyCursor) {

		TextView textView = (TextView) view.findViewById(R.id.storyname);
		ImageView imageView = (ImageView) view.findViewById(R.id.bookmarkiv);
		textView.setPadding(textPadding, 0, textPadding, 0);

		// The flags are read from the stored cursor, which is the one passed to the constructor
		// and sits on the row being bound.
		int favFlag = cursor.getInt(cursor.getColumnIndex("favorite"));

		if (favFlag == 0) {
			textView.setTextColor(Color.parseColor("#108d39"));
		} else {
			textView.setTextColor(Color.BLACK);
		}

		int bookmarkFlag = cursor.getInt(cursor.getColumnIndex("bookmark"));
		if (bookmarkFlag == 1) {
			imageView.setImageResource(R.drawable.bookmark);
		} else {
			imageView.setImageResource(R.drawable.nonbookmark);
		}

		// The superclass runs last and fills the name text from the mapped column.
		super.bindView(view, context, storyCursor);
	}
}
