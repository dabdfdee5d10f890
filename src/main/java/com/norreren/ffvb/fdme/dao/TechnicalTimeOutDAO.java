/*
 * Stores TechnicalTimeOut objects in the SQLite table technicaltimeout and reads them back, using
 * the shared DAOBase connection for every query. The actif flag is kept as the integer 1 or 0, the
 * duration as an integer, and the score list as JSON text. createContentValues and createHolder
 * are the two directions of that mapping and must stay in step. add sets the generated _id on the
 * object, which delete, update and getById then use to find the row.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norreren.ffvb.fdme.model.TechnicalTimeOut;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TechnicalTimeOutDAO {
	protected DAOBase	daoBase		= null;
	public static final String	TABLE_NAME	= "technicaltimeout";
	public static final String	TABLE_CREATE	= "CREATE TABLE technicaltimeout (_id INTEGER PRIMARY KEY AUTOINCREMENT, actif INTEGER, duree INTEGER, scores TEXT);";
	public static final String	TABLE_DROP	= "DROP TABLE IF EXISTS technicaltimeout;";
	public static final String	COLUMN_ID	= "_id";
	public static final String	COLUMN_TECHNICALTIMEOUT_ACTIF	= "actif";
	public static final String	COLUMN_TECHNICALTIMEOUT_DUREE	= "duree";
	public static final String	COLUMN_TECHNICALTIMEOUT_SCORES	= "scores";
	/**
	 * Example: actif true, duree 30 and scores 12 and 10 become actif 1, duree 30 and scores
	 * "[12,10]".
	 */
	private static ContentValues createContentValues(final TechnicalTimeOut holder) {
		final ContentValues values = new ContentValues ();
		values.put ("actif", holder.isActif () ? 1 : 0);
		values.put ("duree", holder.getDuree ());
		final Gson gson = new Gson ();
		final String string = gson.toJson (holder.getScores ());
		values.put ("scores", string);
		return values;
	}
	public TechnicalTimeOutDAO(final DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	public TechnicalTimeOut add(final TechnicalTimeOut holder) {
		final ContentValues values = TechnicalTimeOutDAO.createContentValues (holder);
		// insert returns the new row id, or -1 if the row could not be written, and either value
		// is set on holder.
		final long lId = this.daoBase.getDb ().insert (TechnicalTimeOutDAO.TABLE_NAME, null, values);
		holder.set_id (lId);
		return holder;
	}
	public void delete(final TechnicalTimeOut holder) {
		final String whereClause = "_id = ?";
		final String[] whereArgs = { String.valueOf (holder.get_id ()) };
		this.daoBase.getDb ().delete (TechnicalTimeOutDAO.TABLE_NAME, whereClause, whereArgs);
	}
	public void update(final TechnicalTimeOut holder) {
		final ContentValues values = TechnicalTimeOutDAO.createContentValues (holder);
		final String whereClause = "_id = ?";
		final String[] whereArgs = { String.valueOf (holder.get_id ()) };
		this.daoBase.dataDbUpdate (TechnicalTimeOutDAO.TABLE_NAME, values, whereClause, whereArgs);
	}
	/**
	 * Returns null when no row matches the id.
	 */
	public TechnicalTimeOut getById(final long TechnicalTimeOut_id) {
		TechnicalTimeOut holder = null;
		final SQLiteDatabase db = this.daoBase.getDb ();
		final String selection = "_id = ?";
		final String[] selectionArgs = { String.valueOf (TechnicalTimeOut_id) };
		final Cursor cursor = db.query (TechnicalTimeOutDAO.TABLE_NAME, null, selection, selectionArgs, null, null, null);
		if ((cursor.getCount () > 0) && cursor.moveToFirst ()) {
			holder = this.createHolder (cursor);
		}
		cursor.close ();
		return holder;
	}
	public List<TechnicalTimeOut> findAll() {
		final List<TechnicalTimeOut> holders = new ArrayList<TechnicalTimeOut> ();
		final String sql = "select * from technicaltimeout";
		final SQLiteDatabase db = this.daoBase.getDb ();
		final Cursor cursor = db.rawQuery (sql, null);
		// moveToFirst must succeed before the do-while reads a row, so an empty table returns an
		// empty list.
		if ((cursor.getCount () > 0) && cursor.moveToFirst ()) {
			do {
				final TechnicalTimeOut holder = this.createHolder (cursor);
				holders.add (holder);
			} while (cursor.moveToNext ());
		}
		cursor.close ();
		return holders;
	}
	/**
	 * Columns absent from the cursor are skipped and keep their defaults. scores is decoded
	 * through the TypeToken as a List<Integer>, the inverse of createContentValues.
	 */
	private TechnicalTimeOut createHolder(final Cursor cursor) {
		final TechnicalTimeOut holder = new TechnicalTimeOut ();
		final Gson gson = new GsonBuilder ().create ();
		final Type lit = new TypeToken<List<Integer>> () {
		}.getType ();
		if (cursor.getColumnIndex ("scores") >= 0) {
			final List<Integer> lit2 = gson.fromJson (cursor.getString (cursor.getColumnIndex ("scores")), lit);
			holder.setScores (lit2);
		}
		if (cursor.getColumnIndex ("_id") >= 0) {
			holder.set_id (cursor.getLong (cursor.getColumnIndex ("_id")));
		}
		if (cursor.getColumnIndex ("actif") >= 0) {
			// Any non-zero value reads as true, so 1, and for example 2, both give actif true.
			holder.setActif (cursor.getInt (cursor.getColumnIndex ("actif")) == 0 ? false : true);
		}
		if (cursor.getColumnIndex ("duree") >= 0) {
			holder.setDuree (cursor.getInt (cursor.getColumnIndex ("duree")));
		}
		return holder;
	}
}
