/*
 * A Parcelable record that holds a row id, a status string and a date. The Parcel constructor must
 * read the fields in the exact order writeToParcel writes them: id, status, then the date as epoch
 * milliseconds.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Dho implements Parcelable {
    /**
     * -1 means no id has been assigned yet; the Parcel round trip keeps it as is.
     */
    private long _id = -1;
    private String status = "";
    /**
     * Defaults to the moment the object is created, unless the constructor or a setter replaces
     * it.
     */
    private Date date = new Date();

    // Constructeur
    public Dho(String status, Date date) {
        this.status = status;
        this.date = date;
    }

    public Dho() {
    }

    // Getter and Setter

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // PARCELABLE CONF
    protected Dho(Parcel in) {
        _id = in.readLong();
        status = in.readString();
        // The date arrives as epoch milliseconds; -1 is how writeToParcel marks a null date.
        long dateLong = in.readLong();
        date = (dateLong == -1 ? null : new Date(dateLong));
    }

    public static final Creator<Dho> CREATOR = new Creator<Dho>() {
        @Override
        public Dho createFromParcel(Parcel in) {
            return new Dho(in);
        }

        @Override
        public Dho[] newArray(int size) {
            return new Dho[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(status);
        // A null date is written as -1, so it reads back as null instead of throwing on getTime.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
    }
}
