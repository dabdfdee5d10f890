/*
 * Stores and loads Match records in a SQLite table named "match" through a shared DAOBase, handing
 * each related part (teams, prematch, resume, entite, technical timeout, sets, official links,
 * events, club) to its own DAO. On insert, addOrGet writes the parts that the match row points to
 * first, so their ids can go into its columns. It then writes the match row, and only after that
 * the sets, official links and events, which need the match id. createContentValues turns a Match
 * into column values and createHolder turns a cursor row back into a Match, loading related
 * objects from their DAOs when asked. Inserts in addOrGet and writes in update are retried without
 * the loadedfromapi column if the first attempt throws.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.norreren.ffvb.fdme.model.Club;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps no state of its own beyond the DAOBase, so a new instance is cheap, and related DAOs are
 * created on demand with the same DAOBase.
 */
public class MatchDAO {

    /**
     * Database access shared with every related DAO built in this class, through getDb,
     * dataDbQuery and dataDbUpdate; the constructor sets it and nothing here checks it for null.
     */
    protected DAOBase daoBase = null;

    public static final String TABLE_NAME = "match";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MATCH_CLUB = "club";
    public static final String COLUMN_MATCH_DATE = "date";
    public static final String COLUMN_MATCH_NUMBER = "number";
    public static final String COLUMN_MATCH_CITY = "city";
    public static final String COLUMN_MATCH_POOL = "pool";
    public static final String COLUMN_MATCH_CATEGORY = "category";
    public static final String COLUMN_MATCH_DIVISION = "division";
    public static final String COLUMN_MATCH_SEASON = "season";
    public static final String COLUMN_MATCH_COMPET = "compet";
    public static final String COLUMN_MATCH_HALL = "hall";
    public static final String COLUMN_MATCH_RESUME = "resume";
    public static final String COLUMN_MATCH_ENTITE = "entite";
    public static final String COLUMN_MATCH_TECHNICALTIMEOUT = "technicaltimeout";
    public static final String COLUMN_MATCH_PREMATCH = "prematch";
    public static final String COLUMN_MATCH_LOCAL = "local";
    public static final String COLUMN_MATCH_VISITOR = "visitor";
    public static final String COLUMN_MATCH_MATCHNBSET = "nbset";
    public static final String COLUMN_MATCH_TYPESET = "typeset";
    public static final String COLUMN_MATCH_MATCHPLAYERSMODE = "matchplayersmode";
    public static final String COLUMN_MATCH_MATCHNBPOINTSET = "pointset";
    public static final String COLUMN_MATCH_MATCHNBPOINTTIEBREAK = "pointtiebreak";
    public static final String COLUMN_MATCH_STEP = "step";
    public static final String COLUMN_MATCH_MATCHNBPOINTECART = "pointecart";
    public static final String COLUMN_MATCH_ANTICIPATEDEND = "anticipatedend";
    public static final String COLUMN_MATCH_EXTENDEDBREAK = "extendedbreak";
    public static final String COLUMN_MATCH_MODESIMPLIFIE = "modesimplifie";
    public static final String COLUMN_MATCH_LOADEDFROMAPI = "loadedfromapi";
    public static final String COLUMN_MATCH_ISPAUSED = "ispaused";
    public static final String COLUMN_MATCH_FORFEIT = "forfeit";

    /**
     * The resume, entite, technicaltimeout, prematch, local, visitor and club columns hold row ids
     * of other tables, and createHolder reads them back as longs. The date column is declared
     * INTEGER but receives formatted text; SQLite's type affinity keeps such non-numeric text as
     * TEXT.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_MATCH_CLUB + " INTEGER, " +
                    COLUMN_MATCH_DATE + " INTEGER, " +
                    COLUMN_MATCH_NUMBER + " TEXT, " +
                    COLUMN_MATCH_CITY + " TEXT, " +
                    COLUMN_MATCH_POOL + " TEXT, " +
                    COLUMN_MATCH_CATEGORY + " TEXT, " +
                    COLUMN_MATCH_DIVISION + " TEXT, " +
                    COLUMN_MATCH_SEASON + " TEXT, " +
                    COLUMN_MATCH_COMPET + " TEXT, " +
                    COLUMN_MATCH_HALL + " TEXT, " +
                    COLUMN_MATCH_RESUME + " INTEGER, " +
                    COLUMN_MATCH_ENTITE + " INTEGER, " +
                    COLUMN_MATCH_TECHNICALTIMEOUT + " INTEGER, " +
                    COLUMN_MATCH_PREMATCH + " INTEGER, " +
                    COLUMN_MATCH_LOCAL + " INTEGER, " +
                    COLUMN_MATCH_VISITOR + " INTEGER, " +
                    COLUMN_MATCH_MATCHNBSET + " INTEGER, " +
                    COLUMN_MATCH_TYPESET + " TEXT, " +
                    COLUMN_MATCH_MATCHPLAYERSMODE + " TEXT, " +
                    COLUMN_MATCH_MATCHNBPOINTSET + " INTEGER, " +
                    COLUMN_MATCH_MATCHNBPOINTTIEBREAK + " INTEGER, " +
                    COLUMN_MATCH_STEP + " INTEGER, " +
                    COLUMN_MATCH_MATCHNBPOINTECART + " INTEGER, " +
                    COLUMN_MATCH_ANTICIPATEDEND + " INTEGER, " +
                    COLUMN_MATCH_EXTENDEDBREAK + " INTEGER, " +
                    COLUMN_MATCH_MODESIMPLIFIE + " INTEGER, " +
                    COLUMN_MATCH_LOADEDFROMAPI + " INTEGER, " +
                    COLUMN_MATCH_ISPAUSED + " INTEGER, " +
                    COLUMN_MATCH_FORFEIT + " INTEGER"+
                    ");";

    /**
     * IF EXISTS lets this statement run even when the table was never created.
     */
    public static final String TABLE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    public MatchDAO(DAOBase daoBase) {
        this.daoBase = daoBase;
    }

    /**
     * addOrGet
     *
     * @param match
     * @param loadRelations
     * @param playersAutorisedLicence
     * @param withPlayers
     */
    public Match addOrGet(Match match, final Club fffClub, final boolean loadRelations,
                     final PlayersAutorisedLicence playersAutorisedLicence, final boolean withPlayers) {
        // Looks up by number when the match has one, otherwise by id. A match with no number
        // therefore goes through getById, which on a miss also reports to Crashlytics and scans
        // every row.
        Match m = null;
        if (match.getNumber() != null) {
            m = getByNumber(match.getNumber(), loadRelations, withPlayers);
        } else {
            m = getById(match.get_id(), loadRelations, withPlayers);
        }
        // Nothing is written unless the lookup found no stored match; on a hit the incoming
        // object's data is ignored.
        if (m == null) {
            if (match.getClub() != null) {
                // ClubDAO.addOrGet may return an existing club, and its id becomes the match's
                // club reference.
                match.setClub(new ClubDAO(daoBase).addOrGet(match.getClub()));
                match.set_id_club(match.getClub().get_id());
            }
            if (match.getLocal() != null) {
                TeamDAO d = new TeamDAO(daoBase);
                // When an fffClub is given, it replaces the club of every licensee in the local
                // team's collectif before the team is saved; visitor licensees keep their own
                // club.
                if(fffClub != null) {
                    for(Licensee l: match.getLocal().getCollectif()) {
                        l.setClub(fffClub);
                    }
                }
                // The object returned by TeamDAO.add replaces the local team so that its id, read
                // on the next line, is the one assigned by the database.
                match.setLocal(d.add(match.getLocal(), playersAutorisedLicence));
                match.set_id_match_team_local(match.getLocal().get_id());
            }
            if (match.getVisitor() != null) {
                TeamDAO d = new TeamDAO(daoBase);
                match.setVisitor(d.add(match.getVisitor(), playersAutorisedLicence));
                match.set_id_match_team_visitor(match.getVisitor().get_id());
            }
            if (match.getPrematch() != null) {
                PreMatchDAO d = new PreMatchDAO(daoBase);
                match.setPrematch(d.add(match.getPrematch()));
                match.set_id_match_prematch(match.getPrematch().get_id());
            }
            if (match.getResume() != null) {
                ResumeDAO d = new ResumeDAO(daoBase);
                match.setResume(d.add(match.getResume()));
                match.set_id_match_resume(match.getResume().get_id());
            }
            if (match.getEntite() != null) {
                EntiteDAO d = new EntiteDAO(daoBase);
                match.setEntite(d.add(match.getEntite()));
                match.set_id_match_entite(match.getEntite().get_id());
            }
            if (match.getTempsMortTechnique() != null) {
                TechnicalTimeOutDAO d = new TechnicalTimeOutDAO(daoBase);
                match.setTempsMortTechnique(d.add(match.getTempsMortTechnique()));
                match.set_id_match_technical_timeout(match.getTempsMortTechnique().get_id());
            }
            // Retry without the loadedfromapi column if the first insert fails
            try {
                // insertOrThrow raises on an SQL error, which is what sends control to the
                // fallback; the fallback uses insert, which on Android reports failure by
                // returning -1 rather than throwing, so the match id can end up -1.
                ContentValues values = createContentValues(match, true);
                match.set_id(daoBase.getDb().insertOrThrow(TABLE_NAME, null, values));
            } catch (Exception e) {
                ContentValues values = createContentValues(match, false);
                match.set_id(daoBase.getDb().insert(TABLE_NAME, null, values));
            }
            // Sets are written only after the match row exists, because each one is stamped with
            // the id that insert just produced.
            if (match.getSets().size() > 0) {
                List<Set> l = new ArrayList<Set>();
                for (Set aSet : match.getSets()) {
                    aSet.set_id_match(match.get_id());
                    l.add(new SetDAO(daoBase).add(aSet));
                }
                match.setSets(l);
            }
            // Officials are saved as licensees plus one link row each, holding licensee id, match
            // id and role.
            LinkLicenseeMatchDAO llmDAO = new LinkLicenseeMatchDAO(daoBase);
            LicenseeDAO licenseeDAO;
            if (match.getOfficials().size() > 0) {
                List<Licensee> officialList = new ArrayList<Licensee>();
                for (Licensee aLicensee : match.getOfficials()) {
                    // The role is read before aLicensee is replaced by the object that addOrGet
                    // returns, so the link keeps the role from the incoming data.
                    String officialRole = aLicensee.getRole();
                    licenseeDAO = new LicenseeDAO(daoBase);
                    aLicensee = licenseeDAO.addOrGet(aLicensee, false);
                    llmDAO.add(aLicensee.get_id(), match.get_id(), officialRole);
                    officialList.add(aLicensee);
                }
                match.setOfficials(officialList);
            }
            // Events, like sets, get the new match id and are replaced by what EventDAO.add
            // returns.
            if (match.getEvents().size() > 0) {
                List<Event> e = new ArrayList<Event>();
                for (Event aEvent : match.getEvents()) {
                    aEvent.set_id_match(match.get_id());
                    e.add(new EventDAO(daoBase).add(aEvent));
                }
                match.setEvents(e);
            }
        } else {
            // The stored match, built with the caller's loadRelations and withPlayers flags, is
            // returned in place of the argument.
            match = m;
        }
        return match;

    }

    /**
     * delete
     *
     * @param match
     */
    public void delete(Match match) {

        // Children are deleted first and the match row last. Only the children present on the
        // passed object are removed, so a match read without relations loses just its own row.
        String where = MatchDAO.COLUMN_ID + " = ?";
        String[] whereArgs = {String.valueOf(match.get_id())};

        if (match.getLocal() != null) {
            new TeamDAO(daoBase).delete(match.getLocal());
        }
        if (match.getVisitor() != null) {
            new TeamDAO(daoBase).delete(match.getVisitor());
        }
        if (match.getPrematch() != null) {
            new PreMatchDAO(daoBase).delete(match.getPrematch());
        }
        if (match.getResume() != null) {
            new ResumeDAO(daoBase).delete(match.getResume());
        }
        if (match.getEntite() != null) {
            new EntiteDAO(daoBase).delete(match.getEntite());
        }
        if (match.getTempsMortTechnique() != null) {
            new TechnicalTimeOutDAO(daoBase).delete(match.getTempsMortTechnique());
        }
        if (match.getSets().size() > 0) {
            for (Set aSet : match.getSets()) {
                // The set is stamped with this match id before deletion, as in add and update.
                aSet.set_id_match(match.get_id());
                new SetDAO(daoBase).delete(aSet);
            }
        }
        if (match.getOfficials().size() > 0) {
            // Only the link rows are removed; the licensees themselves stay in their table.
            new LinkLicenseeMatchDAO(daoBase).deleteMatch(match.get_id());
        }
        if (match.getEvents().size() > 0) {
            for (Event aEvent : match.getEvents()) {
                new EventDAO(daoBase).delete(aEvent);
            }
        }
        // The club row is left untouched; it may be shared by other matches through addOrGet.
        daoBase.getDb().delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * update
     *
     * @param match
     * @param loadRelations
     * @param playersAutorisedLicence
     */
    public void update(Match match, boolean loadRelations, PlayersAutorisedLicence playersAutorisedLicence) {
        // The match row is written before any related part. Because createContentValues omits
        // empty strings, zero counts and ids of -1, those columns keep their previous values
        // instead of being cleared.
        try {
            ContentValues values = createContentValues(match, true);
            String selection = COLUMN_ID + " = ?";
            daoBase.dataDbUpdate(TABLE_NAME, values, selection, new String[]{String.valueOf(match.get_id())});
        } catch (Exception e) {
            ContentValues values = createContentValues(match, false);
            String selection = COLUMN_ID + " = ?";
            daoBase.dataDbUpdate(TABLE_NAME, values, selection, new String[]{String.valueOf(match.get_id())});
        }

        // When loadRelations is false only the match row changes; teams, sets, officials and
        // events are left as stored.
        if (loadRelations) {
            if (match.getLocal() != null) {
                new TeamDAO(daoBase).update(match.getLocal(), loadRelations, playersAutorisedLicence);
            }
            if (match.getVisitor() != null) {
                new TeamDAO(daoBase).update(match.getVisitor(), loadRelations, playersAutorisedLicence);
            }
            if (match.getPrematch() != null) {
                new PreMatchDAO(daoBase).update(match.getPrematch(), loadRelations);
            }
            if (match.getResume() != null) {
                new ResumeDAO(daoBase).update(match.getResume(), loadRelations);
            }
            if (match.getEntite() != null) {
                new EntiteDAO(daoBase).update(match.getEntite());
            }
            if (match.getTempsMortTechnique() != null) {
                new TechnicalTimeOutDAO(daoBase).update(match.getTempsMortTechnique());
            }
            if (match.getSets().size() > 0) {
                for (Set aSet : match.getSets()) {
                    aSet.set_id_match(match.get_id());
                    new SetDAO(daoBase).update(aSet, loadRelations);
                }
            }
            LinkLicenseeMatchDAO llmDAO = new LinkLicenseeMatchDAO(daoBase);
            // All official links for the match are removed and rebuilt from the current list, so
            // an official dropped from the list loses its link. An empty list clears every link.
            llmDAO.deleteMatch(match.get_id());
            if (match.getOfficials().size() > 0) {
                LicenseeDAO licenseeDAO;
                for (Licensee aLicensee : match.getOfficials()) {
                    String officialRole = aLicensee.getRole();
                    licenseeDAO = new LicenseeDAO(daoBase);
                    aLicensee = licenseeDAO.addOrGet(aLicensee, false);
                    llmDAO.add(aLicensee.get_id(), match.get_id(), officialRole);
                }
            }
            if (match.getEvents().size() > 0) {
                for (Event aEvent : match.getEvents()) {
                    // Events are passed to update only and, unlike sets, are not stamped with the
                    // match id here.
                    new EventDAO(daoBase).update(aEvent, loadRelations);
                }
            }
        }
    }

    /**
     * getById
     *
     * @param matchId
     * @param loadRelations
     * @param withPlayers
     */
    public Match getById(long matchId, boolean loadRelations, boolean withPlayers) {
        // Returns null when the cursor is null, without reporting; a cursor that yields no row
        // triggers the reporting and fallback below.
        Match match = null;

        String selection = COLUMN_ID + " = ?";
        String[] selectArgs = { String.valueOf(matchId) };

        Cursor c = daoBase.dataDbQuery(TABLE_NAME, null, selection, selectArgs, null, null, null);
        if (c != null) {
            int nbRow = c.getCount();
            boolean canMoveToFirst = c.moveToFirst();
            if (nbRow > 0 && canMoveToFirst) {
                match = createHolder(c, loadRelations, withPlayers);
            }
            c.close();
            // A miss is reported to Crashlytics with the row count and moveToFirst result, then
            // every match is loaded with the same flags and compared by id. With loadRelations
            // true, this builds the full graph of every stored match. If several matched, the last
            // one would win.
            if(match == null) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("MatchDAO : getById => match == null -> " +
                        "(id : " + matchId +
                        ", selection : " +  selection +
                        ", nbRow : " +  nbRow +
                        ", canMoveToFirst : " + canMoveToFirst + ")"));
                List<Match> matchAll = findAll(loadRelations, withPlayers);
                if (matchAll != null) {
                    for (Match m : matchAll) {
                        if (m != null && m.get_id() == matchId) {
                            match = m;
                        }
                    }
                }
            }
        }

        return match;
    }

    /**
     * getByNumber
     *
     * @param matchNumber
     * @param loadRelations
     * @param withPlayers
     */
    public Match getByNumber(String matchNumber, boolean loadRelations, boolean withPlayers) {
        // Only the first row is used if several matches share a number. String.valueOf turns a
        // null number into the text "null", which is then searched for literally.
        Match match = null;
        String selection = COLUMN_MATCH_NUMBER + " = ?";
        String[] selectArgs = { String.valueOf(matchNumber) };

        Cursor c = daoBase.dataDbQuery(TABLE_NAME, null, selection, selectArgs, null, null, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                match = createHolder(c, loadRelations, withPlayers);
            }
            c.close();
        }
        return match;
    }

    /**
     * findAll
     *
     * @param loadRelations
     * @param withPlayers
     */
    public List<Match> findAll(boolean loadRelations, boolean withPlayers) {
        // Queries getDb directly rather than dataDbQuery, and builds every row with createHolder,
        // so loadRelations makes each row trigger its own set of related queries. An empty table
        // yields an empty list.
        List<Match> list = new ArrayList<Match>();
        Cursor c = null;
        String sql = "select * from " + TABLE_NAME;
        c = daoBase.getDb().rawQuery(sql, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                list.add(createHolder(c, loadRelations, withPlayers));
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * findClub
     *
     * @param clubid
     * @param loadRelations
     * @param withPlayers
     */
    public List<Match> findClub(long clubid, boolean loadRelations, boolean withPlayers) {
        // The club id is concatenated as a number into the SQL; rows whose club column is NULL are
        // never returned.
        String sqlWhere = " where " + COLUMN_MATCH_CLUB + " = " + clubid;
        List<Match> list = new ArrayList<Match>();
        Cursor c = null;
        String sql = "select * from " + TABLE_NAME + sqlWhere;
        c = daoBase.getDb().rawQuery(sql, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                list.add(createHolder(c, loadRelations, withPlayers));
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }


    /**
     * createContentValues
     *
     * @param match
     * @param withLoadedFromApi
     */
    private static ContentValues createContentValues(Match match, boolean withLoadedFromApi) {
        // Values are only put when they look set: strings unless equal to "", counts above zero,
        // related ids other than -1. Skipped columns become NULL on insert and stay unchanged on
        // update. Null strings are still put, writing NULL. Resume, entite, technical timeout,
        // prematch, local and visitor are dereferenced without a null check, so they must be
        // non-null here, while club may be null.
        ContentValues values = new ContentValues();

        if (match.getDate() != null) {
            // Uses the default locale and time zone; createHolder parses with the same pattern, so
            // the two must change together.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            values.put(MatchDAO.COLUMN_MATCH_DATE, formatter.format(match.getDate()));
        }
        if (!"".equals(match.getNumber())) {
            values.put(MatchDAO.COLUMN_MATCH_NUMBER, match.getNumber());
        }
        if (!"".equals(match.getCity())) {
            values.put(MatchDAO.COLUMN_MATCH_CITY, match.getCity());
        }
        if (!"".equals(match.getPool())) {
            values.put(MatchDAO.COLUMN_MATCH_POOL, match.getPool());
        }
        if (!"".equals(match.getCategory())) {
            values.put(MatchDAO.COLUMN_MATCH_CATEGORY, match.getCategory());
        }
        if (!"".equals(match.getDivision())) {
            values.put(MatchDAO.COLUMN_MATCH_DIVISION, match.getDivision());
        }
        if (!"".equals(match.getSeason())) {
            values.put(MatchDAO.COLUMN_MATCH_SEASON, match.getSeason());
        }
        if (!"".equals(match.getCompet())) {
            values.put(MatchDAO.COLUMN_MATCH_COMPET, match.getCompet());
        }
        if (!"".equals(match.getHall())) {
            values.put(MatchDAO.COLUMN_MATCH_HALL, match.getHall());
        }
        if (match.getResume().get_id() != -1) {
            values.put(MatchDAO.COLUMN_MATCH_RESUME, match.getResume().get_id());
        }
        if (match.getEntite().get_id() != -1) {
            values.put(MatchDAO.COLUMN_MATCH_ENTITE, match.getEntite().get_id());
        }
        if (match.getTempsMortTechnique().get_id() != -1) {
            values.put(MatchDAO.COLUMN_MATCH_TECHNICALTIMEOUT, match.getTempsMortTechnique().get_id());
        }
        if (match.getPrematch().get_id() != -1) {
            values.put(MatchDAO.COLUMN_MATCH_PREMATCH, match.getPrematch().get_id());
        }
        if (match.getLocal().get_id() != -1) {
            values.put(MatchDAO.COLUMN_MATCH_LOCAL, match.getLocal().get_id());
        }
        if (match.getVisitor().get_id() != -1) {
            values.put(MatchDAO.COLUMN_MATCH_VISITOR, match.getVisitor().get_id());
        }
        // Zero or negative counts are omitted; for example, matchNbSet 0 leaves the nbset column
        // NULL on insert.
        if (match.getMatchNbSet() > 0) {
            values.put(MatchDAO.COLUMN_MATCH_MATCHNBSET, match.getMatchNbSet());
        }
        if (!"".equals(match.getTypeSet())) {
            values.put(MatchDAO.COLUMN_MATCH_TYPESET, match.getTypeSet());
        }
        if (!"".equals(match.getMatchPlayersMode())) {
            values.put(MatchDAO.COLUMN_MATCH_MATCHPLAYERSMODE, match.getMatchPlayersMode());
        }
        if (match.getMatchNbPointSet() > 0) {
            values.put(MatchDAO.COLUMN_MATCH_MATCHNBPOINTSET, match.getMatchNbPointSet());
        }
        if (match.getMatchNbPointTieBreak() > 0) {
            values.put(MatchDAO.COLUMN_MATCH_MATCHNBPOINTTIEBREAK, match.getMatchNbPointTieBreak());
        }
        if (match.getStep() > 0) {
            values.put(MatchDAO.COLUMN_MATCH_STEP, match.getStep());
        }
        if (match.getMatchNbPointEcart() > 0) {
            values.put(MatchDAO.COLUMN_MATCH_MATCHNBPOINTECART, match.getMatchNbPointEcart());
        }
        if(match.getClub() != null) {
            if (match.getClub().get_id() != -1) {
                values.put(MatchDAO.COLUMN_MATCH_CLUB, match.getClub().get_id());
            }
        }

        // Boolean flags are always written, as 1 for true and 0 for false; createHolder reads any
        // non-zero value as true.
        values.put(MatchDAO.COLUMN_MATCH_ANTICIPATEDEND, (match.isAnticipatedEnd()?1:0));

        values.put(MatchDAO.COLUMN_MATCH_ISPAUSED, (match.isPaused()?1:0));
        values.put(MatchDAO.COLUMN_MATCH_FORFEIT, (match.isForfeit()?1:0));

        values.put(MatchDAO.COLUMN_MATCH_EXTENDEDBREAK, (match.isExtendedBreak()?1:0));
        values.put(MatchDAO.COLUMN_MATCH_MODESIMPLIFIE, (match.isModeSimplifie()?1:0));
        // Only the fallback writes in addOrGet and update pass false here, leaving the
        // loadedfromapi column out entirely.
        if(withLoadedFromApi) {
            values.put(MatchDAO.COLUMN_MATCH_LOADEDFROMAPI, (match.isLoadedFromApi() ? 1 : 0));
        }
        return values;
    }

    /**
     * createHolder
     *
     * @param c
     * @param loadRelations
     * @param withPlayers
     */
    private Match createHolder(Cursor c, boolean loadRelations, boolean withPlayers) {
        // Reads only the columns the cursor actually has (getColumnIndex is -1 when absent), so a
        // query with a narrower projection still builds a partial Match. The cursor must already
        // be on the wanted row; this method never moves it.
        Match match = new Match();
        if (c.getColumnIndex(MatchDAO.COLUMN_ID) >= 0) {
            match.set_id(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_ID)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_DATE) >= 0) {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If the stored text is missing or does not match the pattern, parse throws, the error
            // is logged, and the date falls back to the current time held in d.
            Date d = new Date();
            try {
                d = formatter.parse(c.getString(c.getColumnIndex(MatchDAO.COLUMN_MATCH_DATE)));
            } catch (Exception e) {
                Log.e(LOG_PREFIX, "Unable to parse date : " + e);
            }
            match.setDate(d);
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_NUMBER) >= 0) {
            match.setNumber(c.getString(c.getColumnIndex(COLUMN_MATCH_NUMBER)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_CITY) >= 0) {
            match.setCity(c.getString(c.getColumnIndex(COLUMN_MATCH_CITY)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_POOL) >= 0) {
            match.setPool(c.getString(c.getColumnIndex(COLUMN_MATCH_POOL)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_CATEGORY) >= 0) {
            match.setCategory(c.getString(c.getColumnIndex(COLUMN_MATCH_CATEGORY)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_DIVISION) >= 0) {
            match.setDivision(c.getString(c.getColumnIndex(COLUMN_MATCH_DIVISION)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_SEASON) >= 0) {
            match.setSeason(c.getString(c.getColumnIndex(COLUMN_MATCH_SEASON)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_COMPET) >= 0) {
            match.setCompet(c.getString(c.getColumnIndex(COLUMN_MATCH_COMPET)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_HALL) >= 0) {
            match.setHall(c.getString(c.getColumnIndex(COLUMN_MATCH_HALL)));
        }
        // Related rows are at first recorded only as ids; the objects themselves are fetched below
        // only when loadRelations is true.
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_LOCAL) >= 0) {
            match.set_id_match_team_local(c.getLong(c.getColumnIndex(COLUMN_MATCH_LOCAL)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_VISITOR) >= 0) {
            match.set_id_match_team_visitor(c.getLong(c.getColumnIndex(COLUMN_MATCH_VISITOR)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_MATCHNBSET) >= 0) {
            match.setMatchNbSet(c.getInt(c.getColumnIndex(COLUMN_MATCH_MATCHNBSET)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_TYPESET) >= 0) {
            match.setTypeSet(c.getString(c.getColumnIndex(COLUMN_MATCH_TYPESET)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_MATCHPLAYERSMODE) >= 0) {
            match.setMatchPlayersMode(c.getString(c.getColumnIndex(COLUMN_MATCH_MATCHPLAYERSMODE)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_MATCHNBPOINTSET) >= 0) {
            match.setMatchNbPointSet(c.getInt(c.getColumnIndex(COLUMN_MATCH_MATCHNBPOINTSET)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_MATCHNBPOINTTIEBREAK) >= 0) {
            match.setMatchNbPointTieBreak(c.getInt(c.getColumnIndex(COLUMN_MATCH_MATCHNBPOINTTIEBREAK)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_STEP) >= 0) {
            match.setStep(c.getInt(c.getColumnIndex(COLUMN_MATCH_STEP)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_MATCHNBPOINTECART) >= 0) {
            match.setMatchNbPointEcart(c.getInt(c.getColumnIndex(COLUMN_MATCH_MATCHNBPOINTECART)));
        }

        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_ISPAUSED) >= 0) {
            match.setPaused(c.getInt(c.getColumnIndex(COLUMN_MATCH_ISPAUSED))!=0);
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_FORFEIT) >= 0) {
            match.setForfeit(c.getInt(c.getColumnIndex(COLUMN_MATCH_FORFEIT))!=0);
        }

        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_EXTENDEDBREAK) >= 0) {
            match.setExtendedBreak(c.getInt(c.getColumnIndex(COLUMN_MATCH_EXTENDEDBREAK))!=0);
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_MODESIMPLIFIE) >= 0) {
            match.setModeSimplifie(c.getInt(c.getColumnIndex(COLUMN_MATCH_MODESIMPLIFIE))!=0);
        }

        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_LOADEDFROMAPI) >= 0) {
            match.setLoadedFromApi(c.getInt(c.getColumnIndex(COLUMN_MATCH_LOADEDFROMAPI))!=0);
        }

        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_ANTICIPATEDEND) >= 0) {
            match.setAnticipatedEnd(c.getInt(c.getColumnIndex(COLUMN_MATCH_ANTICIPATEDEND))!=0);
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_PREMATCH) >= 0) {
            match.set_id_match_prematch(c.getLong(c.getColumnIndex(COLUMN_MATCH_PREMATCH)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_RESUME) >= 0) {
            match.set_id_match_resume(c.getLong(c.getColumnIndex(COLUMN_MATCH_RESUME)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_ENTITE) >= 0) {
            match.set_id_match_entite(c.getLong(c.getColumnIndex(COLUMN_MATCH_ENTITE)));
        }
        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_TECHNICALTIMEOUT) >= 0) {
            match.set_id_match_technical_timeout(c.getLong(c.getColumnIndex(COLUMN_MATCH_TECHNICALTIMEOUT)));
        }

        if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_CLUB) >= 0) {
            match.set_id_club(c.getLong(c.getColumnIndex(COLUMN_MATCH_CLUB)));
        }

        // Sets, officials and events are found by this match's id, and the other parts by the ids
        // in this row. loadRelations is passed down so the whole object graph loads; withPlayers
        // reaches only the officials and the two teams. These queries run while the caller's
        // cursor is still open.
        if (loadRelations) {
            ResumeDAO resumeDAO = new ResumeDAO(daoBase);
            EntiteDAO entiteDAO = new EntiteDAO(daoBase);
            TechnicalTimeOutDAO ttoDAO = new TechnicalTimeOutDAO(daoBase);
            PreMatchDAO prematchDAO = new PreMatchDAO(daoBase);
            TeamDAO localDAO = new TeamDAO(daoBase);
            TeamDAO visitorDAO = new TeamDAO(daoBase);
            SetDAO setDAO = new SetDAO(daoBase);
            LinkLicenseeMatchDAO llmDAO = new LinkLicenseeMatchDAO(daoBase);
            EventDAO eventDAO = new EventDAO(daoBase);
            ClubDAO clubDao = new ClubDAO(daoBase);

            match.setSets(setDAO.findAllMatchSet(match.get_id(), loadRelations));
            match.setOfficials(llmDAO.findAllLicensees(match.get_id(), loadRelations, withPlayers));
            match.setEvents(eventDAO.findAllMatchEvents(match.get_id(), loadRelations));
            if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_RESUME) >= 0) {
                match.setResume(resumeDAO.getById(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_MATCH_RESUME)), loadRelations));
            }
            if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_ENTITE) >= 0) {
                match.setEntite(entiteDAO.getById(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_MATCH_ENTITE))));
            }
            if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_TECHNICALTIMEOUT) >= 0) {
                match.setTempsMortTechnique(ttoDAO.getById(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_MATCH_TECHNICALTIMEOUT))));
            }
            if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_PREMATCH) >= 0) {
                match.setPrematch(prematchDAO.getById(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_MATCH_PREMATCH)), loadRelations));
             }
            if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_LOCAL) >= 0) {
                match.setLocal(localDAO.getById(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_MATCH_LOCAL)), loadRelations, withPlayers));
            }
            if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_VISITOR) >= 0) {
                match.setVisitor(visitorDAO.getById(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_MATCH_VISITOR)), loadRelations, withPlayers));
            }
            if (c.getColumnIndex(MatchDAO.COLUMN_MATCH_CLUB) >= 0) {
                match.setClub(clubDao.getById(c.getLong(c.getColumnIndex(MatchDAO.COLUMN_MATCH_CLUB))));
            }
        }
        return match;
    }

    /**
     * Tag passed to Log.e when createHolder cannot parse a stored date.
     */
    protected static final String LOG_PREFIX = "MatchDAO";

}
