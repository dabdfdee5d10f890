package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Licensee;

import java.util.ArrayList;
import java.util.List;

/**
 * Join rows between licensees and teams. The licence column holds a licensee _id; number and role
 * belong to the link, not to the licensee row.
 */
public class LinkLicenseeTeamDAO {
	
	public static final String TABLE_NAME = "licence_team";
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LICENSEETEAM_TEAMID = "team";
	public static final String COLUMN_LICENSEETEAM_LICENSEEID = "licence";
	public static final String COLUMN_LICENSEETEAM_NUMBER = "number";
	public static final String COLUMN_LICENSEETEAM_ISPLAYER = "isplayer";
	public static final String COLUMN_LICENSEETEAM_ROLE = "role";

	public static final String TABLE_CREATE =
		"CREATE TABLE " + 
		TABLE_NAME + " ("+ 
		COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		COLUMN_LICENSEETEAM_LICENSEEID + " INTEGER, " +
		COLUMN_LICENSEETEAM_TEAMID + " INTEGER, " +
		COLUMN_LICENSEETEAM_ISPLAYER + " INTEGER, " +
		COLUMN_LICENSEETEAM_NUMBER + " INTEGER, " +
		COLUMN_LICENSEETEAM_ROLE + " TEXT" +
		");";
	
	protected DAOBase daoBase = null;
	
	public LinkLicenseeTeamDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * create content values for insert/update
	 * 
	 * @param licenceiD
	 * @param teamId
	 * @param isplayer
	 * @param number
	 * @param role
	 * @return
	 */
	private static ContentValues createContentValues(long licenceiD,long teamId, int isplayer, int number,String role) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(COLUMN_LICENSEETEAM_LICENSEEID, licenceiD);
		initialValues.put(COLUMN_LICENSEETEAM_TEAMID, teamId);
		initialValues.put(COLUMN_LICENSEETEAM_ISPLAYER, isplayer);
		initialValues.put(COLUMN_LICENSEETEAM_NUMBER, number);
		initialValues.put(COLUMN_LICENSEETEAM_ROLE, role);
	
		return initialValues;
	}
	
	/**
	 * Add a link between a licensee and a team.
	 * 
	 * @param licenceiD
	 * @param teamId
	 * @param isplayer
	 * @param number
	 * @param role
	 * @return
	 */
	public long add(long licenceiD,long teamId, int isplayer, int number,String role) {
        ContentValues initialValues = createContentValues(licenceiD,teamId,isplayer,number,role);
        return daoBase.getDb().insert(LinkLicenseeTeamDAO.TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Remove link by its id from db
	 * @param licenceiD
	 */
	public void delete(long licenceiD) {
		// Keys on the link row's own _id, not on the licensee column.
		String[] args = new String[1];
		args[0] = String.valueOf(licenceiD);
		daoBase.getDb().delete(LinkLicenseeTeamDAO.TABLE_NAME, "_id = ?", args);
	}
	
	/**
	 * Remove all links of a team from db
	 * @param teamId
	 */
	public void deleteTeam(long teamId) {
		String[] args = new String[1];
		args[0] = String.valueOf(teamId);
		daoBase.getDb().delete(LinkLicenseeTeamDAO.TABLE_NAME, "team = ?", args);
	}
	
	/**
	 * Remove all links of a licensee from db
	 * @param licensee
	 */
	public void deleteLicensee(long licensee) {
		String[] args = new String[1];
		args[0] = String.valueOf(licensee);
		daoBase.getDb().delete(LinkLicenseeTeamDAO.TABLE_NAME, "licence = ?", args);
	}
	
	/**
	 * Remove link from db
	 * @param team
	 * @param licensee
	 * @param isplayer
	 */
	public void deleteTeamLicensee(long team, long licensee, Integer isplayer) {
		// isplayer is bound as the text from String.valueOf, so a null Integer becomes "null" and
		// matches no stored value.
		String[] args = new String[3];
		args[0] = String.valueOf(team);
		args[1] = String.valueOf(licensee);
		args[2] = String.valueOf(isplayer);
		daoBase.getDb().delete(LinkLicenseeTeamDAO.TABLE_NAME, "team = ? and licence = ? and isplayer = ?", args);
	}
	
	/**
	 * Update the link of a licensee in a team
	 * @param licensee
	 * @param team
	 * @param isplayer
	 * @param number
	 * @param role
	 */
	public void update(long licensee, long team, Integer isplayer, int number, String role) {
		// isplayer must not be null, because it is unboxed for createContentValues. Rows are found
		// by team, licensee and isplayer, and number and role are rewritten.
		ContentValues updateValues = createContentValues(licensee, team, isplayer, number, role);
		String[] whereArgs = new String[3];
		whereArgs[0] = String.valueOf(team);
		whereArgs[1] = String.valueOf(licensee);
		whereArgs[2] = String.valueOf(isplayer);

		daoBase.dataDbUpdate(TABLE_NAME, updateValues, "team = ? and licence = ? and isplayer = ?", whereArgs);
	}

	/**
	 * Return all holders.
	 * 
	 * @return
	 */
	public List<Licensee> findAllLicensees(long idTeam, Integer isplayer, boolean deepRead, boolean picture) {
		// Number and role come from the link row. A null isplayer puts "= null" in the SQL, which
		// matches no row. Licensees missing or deleted as unreadable by getById are left out.
		List<Licensee> holderList = new ArrayList<Licensee>();
		
		Cursor cursor =                 
        		daoBase.getDb().rawQuery("select * from " +LinkLicenseeTeamDAO.TABLE_NAME+" where "+COLUMN_LICENSEETEAM_TEAMID+" = " + idTeam + " and "+COLUMN_LICENSEETEAM_ISPLAYER+" = " +isplayer, null);
		
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			LicenseeDAO daoLicensee = new LicenseeDAO(this.daoBase);
			do {
				Licensee holderTemp = daoLicensee.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_LICENSEETEAM_LICENSEEID)), deepRead, picture);
				if (holderTemp!=null) {		// skip licensees missing from the local database
					holderTemp.setNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_LICENSEETEAM_NUMBER)));
					holderTemp.setRole(cursor.getString(cursor.getColumnIndex(COLUMN_LICENSEETEAM_ROLE)));
					holderList.add(holderTemp);
				}
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
				
		return holderList;
	}
	
	/**
	 * Return the licensee of the given team.
	 * 
	 * @return
	 */
	public Licensee findLicensee(long team, long licensee, boolean picture) {
		// Never returns null: with no readable link, the result is an empty Licensee. The match
		// ignores isplayer, and if several links match, the last readable one wins. No deep read
		// is done.
		Licensee holder = new Licensee();
		
		Cursor cursor =                 
        		daoBase.getDb().rawQuery("select * from " +LinkLicenseeTeamDAO.TABLE_NAME+" where "+COLUMN_LICENSEETEAM_TEAMID+" = " + team + " and "+COLUMN_LICENSEETEAM_LICENSEEID+" = " +licensee, null);
		
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			LicenseeDAO daoLicensee = new LicenseeDAO(this.daoBase);
			do {
				Licensee holderTemp = daoLicensee.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_LICENSEETEAM_LICENSEEID)), false, picture);
				if (holderTemp!=null) {		// skip licensees missing from the local database
					holderTemp.setNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_LICENSEETEAM_NUMBER)));
					holderTemp.setRole(cursor.getString(cursor.getColumnIndex(COLUMN_LICENSEETEAM_ROLE)));
					holder = holderTemp;
				}
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
				
		return holder;
	}

}
