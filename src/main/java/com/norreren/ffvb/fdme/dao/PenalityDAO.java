/*
 * Maps penalty records between Penality objects and rows of a single penality table, and exposes
 * the table's create and drop SQL as constants. Every read goes through createHolder and every
 * write through createContentValues, so adding a column means changing the schema string and both
 * helpers together. All database access goes through the DAOBase passed in at construction.
 * Queries fetch a Cursor, copy its rows into new objects and close it before returning.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Penality;

import java.util.ArrayList;
import java.util.List;

public class PenalityDAO {
    // Database table
    public static final String TABLE_NAME = "penality";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PENALITY_TEAM = "team";
    public static final String COLUMN_PENALITY_NUMBER = "number";
    public static final String COLUMN_PENALITY_LICENCE = "licence";
    public static final String COLUMN_PENALITY_NUMSET = "numSet";
    public static final String COLUMN_PENALITY_TYPE = "type"; // penality type
    /**
     * Licence and type are stored as text, and team, number and set as integers; SQLite assigns
     * _id on insert.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_PENALITY_TEAM + " INTEGER, " +
            COLUMN_PENALITY_NUMBER + " INTEGER, " +
            COLUMN_PENALITY_NUMSET + " INTEGER, " +
            COLUMN_PENALITY_LICENCE + " TEXT, " +
            COLUMN_PENALITY_TYPE + " TEXT);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    protected DAOBase daoBase = null;

    public PenalityDAO(DAOBase base) {
        this.daoBase = base;
    }

    /**
     * Copies the cursor's current row into a new Penality. Each column is read only when
     * getColumnIndex finds it (not -1), so a cursor with a narrower projection leaves the missing
     * fields at their defaults.
     */
    private static Penality createHolder(Cursor cursor) {
        Penality h = new Penality();
        if (cursor.getColumnIndex(COLUMN_ID) >= 0) {
            h.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        }
        if (cursor.getColumnIndex(COLUMN_PENALITY_TEAM) >= 0) {
            h.set_id_team(cursor.getLong(cursor.getColumnIndex(COLUMN_PENALITY_TEAM)));
        }
        if (cursor.getColumnIndex(COLUMN_PENALITY_NUMBER) >= 0) {
            h.setNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_PENALITY_NUMBER)));
        }
        if (cursor.getColumnIndex(COLUMN_PENALITY_LICENCE) >= 0) {
            h.setLicence(cursor.getString(cursor.getColumnIndex(COLUMN_PENALITY_LICENCE)));
        }
        if (cursor.getColumnIndex(COLUMN_PENALITY_NUMSET) >= 0) {
            h.setNumSet(cursor.getInt(cursor.getColumnIndex(COLUMN_PENALITY_NUMSET)));
        }
        if (cursor.getColumnIndex(COLUMN_PENALITY_TYPE) >= 0) {
            h.setType(cursor.getString(cursor.getColumnIndex(COLUMN_PENALITY_TYPE)));
        }

        return h;
    }

    /**
     * _id is left out so the same values serve both insert, where the key is generated, and
     * update, where the where clause picks the row.
     */
    private static ContentValues createContentValues(Penality h) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PENALITY_TEAM, h.get_id_team());
        values.put(COLUMN_PENALITY_NUMBER, h.getNumber());
        values.put(COLUMN_PENALITY_LICENCE, h.getLicence());
        values.put(COLUMN_PENALITY_NUMSET, h.getNumSet());
        values.put(COLUMN_PENALITY_TYPE, h.getType());

        return values;
    }

    public Penality add(Penality h) {
        ContentValues values = createContentValues(h);
        // The id returned by insert is written back onto the passed object, so the caller's
        // reference carries the new key for later update or delete calls.
        h.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));

        return h;
    }

    /**
     * Removes the row whose _id matches the object's id, bound as a string argument; no other
     * field of the object is consulted.
     */
    public void delete(Penality h) {
        String clause = PenalityDAO.COLUMN_ID + " = ?";
        String[] ids = {String.valueOf(h.get_id())};

        daoBase.getDb().delete(TABLE_NAME, clause, ids);
    }

    public void update(Penality h) {
        ContentValues values = createContentValues(h);

        String clause = PenalityDAO.COLUMN_ID + " = ?";
        String[] ids = {String.valueOf(h.get_id())};

        // Updates go through daoBase.dataDbUpdate, while add and delete call the database handle
        // directly.
        daoBase.dataDbUpdate(TABLE_NAME, values, clause, ids);
    }

    /**
     * Returns null when no row has this id; for example, getById(7) queries with selection "_id =
     * ?" and argument "7".
     */
    public Penality getById(long id) {
        Penality holder = null;

        Cursor cursor = daoBase.getDb().query(TABLE_NAME, null,
                COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            holder = createHolder(cursor);
        }
        cursor.close();

        return holder;
    }

    public List<Penality> findAll() {
        List<Penality> holder = new ArrayList<Penality>();

        String q = "select * from " + TABLE_NAME;
        Cursor cursor = daoBase.getDb().rawQuery(q, null);
        // moveToFirst is checked before the do-while, so an empty result returns an empty list
        // instead of reading a row that is not there.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                holder.add(createHolder(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return holder;

    }

    /**
     * Returns every penalty whose team column equals id; for example, id 3 runs "select * from
     * penality where team = 3". The long is concatenated into the SQL rather than bound, and no
     * match gives an empty list.
     */
    public List<Penality> findAllTeamPenality(long id) {
        List<Penality> holder = new ArrayList<Penality>();
        String q = "select * from " + TABLE_NAME + " where " + PenalityDAO.COLUMN_PENALITY_TEAM + " = " + id;
        Cursor cursor = daoBase.getDb().rawQuery(q, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                holder.add(createHolder(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return holder;

    }
}
