/*
 * Holds one team's pre-match choices: the captain number, the libero numbers, and the captain and
 * coach Signatures. Each has a default, so a fresh instance needs no setup. Like the other model
 * types it is Parcelable, and writeToParcel and the Parcel constructor keep the same field order:
 * _id, captain, the two signatures, then the libero list.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreMatchTeam implements Parcelable {

    public static final Parcelable.Creator<PreMatchTeam> CREATOR = new Parcelable.Creator<PreMatchTeam>() {
        @Override
        public PreMatchTeam createFromParcel(Parcel source) {
            return new PreMatchTeam(source);
        }

        @Override
        public PreMatchTeam[] newArray(int size) {
            return new PreMatchTeam[size];
        }
    };

    public PreMatchTeam() {
    }

    protected PreMatchTeam(Parcel in) {
        this._id = in.readLong();
        this.captain = in.readInt();
        this.signatureCaptain = in.readParcelable(Signature.class.getClassLoader());
        this.signatureCoach = in.readParcelable(Signature.class.getClassLoader());
        // readList appends into the list it is given, so a fresh empty list is made first. The
        // result holds as many entries as were written, not the two-entry default.
        this.libero = new ArrayList<>();
        in.readList(this.libero, Integer.class.getClassLoader());
    }

    // region "Constructors"
    public PreMatchTeam(int captain, List<Integer> libero) {
        // The signatures stay at their defaults and _id at -1. The libero list passed in is kept
        // by reference, so later changes made by the caller show here.
        this.captain = captain;
        this.libero = libero;
    }
    // endregion

    private long _id = -1;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    // region "Captain"
    private int captain = -1;

    /**
     * Returns -1 until a captain is set.
     */
    public int getCaptain() {
        return captain;
    }

    public void setCaptain(int captain) {
        this.captain = captain;
    }
    // endregion

    // region "Signature"
    private Signature signatureCaptain = new Signature();

    public Signature getSignatureCaptain() {
        return signatureCaptain;
    }

    public void setSignatureCaptain(Signature signatureCaptain) {
        this.signatureCaptain = signatureCaptain;
    }

    private Signature signatureCoach = new Signature();

    public Signature getSignatureCoach() {
        return signatureCoach;
    }

    public void setSignatureCoach(Signature signatureCoach) {
        this.signatureCoach = signatureCoach;
    }

    // endregion

    // region "Libero"
    private List<Integer> libero = new ArrayList<>(Arrays.asList(-1, -1));

    /**
     * Unless replaced, the list starts with two entries of -1. The list itself is returned, so
     * edits made by callers change this team.
     */
    public List<Integer> getLibero() {
        return libero;
    }

    public void setLibero(List<Integer> libero) {
        this.libero = libero;
    }
    // endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeInt(this.captain);
        dest.writeParcelable(this.signatureCaptain, flags);
        dest.writeParcelable(this.signatureCoach, flags);
        dest.writeList(this.libero);
    }
}
