/*
 * Keeps push messages in a SQLite table, one row per message with its content, time and a read
 * flag of 0 or 1. Each method builds a fresh helper on the application context, runs one query or
 * update and closes the helper before returning, so no connection is held between calls. The
 * shared instance holds no state of its own.
 */
package com.wellebex.gxqrmyy.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The local store of push messages. */
public class DBManager {
	/**
	 * Created lazily, under the class lock, by getInstance.
	 */
	private static DBManager instance;

	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	private SQLiteOpenHelper helper(Context context) {
		// Database version 1; onUpgrade does nothing, so raising the version alone leaves the
		// existing table unchanged.
		return new SQLiteOpenHelper(context.getApplicationContext(), "msg_push.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// New rows count as unread through the is_read default of 0.
				db.execSQL("CREATE TABLE msg_push (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time TEXT, is_read INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The number of push messages not read yet. */
	public int getMsgPushNoReadCount(Context context) {
		SQLiteOpenHelper helper = helper(context);
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM msg_push WHERE is_read = ?", new String[] { "0" });
		try {
			// COUNT(*) returns a single row; the 0 covers a cursor that is empty anyway.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			// Runs even when reading throws, so the cursor and helper are closed either way.
			cursor.close();
			helper.close();
		}
	}

	/** The push messages, newest first. */
	public List<String> getMsgPushList(Context context) {
		SQLiteOpenHelper helper = helper(context);
		// AUTOINCREMENT ids grow with each insert, so descending id puts the latest message first.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT content FROM msg_push ORDER BY id DESC", null);
		List<String> list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
			helper.close();
		}
		return list;
	}

	public void setMsgPushAllRead(Context context) {
		SQLiteOpenHelper helper = helper(context);
		// Only unread rows are changed; rows already read stay as they are.
		helper.getWritableDatabase().execSQL("UPDATE msg_push SET is_read = ? WHERE is_read = ?", new Object[] { 1, 0 });
		helper.close();
	}
}
