/*
 * Club model that Android can pass between screens in a Parcel: a stored id, a number and a name,
 * with empty strings as defaults.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable club, identified by its number; _id stays -1 until stored.
 */
public class Club implements Parcelable {
    /**
     * -1 marks a club not yet stored; a parceled copy keeps whatever id it had.
     */
    private long _id = -1;
    private String number = "";
    private String name = "";

    public Club() {
    }

    // Getter and Setter

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // PARCELABLE CONF
    protected Club(Parcel in) {
        // Reads the fields in the order writeToParcel writes them: id, number, name; changing one
        // order without the other shifts every field.
        _id = in.readLong();
        number = in.readString();
        name = in.readString();
    }

    public static final Creator<Club> CREATOR = new Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel in) {
            return new Club(in);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(number);
        dest.writeString(name);
    }
}
