/*
 * Persists a pre-match record that links two pre-match team rows and a toss row by id. Add and
 * delete cascade to PreMatchTeamDAO and TossDAO, and update and load can be told to cascade as
 * well. The prematch table holds only those three foreign ids, so the children are written before
 * the parent to have ids to store. Reads build a PreMatch from its row and, when details are
 * requested, issue one further getById query per linked row. Every child DAO is created on the
 * same DAOBase this one holds.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norreren.ffvb.fdme.model.PreMatch;

import java.util.ArrayList;
import java.util.List;

public class PreMatchDAO {
    // Database table
    public static final String TABLE_NAME = "prematch";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PREMATCH_TEAMLOCAL = "local";
    public static final String COLUMN_PREMATCH_TEAMVISITOR = "visitor";
    public static final String COLUMN_PREMATCH_TOSS = "toss";
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_PREMATCH_TEAMLOCAL + " INTEGER, " +
            COLUMN_PREMATCH_TEAMVISITOR + " INTEGER, " +
            COLUMN_PREMATCH_TOSS + " INTEGER);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    protected DAOBase daoBase = null;

    public PreMatchDAO(DAOBase base) {
        this.daoBase = base;
    }

    /**
     * A null child omits its column entirely: on insert the column stays NULL, and on update the
     * stored id is left as it was.
     */
    private static ContentValues createContentValues(PreMatch h) {
        ContentValues values = new ContentValues();

        if (h.getLocal() != null)
            values.put(COLUMN_PREMATCH_TEAMLOCAL, h.getLocal().get_id());
        if (h.getVisitor() != null)
            values.put(COLUMN_PREMATCH_TEAMVISITOR, h.getVisitor().get_id());
        if (h.getToss() != null)
            values.put(COLUMN_PREMATCH_TOSS, h.getToss().get_id());

        return values;
    }

    /**
     * Inserts each non-null child first and replaces it with the returned object, so that
     * createContentValues reads ids already assigned by those inserts.
     */
    public PreMatch add(PreMatch h) {
        if (h.getLocal() != null)
            h.setLocal(new PreMatchTeamDAO(daoBase).add(h.getLocal()));
        if (h.getVisitor() != null)
            h.setVisitor(new PreMatchTeamDAO(daoBase).add(h.getVisitor()));
        if (h.getToss() != null)
            h.setToss(new TossDAO(daoBase).add(h.getToss()));

        ContentValues values = createContentValues(h);
        h.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));

        return h;
    }

    /**
     * Deletes the linked team and toss rows using the ids held in the passed object, then deletes
     * the prematch row itself. Any child that is null in the object is left in the database.
     */
    public void delete(PreMatch h) {
        String clause = PreMatchDAO.COLUMN_ID + " = ?";
        String[] ids = {String.valueOf(h.get_id())};

        if (h.getLocal() != null)
            new PreMatchTeamDAO(daoBase).delete(h.getLocal());

        if (h.getVisitor() != null)
            new PreMatchTeamDAO(daoBase).delete(h.getVisitor());

        if (h.getToss() != null)
            new TossDAO(daoBase).delete(h.getToss());

        daoBase.getDb().delete(TABLE_NAME, clause, ids);
    }

    /**
     * Rewrites the three foreign ids first. With updateDetails true, the linked rows are also
     * rewritten in place; no insert happens here, so the children must already exist with valid
     * ids.
     */
    public void update(PreMatch h, boolean updateDetails) {
        ContentValues values = createContentValues(h);

        String clause = PreMatchDAO.COLUMN_ID + " = ?";
        String[] ids = {String.valueOf(h.get_id())};

        daoBase.dataDbUpdate(TABLE_NAME, values, clause, ids);

        if (updateDetails) {

            if (h.getLocal() != null)
                new PreMatchTeamDAO(daoBase).update(h.getLocal());
            if (h.getVisitor() != null)
                new PreMatchTeamDAO(daoBase).update(h.getVisitor());
            if (h.getToss() != null)
                new TossDAO(daoBase).update(h.getToss());
        }
    }

    /**
     * Returns null if no row matches; with getDetails false, only the id is filled in.
     */
    public PreMatch getById(long id, boolean getDetails) {
        PreMatch holder = null;

        Cursor cursor = daoBase.getDb().query(TABLE_NAME, null,
                COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            holder = createHolder(cursor, getDetails);
        }
        cursor.close();

        return holder;
    }

    /**
     * Loads every prematch row. With getDetails true, each row costs up to three extra queries for
     * its teams and toss.
     */
    public List<PreMatch> findAll(boolean getDetails) {
        List<PreMatch> holder = new ArrayList<PreMatch>();

        String q = "select * from " + TABLE_NAME;
        Cursor cursor = daoBase.getDb().rawQuery(q, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                holder.add(createHolder(cursor, getDetails));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return holder;

    }

    /**
     * Team and toss references are resolved through their DAOs' getById methods, each of which
     * returns null when the stored id has no row.
     */
    private PreMatch createHolder(Cursor cursor, boolean getDetails) {
        PreMatch h = new PreMatch();

        if (cursor.getColumnIndex(COLUMN_ID) >= 0) {
            h.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        }
        if (getDetails) {
            PreMatchTeamDAO preMatchTeamDAO = new PreMatchTeamDAO(daoBase);
            TossDAO tossDAO = new TossDAO(daoBase);
            SignatureDAO signatureDAO = new SignatureDAO(daoBase);

            if (cursor.getColumnIndex(COLUMN_PREMATCH_TEAMLOCAL) >= 0) {
                h.setLocal(preMatchTeamDAO.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_PREMATCH_TEAMLOCAL))));
            }
            if (cursor.getColumnIndex(COLUMN_PREMATCH_TEAMVISITOR) >= 0) {
                h.setVisitor(preMatchTeamDAO.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_PREMATCH_TEAMVISITOR))));
            }

            if (cursor.getColumnIndex(COLUMN_PREMATCH_TOSS) >= 0) {
                h.setToss(tossDAO.getById(cursor.getLong(cursor.getColumnIndex(COLUMN_PREMATCH_TOSS))));
            }
        }

        return h;
    }

}
