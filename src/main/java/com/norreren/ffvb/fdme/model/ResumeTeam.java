/*
 * Pairs a team name with its score for the match summary, with an _id that stays -1 until set. As
 * a Parcelable it writes _id, team and then score, and the protected Parcel constructor reads them
 * back in that order through CREATOR.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResumeTeam implements Parcelable {

    public static final Parcelable.Creator<ResumeTeam> CREATOR = new Parcelable.Creator<ResumeTeam>() {
        @Override
        public ResumeTeam createFromParcel(Parcel source) {
            return new ResumeTeam(source);
        }

        @Override
        public ResumeTeam[] newArray(int size) {
            return new ResumeTeam[size];
        }
    };

    public ResumeTeam() {
    }

    protected ResumeTeam(Parcel in) {
        this._id = in.readLong();
        this.team = in.readString();
        this.score = in.readInt();
    }

    // region "Constructors"
    public ResumeTeam(String team, int score) {
        // _id stays -1 here. The name is stored as given, so a null name is kept and passed
        // through writeString.
        this.team = team;
        this.score = score;
    }
    // endregion

    private long _id = -1;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    // region "Team"
    private String team = "";

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }
    // endregion

    // region "Score"
    private int score = 0;

    /**
     * Starts at 0. No range check is made, so any int, including a negative one, is kept.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
    // endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.team);
        dest.writeInt(this.score);
    }
}
