/*
 * Holds the end-of-match summary: start and end times, winner and loser ResumeTeams, free-text
 * comments, finished and signed flags, five Signatures for the captains and officials, and three
 * appreciation texts. It crosses Android components as a Parcelable, with writeToParcel and the
 * protected Parcel constructor handling their fields in the same order, starting with _id and the
 * two dates. Under the default constructor every reference field starts non-null, and start and
 * end are set to the moment of construction.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Resume implements Parcelable {

    public static final Parcelable.Creator<Resume> CREATOR = new Parcelable.Creator<Resume>() {
        @Override
        public Resume createFromParcel(Parcel source) {
            return new Resume(source);
        }

        @Override
        public Resume[] newArray(int size) {
            return new Resume[size];
        }
    };

    public Resume() {
    }

    /**
     * Dates travel as epoch milliseconds, with -1 standing for null to match writeToParcel, so a
     * null start written as -1 comes back as null.
     */
    protected Resume(Parcel in) {
        this._id = in.readLong();
        long tmpStart = in.readLong();
        this.start = tmpStart == -1 ? null : new Date(tmpStart);
        long tmpEnd = in.readLong();
        this.end = tmpEnd == -1 ? null : new Date(tmpEnd);
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        this.isFinished = in.readByte() != 0;
        this.isSigned = in.readByte() != 0;
        // From here the order is winner, loser, comments, then the five signatures: local captain,
        // visitor captain, both arbitrators and the scorer, just as writeToParcel writes them.
        this.winner = in.readParcelable(ResumeTeam.class.getClassLoader());
        this.loser = in.readParcelable(ResumeTeam.class.getClassLoader());
        this.comments = in.readString();
        this.localCaptain = in.readParcelable(Signature.class.getClassLoader());
        this.visitorCaptain = in.readParcelable(Signature.class.getClassLoader());
        this.officialArbitrator = in.readParcelable(Signature.class.getClassLoader());
        this.officialArbitrator2 = in.readParcelable(Signature.class.getClassLoader());
        this.officialScorer = in.readParcelable(Signature.class.getClassLoader());
    }

    // region "Constructors"
    public Resume(Date start, Date end, ResumeTeam winner, ResumeTeam loser) {
        // The flags stay false, comments stays empty, _id stays -1 and all signatures stay fresh.
        // The dates and teams are stored as given, so a null date passed here is later parcelled
        // as -1.
        this.start = start;
        this.end = end;
        this.winner = winner;
        this.loser = loser;
    }

    // endregion

    private boolean isFinished = false;
    /**
     * Both flags start false and change only through their setters or when read from a parcel.
     */
    private boolean isSigned = false;

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    private long _id = -1;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    // region "Start"
    private Date start = new Date();

    /**
     * Holds the time the Resume was created, not the match start, until setStart is called.
     */
    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }
    // endregion

    // region "End"
    private Date end = new Date();

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
    // endregion

    // region "Winner"
    private ResumeTeam winner = new ResumeTeam();

    public ResumeTeam getWinner() {
        return winner;
    }

    public void setWinner(ResumeTeam winner) {
        this.winner = winner;
    }
    // endregion

    // region "Loser"
    private ResumeTeam loser = new ResumeTeam();

    public ResumeTeam getLoser() {
        return loser;
    }

    public void setLoser(ResumeTeam loser) {
        this.loser = loser;
    }
    // endregion

    // region "Comments"
    private String comments = "";

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
    // endregion

    // region "Local Captain"
    private Signature localCaptain = new Signature();

    public Signature getLocalCaptain() {
        return localCaptain;
    }

    public void setLocalCaptain(Signature localCaptain) {
        this.localCaptain = localCaptain;
    }
    // endregion

    // region "Visitor Captain"
    private Signature visitorCaptain = new Signature();

    public Signature getVisitorCaptain() {
        return visitorCaptain;
    }

    public void setVisitorCaptain(Signature visitorCaptain) {
        this.visitorCaptain = visitorCaptain;
    }
    // endregion

    // region "Official Arbitrator"
    private Signature officialArbitrator = new Signature();

    public Signature getOfficialArbitrator() {
        return officialArbitrator;
    }

    public void setOfficialArbitrator(Signature officialArbitrator) {
        this.officialArbitrator = officialArbitrator;
    }
    // endregion

    // region "Official Arbitrator 2"
    private Signature officialArbitrator2 = new Signature();

    public Signature getOfficialArbitrator2() {
        return officialArbitrator2;
    }

    public void setOfficialArbitrator2(Signature officialArbitrator2) {
        this.officialArbitrator2 = officialArbitrator2;
    }
    // endregion

    // region "Official Scorer"
    private Signature officialScorer = new Signature();

    public Signature getOfficialScorer() {
        return officialScorer;
    }

    public void setOfficialScorer(Signature officialScorer) {
        this.officialScorer = officialScorer;
    }
    // endregion

    private String localCaptainAppreciation = "";

    public void setLocalCaptainAppreciation(String localCaptainAppreciation) {
        this.localCaptainAppreciation = localCaptainAppreciation;
    }

    public void setVisitorCaptainAppreciation(String visitorCaptainAppreciation) {
        this.visitorCaptainAppreciation = visitorCaptainAppreciation;
    }

    public void setOfficialArbitratorAppreciation(String officialArbitratorAppreciation) {
        this.officialArbitratorAppreciation = officialArbitratorAppreciation;
    }

    public String getLocalCaptainAppreciation() {
        return localCaptainAppreciation;
    }

    public String getVisitorCaptainAppreciation() {
        return visitorCaptainAppreciation;
    }

    public String getOfficialArbitratorAppreciation() {
        return officialArbitratorAppreciation;
    }

    private String visitorCaptainAppreciation = "";
    private String officialArbitratorAppreciation = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        // A null date is written as -1 so the reader can tell it apart from a real time; the
        // Parcel constructor decodes it back to null.
        dest.writeLong(this.start != null ? this.start.getTime() : -1);
        dest.writeLong(this.end != null ? this.end.getTime() : -1);
        // Parcel has no boolean write here, so each flag is stored as a byte of 1 or 0 and decoded
        // with != 0.
        dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSigned ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name before the data, and the reader uses it with the
        // given class loader to find the matching CREATOR.
        dest.writeParcelable(this.winner, flags);
        dest.writeParcelable(this.loser, flags);
        dest.writeString(this.comments);
        dest.writeParcelable(this.localCaptain, flags);
        dest.writeParcelable(this.visitorCaptain, flags);
        dest.writeParcelable(this.officialArbitrator, flags);
        dest.writeParcelable(this.officialArbitrator2, flags);
        dest.writeParcelable(this.officialScorer, flags);
    }
}
