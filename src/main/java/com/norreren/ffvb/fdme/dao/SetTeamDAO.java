/*
 * Persists SetTeam objects in the setteam table, with each row pointing to one Field row by id.
 * Booleans are stored as 0 or 1, and the two Integer lists are stored as JSON text produced by
 * Gson. add stores the Field first so its id can go into the team row; delete removes the Field
 * and then the row; update cascades to the Field only on request. createHolder rebuilds a team
 * from a cursor row: it decodes the JSON lists only when full is true, but always loads the Field.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norreren.ffvb.fdme.model.Field;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SetTeamDAO {

    public static final String TABLE_NAME = "setteam";
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_SETTEAM_NAME = "name";
    public static final String COLUMN_SETTEAM_SIDE = "side";
    public static final String COLUMN_SETTEAM_INITIALRESERVE = "initialreserve";
    public static final String COLUMN_SETTEAM_DESIGNATEDCAPTAIN = "designatedcaptain";
    public static final String COLUMN_SETTEAM_REPLACEMENTS = "replacements";
    public static final String COLUMN_SETTEAM_NBTIMEOUT = "nbtimeout";
    public static final String COLUMN_SETTEAM_NBREPLACEMENT = "nbreplacement";
    public static final String COLUMN_SETTEAM_NBPENALITY = "nbpenality";
    public static final String COLUMN_SETTEAM_FIELD = "field";
    public static final String COLUMN_SETTEAM_SERVICE = "service";
    public static final String COLUMN_SETTEAM_RECLAMATION = "reclamation";
    public static final String COLUMN_SETTEAM_SCORE = "score";
    public static final String COLUMN_SETTEAM_WINNER = "winner";

    /**
     * Column order here differs from the constants above. Writes go through ContentValues by name
     * and reads use getColumnIndex by name, so the order has no effect.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_SETTEAM_NAME + " TEXT, " +
            COLUMN_SETTEAM_SIDE + " TEXT, " +
            COLUMN_SETTEAM_SERVICE + " INTEGER, " +
            COLUMN_SETTEAM_DESIGNATEDCAPTAIN + " INTEGER, " +
            COLUMN_SETTEAM_RECLAMATION + " INTEGER, " +
            COLUMN_SETTEAM_INITIALRESERVE + " TEXT, " +
            COLUMN_SETTEAM_REPLACEMENTS + " TEXT, " +
            COLUMN_SETTEAM_SCORE + " INTEGER, " +
            COLUMN_SETTEAM_WINNER + " INTEGER, " +
            COLUMN_SETTEAM_NBTIMEOUT + " INTEGER, " +
            COLUMN_SETTEAM_NBREPLACEMENT + " INTEGER, " +
            COLUMN_SETTEAM_NBPENALITY + " INTEGER, " +
            COLUMN_SETTEAM_FIELD + " INTEGER);";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    /**
     * Shared database wrapper, passed on unchanged to each FieldDAO created here.
     */
    protected DAOBase daoBase = null;

    public SetTeamDAO(DAOBase base) {
        this.daoBase = base;
    }

    /**
     * Encodes true as 1 and false as 0 for winner, service and reclamation. Lists are serialized
     * with Gson, so a list holding 3 and 7 is stored as the text [3,7]. The field column takes the
     * id of the attached Field, which add assigns beforehand.
     */
    private static ContentValues createContentValues(SetTeam setTeam) {
        int winner = 0;
        if(setTeam.getWinner()) { winner = 1; }

        int service = 0;
        if(setTeam.getService()) { service = 1; }

        int reclamation = 0;
        if(setTeam.getReclamation()) { reclamation = 1; }

        ContentValues values = new ContentValues();
        values.put(COLUMN_SETTEAM_NAME, setTeam.getName());
        values.put(COLUMN_SETTEAM_SIDE, setTeam.getSide());
        values.put(COLUMN_SETTEAM_SERVICE, service);
        values.put(COLUMN_SETTEAM_DESIGNATEDCAPTAIN, setTeam.getDesignatedCaptain());
        values.put(COLUMN_SETTEAM_RECLAMATION, reclamation);
        values.put(COLUMN_SETTEAM_INITIALRESERVE, new Gson().toJson(setTeam.getInitialReserve()));
        values.put(COLUMN_SETTEAM_REPLACEMENTS, new Gson().toJson(setTeam.getReplacements()));
        values.put(COLUMN_SETTEAM_SCORE, setTeam.getScore());
        values.put(COLUMN_SETTEAM_WINNER, winner);
        values.put(COLUMN_SETTEAM_NBTIMEOUT, setTeam.getNbTimeout());
        values.put(COLUMN_SETTEAM_NBREPLACEMENT, setTeam.getNbReplacement());
        values.put(COLUMN_SETTEAM_NBPENALITY, setTeam.getNbPenality());
        values.put(COLUMN_SETTEAM_FIELD, setTeam.getField().get_id());
        return values;
    }

    /**
     * The Field is inserted first so createContentValues can store its generated id. The same
     * SetTeam object is returned with its own new row id set, which is -1 if the insert fails.
     */
    public SetTeam add(SetTeam setTeam) {
        Field field = setTeam.getField();
        if(field != null) {
            FieldDAO fieldDAO = new FieldDAO(daoBase);
            field = fieldDAO.add(field);
            setTeam.setField(field);
        }
        ContentValues values = createContentValues(setTeam);
        long insertId = daoBase.getDb().insert(TABLE_NAME, null, values);
        setTeam.set_id(insertId);
        return setTeam;
    }

    /**
     * Removes the attached Field before the team row, both by the ids stored on the objects.
     */
    public void delete(SetTeam setTeam) {
        String[] whereArgs = {String.valueOf(setTeam.get_id())};

        Field field = setTeam.getField();
        if(field != null) { new FieldDAO(daoBase).delete(field); }
        SQLiteDatabase db = this.daoBase.getDb();
        db.delete(TABLE_NAME, COLUMN_ID + " = ?", whereArgs);
    }

    /**
     * The team row is always rewritten; the Field is updated only when cascade is true.
     */
    public void update(SetTeam setTeam, boolean cascade) {
        ContentValues values = this.createContentValues(setTeam);
        String[] whereArgs = {String.valueOf(setTeam.get_id())};
        daoBase.dataDbUpdate(TABLE_NAME, values, COLUMN_ID + " = ?", whereArgs);

        if(cascade) {
            Field field = setTeam.getField();
            if (field != null) {
                FieldDAO fieldDAO = new FieldDAO(daoBase);
                fieldDAO.update(field);
            }
        }
    }

    /**
     * Returns null when no row matches; full controls whether the JSON lists are decoded.
     */
    public SetTeam getById(long id, boolean full) {
        SetTeam result = null;
        String[] whereArgs = {String.valueOf(id)};
        SQLiteDatabase db = this.daoBase.getDb();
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
     * Loads every team row; an empty table gives an empty list, because the count check and
     * moveToFirst both fail.
     */
    public List<SetTeam> findAll(boolean full) {
        List<SetTeam> result = new ArrayList<SetTeam>();

        SQLiteDatabase db = this.daoBase.getDb();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);

        if(c.getCount() > 0) {
            if(c.moveToFirst()){
                do {
                    SetTeam setTeam = createHolder(c, full);
                    result.add(setTeam);
                } while (c.moveToNext());
            }
        }
        c.close();
        return result;
    }

    /**
     * Maps one cursor row to a SetTeam, reading only the columns the cursor contains. The FieldDAO
     * is created up front because the Field is looked up for each row, whatever full says.
     */
    private SetTeam createHolder(Cursor c, boolean full) {
        SetTeam setTeam = new SetTeam();
        FieldDAO fieldDAO = new FieldDAO(daoBase);

        if(c.getColumnIndex(COLUMN_ID) >= 0) {
            setTeam.set_id(c.getLong(c.getColumnIndex(COLUMN_ID)));
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_NAME) >= 0) {
            setTeam.setName(c.getString(c.getColumnIndex(COLUMN_SETTEAM_NAME)));
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_SIDE) >= 0) {
            setTeam.setSide(c.getString(c.getColumnIndex(COLUMN_SETTEAM_SIDE)));
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_SERVICE) >= 0) {
            int service = c.getInt(c.getColumnIndex(COLUMN_SETTEAM_SERVICE));
            // Only the stored value 1 reads as true; 0 and any other number read as false. The
            // same rule applies to reclamation and winner below.
            setTeam.setService(service == 1);
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_DESIGNATEDCAPTAIN) >= 0) {
            setTeam.setDesignatedCaptain(c.getInt(c.getColumnIndex(COLUMN_SETTEAM_DESIGNATEDCAPTAIN)));
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_RECLAMATION) >= 0) {
            int reclamation = c.getInt(c.getColumnIndex(COLUMN_SETTEAM_RECLAMATION));
            setTeam.setReclamation(reclamation == 1);
        }

        if(full) {
            Gson gson = new GsonBuilder().create();
            // A TypeToken is needed because the element type of List<Integer> is erased at run
            // time, and Gson must know it to build the list.
            Type listType = new TypeToken<List<Integer>>() {}.getType();

            // Skipped when full is false, in which case both lists keep whatever a new SetTeam
            // starts with.
            if(c.getColumnIndex(COLUMN_SETTEAM_REPLACEMENTS) >= 0) {
                List<Integer> replacements = gson.fromJson(c.getString(c.getColumnIndex(COLUMN_SETTEAM_REPLACEMENTS)), listType);
                setTeam.setReplacements(replacements);
            }

            if(c.getColumnIndex(COLUMN_SETTEAM_INITIALRESERVE) >= 0) {
                List<Integer> initialReserve = gson.fromJson(c.getString(c.getColumnIndex(COLUMN_SETTEAM_INITIALRESERVE)), listType);
                setTeam.setInitialReserve(initialReserve);
            }
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_SCORE) >= 0) {
            setTeam.setScore(c.getInt(c.getColumnIndex(COLUMN_SETTEAM_SCORE)));
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_WINNER) >= 0) {
            int winner = c.getInt(c.getColumnIndex(COLUMN_SETTEAM_WINNER));
            setTeam.setWinner(winner == 1);
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_NBTIMEOUT) >= 0) {
            setTeam.setNbTimeout(c.getInt(c.getColumnIndex(COLUMN_SETTEAM_NBTIMEOUT)));
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_NBREPLACEMENT) >= 0) {
            setTeam.setNbReplacement(c.getInt(c.getColumnIndex(COLUMN_SETTEAM_NBREPLACEMENT)));
        }

        if(c.getColumnIndex(COLUMN_SETTEAM_NBPENALITY) >= 0) {
            setTeam.setNbPenality(c.getInt(c.getColumnIndex(COLUMN_SETTEAM_NBPENALITY)));
        }

        // This lookup runs even when full is false, so each team read costs one extra query for
        // its Field.
        if(c.getColumnIndex(COLUMN_SETTEAM_FIELD) >= 0) {
            Field field = fieldDAO.getById(c.getLong(c.getColumnIndex(COLUMN_SETTEAM_FIELD)));
            setTeam.setField(field);
        }

        return setTeam;
    }


}
