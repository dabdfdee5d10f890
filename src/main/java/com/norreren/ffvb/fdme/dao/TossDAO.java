/*
 * Saves and loads Toss records in the SQLite table toss through the shared DAOBase connection. All
 * three fields are text columns. The holder's sideG value is stored in column sidea and sideD in
 * sideb, a pairing that createHolder and createContentValues must keep in step. add records the
 * generated _id, which the other operations use to address the row.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norreren.ffvb.fdme.model.Toss;

import java.util.ArrayList;
import java.util.List;

public class TossDAO {
	protected DAOBase	daoBase		= null;
	public static final String	TABLE_NAME	= "toss";
	public static final String	TABLE_CREATE	= "CREATE TABLE toss (_id INTEGER PRIMARY KEY AUTOINCREMENT, service TEXT, sidea TEXT, sideb TEXT);";
	public static final String	TABLE_DROP	= "DROP TABLE IF EXISTS toss;";
	public static final String	COLUMN_ID	= "_id";
	public static final String	COLUMN_TOSS_SERVICE	= "service";
	public static final String	COLUMN_TOSS_SIDEA	= "sidea";
	public static final String	COLUMN_TOSS_SIDEB	= "sideb";
	/**
	 * Static because it reads only the cursor. Each column is copied only when present, so a
	 * projection without sideb leaves sideD unset.
	 */
	private static Toss createHolder(final Cursor cursor) {
		final Toss holder = new Toss ();
		if (cursor.getColumnIndex ("_id") >= 0) {
			holder.set_id (cursor.getLong (cursor.getColumnIndex ("_id")));
		}
		if (cursor.getColumnIndex ("service") >= 0) {
			holder.setService (cursor.getString (cursor.getColumnIndex ("service")));
		}
		if (cursor.getColumnIndex ("sidea") >= 0) {
			holder.setSideG (cursor.getString (cursor.getColumnIndex ("sidea")));
		}
		if (cursor.getColumnIndex ("sideb") >= 0) {
			holder.setSideD (cursor.getString (cursor.getColumnIndex ("sideb")));
		}
		return holder;
	}
	/**
	 * _id is not put here, so insert lets SQLite assign it and update never changes it.
	 */
	private static ContentValues createContentValues(final Toss holder) {
		final ContentValues values = new ContentValues ();
		values.put ("service", holder.getService ());
		values.put ("sidea", holder.getSideG ());
		values.put ("sideb", holder.getSideD ());
		return values;
	}
	public TossDAO(final DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	public Toss add(final Toss holder) {
		final ContentValues values = TossDAO.createContentValues (holder);
		// On failure insert returns -1, which then becomes the holder's id.
		final long lId = this.daoBase.getDb ().insert (TossDAO.TABLE_NAME, null, values);
		holder.set_id (lId);
		return holder;
	}
	public void delete(final Toss holder) {
		final String whereClause = "_id = ?";
		final String[] whereArgs = { String.valueOf (holder.get_id ()) };
		this.daoBase.getDb ().delete (TossDAO.TABLE_NAME, whereClause, whereArgs);
	}
	public void update(final Toss holder) {
		final ContentValues values = TossDAO.createContentValues (holder);
		final String whereClause = "_id = ?";
		final String[] whereArgs = { String.valueOf (holder.get_id ()) };
		this.daoBase.dataDbUpdate (TossDAO.TABLE_NAME, values, whereClause, whereArgs);
	}
	/**
	 * Returns null when no row has this id, otherwise the first matching row.
	 */
	public Toss getById(final long Toss_id) {
		Toss holder = null;
		final SQLiteDatabase db = this.daoBase.getDb ();
		final String selection = "_id = ?";
		final String[] selectionArgs = { String.valueOf (Toss_id) };
		final Cursor cursor = db.query (TossDAO.TABLE_NAME, null, selection, selectionArgs, null, null, null);
		if ((cursor.getCount () > 0) && cursor.moveToFirst ()) {
			holder = TossDAO.createHolder (cursor);
		}
		cursor.close ();
		return holder;
	}
	public List<Toss> findAll() {
		final List<Toss> holders = new ArrayList<Toss> ();
		final String sql = "select * from toss";
		final SQLiteDatabase db = this.daoBase.getDb ();
		final Cursor cursor = db.rawQuery (sql, null);
		// moveToFirst must succeed before the do-while reads a row, so an empty table yields an
		// empty list.
		if ((cursor.getCount () > 0) && cursor.moveToFirst ()) {
			do {
				final Toss holder = TossDAO.createHolder (cursor);
				holders.add (holder);
			} while (cursor.moveToNext ());
		}
		cursor.close ();
		return holders;
	}
}
