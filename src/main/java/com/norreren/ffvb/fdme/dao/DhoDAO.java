/*
 * Maps rows of the dho table (id, status, date) to Dho objects and back, through the connection
 * held by DAOBase, which must already be open. The date is stored as text in the pattern
 * yyyy-MM-dd HH:mm:ss even though the column is declared INTEGER. createContentValues formats it
 * and createHolder parses it back with the same pattern.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.norreren.ffvb.fdme.model.Dho;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DhoDAO {

    protected final static String LOG_PREFIX = "DhoDAO";
    // Table Name
    public static final String TABLE_NAME = "dho";
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" + DhoDAO.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DhoDAO.COLUMN_DHO_STATUS + " TEXT, " + DhoDAO.COLUMN_DHO_DATE + " INTEGER);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    // Table collumns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DHO_STATUS = "status";
    public static final String COLUMN_DHO_DATE = "date";

    protected DAOBase daoBase = null;

    public DhoDAO(DAOBase pDaoBase) {
        daoBase = pDaoBase;
    }

    /**
     * Always inserts a new row, with no lookup for an existing one; the id comes from insert and
     * is -1 if the insert fails.
     */
    public Dho add(Dho pDho) {
        // Mise en forme des données
        ContentValues values = createContentValues(pDho);

        // Insertion dho
        pDho.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));

        return pDho;
    }

    public void delete(Dho pDho) {
        String[] selectionArgs = new String[]{String.valueOf(pDho.get_id())};
        daoBase.getDb().delete(TABLE_NAME, COLUMN_ID + " = ?", selectionArgs);
    }

    /**
     * Columns left out by createContentValues keep their stored values, so update cannot clear
     * them with an empty status or a null date.
     */
    public void update(Dho pDho) {
        ContentValues values = createContentValues(pDho);

        String[] selectionArgs = new String[]{String.valueOf(pDho.get_id())};
        daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", selectionArgs);
    }

    public Dho getById(long id) {
        Dho result = null;
        // Requete
        String[] param = new String[]{String.valueOf(id)};
        Cursor c = daoBase.getDb().query(TABLE_NAME, null, COLUMN_ID + " = ?", param, null, null, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            result = createHolder(c);
        }
        c.close();

        return result;
    }

    public List<Dho> findAll() {
        List<Dho> list = new ArrayList<>();

        // An empty table gives an empty list.
        Cursor c = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                list.add(createHolder(c));
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    private Dho createHolder(Cursor c) {
        Dho result = new Dho();
        if (c.getColumnIndex(COLUMN_ID) >= 0) {
            result.set_id(c.getLong(c.getColumnIndex(COLUMN_ID)));
        }

        if (c.getColumnIndex(COLUMN_DHO_STATUS) >= 0) {
            result.setStatus(c.getString(c.getColumnIndex(COLUMN_DHO_STATUS)));
        }

        // Parsing uses the device default time zone, as formatting does, so values round-trip only
        // to the second: a Date 500 ms past a second reads back with 0 ms.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Default used when the column is absent or parsing fails: the time this row was read.
        Date date = new Date();
        try {
            if (c.getColumnIndex(COLUMN_DHO_DATE) >= 0) {
                date = sdf.parse(c.getString(c.getColumnIndex(COLUMN_DHO_DATE)));
            }
        } catch(Exception pException) {
            Log.e(LOG_PREFIX, "Unable to parse date : " + pException);
        }
        result.setDate(date);

        return result;
    }

    private static ContentValues createContentValues(Dho pDho) {
        ContentValues values = new ContentValues();

        // A null or empty status is left out, so insert stores NULL and update keeps the old
        // value.
        if (pDho.getStatus() != null && !pDho.getStatus().equals("")) {
            values.put(COLUMN_DHO_STATUS, pDho.getStatus());
        }

        if (pDho.getDate() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(pDho.getDate());
            values.put(COLUMN_DHO_DATE, date);
        }

        return values;
    }

}
