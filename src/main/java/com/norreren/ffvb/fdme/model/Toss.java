/*
 * Records a match toss as strings, plus an id: the service and which team is on each side. It
 * carries them as a Parcelable.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Toss  implements Parcelable{

    private long _id = -1;
    /**
     * Stays empty until it is set by the three-argument constructor or by setService.
     */
    private String service = "";
    /**
     * By default the local team is in sideG and the visitor in sideD.
     */
    private String sideG = "local"; // "local|visitor"
    private String sideD = "visitor"; // "local|visitor"

    public Toss() {
    }

    public Toss(String service, String sideG, String sideD){
        this.service = service;
        this.sideG = sideG;
        this.sideD = sideD;
    }

    protected Toss(Parcel in) {
        // Reads id, service, sideG and sideD in the order writeToParcel writes them, so a change
        // to one needs the same change to the other.
        _id = in.readLong();
        service = in.readString();
        sideG = in.readString();
        sideD = in.readString();
    }

    public static final Creator<Toss> CREATOR = new Creator<Toss>() {
        @Override
        public Toss createFromParcel(Parcel in) {
            return new Toss(in);
        }

        @Override
        public Toss[] newArray(int size) {
            return new Toss[size];
        }
    };

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getSideG() {
        return sideG;
    }

    public void setSideG(String sideG) {
        this.sideG = sideG;
    }

    public String getSideD() {
        return sideD;
    }

    public void setSideD(String sideD) {
        this.sideD = sideD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(service);
        dest.writeString(sideG);
        dest.writeString(sideD);
    }

}
