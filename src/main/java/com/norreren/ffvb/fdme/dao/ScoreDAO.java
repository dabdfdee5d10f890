package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the score table, one row per pair of local and visitor integers.
 */
public class ScoreDAO {

	public static final String TABLE_NAME = "score";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SCORE_LOCAL = "local";
	public static final String COLUMN_SCORE_VISITOR = "visitor";
	public static final String TABLE_CREATE = 
			"CREATE TABLE " + TABLE_NAME 
				+ " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_SCORE_LOCAL + " INTEGER, "
				+ COLUMN_SCORE_VISITOR + " INTEGER);";
	public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " + TABLE_NAME + ";";

	protected DAOBase daoBase = null;

	public ScoreDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * Create Holder for Score
	 * 
	 * @param cursor the cursor
	 * @return the score
	 */
	private static Score createHolder(Cursor cursor) {
		Score score = new Score();
		
		if (cursor.getColumnIndex(COLUMN_ID) >= 0) {
			score.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
		}
		
		if (cursor.getColumnIndex(COLUMN_SCORE_LOCAL) >= 0) {
			score.setLocal(cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE_LOCAL)));
		}
		
		if (cursor.getColumnIndex(COLUMN_SCORE_VISITOR) >= 0) {
			score.setVisitor(cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE_VISITOR)));
		}

		return score;
	}

	/**
	 * Create content values for Score
	 * 
	 * @param score the score
	 * @return the content values
	 */
	private static ContentValues createContentValues(Score score) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SCORE_LOCAL, score.getLocal());
		values.put(COLUMN_SCORE_VISITOR, score.getVisitor());

		return values;
	}

	/**
	 * Save the new score in database
	 * 
	 * @param score the score
	 * @return the score
	 */
	public Score add(Score score) {
		// Both columns are always written, so an update overwrites both.
		ContentValues values = createContentValues(score);
		// insert returns the new row id, or -1 on failure, and that value becomes the object's id.
		score.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
		
		return score;
	}
	
	/**
	 * Delete the score in database
	 * 
	 * @param score the score
	 */
	public void delete(Score score) {
		String[] valueArgs = new String[] { String.valueOf(score.get_id()) };
		daoBase.getDb().delete(TABLE_NAME, COLUMN_ID + " = ?", valueArgs);
	}
	
	/**
	 * Update the score in database
	 * @param score the score
	 */
	public void update(Score score) {
		ContentValues values = createContentValues(score);
		String[] valueArgs = new String[] { String.valueOf(score.get_id()) };
		daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", valueArgs);
	}
	
	/**
	 * Return the score associated
	 * @param id the id
	 * @return the score
	 */
	public Score getById(long id) {
		Score score = null;
		String[] valueArgs = new String[] { String.valueOf(id) };
		Cursor cursor = daoBase.getDb().query(TABLE_NAME, null, COLUMN_ID + " = ?",
				valueArgs, null, null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				score = createHolder(cursor);
			}
		}

		cursor.close();
		return score;
	}
	
	/**
	 * Return all scores
	 * @return the scores
	 */
	public List<Score> findAll() {
		List<Score> scores = new ArrayList<Score>();
		
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					Score score = createHolder(cursor);
					scores.add(score);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		
		return scores;
	}
}
