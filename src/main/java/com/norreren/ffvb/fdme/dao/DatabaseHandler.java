/*
 * Defines the SQLite schema of the app's database file and how the file is created, upgraded and
 * replaced. Android's SQLiteOpenHelper calls onCreate when the file has no tables yet, and
 * onUpgrade when its stored version is below DATABASE_VERSION. onUpgrade drops every table and
 * calls onCreate again, so the two table lists must stay in step. Some tables take their SQL from
 * ClubDAO, DhoDAO and EntiteDAO constants, and the rest are written inline. importDatabase swaps
 * the whole file for a copy read from a stream.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norreren.ffvb.fdme.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String LOG_PREFIX = "DatabaseHelper";
	
	public static final String DATABASE_NAME = "database.FDME.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes all stored data.
	 */
	public static final int DATABASE_VERSION = 3;
    public static final String DB_FILEPATH = "/data/data/com.norreren.ffvb.fdme/databases/" + DATABASE_NAME;


	public DatabaseHandler(Context pContext) {
		// The null argument selects the default cursor factory.
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase pDatabase) {
		Log.d(LOG_PREFIX, "onCreate");
		
		pDatabase.execSQL(ClubDAO.TABLE_CREATE);
		pDatabase.execSQL(DhoDAO.TABLE_CREATE);
		pDatabase.execSQL("CREATE TABLE licence (_id INTEGER PRIMARY KEY AUTOINCREMENT, licensee INTEGER, dho INTEGER, number INTEGER, licencetype TEXT, statutlicence TEXT, handicaptype TEXT, surclassement TEXT, mutation TEXT, status TEXT);");
		pDatabase.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, type TEXT, status TEXT, localposition TEXT, visitorposition TEXT, data TEXT, match INTEGER, matchset INTEGER, service INTEGER, signature INTEGER, score INTEGER);");
		pDatabase.execSQL("CREATE TABLE field (_id INTEGER PRIMARY KEY AUTOINCREMENT, i INTEGER, ii INTEGER, iii INTEGER, iv INTEGER, v INTEGER, vi INTEGER);");
		pDatabase.execSQL("CREATE TABLE licensee (_id INTEGER PRIMARY KEY AUTOINCREMENT, club INTEGER, licence TEXT, category TEXT, firstname TEXT, lastname TEXT, nationality TEXT, sexe TEXT, birthday INTEGER, pi INTEGER, localcreation INTEGER, signature INTEGER, datesignature INTEGER, picture TEXT);");
		pDatabase.execSQL("CREATE TABLE licence_match (_id INTEGER PRIMARY KEY AUTOINCREMENT, licence INTEGER, match INTEGER, role TEXT);");
		pDatabase.execSQL("CREATE TABLE licence_team (_id INTEGER PRIMARY KEY AUTOINCREMENT, licence INTEGER, team INTEGER, isplayer INTEGER, number INTEGER, role TEXT);");
		pDatabase.execSQL("CREATE TABLE match (_id INTEGER PRIMARY KEY AUTOINCREMENT, club INTEGER, date INTEGER, number TEXT, city TEXT, pool TEXT, category TEXT, division TEXT, season TEXT, compet TEXT, hall TEXT, resume INTEGER, entite INTEGER, technicaltimeout INTEGER, prematch INTEGER, local INTEGER, visitor INTEGER, nbset INTEGER, typeset TEXT, matchplayersmode TEXT, pointset INTEGER, pointtiebreak INTEGER, step INTEGER, pointecart INTEGER, anticipatedend INTEGER, extendedbreak INTEGER, modesimplifie INTEGER, loadedfromapi INTEGER, ispaused INTEGER, forfeit INTEGER);");
		pDatabase.execSQL("CREATE TABLE prematch (_id INTEGER PRIMARY KEY AUTOINCREMENT, local INTEGER, visitor INTEGER, toss INTEGER);");
		pDatabase.execSQL("CREATE TABLE prematchteam (_id INTEGER PRIMARY KEY AUTOINCREMENT, captainsign INTEGER, coachsign INTEGER, captain INTEGER, libero TEXT);");
		pDatabase.execSQL("CREATE TABLE resume (_id INTEGER PRIMARY KEY AUTOINCREMENT, isfinished INTEGER, issigned INTEGER, start INTEGER, end INTEGER, comments TEXT, appreciationlocal TEXT, appreciationvisitor TEXT, appreciationarbitrator TEXT, winner INTEGER, loser INTEGER, signaturelocal INTEGER, signaturevisitor INTEGER, signaturearbitrator INTEGER, signaturearbitrator2 INTEGER, signaturescorer INTEGER);");
		pDatabase.execSQL(EntiteDAO.TABLE_CREATE);
		pDatabase.execSQL("CREATE TABLE technicaltimeout (_id INTEGER PRIMARY KEY AUTOINCREMENT, actif INTEGER, duree INTEGER, scores TEXT);");
		pDatabase.execSQL("CREATE TABLE resumeteam (_id INTEGER PRIMARY KEY AUTOINCREMENT, team TEXT, score INTEGER);");
		pDatabase.execSQL("CREATE TABLE score (_id INTEGER PRIMARY KEY AUTOINCREMENT, local INTEGER, visitor INTEGER);");
		pDatabase.execSQL("CREATE TABLE service (_id INTEGER PRIMARY KEY AUTOINCREMENT, team TEXT, player INTEGER);");
		pDatabase.execSQL("CREATE TABLE matchset (_id INTEGER PRIMARY KEY AUTOINCREMENT, matchset INTEGER, start INTEGER, end INTEGER, local INTEGER, visitor INTEGER, interruptionduration INTEGER, match INTEGER);");
		pDatabase.execSQL("CREATE TABLE setteam (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, side TEXT, service INTEGER, designatedcaptain INTEGER, reclamation INTEGER, initialreserve TEXT, replacements TEXT, score INTEGER, winner INTEGER, nbtimeout INTEGER, nbreplacement INTEGER, nbpenality INTEGER, field INTEGER);");
		pDatabase.execSQL("CREATE TABLE team (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, color TEXT, injuried TEXT);");
		pDatabase.execSQL("CREATE TABLE toss (_id INTEGER PRIMARY KEY AUTOINCREMENT, service TEXT, sidea TEXT, sideb TEXT);");
		pDatabase.execSQL("CREATE TABLE signature (_id INTEGER PRIMARY KEY AUTOINCREMENT, signature TEXT);");
		pDatabase.execSQL("CREATE TABLE penality (_id INTEGER PRIMARY KEY AUTOINCREMENT, team INTEGER, number INTEGER, numSet INTEGER, licence TEXT, type TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion,
			int pNewVersion) {
		Log.d(LOG_PREFIX, "onUpgrade oldVersion:" + pOldVersion + " newVersion:" + pNewVersion);

		pDatabase.execSQL(ClubDAO.TABLE_DROP);
		pDatabase.execSQL(DhoDAO.TABLE_DROP);
		pDatabase.execSQL("DROP TABLE IF EXISTS licence;");
		pDatabase.execSQL("DROP TABLE IF EXISTS event;");
		pDatabase.execSQL("DROP TABLE IF EXISTS field;");
		pDatabase.execSQL("DROP TABLE IF EXISTS licensee;");
		pDatabase.execSQL("DROP TABLE IF EXISTS licence_match;");
		pDatabase.execSQL("DROP TABLE IF EXISTS licence_team;");
		pDatabase.execSQL("DROP TABLE IF EXISTS match;");
		pDatabase.execSQL("DROP TABLE IF EXISTS prematch;");
		pDatabase.execSQL("DROP TABLE IF EXISTS prematchteam;");
		pDatabase.execSQL("DROP TABLE IF EXISTS resume;");
		pDatabase.execSQL(EntiteDAO.TABLE_DROP);
		pDatabase.execSQL("DROP TABLE IF EXISTS technicaltimeout;");
		pDatabase.execSQL("DROP TABLE IF EXISTS resumeteam;");
		pDatabase.execSQL("DROP TABLE IF EXISTS score;");
		pDatabase.execSQL("DROP TABLE IF EXISTS service;");
		pDatabase.execSQL("DROP TABLE IF EXISTS matchset;");
		pDatabase.execSQL("DROP TABLE IF EXISTS setteam;");
		pDatabase.execSQL("DROP TABLE IF EXISTS team;");
		pDatabase.execSQL("DROP TABLE IF EXISTS toss;");
		pDatabase.execSQL("DROP TABLE IF EXISTS signature;");
		pDatabase.execSQL("DROP TABLE IF EXISTS penality;");

		onCreate(pDatabase);
	}

	@Override
	public void onDowngrade(SQLiteDatabase pDatabase, int pOldVersion,
			int pNewVersion) {
		Log.d(LOG_PREFIX, "onDowngrade oldVersion:" + pOldVersion + " newVersion:" + pNewVersion);
		super.onDowngrade(pDatabase, pOldVersion, pNewVersion);
	}

	/**
	 * Returns true after the copy and a check reopen, and false if any step throws; the exception
	 * is only logged at debug level.
	 */
	public boolean importDatabase(InputStream pInputDatabase) {
		// Opening first gives the file path, creating the file if it does not exist.
		File dbFile = new File(getWritableDatabase().getPath());
        // Closes the helper's connection so the file is not held open while it is overwritten.
        close();
		try {
			FileUtils.copyFile(pInputDatabase, new FileOutputStream(dbFile));
            // Reopening makes the helper read the copied file's version. A copy at a lower version
            // goes through onUpgrade and is emptied; a copy at a higher version is refused by
            // onDowngrade, and the method returns false.
            getWritableDatabase().close();
			return true;
		} catch(Exception pException) {
			Log.d(LOG_PREFIX, String.valueOf(pException.getMessage()));
			return false;
		}
	}
}
