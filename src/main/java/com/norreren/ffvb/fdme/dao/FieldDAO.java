/*
 * Maps Field objects to rows of the "field" table, which holds an autoincrement id and six integer
 * columns, i through vi, copied one-to-one to the Field properties. createContentValues and
 * createHolder are the only places that translate between object and row, so adding a column needs
 * both of them plus TABLE_CREATE. Inserts, deletes and reads use the SQLiteDatabase from
 * daoBase.getDb() directly, while update goes through daoBase.dataDbUpdate.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Field;

import java.util.ArrayList;
import java.util.List;

public class FieldDAO {
	protected DAOBase daoBase = null;
	public static final String TABLE_NAME = "field";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FIELD_I = "i";
	public static final String COLUMN_FIELD_II = "ii";
	public static final String COLUMN_FIELD_III = "iii";
	public static final String COLUMN_FIELD_IV = "iv";
	public static final String COLUMN_FIELD_V = "v";
	public static final String COLUMN_FIELD_VI = "vi";
	

	public static final String TABLE_CREATE =
        "CREATE TABLE " + TABLE_NAME + " (" +
        		COLUMN_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
        		+ COLUMN_FIELD_I+ " INTEGER, "
        		+ COLUMN_FIELD_II+ " INTEGER, "
        		+ COLUMN_FIELD_III+ " INTEGER, "
        		+ COLUMN_FIELD_IV+ " INTEGER, "
        		+ COLUMN_FIELD_V+ " INTEGER, "
        		+ COLUMN_FIELD_VI+ " INTEGER"
        		+");";
        
	public static final String TABLE_DROP =
        "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
			
	public FieldDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * Reads the cursor's current row; any column missing from the result leaves that Field
	 * property at its default.
	 */
	private static Field createHolder(Cursor cursor) {
		Field field = new Field();
        if (cursor.getColumnIndex(COLUMN_ID) >= 0) field.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        if (cursor.getColumnIndex(COLUMN_FIELD_I) >= 0) field.setI(cursor.getInt(cursor.getColumnIndex(COLUMN_FIELD_I)));
        if (cursor.getColumnIndex(COLUMN_FIELD_II) >= 0) field.setIi(cursor.getInt(cursor.getColumnIndex(COLUMN_FIELD_II)));
        if (cursor.getColumnIndex(COLUMN_FIELD_III) >= 0) field.setIii(cursor.getInt(cursor.getColumnIndex(COLUMN_FIELD_III)));
        if (cursor.getColumnIndex(COLUMN_FIELD_IV) >= 0) field.setIv(cursor.getInt(cursor.getColumnIndex(COLUMN_FIELD_IV)));
        if (cursor.getColumnIndex(COLUMN_FIELD_V) >= 0) field.setV(cursor.getInt(cursor.getColumnIndex(COLUMN_FIELD_V)));
        if (cursor.getColumnIndex(COLUMN_FIELD_VI) >= 0) field.setVi(cursor.getInt(cursor.getColumnIndex(COLUMN_FIELD_VI)));
        
        return field;
	}
	
	/**
	 * _id is left out, so an insert gets a fresh AUTOINCREMENT id and an update never changes the
	 * key.
	 */
	private static ContentValues createContentValues(Field field) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_FIELD_I, field.getI());
		values.put(COLUMN_FIELD_II, field.getIi());
		values.put(COLUMN_FIELD_III, field.getIii());
		values.put(COLUMN_FIELD_IV, field.getIv());
		values.put(COLUMN_FIELD_V, field.getV());
		values.put(COLUMN_FIELD_VI, field.getVi());
		return values;
	       }
	
	/**
	 * Stores the generated row id on the passed object and returns that same object; if the insert
	 * fails, the id becomes -1.
	 */
	public Field add(Field field) {
		ContentValues values = createContentValues(field);
        field.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
		return field;
	}

	/**
	 * Deletes by id only; an id that matches no row removes nothing.
	 */
	public void delete(Field field) {
		final String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(field.get_id()) };
       
        daoBase.getDb().delete(TABLE_NAME, selection, selectionArgs);
	}
	
	
	public void update(Field field) {
		ContentValues values = createContentValues(field);
        final String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(field.get_id()) };
        daoBase.dataDbUpdate(TABLE_NAME, values, selection, selectionArgs);      
	}
	
	/**
	 * Returns null when no row has that id.
	 */
	public Field getById(long id) {
		Field field = null;
		String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(id) };
        Cursor cursor = daoBase.getDb().query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
        	field = createHolder(cursor);
        }
        cursor.close();
        return field;
        
	}
	
	/**
	 * Returns an empty list, not null, when the table has no rows.
	 */
	public List<Field> findAll() {
		List<Field> fields = new ArrayList<Field>();
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				fields.add(createHolder(cursor));
       	  	} while (cursor.moveToNext());
        }
		cursor.close();
		return fields;
			
	}
			
}
