/*
 * A Parcelable record that holds a row id, a label and a code. It crosses a Parcel with a fixed
 * field order: id, label, code. The Parcel constructor and writeToParcel must keep that order the
 * same.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Entite implements Parcelable {
    /**
     * -1 means no id has been set. The empty-string defaults hold only for the no-argument
     * constructor.
     */
    private long _id = -1;
    private String label = "";
    private String code = "";

    // Constructeur
    public Entite(String label, String code) {
        this.label = label;
        this.code = code;
    }

    public Entite() {
    }

    // Getter and Setter


    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // PARCELABLE CONF
    protected Entite(Parcel in) {
        // The read order must match writeToParcel exactly; swapping label and code would silently
        // exchange them.
        _id = in.readLong();
        label = in.readString();
        code = in.readString();
    }

    public static final Creator<Entite> CREATOR = new Creator<Entite>() {
        @Override
        public Entite createFromParcel(Parcel in) {
            return new Entite(in);
        }

        @Override
        public Entite[] newArray(int size) {
            return new Entite[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(label);
        dest.writeString(code);
    }
}
