/*
 * Maps rows of the entite table (id, label, code) to Entite objects and back, through the
 * connection held by DAOBase, which must already be open. Reads build objects in createHolder, and
 * writes take column values from createContentValues. Unlike ClubDAO, nothing here looks rows up
 * by code, so repeated adds store duplicate rows.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Entite;

import java.util.ArrayList;
import java.util.List;

public class EntiteDAO {

    // Table Name
    public static final String TABLE_NAME = "entite";
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" + EntiteDAO.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EntiteDAO.COLUMN_ENTITE_LABEL + " TEXT, " + EntiteDAO.COLUMN_ENTITE_CODE + " TEXT);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    // Table collumns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ENTITE_LABEL = "label";
    public static final String COLUMN_ENTITE_CODE = "code";

    protected DAOBase daoBase = null;

    public EntiteDAO(DAOBase pDaoBase) {
        daoBase = pDaoBase;
    }

    /**
     * Sets the object's id from insert, which returns -1 when the insert fails, and returns the
     * same object.
     */
    public Entite add(Entite pEntite) {
        // Mise en forme des données
        ContentValues values = createContentValues(pEntite);

        // Insertion entite
        pEntite.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));

        return pEntite;
    }

    /**
     * Calls the database directly, so a failure throws here, while update's failures are only
     * logged by dataDbUpdate.
     */
    public void delete(Entite pEntite) {
        String[] selectionArgs = new String[]{String.valueOf(pEntite.get_id())};
        daoBase.getDb().delete(TABLE_NAME, COLUMN_ID + " = ?", selectionArgs);
    }

    public void update(Entite pEntite) {
        ContentValues values = createContentValues(pEntite);

        String[] selectionArgs = new String[]{String.valueOf(pEntite.get_id())};
        daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", selectionArgs);
    }

    /**
     * Returns null when no row has this id.
     */
    public Entite getById(long id) {
        Entite result = null;
        // Requete
        String[] param = new String[]{String.valueOf(id)};
        Cursor c = daoBase.getDb().query(TABLE_NAME, null, COLUMN_ID + " = ?", param, null, null, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            result = createHolder(c);
        }
        c.close();

        return result;
    }

    public List<Entite> findAll() {
        List<Entite> list = new ArrayList<>();

        // An empty table leaves the list empty.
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
     * Only columns present in the cursor are copied; missing ones leave the new Entite's defaults.
     */
    private Entite createHolder(Cursor c) {
        Entite result = new Entite();
        if (c.getColumnIndex(EntiteDAO.COLUMN_ID) >= 0) {
            result.set_id(c.getLong(c.getColumnIndex(EntiteDAO.COLUMN_ID)));
        }

        if (c.getColumnIndex(EntiteDAO.COLUMN_ENTITE_LABEL) >= 0) {
            result.setLabel(c.getString(c.getColumnIndex(EntiteDAO.COLUMN_ENTITE_LABEL)));
        }

        if (c.getColumnIndex(EntiteDAO.COLUMN_ENTITE_CODE) >= 0) {
            result.setCode(c.getString(c.getColumnIndex(EntiteDAO.COLUMN_ENTITE_CODE)));
        }

        return result;
    }

    /**
     * _id is left out, so inserts get the next autoincrement value and updates never change a
     * row's key. A null label or code is written as NULL.
     */
    private static ContentValues createContentValues(Entite pEntite) {
        ContentValues values = new ContentValues();
        values.put(EntiteDAO.COLUMN_ENTITE_LABEL, pEntite.getLabel());
        values.put(EntiteDAO.COLUMN_ENTITE_CODE, pEntite.getCode());

        return values;
    }


}
