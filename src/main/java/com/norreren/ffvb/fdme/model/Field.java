/*
 * A Parcelable record of a team's on-court slots. It has a row id and six int fields named as
 * Roman numerals. Each slot defaults to -1, which stands for an empty slot. getFields turns the
 * slots into a list: four entries in the 4v4 mode and six in any other mode. setFields fills the
 * slots back from a list, and any slot with no matching element is reset to -1. The Parcel format
 * writes the id followed by all six slots, in order, whichever mode is in use.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Field implements Parcelable {
    private long _id = -1;
    private int i = -1;
    private int ii = -1;
    private int iii = -1;
    private int iv = -1;
    private int v = -1;
    private int vi = -1;

    // Constructeur
    public Field(int i, int ii, int iii, int iv) {
        this.i = i;
        this.ii = ii;
        this.iii = iii;
        this.iv = iv;
    }

    public Field(int i, int ii, int iii, int iv, int v,
                 int vi) {
        this.i = i;
        this.ii = ii;
        this.iii = iii;
        this.iv = iv;
        this.v = v;
        this.vi = vi;
    }

    public Field() {
    }

    // Getter and Setter


    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * Any value other than the 4v4 name, including null, returns six entries. Example: slots 3, 7,
     * 1, 9, -1, -1 give [3, 7, 1, 9] for 4v4 and [3, 7, 1, 9, -1, -1] for any other mode.
     */
    public List<Integer> getFields(String matchPlayerMode) {

        // Calling equals on the enum name is safe when matchPlayerMode is null; the result is
        // simply false.
        if (EMatchPlayersMode._4v4.getName().equals(matchPlayerMode)) {
            // A new ArrayList is built each call, so callers may change the returned list without
            // touching the slots.
            return new ArrayList<Integer>(Arrays.asList(i, ii, iii, iv));
        } else {
            return new ArrayList<Integer>(Arrays.asList(i, ii, iii, iv,
                                                        v, vi));
        }

    }

    /**
     * The list is mapped by index onto i to vi. Example: [5, 2] sets i=5 and ii=2, and the rest
     * become -1. Elements after the sixth are ignored. A null list, or a null element, throws when
     * it is read or unboxed.
     */
    public void setFields(List<Integer> fields) {
        this.i = fields.size() >= 1 ? fields.get(0) : -1;
        this.ii = fields.size() >= 2 ? fields.get(1) : -1;
        this.iii = fields.size() >= 3 ? fields.get(2) : -1;
        this.iv = fields.size() >= 4 ? fields.get(3) : -1;
        this.v = fields.size() >= 5 ? fields.get(4) : -1;
        this.vi = fields.size() >= 6 ? fields.get(5) : -1;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getIi() {
        return ii;
    }

    public void setIi(int ii) {
        this.ii = ii;
    }

    public int getIii() {
        return iii;
    }

    public void setIii(int iii) {
        this.iii = iii;
    }

    public int getIv() {
        return iv;
    }

    public void setIv(int iv) {
        this.iv = iv;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getVi() {
        return vi;
    }

    public void setVi(int vi) {
        this.vi = vi;
    }

    // PARCELABLE CONF
    protected Field(Parcel in) {
        // All six slots are read even when the mode is 4v4, to match the six writes in
        // writeToParcel.
        _id = in.readLong();
        i = in.readInt();
        ii = in.readInt();
        iii = in.readInt();
        iv = in.readInt();
        v = in.readInt();
        vi = in.readInt();
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(i);
        dest.writeInt(ii);
        dest.writeInt(iii);
        dest.writeInt(iv);
        dest.writeInt(v);
        dest.writeInt(vi);
    }

}
