/*
 * Stores one penalty given to a team (team id, a number, the licence, the set it was given in and
 * its type) and carries it through Parcel. The no-argument constructor marks both ids -1 and the
 * other public constructor builds on it. writeToParcel and the Parcel constructor move the six
 * fields in one shared order.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Penality implements Parcelable {

    private long _id;
    private long _id_team;
    private int number;
    private String licence;
    private int numSet;
    private String type;

    /**
     * Only the ids get -1; number and numSet stay 0, and licence and type stay null until set.
     */
    public Penality() {
        _id = -1;
        _id_team = -1;
    }

    /**
     * Chains to this() so _id stays -1 until a stored id is assigned; the arguments come in the
     * order number, type, numSet, licence, not field order.
     */
    public Penality(long _id_team, int number, String type, int numSet, String licence) {
        this();
        this._id_team = _id_team;
        this.number = number;
        this.type = type;
        this.numSet = numSet;
        this.licence = licence;
    }

    /**
     * Reads in writeToParcel's order: both ids, number, licence, numSet, then type.
     */
    protected Penality(Parcel in) {
        _id = in.readLong();
        _id_team = in.readLong();
        number = in.readInt();
        licence = in.readString();
        numSet = in.readInt();
        type = in.readString();
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public long get_id_team() {
        return _id_team;
    }

    public void set_id_team(long _id_team) {
        this._id_team = _id_team;
    }

    public int getNumSet() {
        return numSet;
    }

    public void setNumSet(int numSet) {
        this.numSet = numSet;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(_id_team);
        dest.writeInt(number);
        dest.writeString(licence);
        dest.writeInt(numSet);
        dest.writeString(type);
    }

    public static final Creator<Penality> CREATOR = new Creator<Penality>() {
        @Override
        public Penality createFromParcel(Parcel in) {
            return new Penality(in);
        }

        @Override
        public Penality[] newArray(int size) {
            return new Penality[size];
        }
    };
}
