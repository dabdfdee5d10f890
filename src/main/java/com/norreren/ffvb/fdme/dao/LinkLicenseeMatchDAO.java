package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Licensee;

import java.util.ArrayList;
import java.util.List;

/**
 * Join rows between licensees and matches, each with a role. The licence column holds a licensee
 * _id, not a licence number: LicenseeDAO.delete clears it by that id, and findAllLicensees passes
 * it to getById.
 */
public class LinkLicenseeMatchDAO {
	
	public static final String TABLE_NAME = "licence_match";
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LICENSEEMATCH_LICENSEEID = "licence";
	public static final String COLUMN_LICENSEEMATCH_MATCHID = "match";
	public static final String COLUMN_LICENSEEMATCH_ROLE = "role";

	public static final String TABLE_CREATE =
		"CREATE TABLE " + 
		TABLE_NAME + " ("+ 
		COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		COLUMN_LICENSEEMATCH_LICENSEEID + " INTEGER, " +
		COLUMN_LICENSEEMATCH_MATCHID + " INTEGER, " +
		COLUMN_LICENSEEMATCH_ROLE + " TEXT" +
		");";
	
	protected DAOBase daoBase = null;
	
	public LinkLicenseeMatchDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * create content values for insert/update
	 * 
	 * @param licenceiD
	 * @param matchId
	 * @param role
	 * @return
	 */
	private static ContentValues createContentValues(long licenceiD,long matchId,String role) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(COLUMN_LICENSEEMATCH_LICENSEEID, licenceiD);
		initialValues.put(COLUMN_LICENSEEMATCH_MATCHID, matchId);
		initialValues.put(COLUMN_LICENSEEMATCH_ROLE, role);
	
		return initialValues;
	}
	
	/**
	 * Add a link between a licensee and a match.
	 * 
	 * @param licenceiD
	 * @param matchId
	 * @param role
	 * @return
	 */
	public long add(long licenceiD,long matchId,String role) {
        ContentValues initialValues = createContentValues(licenceiD,matchId,role);
        return daoBase.getDb().insert(LinkLicenseeMatchDAO.TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Remove link by its id from db
	 * @param licenceiD
	 */
	public void delete(long licenceiD) {
		// Keys on the link row's own _id, not on the licensee column.
		String[] args = new String[1];
		args[0] = String.valueOf(licenceiD);
		daoBase.getDb().delete(LinkLicenseeMatchDAO.TABLE_NAME, "_id = ?", args);
	}
	
	/**
	 * Remove all links of a match from db
	 * @param matchId
	 */
	public void deleteMatch(long matchId) {
		String[] args = new String[1];
		args[0] = String.valueOf(matchId);
		daoBase.getDb().delete(LinkLicenseeMatchDAO.TABLE_NAME, "match = ?", args);
	}
	
	/**
	 * Remove all links of a licensee from db
	 * @param licensee
	 */
	public void deleteLicensee(long licensee) {
		String[] args = new String[1];
		args[0] = String.valueOf(licensee);
		daoBase.getDb().delete(LinkLicenseeMatchDAO.TABLE_NAME, "licence = ?", args);
	}
	
	/**
	 * Remove link from db
	 * @param match
	 * @param licensee
	 * @param role
	 */
	public void deleteMatchLicensee(long match, long licensee, String role) {
		String[] args = new String[3];
		args[0] = String.valueOf(match);
		args[1] = String.valueOf(licensee);
		args[2] = role;
		daoBase.getDb().delete(LinkLicenseeMatchDAO.TABLE_NAME, "match = ? and licence = ? and role = ?", args);
	}
	
	/**
	 * Update the role of a licensee in a match
	 * @param licensee
	 * @param match
	 * @param role
	 * @param oldRole
	 */
	public void update(long licensee, long match, String role, String oldRole) {
		// All three columns are rewritten on the rows found by match, licensee and old role; in
		// effect only the role changes.
		ContentValues updateValues = createContentValues(licensee, match, role);
		String[] whereArgs = new String[3];
		whereArgs[0] = String.valueOf(match);
		whereArgs[1] = String.valueOf(licensee);
		whereArgs[2] = oldRole;

		daoBase.dataDbUpdate(TABLE_NAME, updateValues, "match = ? and licence = ? and role = ?", whereArgs);
	}

	/**
	 * Return all holders.
	 * 
	 * @return
	 */
	public List<Licensee> findAllLicensees(long midMatch, boolean deepRead, boolean picture) {
		// The role from each link is copied onto its licensee, so a licensee linked twice with
		// different roles appears twice. getById may delete an unreadable licensee together with
		// its rows in this table, and that licensee is then left out.
		List<Licensee> holderList = new ArrayList<Licensee>();
		
		Cursor cursor =                 
        		daoBase.getDb().rawQuery("select * from " +LinkLicenseeMatchDAO.TABLE_NAME+" where "+COLUMN_LICENSEEMATCH_MATCHID+" = " + midMatch, null);
		
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			LicenseeDAO daoLicensee = new LicenseeDAO(this.daoBase);
			do {
				Licensee holderTemp = daoLicensee.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_LICENSEEMATCH_LICENSEEID)), deepRead, picture);
				if (holderTemp!=null) {		// skip licensees missing from the local database
					holderTemp.setRole(cursor.getString(cursor.getColumnIndex(COLUMN_LICENSEEMATCH_ROLE)));
					holderList.add(holderTemp);
				}
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
				
		return holderList;
	}

}
