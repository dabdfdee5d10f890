/*
 * Persists Team objects in the SQLite table team and rebuilds them, with their linked licensees
 * and penalties, through the shared DAOBase connection. Plain fields go to their own text columns,
 * while the injuried list is stored as JSON text. Membership lives in link rows written by
 * LinkLicenseeTeamDAO, with kind code 2 for the collectif list, 1 for teammates and 0 for
 * managers. Writes store the team row first, so its _id exists before link and penalty rows refer
 * to it, and delete removes those rows before the team row. Reads rebuild a team from a cursor
 * and, when upId is set, also load the three licensee lists and the penalties by that _id.
 */
package com.norreren.ffvb.fdme.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeamDAO {
	protected DAOBase	daoBase		= null;
	public static final String	TABLE_NAME	= "team";
	public static final String	TABLE_CREATE	= "CREATE TABLE team (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, color TEXT, injuried TEXT);";
	public static final String	TABLE_DROP	= "DROP TABLE IF EXISTS team;";
	public static final String	COLUMN_ID	= "_id";
	public static final String	COLUMN_TEAM_NUMBER	= "number";
	public static final String	COLUMN_TEAM_NAME	= "name";
	public static final String	COLUMN_TEAM_COLOR	= "color";
	public static final String	COLUMN_TEAM_INJURIED	= "injuried";
	/**
	 * The injuried list is serialised with Gson, so a list holding 4 and 7 is stored as the text
	 * [4,7], which createHolder decodes back into a List<Integer>.
	 */
	private static ContentValues createContentValues(final Team holder) {
		final ContentValues values = new ContentValues ();
		values.put ("number", holder.getNumber ());
		values.put ("name", holder.getName ());
		values.put ("color", holder.getColor ());
		final Gson gson = new Gson ();
		final String string = gson.toJson (holder.getInjuried ());
		values.put ("injuried", string);
		return values;
	}
	public TeamDAO(final DAOBase daoBase) {
		this.daoBase = daoBase;
	}
	/**
	 * Inserts the team row and sets the new _id on holder. It then stores each collectif licensee
	 * through addOrGet, which may reuse an existing record, and links it with kind 2. Each penalty
	 * is inserted with the team id. The holder's lists are replaced by the objects the DAOs
	 * return, so the caller gets their ids. SQLiteDatabase.insert returns -1 on failure, and that
	 * value becomes the id used for the links.
	 */
	public Team add(final Team holder, final PlayersAutorisedLicence pal) {
		final ContentValues values = TeamDAO.createContentValues (holder);
		final long lId = this.daoBase.getDb ().insert (TeamDAO.TABLE_NAME, null, values);
		holder.set_id (lId);
		final LinkLicenseeTeamDAO linkTeamLicensee = new LinkLicenseeTeamDAO (this.daoBase);
		if (holder.getCollectif ().size () > 0) {
			final List<Licensee> collectlic = new ArrayList<Licensee> ();
			for (final Licensee licensee : holder.getCollectif ()) {
				final Licensee finalLic = new LicenseeDAO (this.daoBase).addOrGet (licensee, false);
				// The licence number is looked up among the authorised licences in pal, and the
				// role is taken from the stored licensee returned by addOrGet.
				linkTeamLicensee.add (finalLic.get_id (), holder.get_id (), 2, finalLic.getNumberFromAutorisedLicences (pal), finalLic.getRole ());
				collectlic.add (finalLic);
			}
			holder.setCollectif (collectlic);
		}
		if (holder.getPenalities ().size () > 0) {
			final List<Penality> penllist = new ArrayList<Penality> ();
			for (final Penality penality : holder.getPenalities ()) {
				// Set before the insert so the penalty row points at the team just created.
				penality.set_id_team (holder.get_id ());
				penllist.add (new PenalityDAO (this.daoBase).add (penality));
			}
			holder.setPenalities (penllist);
		}
		return holder;
	}
	/**
	 * Link rows are cleared only when at least one of the three member lists is non-empty in
	 * memory. Only the penalties held in holder's list are deleted. The team row itself goes last,
	 * matched by _id.
	 */
	public void delete(final Team holder) {
		final String whereClause = "_id = ?";
		final String[] whereArgs = { String.valueOf (holder.get_id ()) };
		if ((holder.getTeammates ().size () > 0) || (holder.getManagers ().size () > 0) || (holder.getCollectif ().size () > 0)) {
			final LinkLicenseeTeamDAO ryanLicensee = new LinkLicenseeTeamDAO (this.daoBase);
			ryanLicensee.deleteTeam (holder.get_id ());
		}
		if (holder.getPenalities ().size () > 0) {
			for (final Penality penality : holder.getPenalities ()) {
				penality.set_id_team (holder.get_id ());
				new PenalityDAO (this.daoBase).delete (penality);
			}
		}
		this.daoBase.getDb ().delete (TeamDAO.TABLE_NAME, whereClause, whereArgs);
	}
	/**
	 * Rewrites the team columns. With upId, it also drops every link row of this team and re-adds
	 * one per member of collectif (kind 2), teammates (kind 1) and managers (kind 0), so the
	 * stored links match the in-memory lists. Each penalty is passed to PenalityDAO.update after
	 * its team id is set.
	 */
	public void update(final Team holder, final boolean upId, final PlayersAutorisedLicence pal) {
		final ContentValues values = TeamDAO.createContentValues (holder);
		final String whereClause = "_id = ?";
		final String[] whereArgs = { String.valueOf (holder.get_id ()) };
		this.daoBase.dataDbUpdate (TeamDAO.TABLE_NAME, values, whereClause, whereArgs);
		if (upId) {
			final LinkLicenseeTeamDAO linkTeamLicensee = new LinkLicenseeTeamDAO (this.daoBase);
			linkTeamLicensee.deleteTeam (holder.get_id ());
			if (holder.getCollectif ().size () > 0) {
				for (final Licensee licensee : holder.getCollectif ()) {
					final Licensee finalLic = new LicenseeDAO (this.daoBase).addOrGet (licensee, false);
					final String role = finalLic.getRole ();
					final Integer licencenumber = finalLic.getNumberFromAutorisedLicences (pal);
					linkTeamLicensee.add (finalLic.get_id (), holder.get_id (), 2, licencenumber, role);
				}
			}
			if (holder.getTeammates ().size () > 0) {
				for (final Licensee licensee : holder.getTeammates ()) {
					// For teammates and managers, role and licence number come from the in-memory
					// licensee before addOrGet, whereas the collectif loop reads them from the
					// stored one.
					final String role = licensee.getRole ();
					final Integer licencenumber = licensee.getNumberFromAutorisedLicences (pal);
					linkTeamLicensee.add (new LicenseeDAO (this.daoBase).addOrGet (licensee, false).get_id (), holder.get_id (), 1, licencenumber, role);
				}
			}
			if (holder.getManagers ().size () > 0) {
				for (final Licensee licensee : holder.getManagers ()) {
					final String role = licensee.getRole ();
					final Integer licencenumber = licensee.getNumberFromAutorisedLicences (pal);
					linkTeamLicensee.add (new LicenseeDAO (this.daoBase).addOrGet (licensee, false).get_id (), holder.get_id (), 0, licencenumber, role);
				}
			}
		}
		if (holder.getPenalities ().size () > 0) {
			for (final Penality penality : holder.getPenalities ()) {
				penality.set_id_team (holder.get_id ());
				new PenalityDAO (this.daoBase).update (penality);
			}
		}
	}
	/**
	 * Returns null when no row has this id; upId and isAddOrUpdate are only forwarded to
	 * createHolder.
	 */
	public Team getById(final long team_id, final boolean upId, final boolean isAddOrUpdate) {
		Team holder = null;
		final SQLiteDatabase db = this.daoBase.getDb ();
		final String selection = "_id = ?";
		final String[] selectionArgs = { String.valueOf (team_id) };
		final Cursor cursor = db.query (TeamDAO.TABLE_NAME, null, selection, selectionArgs, null, null, null);
		if ((cursor.getCount () > 0) && cursor.moveToFirst ()) {
			holder = this.createHolder (cursor, upId, isAddOrUpdate);
		}
		cursor.close ();
		return holder;
	}
	/**
	 * An empty table gives an empty list; with upId set, each team triggers four further lookups
	 * in createHolder.
	 */
	public List<Team> findAll(final boolean upId, final boolean isAddOrUpdate) {
		final List<Team> holders = new ArrayList<Team> ();
		final String sql = "select * from team";
		final SQLiteDatabase db = this.daoBase.getDb ();
		final Cursor cursor = db.rawQuery (sql, null);
		if ((cursor.getCount () > 0) && cursor.moveToFirst ()) {
			do {
				final Team holder = this.createHolder (cursor, upId, isAddOrUpdate);
				holders.add (holder);
			} while (cursor.moveToNext ());
		}
		cursor.close ();
		return holders;
	}
	/**
	 * A column is read only when the cursor has it, since getColumnIndex returns -1 otherwise;
	 * missing columns leave the Team fields at their defaults.
	 */
	private Team createHolder(final Cursor cursor, final boolean upId, final boolean isAddOrUpdate) {
		final Team holder = new Team ();
		if (cursor.getColumnIndex ("_id") >= 0) {
			holder.set_id (cursor.getLong (cursor.getColumnIndex ("_id")));
		}
		if (cursor.getColumnIndex ("number") >= 0) {
			holder.setNumber (cursor.getString (cursor.getColumnIndex ("number")));
		}
		if (cursor.getColumnIndex ("name") >= 0) {
			holder.setName (cursor.getString (cursor.getColumnIndex ("name")));
		}
		if (cursor.getColumnIndex ("color") >= 0) {
			holder.setColor (cursor.getString (cursor.getColumnIndex ("color")));
		}
		// These lookups are keyed on the _id read above.
		if (upId) {
			final LinkLicenseeTeamDAO linkTeamLicensee = new LinkLicenseeTeamDAO (this.daoBase);
			final PenalityDAO penalityDAO = new PenalityDAO (this.daoBase);
			holder.setCollectif (linkTeamLicensee.findAllLicensees (holder.get_id (), 2, upId, isAddOrUpdate));
			holder.setTeammates (linkTeamLicensee.findAllLicensees (holder.get_id (), 1, upId, isAddOrUpdate));
			holder.setManagers (linkTeamLicensee.findAllLicensees (holder.get_id (), 0, upId, isAddOrUpdate));
			holder.setPenalities (penalityDAO.findAllTeamPenality (holder.get_id ()));
		}
		final Gson gson = new GsonBuilder ().create ();
		// The anonymous TypeToken subclass keeps the generic type, so Gson yields a List<Integer>
		// rather than a raw list.
		final Type lit = new TypeToken<List<Integer>> () {
		}.getType ();
		if (cursor.getColumnIndex ("injuried") >= 0) {
			final List<Integer> lit2 = gson.fromJson (cursor.getString (cursor.getColumnIndex ("injuried")), lit);
			holder.setInjuried (lit2);
		}
		return holder;
	}
}
