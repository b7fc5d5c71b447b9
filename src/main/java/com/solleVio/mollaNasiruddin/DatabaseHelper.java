/*
 * Creates the SQLite file stories.db at version 1 and fills it once, when first created, from the
 * statements in the asset stories.sql; onUpgrade leaves an existing database as it is.
 */
package com.solleVio.mollaNasiruddin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * The stories database: story_name(_id, name, favorite, bookmark) and story_content(story_id,
 * content). On first open it is filled by the statements of the asset stories.sql.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private Context context;

	public DatabaseHelper(Context context) {
		super(context, "stories.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			// The delimiter is a semicolon that ends a line, so one statement may span several
			// lines, and execSQL gets one statement at a time.
			Scanner statements = new Scanner(context.getAssets().open("stories.sql"), "UTF-8").useDelimiter(";\\s*\n");
			while (statements.hasNext()) {
				db.execSQL(statements.next());
			}
			statements.close();
		} catch (IOException e) {
			// SQLiteOpenHelper runs onCreate in a transaction, so a missing asset rolls it back
			// and the next open tries again.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
