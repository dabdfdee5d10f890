/*
 * Stores one team's pre-match data: the captain number, the libero list and references to two
 * signature rows. The libero list is kept as JSON text written by Gson and parsed back into a
 * List<Integer>. Signatures are saved only as ids and reloaded through SignatureDAO when a row is
 * read. Signature rows are neither inserted nor deleted here, so they must already be stored
 * before their ids are written.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreMatchTeamDAO {
    // Database table
    public static final String TABLE_NAME = "prematchteam";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PREMATCHTEAM_CAPTAINSIGN = "captainsign";
    public static final String COLUMN_PREMATCHTEAM_COACHSIGN = "coachsign";
    public static final String COLUMN_PREMATCHTEAM_CAPTAIN = "captain";
    public static final String COLUMN_PREMATCHTEAM_LIBERO = "libero";
    /**
     * captainsign and coachsign hold signature row ids, and libero holds a JSON array such as
     * [4,7].
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_PREMATCHTEAM_CAPTAINSIGN + " INTEGER, " +
            COLUMN_PREMATCHTEAM_COACHSIGN + " INTEGER, " +
            COLUMN_PREMATCHTEAM_CAPTAIN + " INTEGER, " +
            COLUMN_PREMATCHTEAM_LIBERO + " TEXT);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    protected DAOBase daoBase = null;

    public PreMatchTeamDAO(DAOBase base) {
        this.daoBase = base;
    }

    private static ContentValues createContentValues(PreMatchTeam h) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_PREMATCHTEAM_CAPTAIN, h.getCaptain());
        // Gson turns the list into a JSON array, so [4, 7] becomes the text "[4,7]"; a null list
        // is written as the text "null".
        values.put(COLUMN_PREMATCHTEAM_LIBERO, new Gson().toJson(h.getLibero()));

        // A null signature omits its column, leaving it NULL on insert and unchanged on update.
        if (h.getSignatureCaptain() != null)
            values.put(COLUMN_PREMATCHTEAM_CAPTAINSIGN, h.getSignatureCaptain().get_id());

        if (h.getSignatureCoach() != null)
            values.put(COLUMN_PREMATCHTEAM_COACHSIGN, h.getSignatureCoach().get_id());

        return values;
    }

    public PreMatchTeam add(PreMatchTeam h) {
        ContentValues values = createContentValues(h);
        // Assigns the generated row id back onto the passed object so that PreMatchDAO can store
        // it as a foreign key.
        h.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));

        return h;
    }

    /**
     * Deletes only this row; the signature rows it references remain.
     */
    public void delete(PreMatchTeam h) {
        String clause = PreMatchTeamDAO.COLUMN_ID + " = ?";
        String[] ids = {String.valueOf(h.get_id())};

        daoBase.getDb().delete(TABLE_NAME, clause, ids);
    }

    public void update(PreMatchTeam h) {
        ContentValues values = createContentValues(h);
        String clause = PreMatchTeamDAO.COLUMN_ID + " = ?";
        String[] ids = {String.valueOf(h.get_id())};
        daoBase.dataDbUpdate(TABLE_NAME, values, clause, ids);
    }

    public PreMatchTeam getById(long id) {
        PreMatchTeam holder = null;

        Cursor cursor = daoBase.getDb().query(TABLE_NAME, null,
                COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            holder = createHolder(cursor);
        }
        cursor.close();

        return holder;
    }

    /**
     * An empty table yields an empty list, because moveToFirst is checked before the loop.
     */
    public List<PreMatchTeam> findAll() {
        List<PreMatchTeam> holder = new ArrayList<PreMatchTeam>();

        String q = "select * from " + TABLE_NAME;
        Cursor cursor = daoBase.getDb().rawQuery(q, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                holder.add(createHolder(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return holder;

    }

    /**
     * Rebuilds a team from the current cursor row. Each signature column that is present triggers
     * its own SignatureDAO.getById query, so findAll costs two extra queries per row.
     */
    private PreMatchTeam createHolder(Cursor cursor) {
        PreMatchTeam h = new PreMatchTeam();

        Gson gson = new GsonBuilder().create();
        // The TypeToken carries the generic List<Integer> type, which Gson needs to parse the JSON
        // array into Integer elements rather than its default number type.
        Type itemsListType = new TypeToken<List<Integer>>() {
        }.getType();

        SignatureDAO signatureDAO = new SignatureDAO(daoBase);

        if (cursor.getColumnIndex(COLUMN_ID) >= 0) {
            h.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        }
        if (cursor.getColumnIndex(COLUMN_PREMATCHTEAM_CAPTAINSIGN) >= 0) {
            h.setSignatureCaptain(signatureDAO.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_PREMATCHTEAM_CAPTAINSIGN))));
        }
        if (cursor.getColumnIndex(COLUMN_PREMATCHTEAM_COACHSIGN) >= 0) {
            h.setSignatureCoach(signatureDAO.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_PREMATCHTEAM_COACHSIGN))));
        }

        if (cursor.getColumnIndex(COLUMN_PREMATCHTEAM_CAPTAIN) >= 0) {
            h.setCaptain(cursor.getInt(cursor.getColumnIndex(COLUMN_PREMATCHTEAM_CAPTAIN)));
        }

        if (cursor.getColumnIndex(COLUMN_PREMATCHTEAM_LIBERO) >= 0) {
            h.setLibero(((List<Integer>) gson.fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_PREMATCHTEAM_LIBERO)), itemsListType)));
        }

        return h;
    }

}
