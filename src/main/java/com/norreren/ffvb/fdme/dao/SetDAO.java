/*
 * Maps match sets between the model Set and the matchset SQLite table. Each write cascades to the
 * two SetTeam rows and to the Event rows that belong to a set, and reads can do the same. add
 * inserts the teams first so their generated ids can go into the local and visitor columns, then
 * inserts the set row, then its events, giving each event the new set id. delete removes the same
 * children before the set row, and update rewrites the row and, when asked, each child. Lookups
 * rebuild objects through createHolder, whose full flag decides whether children are loaded too.
 * Every child DAO is built on the one DAOBase passed in.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SetDAO {
    /**
     * Tag for Log output when a stored date cannot be parsed back.
     */
    protected static final String LOG_PREFIX = SetDAO.class.getSimpleName();

    public static final String TABLE_NAME = "matchset";
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_SET_SET = "matchset";
    public static final String COLUMN_SET_START = "start";
    public static final String COLUMN_SET_END = "end";
    public static final String COLUMN_SET_TEAMLOCAL = "local";
    public static final String COLUMN_SET_TEAMVISITOR = "visitor";
    public static final String COLUMN_SET_INTERRUPTIONDURATION = "interruptionduration";
    public static final String COLUMN_SET_MATCH = "match";

    /**
     * The start and end columns receive date text from createContentValues, and createHolder reads
     * it back with getString and the same pattern, so both sides must agree on the format.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_SET_SET + " INTEGER, " +
            COLUMN_SET_START + " INTEGER, " +
            COLUMN_SET_END + " INTEGER, " +
            COLUMN_SET_TEAMLOCAL + " INTEGER, " +
            COLUMN_SET_TEAMVISITOR + " INTEGER, " +
            COLUMN_SET_INTERRUPTIONDURATION + " INTEGER, " +
            COLUMN_SET_MATCH + " INTEGER);";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    /**
     * Shared wrapper that gives access to the database; each child DAO created in this class
     * receives this same instance.
     */
    protected DAOBase daoBase = null;

    public SetDAO(DAOBase base) {
        this.daoBase = base;
    }

    /**
     * Builds the column values for both insert and update. Dates become text in yyyy-MM-dd
     * HH:mm:ss form. The team columns take the ids of already stored SetTeam objects, so local and
     * visitor must carry their ids before this runs. The row's own _id is not included: SQLite
     * assigns it on insert, and update uses it in the where clause.
     */
    private static ContentValues createContentValues(Set set) {
        ContentValues values = new ContentValues();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        values.put(COLUMN_SET_SET, set.getSet());
        values.put(COLUMN_SET_START, formater.format(set.getStart()));
        values.put(COLUMN_SET_END, formater.format(set.getEnd()));
        values.put(COLUMN_SET_TEAMLOCAL, set.getLocal().get_id());
        values.put(COLUMN_SET_TEAMVISITOR, set.getVisitor().get_id());
        values.put(COLUMN_SET_MATCH, set.get_id_match());
        values.put(COLUMN_SET_INTERRUPTIONDURATION, set.getInterruptionDuration());
        return values;
    }

    /**
     * Returns the same Set object after setting its id and replacing its teams and events with the
     * objects returned by their DAOs.
     */
    public Set add(Set set) {
        // Teams are inserted before the set row because createContentValues reads their generated
        // ids.
        SetTeam local = set.getLocal();
        if(local != null) {
            SetTeamDAO setTeamDAO = new SetTeamDAO(daoBase);
            local = setTeamDAO.add(local);
            set.setLocal(local);
        }

        SetTeam visitor = set.getVisitor();
        if(visitor != null) {
            SetTeamDAO setTeamDAO = new SetTeamDAO(daoBase);
            visitor = setTeamDAO.add(visitor);
            set.setVisitor(visitor);
        }

        ContentValues values = createContentValues(set);
        // insert returns the new row id, or -1 if the insert fails, and that value is written to
        // the set unchanged.
        long insertId = daoBase.getDb().insert(TABLE_NAME, null, values);
        set.set_id(insertId);


        // Events are stored only after the set row exists, since each one needs the new set id as
        // its parent before it is inserted.
        if(set.getEvents().size() > 0) {
            List<Event> newEvent = new ArrayList<Event>();
            for (Event e : set.getEvents()) {
                e.set_id_set(set.get_id());
                EventDAO eventDAO = new EventDAO(daoBase);
                e = eventDAO.add(e);
                newEvent.add(e);
            }
            set.setEvents(newEvent);
        }

        return set;
    }

    /**
     * Deletes the child team and event rows first, by the ids held on the objects, then the set
     * row by its id. Nothing is read back from the database, so children not attached to this
     * object are left in place.
     */
    public void delete(Set set) {
        String[] whereArgs = {String.valueOf(set.get_id())};

        SetTeam local = set.getLocal();
        if(local != null) {
            new SetTeamDAO(daoBase).delete(local);
        }

        SetTeam visitor = set.getVisitor();
        if(visitor != null) {
            new SetTeamDAO(daoBase).delete(visitor);
        }

        if(set.getEvents().size() > 0) {
            for(Event e : set.getEvents()) {
                new EventDAO(daoBase).delete(e);
            }
        }

        SQLiteDatabase db = this.daoBase.getDb();
        db.delete(TABLE_NAME, COLUMN_ID + " = ?", whereArgs);
    }

    /**
     * Always rewrites the set row by id; with cascade true, the same flag is passed on to the team
     * and event updates.
     */
    public void update(Set set, boolean cascade) {
        ContentValues values = this.createContentValues(set);
        String[] whereArgs = {String.valueOf(set.get_id())};
        daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", whereArgs);

        if(cascade) {
            if(set.getLocal() != null) {
               new SetTeamDAO(daoBase).update(set.getLocal(), cascade);
            }
            if(set.getVisitor() != null) {
                new SetTeamDAO(daoBase).update(set.getVisitor(), cascade);
            }
            if(set.getEvents().size() > 0) {
                for(Event e : set.getEvents()) {
                    new EventDAO(daoBase).update(e, cascade);
                }
            }
        }
    }


    /**
     * Returns null when no row has this id; full is forwarded to createHolder to decide whether
     * teams and events are loaded.
     */
    public Set getById(long id, boolean full) {
        String[] whereArgs = {String.valueOf(id)};
        SQLiteDatabase db = this.daoBase.getDb();
        Set result = null;
        Cursor c = db.query(TABLE_NAME, null, COLUMN_ID + " = ?", whereArgs, null, null, null);

        if(c.getCount() > 0) {
            if(c.moveToFirst()){
                result = createHolder(c, full);
            }
        }
        c.close();

        return result;
    }

    /**
     * Reads every set row; on an empty table moveToFirst returns false, so the result is an empty
     * list.
     */
    public List<Set> findAll(boolean full) {
        List<Set> result = new ArrayList<Set>();

        SQLiteDatabase db = this.daoBase.getDb();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);

        if(c.getColumnCount() > 0) {
            if(c.moveToFirst()){
                do {
                    Set set = createHolder(c, full);
                    result.add(set);
                } while (c.moveToNext());
            }
        }
        c.close();

        return result;
    }

    /**
     * Returns the sets whose match column equals id; because id is a long, appending it to the SQL
     * gives a plain numeric comparison.
     */
    public List<Set> findAllMatchSet(long id, boolean full) {
        List<Set> result = new ArrayList<Set>();

        SQLiteDatabase db = this.daoBase.getDb();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_SET_MATCH + " = " + id, null);

        if(c.getCount() > 0) {
            if(c.moveToFirst()){
                do {
                    Set set = createHolder(c, full);
                    result.add(set);
                } while (c.moveToNext());
            }
        }
        c.close();
        return result;
    }

    /**
     * Turns the current cursor row into a Set. Each column is read only if the cursor has it, so a
     * missing column leaves that field at the Set default.
     */
    private Set createHolder(Cursor c, boolean full) {
        Set set = new Set();

        if(c.getColumnIndex(COLUMN_ID) >= 0) {
            set.set_id(c.getLong(c.getColumnIndex(COLUMN_ID)));
        }

        if(c.getColumnIndex(COLUMN_SET_SET) >= 0) {
            set.setSet(c.getInt(c.getColumnIndex(COLUMN_SET_SET)));
        }

        // Must use the same pattern as createContentValues, or stored dates will not parse back.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Both dates start as the current time, and they keep it when a column is missing or
        // parsing fails. If parsing start throws, end is never parsed and also stays at the
        // current time.
        Date start = new Date();
        Date end = new Date();

        try {
            if(c.getColumnIndex(COLUMN_SET_START) >= 0) {
                start = formatter.parse(c.getString(c.getColumnIndex(COLUMN_SET_START)));
            }
            if(c.getColumnIndex(COLUMN_SET_END) >= 0) {
                end = formatter.parse(c.getString(c.getColumnIndex(COLUMN_SET_END)));
            }
        } catch (Exception e) {
            Log.e(LOG_PREFIX, "Unable to parse date : " + e);
        }
        set.setStart(start);
        set.setEnd(end);


        // The _id read above is what the event lookup filters on. Team ids come from the local and
        // visitor columns, and each team is loaded with the same full flag.
        if(full) {
            SetTeamDAO setTeamDAO = new SetTeamDAO(daoBase);
            SetTeamDAO setTeamDAO2 = new SetTeamDAO(daoBase);
            EventDAO eventDAO = new EventDAO(daoBase);

            SetTeam local = null;
            SetTeam visitor = null;

            if(c.getColumnIndex(COLUMN_SET_TEAMLOCAL) >= 0) {
                local = setTeamDAO.getById(c.getLong(c.getColumnIndex(COLUMN_SET_TEAMLOCAL)), full);
                set.setLocal(local);
            }

            if(c.getColumnIndex(COLUMN_SET_TEAMVISITOR) >= 0) {
                visitor = setTeamDAO2.getById(c.getLong(c.getColumnIndex(COLUMN_SET_TEAMVISITOR)), full);
                set.setVisitor(visitor);
            }

            List<Event> events = eventDAO.findAllSetEvents(set.get_id(), full);
            set.setEvents(events);
        }

        if(c.getColumnIndex(COLUMN_SET_INTERRUPTIONDURATION) >= 0) {
            set.setInterruptionDuration(c.getLong(c.getColumnIndex(COLUMN_SET_INTERRUPTIONDURATION)));
        }
        if(c.getColumnIndex(COLUMN_SET_MATCH) >= 0) {
            set.set_id_match(c.getLong(c.getColumnIndex(COLUMN_SET_MATCH)));
        }

        return set;
    }
}
