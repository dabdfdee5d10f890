/*
 * Maps Licensee objects to and from the licensee table through a shared DAOBase and keeps the rows
 * that depend on a licensee in step. Every write builds its values in createContentValues, and
 * every read turns a cursor row back into an object in createHolder. On deep reads, createHolder
 * also loads the club, licences and signature through their own DAOs. addOrGet looks up by licence
 * number before inserting, saving the club first so its id can be stored, then the licences with
 * the new row id. Both delete methods clear match links, team links and licences before removing
 * the licensee row.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.norreren.ffvb.fdme.model.Licence;
import com.norreren.ffvb.fdme.model.Licensee;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenseeDAO {
    
    /**
     * Tag for the Log.e calls in createHolder when a stored date cannot be parsed.
     */
    protected static final String LOG_PREFIX = "LicenseeDAO";
	
	public static final String TABLE_NAME = "licensee";
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LICENSEE_LICENCE = "licence";
	public static final String COLUMN_LICENSEE_CATEGORY = "category";
	public static final String COLUMN_LICENSEE_FIRSTNAME = "firstname";
	public static final String COLUMN_LICENSEE_LASTNAME = "lastname";
	public static final String COLUMN_LICENSEE_COUNTRY = "nationality";
	public static final String COLUMN_LICENSEE_SEXE = "sexe";
	public static final String COLUMN_LICENSEE_CLUB = "club";
	public static final String COLUMN_LICENSEE_BIRTHDAY = "birthday";
	public static final String COLUMN_LICENSEE_PICTURE = "picture";
	public static final String COLUMN_LICENSEE_SIGNATURE = "signature";
	public static final String COLUMN_LICENSEE_DATESIGNATURE = "datesignature";
	public static final String COLUMN_LICENSEE_LOCALCREATION = "localcreation";
	public static final String COLUMN_LICENSEE_PI = "pi";
	

	/**
	 * Schema for the table; reads look columns up by name, so column order here does not affect
	 * createHolder.
	 */
	public static final String TABLE_CREATE =
		"CREATE TABLE " + 
		TABLE_NAME + " ("+ 
		COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		COLUMN_LICENSEE_CLUB + " INTEGER, " +
		COLUMN_LICENSEE_LICENCE + " TEXT, " +
		COLUMN_LICENSEE_CATEGORY + " TEXT, " +
		COLUMN_LICENSEE_FIRSTNAME + " TEXT, " +
		COLUMN_LICENSEE_LASTNAME + " TEXT, " +
		COLUMN_LICENSEE_COUNTRY + " TEXT, " +
		COLUMN_LICENSEE_SEXE + " TEXT, " +
		COLUMN_LICENSEE_BIRTHDAY + " INTEGER, " +
		COLUMN_LICENSEE_PI + " INTEGER, " +
		COLUMN_LICENSEE_LOCALCREATION + " INTEGER, " +
		COLUMN_LICENSEE_SIGNATURE + " INTEGER, " +
		COLUMN_LICENSEE_DATESIGNATURE + " INTEGER, " +
		COLUMN_LICENSEE_PICTURE + " TEXT" +
		");";
	
	/**
	 * Every helper DAO created by this class gets this same instance, so all of them work through
	 * one database handle.
	 */
	protected DAOBase daoBase = null;
	
	public LicenseeDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * create content values for insert/update
	 * 
	 * @param holder
	 * @return
	 */
	private static ContentValues createContentValues(Licensee holder) {
		// Text fields that are null or empty are left out, so an update keeps the stored value
		// instead of blanking it, and an insert leaves the column NULL.
		ContentValues initialValues = new ContentValues();

		if (holder.getLicence()!=null && !holder.getLicence().equals("")) initialValues.put(COLUMN_LICENSEE_LICENCE, holder.getLicence());
		if (holder.getCategory()!=null && !holder.getCategory().equals("")) initialValues.put(COLUMN_LICENSEE_CATEGORY, holder.getCategory());
		if (holder.getFirstName()!=null && !holder.getFirstName().equals("")) initialValues.put(COLUMN_LICENSEE_FIRSTNAME, holder.getFirstName());
		if (holder.getLastName()!=null && !holder.getLastName().equals("")) initialValues.put(COLUMN_LICENSEE_LASTNAME, holder.getLastName());
		if (holder.getNationality()!=null && !holder.getNationality().equals("")) initialValues.put(COLUMN_LICENSEE_COUNTRY, holder.getNationality());
		if (holder.getSexe()!=null && !holder.getSexe().equals("")) initialValues.put(COLUMN_LICENSEE_SEXE, holder.getSexe());
		if(holder.getPhotoPicture()!=null) initialValues.put(COLUMN_LICENSEE_PICTURE, holder.getPhotoPicture());
		// Dates are stored as text in the pattern yyyy-MM-dd HH:mm:ss in the default time zone,
		// the same pattern createHolder parses; 5 March 2001 at midnight becomes "2001-03-05
		// 00:00:00".
		if (holder.getBirthdayDate()!=null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateToStr = format.format(holder.getBirthdayDate());
			initialValues.put(COLUMN_LICENSEE_BIRTHDAY, dateToStr);
		}
		// A club id of -1 is skipped, so the club column is only written once the club has a
		// stored id.
		if (holder.getClub()!=null && holder.getClub().get_id()!=-1) initialValues.put(COLUMN_LICENSEE_CLUB, holder.getClub().get_id());
		// Both flags are always written as 1 or 0, so unlike the text fields they overwrite the
		// stored value on every update.
		initialValues.put(COLUMN_LICENSEE_PI, holder.getPI()?1:0);
		initialValues.put(COLUMN_LICENSEE_LOCALCREATION, holder.getLocalCreation()?1:0);
		if (holder.getDateSignature()!=null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateToStr = format.format(holder.getDateSignature());
			initialValues.put(COLUMN_LICENSEE_DATESIGNATURE, dateToStr);
		}
		// Only the signature's id is stored here; the signature row itself is not written by this
		// class.
		if (holder.getSignature()!=null)  initialValues.put(COLUMN_LICENSEE_SIGNATURE, holder.getSignature().get_id());
		
		return initialValues;
	}
	
	/**
	 * Add or get.
	 * 
	 * @param holder
	 * @return
	 */
	public Licensee addOrGet(Licensee holder, boolean deepRead) {
	    // The lookup runs without picture data; when a row with this licence exists it is returned
	    // as stored, and nothing from the given holder is written.
	    Licensee hold = getByLicence(holder.getLicence(), deepRead, false);
	    if(hold == null) {
	    	if (holder.getClub()!=null){
		        // The club is stored or found first so that its id is in place before
		        // createContentValues reads it for the club column.
		        holder.setClub(new ClubDAO(this.daoBase).addOrGet(holder.getClub()));
		        holder.set_id_club(holder.getClub().get_id());
	    	}
	        ContentValues initialValues = createContentValues(holder);
	        // The row id returned by the insert becomes the holder's id before the licences are
	        // saved, because each licence is linked to it.
	        holder.set_id(daoBase.getDb().insert(LicenseeDAO.TABLE_NAME, null, initialValues));
	        if (holder.getLicences().size()>0) {
	        	// The holder's licence list is replaced with the objects returned by
	        	// LicenceDAO.add.
	        	List<Licence> licences = new ArrayList<Licence>();
	        	for (Licence licence : holder.getLicences()) {
	        		licence.set_id_licensee(holder.get_id());
	        		Licence licenceSaved = new LicenceDAO(this.daoBase).add(licence);
	    			licences.add(licenceSaved);
				}
		    	holder.setLicences(licences);
			}
	        return holder;
	    }
	    return hold;
	}
	
	/**
	 * Remove holder and all its relations from db
	 * @param holder
	 */
	public void delete(Licensee holder) {
		// Dependent rows are removed before the licensee row, and all of them are matched on the
		// licensee id.
		String[] args = new String[1];
		args[0] = String.valueOf(holder.get_id());
		
		LinkLicenseeMatchDAO daoLLM = new LinkLicenseeMatchDAO(this.daoBase);
		LinkLicenseeTeamDAO daoLLT = new LinkLicenseeTeamDAO(this.daoBase);
		LicenceDAO daoLicence = new LicenceDAO(this.daoBase);
		// In both link tables the column named licence holds the licensee id.
		daoLLM.deleteLicensee(holder.get_id());
		daoLLT.deleteLicensee(holder.get_id());
		daoLicence.deleteLicensee(holder.get_id());
				
		daoBase.getDb().delete(LicenseeDAO.TABLE_NAME, "_id = ?", args);

	}
	
	/**
	 * Remove licensee by id and all its relations from db
	 * @param id
	 */
	public void delete(Long id) {
		// Same cascade as delete(Licensee), keyed by a bare id; getById and getByLicence use this
		// to drop rows they cannot read.
		String[] args = new String[1];
		args[0] = String.valueOf(id);
		
		LinkLicenseeMatchDAO daoLLM = new LinkLicenseeMatchDAO(this.daoBase);
		LinkLicenseeTeamDAO daoLLT = new LinkLicenseeTeamDAO(this.daoBase);
		LicenceDAO daoLicence = new LicenceDAO(this.daoBase);
		
		daoLLM.deleteLicensee(id);
		daoLLT.deleteLicensee(id);
		daoLicence.deleteLicensee(id);
			
		daoBase.getDb().delete(LicenseeDAO.TABLE_NAME, "_id = ?", args);
		
	}
	
	/**
	 * Writes only the licensee row, and with deepWrite each licence in the holder's list as well;
	 * the club and signature rows are not touched.
	 */
	public void update(Licensee holder, boolean deepWrite) {
		ContentValues updateValues = createContentValues(holder);
		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(holder.get_id());
		
		daoBase.dataDbUpdate(TABLE_NAME, updateValues, "_id = ?", whereArgs);
		
		// With deepWrite false or an empty licence list, only the licensee row is updated.
		if (deepWrite && holder.getLicences().size()>0){
			for (Licence licence : holder.getLicences()) {
				new LicenceDAO(this.daoBase).update(licence, true);
			}
		}			
	}
	
	/**
	 * Return holder by the key provided.
	 * if value are not found, return null.
	 * 
	 * @param key
	 * @return
	 */
	public Licensee getById(long key, boolean deepRead, boolean picture) {
        // Stays null when no row has this id or when the row cannot be turned into a Licensee.
        Licensee holder = null;

        String[] args = new String[1];
        args[0] = String.valueOf(key);

        Cursor cursor =                 
        		daoBase.getDb().query(
        				TABLE_NAME, 
                        null, 
                        COLUMN_ID + " = ?", 
                        args,
                        null, 
                        null, 
                        null);        
        if(cursor.getCount() > 0) {
        	// createHolder can throw, for example from a deep read; the catch then falls back to
        	// the recovery path below.
        	try {
		        if(cursor.moveToFirst()) {
		        	holder = createHolder(cursor, deepRead, picture);
		        }
        	} catch (Exception e) {
        		// unreadable row: remove it
        		cursor = daoBase.getDb().query(TABLE_NAME, new String[]{COLUMN_ID,COLUMN_LICENSEE_LICENCE}, COLUMN_ID + " = ?", args, null, null, null);
				// This second query reads only the id and licence columns, so the row can still be
				// located for deletion after the full read failed.
				if(cursor.getCount() > 0 && cursor.moveToFirst()) {
					// The delete cascades to links and licences; the method then returns null.
					delete(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
				}
			}
        }
        cursor.close();
        return holder;
	}
	
	/**
	 * Return holder by the licence provided.
	 * if value are not found, return null.
	 * 
	 * @param key
	 * @return
	 */
	public Licensee getByLicence(String key, boolean deepRead, boolean picture) {
        Licensee holder = null;

        String[] args = new String[1];
        // A null key becomes the text "null" here, which is then matched against the licence
        // column.
        args[0] = String.valueOf(key);
      
        Cursor cursor =                 
        		daoBase.dataDbQuery(TABLE_NAME,
                        null,
                        COLUMN_LICENSEE_LICENCE + " = ?",
                        args,
                        null,
                        null,
                        null);
        // The result of dataDbQuery is checked for null before it is used, unlike the
        // getDb().query results elsewhere in this class.
        if (cursor != null) {
	        if(cursor.getCount() > 0) {
	        	try {
		        	if(cursor.moveToFirst()) {
			        	// Only the first matching row is used if several licensees share the
			        	// licence number.
			        	holder = createHolder(cursor, deepRead, picture);
			        }
	        	} catch (Exception e) {
	        		// unreadable row: remove it
	        		cursor = daoBase.getDb().query(TABLE_NAME, new String[]{COLUMN_ID,COLUMN_LICENSEE_LICENCE}, COLUMN_LICENSEE_LICENCE + " = ?", args, null, null, null);
	        		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
	        			delete(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
	        		}
				}
	        }
	        cursor.close();
        }
        return holder;
	}
	
	/**
	 * The column list is written out so that the picture column is selected only when requested;
	 * createHolder skips any column the cursor lacks.
	 */
	public List<Licensee> findAll(boolean deepRead, boolean picture) {
		List<Licensee> holderList = new ArrayList<Licensee>();
		
		Cursor cursor =                 
        		daoBase.getDb().rawQuery(
        				"select " +
					        COLUMN_ID + 
					        ", "+COLUMN_LICENSEE_CLUB+
					        ", "+COLUMN_LICENSEE_LICENCE+ 
					        ", "+COLUMN_LICENSEE_CATEGORY+ 
					        ", "+COLUMN_LICENSEE_FIRSTNAME+ 
					        ", "+COLUMN_LICENSEE_LASTNAME+ 
					        ", "+COLUMN_LICENSEE_COUNTRY + 
					        ", "+COLUMN_LICENSEE_SEXE+ 
					        ", "+COLUMN_LICENSEE_PI+ 
					        ", "+COLUMN_LICENSEE_SIGNATURE+ 
					        ", "+COLUMN_LICENSEE_DATESIGNATURE + 
					        ", "+COLUMN_LICENSEE_LOCALCREATION + 
					        ", "+COLUMN_LICENSEE_BIRTHDAY +
					        (picture ? ", "+COLUMN_LICENSEE_PICTURE : "" )+
        				" from " + TABLE_NAME +
						" order by " + COLUMN_LICENSEE_LASTNAME + " COLLATE NOCASE ", null);
		
		// An empty table yields an empty list, never null.
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {				
				holderList.add(createHolder(cursor, deepRead, picture));
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return holderList;
	}
	
	/**
	 * Returns only licensees with no stored picture, NULL or empty text, and never selects the
	 * picture column.
	 */
	public List<Licensee> findAllNoPicture(boolean deepRead) {
		List<Licensee> holderList = new ArrayList<Licensee>();
		
		Cursor cursor =                 
        		daoBase.getDb().rawQuery(
        				"select " +
					        COLUMN_ID + 
					        ", "+COLUMN_LICENSEE_CLUB+
					        ", "+COLUMN_LICENSEE_LICENCE+ 
					        ", "+COLUMN_LICENSEE_CATEGORY+ 
					        ", "+COLUMN_LICENSEE_FIRSTNAME+ 
					        ", "+COLUMN_LICENSEE_LASTNAME+ 
					        ", "+COLUMN_LICENSEE_COUNTRY + 
					        ", "+COLUMN_LICENSEE_SEXE+ 
					        ", "+COLUMN_LICENSEE_PI+ 
					        ", "+COLUMN_LICENSEE_SIGNATURE+ 
					        ", "+COLUMN_LICENSEE_DATESIGNATURE + 
					        ", "+COLUMN_LICENSEE_LOCALCREATION + 
					        ", "+COLUMN_LICENSEE_BIRTHDAY +
        				" from " + TABLE_NAME +
        				" where "+COLUMN_LICENSEE_PICTURE+" IS NULL or "+COLUMN_LICENSEE_PICTURE+"=''"+ 
						" order by " + COLUMN_LICENSEE_LASTNAME + " COLLATE NOCASE ", null);
		
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {				
				// The picture flag is always false here because the picture column is not
				// selected.
				holderList.add(createHolder(cursor, deepRead, false));
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return holderList;
	}
	
	/**
	 * Return all holders of the given club.
	 * 
	 * @return
	 */
	public List<Licensee> findAllByClub(long idClub, boolean deepRead, boolean picture) {
		// Returns licensees whose club column equals idClub, sorted by last name; idClub is a
		// long, so only a number can reach the query text.
		List<Licensee> holderList = new ArrayList<Licensee>();
		
		Cursor cursor =                 
        		daoBase.getDb().rawQuery(
        				"select " +
					        COLUMN_ID + 
					        ", "+COLUMN_LICENSEE_CLUB+
					        ", "+COLUMN_LICENSEE_LICENCE+ 
					        ", "+COLUMN_LICENSEE_CATEGORY+ 
					        ", "+COLUMN_LICENSEE_FIRSTNAME+ 
					        ", "+COLUMN_LICENSEE_LASTNAME+ 
					        ", "+COLUMN_LICENSEE_COUNTRY + 
					        ", "+COLUMN_LICENSEE_SEXE+ 
					        ", "+COLUMN_LICENSEE_PI+ 
					        ", "+COLUMN_LICENSEE_SIGNATURE+ 
					        ", "+COLUMN_LICENSEE_DATESIGNATURE + 
					        ", "+COLUMN_LICENSEE_LOCALCREATION + 
					        ", "+COLUMN_LICENSEE_BIRTHDAY +
					        (picture ? ", "+COLUMN_LICENSEE_PICTURE : "" )+
        				" from " + TABLE_NAME +
        				" where "+COLUMN_LICENSEE_CLUB+"="+idClub+
						" order by " + COLUMN_LICENSEE_LASTNAME + " COLLATE NOCASE ", null);
		
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {				
				holderList.add(createHolder(cursor, deepRead, picture));
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return holderList;
	}
	

	
	/**
	 * create holder based on cursor pointer.
	 * 
	 * @param cursor
	 * @param deepRead, picture
	 * @return
	 */
	private Licensee createHolder(Cursor cursor, boolean deepRead, boolean picture) {
		
		// Each column is read only when the cursor holds it, because the queries in this class
		// select different column sets.
		Licensee holder = new Licensee();
        
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_ID) >= 0) holder.set_id(cursor.getLong(cursor.getColumnIndex(LicenseeDAO.COLUMN_ID)));
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_LICENCE) >= 0) holder.setLicence(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_LICENCE)));
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_CATEGORY) >= 0) holder.setCategory(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_CATEGORY)));
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_FIRSTNAME) >= 0) holder.setFirstName(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_FIRSTNAME)));
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_LASTNAME) >= 0) holder.setLastName(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_LASTNAME)));
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_COUNTRY) >= 0) holder.setNationality(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_COUNTRY)));
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_SEXE) >= 0) holder.setSexe(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_SEXE)));
		// Any non-zero stored value reads as true, so 2 behaves like 1.
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_LOCALCREATION) >= 0) holder.setLocalCreation(cursor.getInt(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_LOCALCREATION))==0?false:true);
		if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_PI) >= 0) holder.setPI(cursor.getInt(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_PI))==0?false:true);
		
		// The picture is filled only when the caller asks for it and the cursor actually selected
		// the column.
		if(picture==true) if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_PICTURE) >= 0) holder.setPhotoPicture(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_PICTURE)));

		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If the column is missing or its text cannot be parsed, the date stays at the current
		// time, so the birthday is never null.
		Date dateFromDb = new Date();
		try {
			if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_BIRTHDAY) >= 0) dateFromDb = format.parse(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_BIRTHDAY)));
		} catch (Exception e) {
			Log.e(LOG_PREFIX, "Unable to parse date : " + e);
		}
		holder.setBirthdayDate(dateFromDb);
		
		// The same fallback applies to the signature date: it is the current time when absent or
		// unparseable.
		dateFromDb = new Date();
		try {
			if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_DATESIGNATURE) >= 0) dateFromDb = format.parse(cursor.getString(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_DATESIGNATURE)));
		} catch (Exception e) {
			Log.e(LOG_PREFIX, "Unable to parse date : " + e);
		}
		holder.setDateSignature(dateFromDb);

		// A deep read runs at least one extra licence query per row, plus club and signature
		// queries when those columns are present; for 50 rows that means 50 or more extra lookups.
		if(deepRead) {
			ClubDAO daoClub = new ClubDAO(this.daoBase);
			LicenceDAO daoLicence = new LicenceDAO(this.daoBase);
			SignatureDAO daoSignatureDAO = new SignatureDAO(this.daoBase);
			if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_CLUB) >= 0) holder.setClub(daoClub.getById(cursor.getLong(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_CLUB))));
			// deepRead is passed on, so the licences are also loaded deeply; this does not depend
			// on the club or signature columns.
			holder.setLicences(daoLicence.findAllLicenseeLicence(holder.get_id(),deepRead));
			if(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_SIGNATURE) >= 0) holder.setSignature(daoSignatureDAO.getById(cursor.getLong(cursor.getColumnIndex(LicenseeDAO.COLUMN_LICENSEE_SIGNATURE))));	
		}

		return holder;
	}
}
