/*
 * A Parcelable record of one licence. It holds a row id, links to a Dho row and to a licensee, a
 * type, a status, a nested Dho, several string attributes and a number. The Dho travels as a
 * nested Parcelable. The other fields go as longs, strings and one int, in the order writeToParcel
 * sets. The Parcel constructor must read them back in exactly that order, or the values will shift
 * into the wrong fields.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Licence implements Parcelable {
    private long _id = -1;
    /**
     * Both link ids default to -1 until a setter assigns them.
     */
    private long _id_licence_dho = -1;
    private long _id_licensee = -1;
    private String licenceType = "";
    private String status = "";
    /**
     * Starts as an empty Dho, not null, so getDho works before setDho is called. A Dho written as
     * null is read back as null.
     */
    private Dho dho = new Dho();
    private String statutLicence = "";
    private String handicapType = "";
    private String surclassement = "";
    private String mutation = "";
    /**
     * -1 means no number is set; only the two-argument constructor or setNumber changes it.
     */
    private int number = -1;

    // Constructeur
    public Licence(String licenceType, int number) {
        this.licenceType = licenceType;
        this.number = number;
    }

    public Licence() {
    }


    // Getter and Setter

    public long get_id_licensee() {
        return _id_licensee;
    }

    public void set_id_licensee(long _id_licensee) {
        this._id_licensee = _id_licensee;
    }

    public Dho getDho() {
        return dho;
    }

    public void setDho(Dho dho) {
        this.dho = dho;
    }


    public long get_id_licence_dho() {
        return _id_licence_dho;
    }

    public void set_id_licence_dho(long _id_licence_dho) {
        this._id_licence_dho = _id_licence_dho;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMutation() {
        return mutation;
    }

    public void setMutation(String mutation) {
        this.mutation = mutation;
    }

    public String getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(String licenceType) {
        this.licenceType = licenceType;
    }

    public void setStatutLicence(String statutLicence) {
        this.statutLicence = statutLicence;
    }

    public void setHandicapType(String handicapType) {
        this.handicapType = handicapType;
    }

    public void setSurclassement(String surclassement) {
        this.surclassement = surclassement;
    }

    public String getStatutLicence() {
        return statutLicence;
    }

    public String getHandicapType() {
        return handicapType;
    }

    public String getSurclassement() {
        return surclassement;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    // PARCELABLE CONF
    protected Licence(Parcel in) {
        _id = in.readLong();
        _id_licence_dho = in.readLong();
        _id_licensee = in.readLong();
        licenceType = in.readString();
        status = in.readString();
        // The Dho is rebuilt through Dho.CREATOR, which is found with Dho's class loader. This
        // read sits between status and statutLicence, matching the write order.
        dho = in.readParcelable(Dho.class.getClassLoader());
        statutLicence = in.readString();
        handicapType = in.readString();
        surclassement = in.readString();
        mutation = in.readString();
        // The int comes last, as the final value written.
        number = in.readInt();
    }

    public static final Creator<Licence> CREATOR = new Creator<Licence>() {
        @Override
        public Licence createFromParcel(Parcel in) {
            return new Licence(in);
        }

        @Override
        public Licence[] newArray(int size) {
            return new Licence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(_id_licence_dho);
        dest.writeLong(_id_licensee);
        dest.writeString(licenceType);
        dest.writeString(status);
        // writeParcelable writes the Dho's class name before its fields, which is what allows
        // readParcelable to find Dho.CREATOR.
        dest.writeParcelable(dho, flags);
        dest.writeString(statutLicence);
        dest.writeString(handicapType);
        dest.writeString(surclassement);
        dest.writeString(mutation);
        dest.writeInt(number);
    }
}
