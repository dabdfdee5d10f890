/*
 * Maps club rows (id, number, name) between the SQLite table created by DatabaseHandler and Club
 * objects. Each method goes through the connection held by the shared DAOBase, so that connection
 * must already be open (via DAOBase.open or beginTransaction), or getDb returns null and the call
 * throws. Rows become objects in createHolder, and objects become column values in
 * createContentValues. addOrGet uses the club number to avoid inserting a second row for a club
 * already stored.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Club;

import java.util.ArrayList;
import java.util.List;

public class ClubDAO {

    // Table Name
    public static final String TABLE_NAME = "club";
    /**
     * Used by DatabaseHandler.onCreate. The number column has no UNIQUE constraint, so only
     * addOrGet keeps numbers distinct.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" + ClubDAO.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ClubDAO.COLUMN_CLUB_NUMBER + " TEXT, " + ClubDAO.COLUMN_CLUB_NAME + " TEXT);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    // Table collumns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLUB_NUMBER = "number";
    public static final String COLUMN_CLUB_NAME = "name";

    protected DAOBase daoBase = null;

    public ClubDAO(DAOBase pDaoBase) {
        daoBase = pDaoBase;
    }

    /**
     * If a club with the same number exists, returns the stored club and drops the argument's
     * other fields. Otherwise inserts the argument and sets its id from insert, which is -1 if the
     * insert fails. Example: with a row _id 4 for number N, passing a new Club numbered N returns
     * the stored club with _id 4 and its stored name.
     */
    public Club addOrGet(Club pClub) {
        Club tmp = getByNumber(pClub.getNumber());
        if (tmp == null) {
            // Mise en forme des données
            ContentValues values = createContentValues(pClub);
            pClub.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
        } else {
            pClub = tmp;
        }

        return pClub;
    }

    public void delete(Club pClub) {
        String[] selectionArgs = new String[]{String.valueOf(pClub.get_id())};
        daoBase.getDb().delete(TABLE_NAME, COLUMN_ID + " = ?", selectionArgs);
    }

    /**
     * Writes name and number to the row with this id. Errors are logged by dataDbUpdate rather
     * than thrown, whereas delete lets them propagate.
     */
    public void update(Club pClub) {
        ContentValues values = createContentValues(pClub);

        String[] selectionArgs = new String[]{String.valueOf(pClub.get_id())};
        daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", selectionArgs);
    }

    public Club getById(long id) {
        Club result = null;
        // Requete
        String[] param = new String[]{String.valueOf(id)};
        Cursor c = daoBase.getDb().query(TABLE_NAME, null, COLUMN_ID + " = ?", param, null, null, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            result = createHolder(c);
        }
        c.close();

        return result;
    }

    /**
     * Returns the first matching row, or null when no row has this number.
     */
    public Club getByNumber(String number) {
        Club result = null;
        // Requete
        String[] param = new String[]{number};
        Cursor c = daoBase.getDb().query(TABLE_NAME, null, COLUMN_CLUB_NUMBER + " = ?", param, null, null, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            result = createHolder(c);
        }
        c.close();

        return result;
    }

    public List<Club> findAll() {
        List<Club> list = new ArrayList<>();

        Cursor c = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                list.add(createHolder(c));
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Columns missing from the cursor leave the new Club's defaults untouched.
     */
    private static Club createHolder(Cursor c) {
        Club result = new Club();

        if (c.getColumnIndex(COLUMN_ID) >= 0) {
            result.set_id(c.getLong(c.getColumnIndex(COLUMN_ID)));
        }

        if (c.getColumnIndex(COLUMN_CLUB_NAME) >= 0) {
            result.setName(c.getString(c.getColumnIndex(COLUMN_CLUB_NAME)));
        }

        if (c.getColumnIndex(COLUMN_CLUB_NUMBER) >= 0) {
            result.setNumber(c.getString(c.getColumnIndex(COLUMN_CLUB_NUMBER)));
        }

        return result;
    }

    /**
     * _id is left out, so inserts take the autoincrement value and updates never change the key.
     */
    private static ContentValues createContentValues(Club pClub) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLUB_NAME, pClub.getName());
        values.put(COLUMN_CLUB_NUMBER, pClub.getNumber());

        return values;
    }

}
