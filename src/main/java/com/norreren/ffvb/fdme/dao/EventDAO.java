/*
 * Persists Event objects in the SQLite table "event" and rebuilds them from query rows, using the
 * database held by the DAOBase given to the constructor. Writes go through createContentValues,
 * which flattens an event into column values: the date as formatted text, the two position lists
 * and the data map as JSON, and the related service, score and signature as their row ids. add and
 * delete also handle the service and score rows through ServiceDAO and ScoreDAO, and update does
 * so only when deep is true. Every read goes through createHolder, where deep decides whether the
 * linked service, score and signature objects are fetched by id.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.norreren.ffvb.fdme.model.Event;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventDAO {
	protected static final String LOG_PREFIX = "EventDAO";
	
	/**
	 * Database access for every query and write in this class; the same instance is handed to each
	 * helper DAO created here, so they all work on one database.
	 */
	protected DAOBase daoBase = null;
	public static final String TABLE_NAME = "event";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_EVENT_DATE = "date";
	public static final String COLUMN_EVENT_TYPE = "type";
	public static final String COLUMN_EVENT_STATUS = "status";
	public static final String COLUMN_EVENT_LOCALPOSITION = "localposition";
	public static final String COLUMN_EVENT_VISITORPOSITION = "visitorposition";
	public static final String COLUMN_EVENT_DATA = "data";
	public static final String COLUMN_EVENT_SET = "matchset";
	public static final String COLUMN_EVENT_MATCH = "match";
	public static final String COLUMN_EVENT_SERVICE = "service";
	public static final String COLUMN_EVENT_SIGNATURE = "signature";
	public static final String COLUMN_EVENT_SCORE = "score";

	/**
	 * The date column receives formatted text from createContentValues, so any change to that
	 * pattern must be made in createHolder's parser too.
	 */
	public static final String TABLE_CREATE =
        "CREATE TABLE " + TABLE_NAME + " (" +
        		COLUMN_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
        		+ COLUMN_EVENT_DATE+ " INTEGER, "
        		+ COLUMN_EVENT_TYPE+ " TEXT, "
        		+ COLUMN_EVENT_STATUS+ " TEXT, "
        		+ COLUMN_EVENT_LOCALPOSITION+ " TEXT, "
        		+ COLUMN_EVENT_VISITORPOSITION+ " TEXT, "
        		+ COLUMN_EVENT_DATA+ " TEXT, "
        		+ COLUMN_EVENT_MATCH+ " INTEGER, "
        		+ COLUMN_EVENT_SET+ " INTEGER, "
        		+ COLUMN_EVENT_SERVICE+ " INTEGER, "
        		+ COLUMN_EVENT_SIGNATURE+ " INTEGER, "
        		+ COLUMN_EVENT_SCORE+ " INTEGER"
        				
        		+");";
        
	/**
	 * IF EXISTS keeps the drop from failing when the table was never created.
	 */
	public static final String TABLE_DROP =
        "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
			
	public EventDAO(DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	
	/**
	 * Builds the column values for insert and update. _id is left out, so insert takes a fresh
	 * AUTOINCREMENT id and update never changes the key. Service and score columns are only
	 * written when they are set on the event.
	 */
	private static ContentValues createContentValues(Event event) {
		ContentValues values = new ContentValues();
		// event.getDate() must be non-null here, and this pattern must stay identical to the one
		// createHolder parses with.
		values.put(COLUMN_EVENT_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(event.getDate()));
		values.put(COLUMN_EVENT_TYPE, event.getType());
		values.put(COLUMN_EVENT_STATUS, event.getStatus());
		// Positions and data are stored as JSON text and read back in createHolder by Gson with
		// matching list and map types.
		values.put(COLUMN_EVENT_LOCALPOSITION, new Gson().toJson(event.getLocalPosition()));
		values.put(COLUMN_EVENT_VISITORPOSITION, new Gson().toJson(event.getVisitorPosition()));
		values.put(COLUMN_EVENT_DATA, new Gson().toJson(event.getData()));
		// Set and match ids are the columns that findAllSetEvents and findAllMatchEvents filter
		// on.
		values.put(COLUMN_EVENT_SET, event.get_id_set());
		values.put(COLUMN_EVENT_MATCH, event.get_id_match());
		if(event.getService() != null) {
			values.put(COLUMN_EVENT_SERVICE, event.getService().get_id());
		}
		if(event.getScore() != null) {
			values.put(COLUMN_EVENT_SCORE, event.getScore().get_id());
		}
		// The signature id follows the same rule as service and score: when nothing is attached
		// the column is not in the values, so it is NULL after an insert and keeps its old value
		// after an update.
		if(event.getSignature() != null) {
			values.put(COLUMN_EVENT_SIGNATURE, event.getSignature().get_id());
		} 
		return values;
       }
	
	/**
	 * Service and score are saved first and replaced by the objects their DAOs return, so
	 * createContentValues can write their row ids into the event row. The generated event id is
	 * then stored on the same object; SQLiteDatabase.insert returns -1 on failure, and that value
	 * becomes the id.
	 */
	public Event add(Event event) {
		if(event.getService() != null) {
			ServiceDAO serviceDao = new ServiceDAO(daoBase);
			event.setService(serviceDao.add(event.getService()));
		}
		if(event.getScore() != null) {
			ScoreDAO scoreDao = new ScoreDAO(daoBase);
			event.setScore(scoreDao.add(event.getScore()));
		}
		ContentValues values = createContentValues(event);
        event.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
        
		return event;
	}

	/**
	 * Attached service and score rows are deleted before the event row, each matched by the id
	 * already on its object.
	 */
	public void delete(Event event) {
		final String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(event.get_id()) };
        
        if(event.getService() != null) {
        	new ServiceDAO(daoBase).delete(event.getService());
        }
        if(event.getScore() != null) {
        	new ScoreDAO(daoBase).delete(event.getScore());
        }
       
        daoBase.getDb().delete(TABLE_NAME, selection, selectionArgs);
	}
	
	
	/**
	 * Rewrites every written column of the event's row from its current state; with deep true, the
	 * attached service and score rows are rewritten too, by the ids they already hold.
	 */
	public void update(Event event, boolean deep) {
		ContentValues values = createContentValues(event);
        final String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(event.get_id()) };
        daoBase.dataDbUpdate(TABLE_NAME, values, selection, selectionArgs);
        
        if(deep) {
        	if(event.getService() != null) {
	        	ServiceDAO serviceDao = new ServiceDAO(daoBase);
	    		serviceDao.update(event.getService());
	    	}
	    	if(event.getScore() != null) {
	    		ScoreDAO scoreDao = new ScoreDAO(daoBase);
	    		scoreDao.update(event.getScore());
	    	}
        }
        
	}
	
	/**
	 * Returns null when no row has that id. deep is passed on to createHolder to decide whether
	 * linked objects are loaded.
	 */
	public Event getById(long id, boolean deep) {
		Event event = null;
		String selection = COLUMN_ID + " = ?";
        String[] selectionArgs = { String.valueOf(id) };
        Cursor cursor = daoBase.getDb().query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
        	event = createHolder(cursor, deep);
        }
        cursor.close();
        return event;
        
	}
	
	/**
	 * Returns an empty list, not null, for an empty table. With deep true, each row costs up to
	 * three extra lookups.
	 */
	public List<Event> findAll(boolean deep) {
		List<Event> events = new ArrayList<Event>();
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				events.add(createHolder(cursor,deep));
       	  	} while (cursor.moveToNext());
        }
		cursor.close();
		return events;
			
	}
	
	/**
	 * The set id is concatenated into the SQL as a number rather than bound as an argument.
	 * Without ORDER BY, rows come back in whatever order SQLite yields.
	 */
	public List<Event> findAllSetEvents(long  set, boolean deep) {		
		List<Event> events = new ArrayList<Event>();
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME+" where "+COLUMN_EVENT_SET +" = "+set, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				events.add(createHolder(cursor,deep));
       	  	} while (cursor.moveToNext());
        }
		cursor.close();
		return events;
			
	}
	
	/**
	 * Works like findAllSetEvents but filters on the match column.
	 */
	public List<Event> findAllMatchEvents(long  match, boolean deep) {		
		List<Event> events = new ArrayList<Event>();
		Cursor cursor = daoBase.getDb().rawQuery("select * from " + TABLE_NAME+" where "+COLUMN_EVENT_MATCH +" = "+match, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				events.add(createHolder(cursor,deep));
       	  	} while (cursor.moveToNext());
        }
		cursor.close();
		return events;
			
	}
		
	
	
	/**
	 * Reads the cursor's current row without moving the cursor, so callers control iteration. Each
	 * column is read only if the result contains it, so a projection lacking some columns still
	 * produces an event.
	 */
	private Event createHolder(Cursor cursor, boolean deep) {
		Event event = new Event();
		Gson gson = new GsonBuilder().create();
		Type listOfIntegerType = new TypeToken<List<Integer>>(){}.getType();
		Type setOfStringKeyType = new TypeToken<HashMap<String,String>>(){}.getType();
        if (cursor.getColumnIndex(COLUMN_ID) >= 0) event.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Defaults to the current time, so a missing or unparsable date yields now instead of
        // null; the parse failure is only logged.
        Date date = new Date();
        try {
        	if (cursor.getColumnIndex(COLUMN_EVENT_DATE) >= 0) date = sdf.parse(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_DATE)));
        } catch(Exception e) {
        	Log.e(LOG_PREFIX, "Unable to parse date : "+e);
        }
        event.setDate(date);
        if (cursor.getColumnIndex(COLUMN_EVENT_TYPE) >= 0) event.setType(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_TYPE)));
        if (cursor.getColumnIndex(COLUMN_EVENT_STATUS) >= 0) event.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_STATUS)));
        if (cursor.getColumnIndex(COLUMN_EVENT_SET) >= 0) event.set_id_set(cursor.getLong(cursor.getColumnIndex(COLUMN_EVENT_SET)));
        if (cursor.getColumnIndex(COLUMN_EVENT_MATCH) >= 0) event.set_id_match(cursor.getLong(cursor.getColumnIndex(COLUMN_EVENT_MATCH)));
        if (cursor.getColumnIndex(COLUMN_EVENT_LOCALPOSITION) >= 0) event.setLocalPosition(gson.<List<Integer>>fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_LOCALPOSITION)), listOfIntegerType));
        if (cursor.getColumnIndex(COLUMN_EVENT_VISITORPOSITION) >= 0) event.setVisitorPosition(gson.<List<Integer>>fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_VISITORPOSITION)), listOfIntegerType));
        // The data map is parsed with a String-to-String map type.
        if (cursor.getColumnIndex(COLUMN_EVENT_DATA) >= 0) event.setData(gson.<HashMap<String,Object>>fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_DATA)), setOfStringKeyType));
        // With deep, the service, score and signature are each fetched by their stored id through
        // their own DAO, one query per object.
        if (deep) {
        	ScoreDAO scoreDao = new ScoreDAO(daoBase);
        	ServiceDAO serviceDao = new ServiceDAO(daoBase);
        	SignatureDAO signatureDao = new SignatureDAO(daoBase);
        	if (cursor.getColumnIndex(COLUMN_EVENT_SERVICE) >= 0) event.setService(serviceDao.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_EVENT_SERVICE))));
        	if (cursor.getColumnIndex(COLUMN_EVENT_SCORE) >= 0) event.setScore(scoreDao.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_EVENT_SCORE))));
        	if (cursor.getColumnIndex(COLUMN_EVENT_SIGNATURE) >= 0) event.setSignature(signatureDao.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_EVENT_SIGNATURE))));
        }
        return event;
	}
	
}
