/*
 * Snapshot of both teams' points, as when a set event records the score, that Android can pass in
 * a Parcel.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of local and visitor points; _id stays -1 until stored.
 */
public class Score implements Parcelable {
    /**
     * -1 marks a score not yet stored.
     */
    private long _id = -1;
    /**
     * Both counts start at 0, which the no-argument constructor keeps, as for a match-level event
     * that has no set score.
     */
    private int local = 0;
    private int visitor = 0;

    // Constructeur
    public Score(int local, int visitor) {
        this.local = local;
        this.visitor = visitor;
    }

    public Score() {
    }

    // Getter and Setter

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    // PARCELABLE CONF
    protected Score(Parcel in) {
        // Same order as writeToParcel: id, then local, then visitor; both are ints, so swapping
        // the two reads would silently swap the teams' points.
        _id = in.readLong();
        local = in.readInt();
        visitor = in.readInt();
    }

    public static final Creator<Score> CREATOR = new Creator<Score>() {
        @Override
        public Score createFromParcel(Parcel in) {
            return new Score(in);
        }

        @Override
        public Score[] newArray(int size) {
            return new Score[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(local);
        dest.writeInt(visitor);
    }
}
