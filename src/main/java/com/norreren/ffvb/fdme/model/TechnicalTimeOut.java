/*
 * Describes a technical time-out setting: whether it is active, a duration and a list of score
 * values. It carries these as a Parcelable. By default it is active with a duration of 60 and the
 * scores 8 and 16.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TechnicalTimeOut implements Parcelable{

    private long _id = -1;
    private boolean actif = true;
    private int duree = 60;
    /**
     * Wrapped in a new ArrayList because Arrays.asList gives a fixed-size list, and the wrapper
     * lets callers add or remove scores.
     */
    private List<Integer> scores = new ArrayList<>(Arrays.asList(8, 16));

    public TechnicalTimeOut() {
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public TechnicalTimeOut(boolean actif, int duree, List<Integer> scores) {
        this.actif = actif;
        this.duree = duree;
        this.scores = scores;
    }

    protected TechnicalTimeOut(Parcel in) {
        _id = in.readLong();
        // The boolean travels as one byte. Any non-zero byte reads back as true, which matches the
        // 1 or 0 written by writeToParcel.
        actif = in.readByte() != 0;
        duree = in.readInt();
        // readList fills an existing list, so the list is created first.
        scores = new ArrayList<>();
        in.readList(scores, Integer.class.getClassLoader());
    }

    public static final Creator<TechnicalTimeOut> CREATOR = new Creator<TechnicalTimeOut>() {
        @Override
        public TechnicalTimeOut createFromParcel(Parcel in) {
            return new TechnicalTimeOut(in);
        }

        @Override
        public TechnicalTimeOut[] newArray(int size) {
            return new TechnicalTimeOut[size];
        }
    };

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public boolean isActif() {
        return actif;
    }

    public int getDuree() {
        return duree;
    }

    public void setActif(boolean actif) {
        this.actif = actif;
    }

    public void setDuree(int duree) {
        this.duree = duree;
    }

    public List<Integer> getScores() {
        return scores;
    }

    public void setScores(List<Integer> scores) {
        this.scores = scores;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, byte, int, list) must match the reads in the Parcel constructor.
        dest.writeLong(_id);
        dest.writeByte((byte) (actif ? 1 : 0));
        dest.writeInt(duree);
        dest.writeList(scores);
    }
}
