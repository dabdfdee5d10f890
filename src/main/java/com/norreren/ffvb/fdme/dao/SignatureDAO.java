/*
 * Stores Signature objects as a single text column in the signature table, with add, delete,
 * update, lookup by id and a full listing. Each operation goes through the shared DAOBase, and
 * reads turn cursor rows into objects through createHolder.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.norreren.ffvb.fdme.model.Signature;

import java.util.ArrayList;
import java.util.List;

public class SignatureDAO {
    /**
     * Log tag used when reading the signature text fails.
     */
    protected static final String LOG_PREFIX = SignatureDAO.class.getSimpleName();

    public static final String TABLE_NAME = "signature";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SIGNATURE = "signature";

    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
        COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COLUMN_SIGNATURE + " TEXT);";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    protected DAOBase daoBase = null;

    public SignatureDAO(DAOBase daoBase) {
        this.daoBase = daoBase;
    }

    /**
     * Builds a Signature from the current row. If getString throws an SQLiteException, the error
     * is logged and the signature text is left unset, so the read still returns an object.
     */
    private static Signature createHolder(Cursor c) {
        Signature signature = new Signature();

        if(c.getColumnIndex(COLUMN_ID) >= 0) {
            signature.set_id(c.getLong(c.getColumnIndex(COLUMN_ID)));
        }

        if(c.getColumnIndex(COLUMN_SIGNATURE) >= 0) {
            try {
                signature.setSignature(c.getString(c.getColumnIndex(COLUMN_SIGNATURE)));
            } catch (SQLiteException se) {
                Log.e(LOG_PREFIX, "Unable to get signature : " + se);
            }
        }

        return signature;
    }

    private static ContentValues createContentValues(Signature signature) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SIGNATURE, signature.getSignature());

        return values;
    }

    /**
     * Returns the same object with the row id from insert, which is -1 if the insert fails.
     */
    public Signature add(Signature signature) {
        ContentValues values = createContentValues(signature);
        long insertId = daoBase.getDb().insert(TABLE_NAME, null, values);
        signature.set_id(insertId);
        return signature;
    }

    public void delete(Signature signature) {
        String[] whereArgs = {String.valueOf(signature.get_id())};

        SQLiteDatabase db = this.daoBase.getDb();
        db.delete(TABLE_NAME, COLUMN_ID + " = ?", whereArgs);
    }

    /**
     * Rewrites the text of the row whose id matches the object's id; the id itself is never among
     * the values.
     */
    public void update(Signature signature) {
        ContentValues values = this.createContentValues(signature);
        String[] whereArgs = {String.valueOf(signature.get_id())};
        daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", whereArgs);
    }


    /**
     * Returns null when no row has this id.
     */
    public Signature getById(long id) {
        String[] whereArgs = {String.valueOf(id)};
        SQLiteDatabase db = this.daoBase.getDb();
        Signature signature = null;
        Cursor c = db.query(TABLE_NAME, null, COLUMN_ID + " = ?", whereArgs, null, null, null);

        if(c.getCount() > 0) {
            if(c.moveToFirst()){
                signature = createHolder(c);
            }
        }
        c.close();

        return signature;
    }

    /**
     * Collects every row; an empty table yields an empty list.
     */
    public List<Signature> findAll() {
        List<Signature> result = new ArrayList<Signature>();

        SQLiteDatabase db = this.daoBase.getDb();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);

        if(c.getCount() > 0) {
            if(c.moveToFirst()){
                do {
                    Signature signature = createHolder(c);
                    result.add(signature);
                } while (c.moveToNext());
            }
        }
        c.close();

        return result;
    }

}
