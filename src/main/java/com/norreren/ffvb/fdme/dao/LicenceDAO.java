/*
 * Stores Licence objects in the "licence" table, linking each to a licensee id and to a Dho row
 * whose id is kept in the dho column. add, delete and deep update handle the Dho through DhoDAO
 * alongside the licence row; on add the Dho is written first so its id can go into the licence
 * row. Reads go through createHolder, where deep decides whether the Dho is fetched, while the
 * licensee is kept only as an id. deleteLicensee removes all licences of one licensee together
 * with their Dho rows.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Licence;

import java.util.ArrayList;
import java.util.List;

public class LicenceDAO {
	protected DAOBase daoBase = null;
	public static final String TABLE_NAME = "licence";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LICENCE_LICENSEE = "licensee";
	public static final String COLUMN_LICENCE_DHO = "dho";
	public static final String COLUMN_LICENCE_NUMBER = "number";
	public static final String COLUMN_LICENCE_LICENCETYPE = "licencetype";
	public static final String COLUMN_LICENCE_STATUTLICENCE = "statutlicence";
	public static final String COLUMN_LICENCE_HANDICAPTYPE = "handicaptype";
	public static final String COLUMN_LICENCE_SURCLASSEMENT = "surclassement";
	public static final String COLUMN_LICENCE_MUTATION = "mutation";
	public static final String COLUMN_LICENCE_STATUS = "status";
	

	public static final String TABLE_CREATE =
        "CREATE TABLE " + TABLE_NAME + " (" +
        		COLUMN_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
        		+ COLUMN_LICENCE_LICENSEE+ " INTEGER, "
        		+ COLUMN_LICENCE_DHO+ " INTEGER, "
        		+ COLUMN_LICENCE_NUMBER+ " INTEGER, "
        		+ COLUMN_LICENCE_LICENCETYPE+ " TEXT, "
        		+ COLUMN_LICENCE_STATUTLICENCE+ " TEXT, "
        		+ COLUMN_LICENCE_HANDICAPTYPE+ " TEXT, "
        		+ COLUMN_LICENCE_SURCLASSEMENT+ " TEXT, "
        		+ COLUMN_LICENCE_MUTATION+ " TEXT, "
        		+ COLUMN_LICENCE_STATUS+ " TEXT"
        		+");";
        
	public static final String TABLE_DROP =
        "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
			
	public LicenceDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * Reads the cursor's current row. Without deep, no Dho is set here, but the licensee id is
	 * read either way.
	 */
	private Licence createHolder(Cursor cursor, boolean deep) {
		Licence licence = new Licence();
        if (cursor.getColumnIndex(COLUMN_ID) >= 0) licence.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        if (cursor.getColumnIndex(COLUMN_LICENCE_LICENCETYPE) >= 0) licence.setLicenceType(cursor.getString(cursor.getColumnIndex(COLUMN_LICENCE_LICENCETYPE)));
        if (cursor.getColumnIndex(COLUMN_LICENCE_STATUS) >= 0) licence.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_LICENCE_STATUS)));
        if (cursor.getColumnIndex(COLUMN_LICENCE_STATUTLICENCE) >= 0) licence.setStatutLicence(cursor.getString(cursor.getColumnIndex(COLUMN_LICENCE_STATUTLICENCE)));
        if (cursor.getColumnIndex(COLUMN_LICENCE_HANDICAPTYPE) >= 0) licence.setHandicapType(cursor.getString(cursor.getColumnIndex(COLUMN_LICENCE_HANDICAPTYPE)));
        if (cursor.getColumnIndex(COLUMN_LICENCE_SURCLASSEMENT) >= 0) licence.setSurclassement(cursor.getString(cursor.getColumnIndex(COLUMN_LICENCE_SURCLASSEMENT)));
        if (cursor.getColumnIndex(COLUMN_LICENCE_MUTATION) >= 0) licence.setMutation(cursor.getString(cursor.getColumnIndex(COLUMN_LICENCE_MUTATION)));
        if (cursor.getColumnIndex(COLUMN_LICENCE_NUMBER) >= 0) licence.setNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_LICENCE_NUMBER)));
        if (deep) {
        	DhoDAO dhoDao = new DhoDAO(daoBase);
        	if (cursor.getColumnIndex(COLUMN_LICENCE_DHO) >= 0) licence.setDho(dhoDao.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_LICENCE_DHO))));  
        }
        if (cursor.getColumnIndex(COLUMN_LICENCE_LICENSEE) >= 0) licence.set_id_licensee(cursor.getLong(cursor.getColumnIndex(COLUMN_LICENCE_LICENSEE)));  
        return licence;
	}
	
	/**
	 * Every column except _id and dho is always written. dho is added only when the Dho's id is
	 * not -1, so a Dho with id -1 leaves the column NULL on insert and unchanged on update.
	 */
	private static ContentValues createContentValues(Licence licence) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_LICENCE_LICENCETYPE, licence.getLicenceType());
		values.put(COLUMN_LICENCE_STATUS, licence.getStatus());
		values.put(COLUMN_LICENCE_STATUTLICENCE, licence.getStatutLicence());
		values.put(COLUMN_LICENCE_HANDICAPTYPE, licence.getHandicapType());
		values.put(COLUMN_LICENCE_SURCLASSEMENT, licence.getSurclassement());
		values.put(COLUMN_LICENCE_MUTATION, licence.getMutation());
		values.put(COLUMN_LICENCE_NUMBER, licence.getNumber());
		values.put(COLUMN_LICENCE_LICENSEE, licence.get_id_licensee());
		if(licence.getDho().get_id()!=-1) values.put(COLUMN_LICENCE_DHO, licence.getDho().get_id());
		return values;
	       }
	
	/**
	 * The Dho is added first and replaced by the returned object, so createContentValues sees its
	 * new id; the licence then gets its own generated id.
	 */
	public Licence add(Licence licence) {
		if(licence.getDho() != null) {
			DhoDAO dhoDao = new DhoDAO(daoBase);
			licence.setDho(dhoDao.add(licence.getDho()));
		}
		ContentValues values = createContentValues(licence);
        licence.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
        
		return licence;
	}

	/**
	 * The Dho row is removed before the licence row, matched by the id on the attached object.
	 */
	public void delete(Licence licence) {
		if(licence.getDho() != null) {
			DhoDAO dhoDao = new DhoDAO(daoBase);
			dhoDao.delete(licence.getDho());
		}
		final String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(licence.get_id()) };
       
        daoBase.getDb().delete(TABLE_NAME, selection, selectionArgs);
	}
	
	/**
	 * Loads the licences with deep true so each one carries its Dho and delete removes those rows
	 * too; when the licensee has no licences, nothing is deleted.
	 */
	public void deleteLicensee(long licensee) {
		List<Licence> licenceList = findAllLicenseeLicence(licensee, true);
		if(licenceList.size() > 0) {
			for(Licence l : licenceList) {
				delete(l);
			}
		}
			
	}
	
	/**
	 * The licensee id is concatenated into the SQL as a number. An empty list comes back when the
	 * licensee has no licences.
	 */
	public List<Licence> findAllLicenseeLicence(long  licensee, boolean deep) {
		List<Licence> licences = new ArrayList<Licence>();
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME+" where "+COLUMN_LICENCE_LICENSEE +" = "+licensee, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				licences.add(createHolder(cursor, deep));
       	  	} while (cursor.moveToNext());
        }
		cursor.close();
		return licences;	
	}
	
	/**
	 * Rewrites the licence row first; then, with deep true and a Dho present, rewrites the Dho row
	 * by its own id.
	 */
	public void update(Licence licence, boolean deep) {
		ContentValues values = createContentValues(licence);
        final String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(licence.get_id()) };
        daoBase.dataDbUpdate(TABLE_NAME, values, selection, selectionArgs);      
        if(deep && licence.getDho() != null) {
        	DhoDAO dhoDao = new DhoDAO(daoBase);
        	dhoDao.update(licence.getDho());
        }
	}
	
	/**
	 * Returns null when no row has that id.
	 */
	public Licence getById(long id, boolean deep) {
		Licence licence = null;
		String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(id) };
        Cursor cursor = daoBase.getDb().query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
        	licence = createHolder(cursor, deep);
        }
        cursor.close();
        return licence;
        
	}
	
	/**
	 * Returns an empty list on an empty table. With deep true, each row adds one Dho lookup.
	 */
	public List<Licence> findAll(boolean deep) {
		List<Licence> licences = new ArrayList<Licence>();
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				licences.add(createHolder(cursor, deep));
       	  	} while (cursor.moveToNext());
        }
		cursor.close();
		return licences;
			
	}
			
}
