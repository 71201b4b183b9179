/*
 * SQLite helper over reader.db with two tables. channel holds each user's chosen channels, keyed
 * by user id, with a position column for order. user holds the saved user, which updateUser keeps
 * to one row. Writes run in transactions that first delete the old rows, so saving replaces rather
 * than appends, and a failure part-way leaves the previous rows in place.
 */
package com.telsario.reader.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.ChannelEntry;
import com.telsario.reader.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store: the channels (categories) each user chose, in order, and the saved user that
 * ReaderApplication loads at start.
 */
public class ChannelManager extends SQLiteOpenHelper {

	private static ChannelManager instance = null;

	private final Context context;

	private ChannelManager(Context context) {
		super(context, "reader.db", null, 1);
		this.context = context;
	}

	/**
	 * One instance per application object.
	 */
	public static ChannelManager getInstance() {
		// A new helper is made when none exists or when the application object differs from the
		// one it was built with. This needs ReaderApplication.onCreate to have set the instance
		// first.
		if (instance == null || instance.context != ReaderApplication.getInstance()) {
			instance = new ChannelManager(ReaderApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables have no keys or constraints, so order comes only from the position values
		// saveChannels writes.
		db.execSQL("CREATE TABLE channel (user_id TEXT, position INTEGER, channel_id TEXT, name TEXT)");
		db.execSQL("CREATE TABLE user (id TEXT, log_name TEXT, nick_name TEXT, icon TEXT, balance TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The channels the user chose, in the order saved; empty when none.
	 */
	public List<ChannelEntry> getChannels(String userId) {
		List<ChannelEntry> channels = new ArrayList<ChannelEntry>();
		Cursor cursor = getReadableDatabase().query("channel",
				new String[] { "channel_id", "name" }, "user_id = ?",
				new String[] { userId }, null, null, "position");
		while (cursor.moveToNext()) {
			channels.add(new ChannelEntry(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return channels;
	}

	/**
	 * Replaces the user's channels with these, in this order.
	 */
	public void saveChannels(String userId, List<ChannelEntry> channels) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first makes this a replace, and an empty list just clears the user's
			// channels. Saving [A, B] writes positions 0 and 1.
			db.delete("channel", "user_id = ?", new String[] { userId });
			for (int i = 0; i < channels.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("user_id", userId);
				values.put("position", i);
				values.put("channel_id", channels.get(i).getId());
				values.put("name", channels.get(i).getName());
				db.insert("channel", null, values);
			}
			// Without this mark, endTransaction rolls back, so if an insert throws, the old
			// channels stay.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Saves this user in place of the one saved before.
	 */
	public void updateUser(UserInfo user) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", user.getUserId());
		values.put("log_name", user.getLogName());
		values.put("nick_name", user.getNickName());
		values.put("icon", user.getIcon());
		values.put("balance", user.getBalance());
		db.beginTransaction();
		try {
			// Clearing every row keeps a single user, which loadUser reads with moveToFirst.
			db.delete("user", null, null);
			db.insert("user", null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The saved user, or null when none.
	 */
	public UserInfo loadUser() {
		Cursor cursor = getReadableDatabase().query("user",
				new String[] { "id", "log_name", "nick_name", "icon", "balance" },
				null, null, null, null, null);
		UserInfo user = null;
		// moveToFirst is false on an empty table, giving null, which ReaderApplication replaces
		// with a guest user.
		if (cursor.moveToFirst()) {
			user = new UserInfo();
			user.setId(cursor.getString(0));
			user.setLogName(cursor.getString(1));
			user.setNickName(cursor.getString(2));
			user.setIcon(cursor.getString(3));
			user.setBalance(cursor.getString(4));
		}
		cursor.close();
		return user;
	}
}
