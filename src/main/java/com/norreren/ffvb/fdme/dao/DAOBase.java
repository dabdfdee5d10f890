/*
 * Holds one SQLite connection and one DatabaseHandler in static fields shared by every DAOBase
 * instance; the DAO classes reach the database through getDb. Callers open the connection with
 * open or beginTransaction. beginTransaction and endTransaction share a counter, so only the end
 * call that brings it back to zero finishes the transaction and closes the connection. Failures in
 * these helpers are logged, and mostly reported to Firebase Crashlytics, rather than thrown.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;

// Class de base des DAO
public class DAOBase {

    private static SQLiteDatabase db;
    private static DatabaseHandler dbHandler;


    private static int countTransaction = 0;
    protected final static String LOG_PREFIX = "DAOBase";

    public DAOBase(Context pContext) {
        super();
        dbHandler = getInstance(pContext);
    }

    /**
     * Creates the helper once from the application context, so it does not keep an Activity alive;
     * later calls return the same instance.
     */
    public synchronized static DatabaseHandler getInstance(Context pContext) {
        if (dbHandler == null) {
            dbHandler = new DatabaseHandler(pContext.getApplicationContext());
        }
        return dbHandler;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Reopens only when there is no connection or it was closed. A lock failure is logged and
     * leaves db unchanged, possibly still null.
     */
    public void open() {
        if (db == null || !db.isOpen()) {
            try {
                db = dbHandler.getWritableDatabase();
            } catch (SQLiteDatabaseLockedException pException) {
                Log.e(LOG_PREFIX, String.valueOf(pException.getMessage()));
            }
        }
    }

    public void close() {
        if (db != null && db.isOpen()) db.close();
    }

    public void beginTransaction() {
        try {
            open();
            getDb().beginTransaction();
            countTransaction++;
        } catch (Exception e) {
            Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(new Throwable("beginTransaction (" + countTransaction +") :" + e.getMessage()));
        }
    }

    /**
     * Returns at once when the counter is already zero. Example: begin, begin, end, end leaves the
     * count at 1 after the first end; the second end marks the transaction successful, ends it and
     * closes the connection.
     */
    public void endTransaction() {
        try {
            if (countTransaction <= 0) return;
            countTransaction--;

            if (countTransaction == 0) {
                getDb().setTransactionSuccessful();
                getDb().endTransaction();
                close();
            }
        } catch (Exception e) {
            Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(new Throwable("endTransaction (" + countTransaction +") :" + e.getMessage()));
        }
    }

    public Cursor dataDbQuery(String tablename, String[] fields, String selection, String[] args, String groupBy, String having, String orderBy)
    {
        Cursor tab = null;
        try
        {
            tab = getDb().query(tablename, fields, selection, args, groupBy, having, orderBy);
        }
        catch (Exception pException)
        {
            Log.e(LOG_PREFIX, String.valueOf(pException.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(new Throwable("dataDbQuery : " + pException.getMessage()));
        }
        return tab;
    }

    public void dataDbUpdate(String tablename, ContentValues values, String whereClause, String[] whereArgs)
    {
        try
        {
            SQLiteDatabase database = getDb();
            // If no connection is open, synchronizing on null throws NullPointerException, which
            // the catch below logs.
            synchronized (database)
            {
                database.update(tablename, values, whereClause, whereArgs);
            }
        }
        catch (Exception pException)
        {
            Log.e(LOG_PREFIX, String.valueOf(pException.getMessage()));
        }
    }

    public void clearDb()
    {
        beginTransaction();
        // Passes versions 0 and 0 straight to onUpgrade, which drops and recreates every table and
        // so empties the database.
        dbHandler.onUpgrade(db, 0, 0);
        endTransaction();
    }

    public void importDatabase(InputStream pInputDatabase)
    {
        dbHandler.importDatabase(pInputDatabase);
    }
}
