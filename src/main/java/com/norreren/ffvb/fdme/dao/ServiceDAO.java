package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the service table. Team is stored as text and player as an integer.
 */
public class ServiceDAO {

	public static final String TABLE_NAME = "service";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SERVICE_TEAM = "team";
	public static final String COLUMN_SERVICE_PLAYER = "player";
	public static final String TABLE_CREATE = 
			"CREATE TABLE " + TABLE_NAME 
				+ " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_SERVICE_TEAM + " TEXT, "
				+ COLUMN_SERVICE_PLAYER + " INTEGER);";
	public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " + TABLE_NAME + ";";

	protected DAOBase daoBase = null;

	public ServiceDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * Create Holder for Service
	 * 
	 * @param cursor the cursor
	 * @return the service
	 */
	private static Service createHolder(Cursor cursor) {
		Service service = new Service();
		
		if (cursor.getColumnIndex(COLUMN_ID) >= 0) {
			service.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
		}
		
		if (cursor.getColumnIndex(COLUMN_SERVICE_TEAM) >= 0) {
			service.setTeam(cursor.getString(cursor.getColumnIndex(COLUMN_SERVICE_TEAM)));
		}
		
		if (cursor.getColumnIndex(COLUMN_SERVICE_PLAYER) >= 0) {
			service.setPlayer(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE_PLAYER)));
		}

		return service;
	}

	/**
	 * Create content values for Service
	 * 
	 * @param service the service
	 * @return the content values
	 */
	private static ContentValues createContentValues(Service service) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SERVICE_TEAM, service.getTeam());
		values.put(COLUMN_SERVICE_PLAYER, service.getPlayer());

		return values;
	}

	/**
	 * Save the new service in database
	 * 
	 * @param service the service
	 * @return the service
	 */
	public Service add(Service service) {
		ContentValues values = createContentValues(service);
		// insert returns the new row id, or -1 on failure, and that value becomes the object's id.
		service.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
		
		return service;
	}
	
	/**
	 * Delete the service in database
	 * 
	 * @param service the service
	 */
	public void delete(Service service) {
		String[] valueArgs = new String[] { String.valueOf(service.get_id()) };
		daoBase.getDb().delete(TABLE_NAME, COLUMN_ID + " = ?", valueArgs);
	}
	
	/**
	 * Update the service in database
	 * @param service the service
	 */
	public void update(Service service) {
		ContentValues values = createContentValues(service);
		String[] valueArgs = new String[] { String.valueOf(service.get_id()) };
		daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", valueArgs);
	}
	
	/**
	 * Return the service associated
	 * @param id the id
	 * @return the service
	 */
	public Service getById(long id) {
		Service service = null;
		String[] valueArgs = new String[] { String.valueOf(id) };
		Cursor cursor = daoBase.getDb().query(TABLE_NAME, null, COLUMN_ID + " = ?",
				valueArgs, null, null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				service = createHolder(cursor);
			}
		}

		cursor.close();
		return service;
	}
	
	/**
	 * Return all services
	 * @return the services
	 */
	public List<Service> findAll() {
		List<Service> services = new ArrayList<Service>();
		
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
		// This tests the column count, not the row count. On an empty table moveToFirst returns
		// false, so the loop is skipped and an empty list is returned.
		if (cursor.getColumnCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					Service service = createHolder(cursor);
					services.add(service);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		
		return services;
	}
}
