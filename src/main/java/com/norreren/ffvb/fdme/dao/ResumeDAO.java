/*
 * Stores match summaries in an SQLite table and links each one by id to team rows kept by
 * ResumeTeamDAO and signature rows kept by SignatureDAO. add inserts the linked rows first, so
 * their new ids exist before the summary row records them. delete removes the linked rows and then
 * the summary row. update writes the summary row and, if asked, each linked row. getById and
 * findAll read rows through createHolder, which turns the date text back into dates and, when
 * cascading, loads each linked row by its id.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.norreren.ffvb.fdme.model.Resume;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResumeDAO {

	/**
	 * Tag used for the date-parsing error logged in createHolder.
	 */
	protected static final String LOG_PREFIX = ResumeDAO.class.getSimpleName();
	public static final String TABLE_NAME = "resume";
	public static final String COLUMN_ID = "_id";
	/**
	 * Both flags are stored as 1 or 0, because SQLite has no boolean type.
	 */
	public static final String COLUMN_RESUME_FINISHED = "isfinished";
	public static final String COLUMN_RESUME_SIGNED = "issigned";
	/**
	 * These columns receive the text made by the yyyy-MM-dd HH:mm:ss pattern in
	 * createContentValues, and createHolder parses that same pattern back into dates.
	 */
	public static final String COLUMN_RESUME_START = "start";
	public static final String COLUMN_RESUME_END = "end";
	public static final String COLUMN_RESUME_COMMENTS = "comments";
	public static final String COLUMN_RESUME_APPRECIATION_LOCAL = "appreciationlocal";
	public static final String COLUMN_RESUME_APPRECIATION_VISITOR = "appreciationvisitor";
	public static final String COLUMN_RESUME_APPRECIATION_ARBITRATOR = "appreciationarbitrator";
	/**
	 * Winner and loser hold the _id of resumeteam rows, and the five signature columns hold the
	 * _id of signature rows.
	 */
	public static final String COLUMN_RESUME_TEAMWINNER = "winner";
	public static final String COLUMN_RESUME_TEAMLOSER = "loser";
	public static final String COLUMN_RESUME_SIGN_LOCAL = "signaturelocal";
	public static final String COLUMN_RESUME_SIGN_VISITOR = "signaturevisitor";
	public static final String COLUMN_RESUME_SIGN_ARBITRATOR = "signaturearbitrator";
	public static final String COLUMN_RESUME_SIGN_ARBITRATOR2 = "signaturearbitrator2";
	public static final String COLUMN_RESUME_SIGN_SCORER = "signaturescorer";
	/**
	 * The linked ids are plain INTEGER columns with no foreign-key clause, so the database does
	 * not remove or check linked rows itself; add and delete in this class handle that.
	 */
	public static final String TABLE_CREATE = 
			"CREATE TABLE " + TABLE_NAME 
				+ " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_RESUME_FINISHED + " INTEGER, "
				+ COLUMN_RESUME_SIGNED + " INTEGER, "
				+ COLUMN_RESUME_START + " INTEGER, "
				+ COLUMN_RESUME_END + " INTEGER, "
				+ COLUMN_RESUME_COMMENTS + " TEXT, "
				+ COLUMN_RESUME_APPRECIATION_LOCAL + " TEXT, "
				+ COLUMN_RESUME_APPRECIATION_VISITOR + " TEXT, "
				+ COLUMN_RESUME_APPRECIATION_ARBITRATOR + " TEXT, "
				+ COLUMN_RESUME_TEAMWINNER + " INTEGER, "
				+ COLUMN_RESUME_TEAMLOSER + " INTEGER, "
				+ COLUMN_RESUME_SIGN_LOCAL + " INTEGER, "
				+ COLUMN_RESUME_SIGN_VISITOR + " INTEGER, "
				+ COLUMN_RESUME_SIGN_ARBITRATOR + " INTEGER, "
				+ COLUMN_RESUME_SIGN_ARBITRATOR2 + " INTEGER, "
				+ COLUMN_RESUME_SIGN_SCORER + " INTEGER);";
	public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " + TABLE_NAME + ";";

	/**
	 * Every query and write in this class goes through this instance, and each child DAO created
	 * here is built from the same one.
	 */
	protected DAOBase daoBase = null;

	public ResumeDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}

	/**
	 * Create content values for Resume
	 * 
	 * @param resume the resume
	 * @return the content values
	 */
	private static ContentValues createContentValues(Resume resume) {
		int isFinished = (resume.isFinished()) ? 1 : 0;
		int isSigned = (resume.isSigned()) ? 1 : 0;
		
		ContentValues values = new ContentValues();
		// A new formatter is made on each call. Its pattern must match the one in createHolder, or
		// the stored dates will not parse back; for example, a time of 9:05:07 is written as
		// 09:05:07.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		values.put(COLUMN_RESUME_FINISHED, isFinished);
		values.put(COLUMN_RESUME_SIGNED, isSigned);
		// The start and end dates must not be null, because format throws on a null date.
		values.put(COLUMN_RESUME_START, dateFormat.format(resume.getStart()));
		values.put(COLUMN_RESUME_END, dateFormat.format(resume.getEnd()));
		// A linked id is put only when its object is present. On insert a missing key leaves the
		// column null, while on update it leaves the stored value unchanged.
		if(resume.getWinner() != null) values.put(COLUMN_RESUME_TEAMWINNER, resume.getWinner().get_id());
		if(resume.getLoser() != null) values.put(COLUMN_RESUME_TEAMLOSER, resume.getLoser().get_id());
		// The text fields are put even when they are null, so a null value clears the column on
		// update.
		values.put(COLUMN_RESUME_COMMENTS, resume.getComments());
		values.put(COLUMN_RESUME_APPRECIATION_LOCAL, resume.getLocalCaptainAppreciation());
		values.put(COLUMN_RESUME_APPRECIATION_VISITOR, resume.getVisitorCaptainAppreciation());
		values.put(COLUMN_RESUME_APPRECIATION_ARBITRATOR, resume.getOfficialArbitratorAppreciation());
		if(resume.getLocalCaptain() != null) values.put(COLUMN_RESUME_SIGN_LOCAL, resume.getLocalCaptain().get_id());
		if(resume.getVisitorCaptain() != null) values.put(COLUMN_RESUME_SIGN_VISITOR, resume.getVisitorCaptain().get_id());
		if(resume.getOfficialArbitrator() != null) values.put(COLUMN_RESUME_SIGN_ARBITRATOR, resume.getOfficialArbitrator().get_id());
		if(resume.getOfficialArbitrator2() != null) values.put(COLUMN_RESUME_SIGN_ARBITRATOR2, resume.getOfficialArbitrator2().get_id());
		if(resume.getOfficialScorer() != null) values.put(COLUMN_RESUME_SIGN_SCORER, resume.getOfficialScorer().get_id());

		return values;
	}

	/**
	 * Save the new resume in database
	 * 
	 * @param resume the resume
	 * @return the resume
	 */
	public Resume add(Resume resume) {
		// The linked rows are inserted before the summary row, so the ids set by their add calls
		// are already on the resume when createContentValues reads them.
		if(resume.getWinner() != null) resume.setWinner(new ResumeTeamDAO(daoBase).add(resume.getWinner()));
		if(resume.getLoser() != null) resume.setLoser(new ResumeTeamDAO(daoBase).add(resume.getLoser()));
		
		SignatureDAO signatureDAO = new SignatureDAO(daoBase);
		// Only signers that carry a signature get a new row. A signer whose signature is null is
		// left as it is, and createContentValues still writes whatever id that signer holds.
		if(resume.getLocalCaptain() != null && resume.getLocalCaptain().getSignature() != null) resume.setLocalCaptain(signatureDAO.add(resume.getLocalCaptain()));
		if(resume.getVisitorCaptain() != null && resume.getVisitorCaptain().getSignature() != null) resume.setVisitorCaptain(signatureDAO.add(resume.getVisitorCaptain()));
		if(resume.getOfficialArbitrator() != null && resume.getOfficialArbitrator().getSignature() != null) resume.setOfficialArbitrator(signatureDAO.add(resume.getOfficialArbitrator()));
		if(resume.getOfficialArbitrator2() != null && resume.getOfficialArbitrator2().getSignature() != null) resume.setOfficialArbitrator2(signatureDAO.add(resume.getOfficialArbitrator2()));
		if(resume.getOfficialScorer() != null && resume.getOfficialScorer().getSignature() != null) resume.setOfficialScorer(signatureDAO.add(resume.getOfficialScorer()));
		
		ContentValues values = createContentValues(resume);
		// insert returns the new row id, or -1 on failure, and that value becomes the resume's id.
		resume.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));

		return resume;
	}

	/**
	 * Delete the resume in database
	 * 
	 * @param resume the resume
	 */
	public void delete(Resume resume) {
		// The linked rows are deleted first, each by its own id, and then the summary row. A
		// signer with a null signature is skipped, so its row is left in place.
		String[] valueArgs = new String[] { String.valueOf(resume.get_id()) };
		
		if(resume.getWinner() != null) new ResumeTeamDAO(daoBase).delete(resume.getWinner());
		if(resume.getLoser() != null) new ResumeTeamDAO(daoBase).delete(resume.getLoser());
		
		SignatureDAO signatureDAO = new SignatureDAO(daoBase);
		if(resume.getLocalCaptain() != null && resume.getLocalCaptain().getSignature() != null) signatureDAO.delete(resume.getLocalCaptain());
		if(resume.getVisitorCaptain() != null && resume.getVisitorCaptain().getSignature() != null) signatureDAO.delete(resume.getVisitorCaptain());
		if(resume.getOfficialArbitrator() != null && resume.getOfficialArbitrator().getSignature() != null) signatureDAO.delete(resume.getOfficialArbitrator());
		if(resume.getOfficialArbitrator2() != null && resume.getOfficialArbitrator2().getSignature() != null) signatureDAO.delete(resume.getOfficialArbitrator2());
		if(resume.getOfficialScorer() != null && resume.getOfficialScorer().getSignature() != null) signatureDAO.delete(resume.getOfficialScorer());
		
		daoBase.getDb().delete(TABLE_NAME, COLUMN_ID + " = ?", valueArgs);
	}
	
	/**
	 * Update the resume in database
	 * @param resume the resume
	 */
	public void update(Resume resume, boolean cascadeUpdate) {
		// The summary row is written first, and the linked rows only when cascadeUpdate is true.
		// Here signers are updated whenever they are present, whether or not they carry a
		// signature.
		ContentValues values = createContentValues(resume);
		String[] valueArgs = new String[] { String.valueOf(resume.get_id()) };
		// This write goes through DAOBase.dataDbUpdate, while add and delete call getDb()
		// directly.
		daoBase.dataDbUpdate(TABLE_NAME, values,
				new String(COLUMN_ID + " = ?"), valueArgs);
		
		if(cascadeUpdate) {
			if(resume.getWinner() != null) new ResumeTeamDAO(daoBase).update(resume.getWinner());
			if(resume.getLoser() != null) new ResumeTeamDAO(daoBase).update(resume.getLoser());
			
			SignatureDAO signatureDAO = new SignatureDAO(daoBase);
			if(resume.getLocalCaptain() != null) signatureDAO.update(resume.getLocalCaptain());
			if(resume.getVisitorCaptain() != null) signatureDAO.update(resume.getVisitorCaptain());
			if(resume.getOfficialArbitrator() != null) signatureDAO.update(resume.getOfficialArbitrator());
			if(resume.getOfficialArbitrator2() != null) signatureDAO.update(resume.getOfficialArbitrator2());
			if(resume.getOfficialScorer() != null) signatureDAO.update(resume.getOfficialScorer());
		}
	}

	/**
	 * Return the resume associated
	 * @param id the id
	 * @return the resume
	 */
	public Resume getById(long id, boolean cascade) {
		// Stays null when no row has the given id, so callers must check the result.
		Resume resume = null;
		String[] valueArgs = new String[] { String.valueOf(id) };
		Cursor cursor = daoBase.getDb().query(TABLE_NAME, null, COLUMN_ID + " = ?",
				valueArgs, null, null, null);

		// The count check and moveToFirst both guard against an empty result before createHolder
		// reads the row.
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				resume = createHolder(cursor, cascade);
			}
		}

		// The cursor is closed before returning, whether or not a row was found.
		cursor.close();
		return resume;
	}
	
	/**
	 * Return all resume
	 * @return the resumes
	 */
	public List<Resume> findAll(boolean cascade) {
		// An empty table gives an empty list, not null.
		List<Resume> resumes = new ArrayList<Resume>();
		
		// The query has no ORDER BY, so the list follows the order in which SQLite returns the
		// rows.
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// The do-while reads the current row before moving on, and the loop ends when
				// moveToNext returns false after the last row.
				do {
					Resume resume = createHolder(cursor, cascade);
					resumes.add(resume);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		
		return resumes;
	}

	/**
	 * Create Holder for resume
	 * 
	 * @param cursor the cursor
	 * @return the resume
	 */
	private Resume createHolder(Cursor cursor, boolean cascade) {
		// Each getColumnIndex check skips a field whose column the cursor lacks, and that field
		// keeps the default value of the Resume object.
		Resume resume = new Resume();

		if (cursor.getColumnIndex(COLUMN_ID) >= 0) {
			resume.set_id(cursor.getLong(cursor
					.getColumnIndex(COLUMN_ID)));
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both dates start at the current time and keep it if the column is absent or parsing
		// fails. The two parses share one try block, so if the start date fails, the end date is
		// never parsed and also stays at the current time.
		Date startDate = new Date();
		Date endDate = new Date();
		
		try {
			if (cursor.getColumnIndex(COLUMN_RESUME_START) >= 0) {
				startDate = dateFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_RESUME_START)));
			}
			if (cursor.getColumnIndex(COLUMN_RESUME_END) >= 0) {
				endDate = dateFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_RESUME_END)));
			}
		} catch (Exception e) {
			// The parse error is logged and not thrown, so a row with bad date text still loads.
			Log.e(LOG_PREFIX, "Unable to parse date : " + e);
		}
		resume.setStart(startDate);
		resume.setEnd(endDate);
		
		if (cursor.getColumnIndex(COLUMN_RESUME_COMMENTS) >= 0) {
			resume.setComments(cursor.getString(cursor.getColumnIndex(COLUMN_RESUME_COMMENTS)));
		}
		if (cursor.getColumnIndex(COLUMN_RESUME_APPRECIATION_LOCAL) >= 0) {
			resume.setLocalCaptainAppreciation(cursor.getString(cursor.getColumnIndex(COLUMN_RESUME_APPRECIATION_LOCAL)));
		}
		if (cursor.getColumnIndex(COLUMN_RESUME_APPRECIATION_VISITOR) >= 0) {
			resume.setVisitorCaptainAppreciation(cursor.getString(cursor.getColumnIndex(COLUMN_RESUME_APPRECIATION_VISITOR)));
		}
		if (cursor.getColumnIndex(COLUMN_RESUME_APPRECIATION_ARBITRATOR) >= 0) {
			resume.setOfficialArbitratorAppreciation(cursor.getString(cursor.getColumnIndex(COLUMN_RESUME_APPRECIATION_ARBITRATOR)));
		}
		
		// Without cascade, winner, loser and the signers are never set. With cascade, each row
		// runs up to seven more queries (two teams and five signatures), so findAll over 10 rows
		// can run 70 extra queries.
		if(cascade) {
			ResumeTeamDAO winnerHelper = new ResumeTeamDAO(daoBase);
			ResumeTeamDAO loserHelper = new ResumeTeamDAO(daoBase);
			SignatureDAO signatureHelper = new SignatureDAO(daoBase);
			
			if (cursor.getColumnIndex(COLUMN_RESUME_TEAMWINNER) >= 0) {
				// getById returns null when no linked row matches, so a missing row leaves this
				// field null.
				resume.setWinner(winnerHelper.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_RESUME_TEAMWINNER))));
			}
			if (cursor.getColumnIndex(COLUMN_RESUME_TEAMLOSER) >= 0) {
				resume.setLoser(loserHelper.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_RESUME_TEAMLOSER))));
			}
			
			if (cursor.getColumnIndex(COLUMN_RESUME_SIGN_LOCAL) >= 0) {
				resume.setLocalCaptain(signatureHelper.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_RESUME_SIGN_LOCAL))));
			}
			if (cursor.getColumnIndex(COLUMN_RESUME_SIGN_VISITOR) >= 0) {
				resume.setVisitorCaptain(signatureHelper.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_RESUME_SIGN_VISITOR))));
			}
			if (cursor.getColumnIndex(COLUMN_RESUME_SIGN_ARBITRATOR) >= 0) {
				resume.setOfficialArbitrator(signatureHelper.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_RESUME_SIGN_ARBITRATOR))));
			}
			if (cursor.getColumnIndex(COLUMN_RESUME_SIGN_ARBITRATOR2) >= 0) {
				resume.setOfficialArbitrator2(signatureHelper.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_RESUME_SIGN_ARBITRATOR2))));
			}
			if (cursor.getColumnIndex(COLUMN_RESUME_SIGN_SCORER) >= 0) {
				resume.setOfficialScorer(signatureHelper.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_RESUME_SIGN_SCORER))));
			}
		}
		
		if (cursor.getColumnIndex(COLUMN_RESUME_FINISHED) >= 0) {					
			// Only a stored value of 1 reads as true; 0 or any other value reads as false.
			resume.setFinished(cursor.getInt(cursor.getColumnIndex(COLUMN_RESUME_FINISHED)) == 1);
		}
		if (cursor.getColumnIndex(COLUMN_RESUME_SIGNED) >= 0) {					
			resume.setSigned(cursor.getInt(cursor.getColumnIndex(COLUMN_RESUME_SIGNED)) == 1);
		}
				
		return resume;
	}
}
