/*
 * Represents one match sheet: ids of related stored records, the club, fixture details, both
 * teams, officials, pre-match data, summary, entity, technical time-out data, sets and events,
 * plus scoring rules and state flags. A new Match starts with three sets, 25 points per set, 15 in
 * a tie-break, a two-point gap and "6x6" play. The whole object, nested Parcelables and lists
 * included, travels through Parcel. writeToParcel and the Parcel constructor must list the same
 * values in the same order, with the date as epoch milliseconds and each boolean as one byte.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Match implements Parcelable {

    /**
     * -1 in this and each _id field below means not yet stored; the no-argument constructor sets
     * them all, and the full constructor keeps them.
     */
    private long _id;
    private long _id_match_team_local;
    private long _id_match_team_visitor;
    private long _id_match_resume;
    private long _id_match_prematch;

    private long _id_match_entite;
    private long _id_match_technical_timeout;

    /**
     * Club record id kept apart from the club object; it is only set here and carried through the
     * parcel.
     */
    private long _id_club;
    private Club club;


    /**
     * The no-argument constructor sets the current time; after a parcel round trip of a null date
     * it is null again.
     */
    private Date date;
    private String number;
    private String city;
    private String pool;
    private String category;
    private String division;
    private String season;
    private String compet;
    private String hall;

    /**
     * Home and visiting teams, each a fresh Team in the no-argument constructor.
     */
    private Team local;
    private Team visitor;

    /**
     * Officials are Licensee objects, so they cross the parcel through Licensee.CREATOR.
     */
    private List<Licensee> officials;

    private PreMatch prematch;
    private Resume resume;
    private Entite entite;
    private TechnicalTimeOut tempsMortTechnique;

    private List<Set> sets;

    private List<Event> events;

    /**
     * Progress marker that starts at 0 in both public constructors; its values are assigned
     * outside this class.
     */
    private int step;
    private int matchNbSet;  // nombre de sets dans un match
    /**
     * Starts empty in both public constructors.
     */
    private String typeSet;
    /**
     * Player format label, "6x6" by default.
     */
    private String matchPlayersMode;
    private int matchNbPointSet; // nombre de points pour un set
    private int matchNbPointTieBreak; // nombre de points pour un tiebreak
    private int matchNbPointEcart; // nombre de points d'écart en fin de set obligatoire
    /**
     * Like each boolean flag below, starts false and crosses the parcel as a single 1 or 0 byte.
     */
    private boolean anticipatedEnd;

    private boolean isPaused; // match est pause
    private boolean forfeit; // gestion match forfait
    private boolean extendedBreak;
    private boolean loadedFromApi;
    private boolean modeSimplifie;

    /**
     * Every reference field gets a non-null value here: empty strings, fresh nested objects and
     * empty lists. The scoring defaults are set here too and are repeated in the full constructor,
     * so a change to them has to be made in both places.
     */
    public Match() {
        _id = -1L;
        _id_match_team_local = -1L;
        _id_match_team_visitor = -1L;
        _id_match_resume = -1L;
        _id_match_prematch = -1L;
        _id_match_entite = -1L;
        _id_match_technical_timeout = -1L;
        _id_club = -1L;

        club = new Club();
        date = new Date();
        number = "";
        city = "";
        pool = "";
        category = "";
        division = "";
        season = "";
        compet = "";
        hall = "";

        local = new Team();
        visitor = new Team();
        officials = new ArrayList<>();
        prematch = new PreMatch();
        resume = new Resume();
        entite = new Entite();
        tempsMortTechnique = new TechnicalTimeOut();
        sets = new ArrayList<>();
        events = new ArrayList<>();

        step = 0;
        matchNbSet = 3;
        typeSet = "";
        matchNbPointSet = 25;
        matchNbPointTieBreak = 15;
        matchNbPointEcart = 2;
        anticipatedEnd = false;
        isPaused = false;
        forfeit = false;
        extendedBreak = false;
        loadedFromApi = false;
        modeSimplifie = false;
        matchPlayersMode = "6x6";
    }

    /**
     * Does not call this(), so every field comes only from the parcel. A value missing from
     * writeToParcel would leave its field at the Java default (0, null or false).
     */
    protected Match(Parcel in) {
        _id = in.readLong();
        // The id order puts prematch last, after club, which differs from the declaration order;
        // it has to match writeToParcel, not the fields.
        _id_match_team_local = in.readLong();
        _id_match_team_visitor = in.readLong();
        _id_match_resume = in.readLong();
        _id_match_entite = in.readLong();
        _id_match_technical_timeout = in.readLong();
        _id_club = in.readLong();
        _id_match_prematch = in.readLong();

        // readParcelable needs a class loader that can find the class; each nested object below
        // uses its own class's loader.
        club = in.readParcelable(Club.class.getClassLoader());

        long tmpDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null date.
        date = tmpDate == -1 ? null : new Date(tmpDate);
        number = in.readString();
        city = in.readString();
        pool = in.readString();
        category = in.readString();
        division = in.readString();
        season = in.readString();
        compet = in.readString();
        hall = in.readString();

        local = in.readParcelable(Team.class.getClassLoader());
        visitor = in.readParcelable(Team.class.getClassLoader());
        // Typed lists are rebuilt element by element through each class's CREATOR, so Licensee,
        // Set and Event each need one.
        officials = in.createTypedArrayList(Licensee.CREATOR);
        prematch = in.readParcelable(PreMatch.class.getClassLoader());
        resume = in.readParcelable(Resume.class.getClassLoader());
        entite = in.readParcelable(Entite.class.getClassLoader());
        tempsMortTechnique = in.readParcelable(TechnicalTimeOut.class.getClassLoader());
        sets = in.createTypedArrayList(Set.CREATOR);
        events = in.createTypedArrayList(Event.CREATOR);

        step = in.readInt();
        matchNbSet = in.readInt();
        typeSet = in.readString();
        matchPlayersMode = in.readString();
        matchNbPointSet = in.readInt();
        matchNbPointTieBreak = in.readInt();
        matchNbPointEcart = in.readInt();
        // Any non-zero byte reads back as true.
        anticipatedEnd = in.readByte() != 0;
        isPaused = in.readByte() != 0;
        forfeit = in.readByte() != 0;
        extendedBreak = in.readByte() != 0;
        loadedFromApi = in.readByte() != 0;
        modeSimplifie = in.readByte() != 0;
    }

    public boolean isAnticipatedEnd() {
        return anticipatedEnd;
    }

    public void setAnticipatedEnd(boolean anticipatedEnd) {
        this.anticipatedEnd = anticipatedEnd;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isForfeit() {
        return forfeit;
    }

    public void setForfeit(boolean forfeit) {
        this.forfeit = forfeit;
    }

    public int getMatchNbSet() {
        return matchNbSet;
    }

    public void setMatchNbSet(int matchNbSet) {
        this.matchNbSet = matchNbSet;
    }

    public String getTypeSet() {
        return typeSet;
    }

    public void setTypeSet(String typeSet) {
        this.typeSet = typeSet;
    }

    public String getMatchPlayersMode() {
        return matchPlayersMode;
    }

    public void setMatchPlayersMode(String matchPlayersMode) {
        this.matchPlayersMode = matchPlayersMode;
    }

    public int getMatchNbPointSet() {
        return matchNbPointSet;
    }

    public void setMatchNbPointSet(int matchNbPointSet) {
        this.matchNbPointSet = matchNbPointSet;
    }

    public int getMatchNbPointTieBreak() {
        return matchNbPointTieBreak;
    }

    public void setMatchNbPointTieBreak(int matchNbPointTieBreak) {
        this.matchNbPointTieBreak = matchNbPointTieBreak;
    }

    public int getMatchNbPointEcart() {
        return matchNbPointEcart;
    }

    public void setMatchNbPointEcart(int matchNbPointEcart) {
        this.matchNbPointEcart = matchNbPointEcart;
    }

    public void set_id_club(long _id_club) {
        this._id_club = _id_club;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    /**
     * Returns the stored list itself, so events added by a caller become part of this match.
     */
    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public long get_id_match_resume() {
        return _id_match_resume;
    }

    public void set_id_match_resume(long _id_match_resume) {
        this._id_match_resume = _id_match_resume;
    }

    public void set_id_match_entite(long _id_match_entite) {
        this._id_match_entite = _id_match_entite;
    }

    public void set_id_match_technical_timeout(long _id_match_technical_timeout) {
        this._id_match_technical_timeout = _id_match_technical_timeout;
    }

    public void setExtendedBreak(boolean extendedBreak) {
        this.extendedBreak = extendedBreak;
    }

    public boolean isExtendedBreak() {
        return extendedBreak;
    }

    public void setModeSimplifie(boolean modeSimplifie) {
        this.modeSimplifie = modeSimplifie;
    }

    public boolean isModeSimplifie() {
        return modeSimplifie;
    }

    public void setLoadedFromApi(boolean loadedFromApi) {
        this.loadedFromApi = loadedFromApi;
    }

    public boolean isLoadedFromApi() {
        return loadedFromApi;
    }

    public long get_id_match_entite() {
        return _id_match_entite;
    }

    public long get_id_match_technical_timeout() {
        return _id_match_technical_timeout;
    }

    public long get_id_match_prematch() {
        return _id_match_prematch;
    }

    public void set_id_match_prematch(long _id_match_prematch) {
        this._id_match_prematch = _id_match_prematch;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long get_id_match_team_local() {
        return _id_match_team_local;
    }

    public void set_id_match_team_local(long _id_match_team_local) {
        this._id_match_team_local = _id_match_team_local;
    }

    public long get_id_match_team_visitor() {
        return _id_match_team_visitor;
    }

    public void set_id_match_team_visitor(long _id_match_team_visitor) {
        this._id_match_team_visitor = _id_match_team_visitor;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setEntite(Entite entite) {
        this.entite = entite;
    }

    public void setTempsMortTechnique(TechnicalTimeOut tempsMortTechnique) {
        this.tempsMortTechnique = tempsMortTechnique;
    }

    public Entite getEntite() {
        return entite;
    }

    public TechnicalTimeOut getTempsMortTechnique() {
        return tempsMortTechnique;
    }

    public Resume getResume() {
        return resume;
    }

    public void setResume(Resume resume) {
        this.resume = resume;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Builds a new French-locale formatter on each call, so no SimpleDateFormat instance is shared
     * between threads. The output is the full weekday name, day number, full month name, year,
     * then the hour in 24-hour form without a leading zero and two-digit minutes.
     */
    public String getFormatedDate() {
        DateFormat formatter = new SimpleDateFormat("EEEE d MMMM y H:mm", Locale.FRANCE);
        return formatter.format(date);
    }

    /**
     * Same pattern and locale as getFormatedDate, without the weekday name.
     */
    public String getFormatedDateLight() {
        DateFormat formatter = new SimpleDateFormat("d MMMM y H:mm", Locale.FRANCE);
        return formatter.format(date);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getCompet() {
        return compet;
    }

    public void setCompet(String compet) {
        this.compet = compet;
    }

    public Team getLocal() {
        return local;
    }

    public void setLocal(Team local) {
        this.local = local;
    }

    public Team getVisitor() {
        return visitor;
    }

    public void setVisitor(Team visitor) {
        this.visitor = visitor;
    }

    /**
     * Returns the stored list itself, so changes by callers affect this match and what is later
     * written to the parcel.
     */
    public List<Licensee> getOfficials() {
        return officials;
    }

    public void setOfficials(List<Licensee> officials) {
        this.officials = officials;
    }

    public PreMatch getPrematch() {
        return prematch;
    }

    public void setPrematch(PreMatch prematch) {
        this.prematch = prematch;
    }

    /**
     * Returns the stored list itself; callers that add or remove sets change this match directly.
     */
    public List<Set> getSets() {
        return sets;
    }

    public void setSets(List<Set> sets) {
        this.sets = sets;
    }

    /**
     * Starts from this(), so resume, entite, the technical time-out, events, the club and every id
     * keep their defaults. It then sets the fixture fields and re-applies the same step, rule
     * values and flags as the no-argument constructor.
     */
    public Match(Date date, String number, String city, String pool, String category,
                 String division, String season, String compet, String hall, Team local,
                 Team visitor, List<Licensee> officials, PreMatch prematch, List<Set> sets) {
        this();
        this.step = 0;
        this.date = date;
        this.number = number;
        this.city = city;
        this.pool = pool;
        this.category = category;
        this.division = division;
        this.season = season;
        this.compet = compet;
        this.hall = hall;
        this.local = local;
        this.visitor = visitor;
        this.officials = officials;
        this.prematch = prematch;
        this.sets = sets;
        isPaused = false;
        forfeit = false;
        this.matchNbSet = 3;
        this.typeSet = "";
        this.matchPlayersMode = "6x6";
        this.matchNbPointSet = 25;
        this.matchNbPointTieBreak = 15;
        this.matchNbPointEcart = 2;
        anticipatedEnd = false;
        extendedBreak = false;
        loadedFromApi = false;
        modeSimplifie = false;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getHall() {
        return hall;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    /**
     * Writes the order the Parcel constructor reads, ids first with prematch last among them.
     * Nested objects follow, then lists, then the scoring values and flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(_id_match_team_local);
        dest.writeLong(_id_match_team_visitor);
        dest.writeLong(_id_match_resume);
        dest.writeLong(_id_match_entite);
        dest.writeLong(_id_match_technical_timeout);
        dest.writeLong(_id_club);
        dest.writeLong(_id_match_prematch);

        // flags is passed down so nested objects are written under the same mode as this one.
        dest.writeParcelable(club, flags);

        // A null date goes out as -1 because a primitive long cannot hold null.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeString(number);
        dest.writeString(city);
        dest.writeString(pool);
        dest.writeString(category);
        dest.writeString(division);
        dest.writeString(season);
        dest.writeString(compet);
        dest.writeString(hall);

        dest.writeParcelable(local, flags);
        dest.writeParcelable(visitor, flags);
        dest.writeTypedList(officials);
        dest.writeParcelable(prematch, flags);
        dest.writeParcelable(resume, flags);
        dest.writeParcelable(entite, flags);
        dest.writeParcelable(tempsMortTechnique, flags);
        dest.writeTypedList(sets);
        dest.writeTypedList(events);

        dest.writeInt(step);
        dest.writeInt(matchNbSet);
        dest.writeString(typeSet);
        dest.writeString(matchPlayersMode);
        dest.writeInt(matchNbPointSet);
        dest.writeInt(matchNbPointTieBreak);
        dest.writeInt(matchNbPointEcart);
        // Each boolean becomes one byte, 1 for true and 0 for false, in the same order the
        // constructor reads them back.
        dest.writeByte((byte) (anticipatedEnd ? 1 : 0));
        dest.writeByte((byte) (isPaused ? 1 : 0));
        dest.writeByte((byte) (forfeit ? 1 : 0));
        dest.writeByte((byte) (extendedBreak ? 1 : 0));
        dest.writeByte((byte) (loadedFromApi ? 1 : 0));
        dest.writeByte((byte) (modeSimplifie ? 1 : 0));
    }

    /**
     * Android calls this to rebuild a Match from a parcel, and newArray to size typed arrays.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
