package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.ResumeTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the resumeteam table. ResumeDAO writes and reads these rows through its winner
 * and loser columns.
 */
public class ResumeTeamDAO {

	public static final String TABLE_NAME = "resumeteam";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_RESUMETEAM_TEAM = "team";
	public static final String COLUMN_RESUMETEAM_SCORE = "score";
	public static final String TABLE_CREATE = 
			"CREATE TABLE " + TABLE_NAME 
				+ " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_RESUMETEAM_TEAM + " TEXT, "
				+ COLUMN_RESUMETEAM_SCORE + " INTEGER);";
	public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " + TABLE_NAME + ";";

	protected DAOBase daoBase = null;

	public ResumeTeamDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * Create Holder for ResumeTeam
	 * 
	 * @param cursor the cursor
	 * @return the resumeTeam
	 */
	private static ResumeTeam createHolder(Cursor cursor) {
		ResumeTeam resumeTeam = new ResumeTeam();
		
		if (cursor.getColumnIndex(COLUMN_ID) >= 0) {
			resumeTeam.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
		}
		
		if (cursor.getColumnIndex(COLUMN_RESUMETEAM_TEAM) >= 0) {
			resumeTeam.setTeam(cursor.getString(cursor.getColumnIndex(COLUMN_RESUMETEAM_TEAM)));
		}
		
		if (cursor.getColumnIndex(COLUMN_RESUMETEAM_SCORE) >= 0) {
			resumeTeam.setScore(cursor.getInt(cursor.getColumnIndex(COLUMN_RESUMETEAM_SCORE)));
		}

		return resumeTeam;
	}

	/**
	 * Create content values for ResumeTeam
	 * 
	 * @param resumeTeam the resumeTeam
	 * @return the content values
	 */
	private static ContentValues createContentValues(ResumeTeam resumeTeam) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_RESUMETEAM_TEAM, resumeTeam.getTeam());
		values.put(COLUMN_RESUMETEAM_SCORE, resumeTeam.getScore());

		return values;
	}

	/**
	 * Save the new resumeTeam in database
	 * 
	 * @param resumeTeam the resumeTeam
	 * @return the resumeTeam
	 */
	public ResumeTeam add(ResumeTeam resumeTeam) {
		// The team and score columns are always written, even when the value is null.
		ContentValues values = createContentValues(resumeTeam);
		// insert returns the new row id, or -1 on failure. The id is stored on the object so that
		// ResumeDAO can reference it.
		resumeTeam.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
		
		return resumeTeam;
	}
	
	/**
	 * Delete the resumeTeam in database
	 * 
	 * @param resumeTeam the resumeTeam
	 */
	public void delete(ResumeTeam resumeTeam) {
		String[] valueArgs = new String[] { String.valueOf(resumeTeam.get_id()) };
		daoBase.getDb().delete(TABLE_NAME, COLUMN_ID + " = ?", valueArgs);
	}
	
	/**
	 * Update the resumeTeam in database
	 * @param resumeTeam the resumeTeam
	 */
	public void update(ResumeTeam resumeTeam) {
		ContentValues values = createContentValues(resumeTeam);
		String[] valueArgs = new String[] { String.valueOf(resumeTeam.get_id()) };
		daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", valueArgs);
	}
	
	/**
	 * Return the resumeTeam associated
	 * @param id the id
	 * @return the resumeTeam
	 */
	public ResumeTeam getById(long id) {
		ResumeTeam resumeTeam = null;
		String[] valueArgs = new String[] { String.valueOf(id) };
		Cursor cursor = daoBase.getDb().query(TABLE_NAME, null, COLUMN_ID + " = ?",
				valueArgs, null, null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				resumeTeam = createHolder(cursor);
			}
		}

		cursor.close();
		return resumeTeam;
	}
	
	/**
	 * Return all resumeTeams
	 * @return the resumeTeams
	 */
	public List<ResumeTeam> findAll() {
		List<ResumeTeam> resumeTeams = new ArrayList<ResumeTeam>();
		
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ResumeTeam resumeTeam = createHolder(cursor);
					resumeTeams.add(resumeTeam);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		
		return resumeTeams;
	}
}
