/*
 * Holds one signature as a string plus an id and passes it between Android components as a
 * Parcelable. A Bitmap given to the constructor is turned into that string by ImageUtils, and
 * getSignatureAsBitmap turns it back.
 */
package com.norreren.ffvb.fdme.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norreren.ffvb.fdme.utils.ImageUtils;

public class Signature implements Parcelable{

    /**
     * Starts at -1 and keeps that value until set_id is called.
     */
    private long _id = -1;
    private String signature;

    public Signature() {
    }

    public Signature(String signature) {
        this.signature = signature;
    }

    public Signature(Bitmap signature) {
        this.signature = ImageUtils.getStringBase64(signature);
    }

    protected Signature(Parcel in) {
        _id = in.readLong();
        signature = in.readString();
    }

    public static final Creator<Signature> CREATOR = new Creator<Signature>() {
        @Override
        public Signature createFromParcel(Parcel in) {
            return new Signature(in);
        }

        @Override
        public Signature[] newArray(int size) {
            return new Signature[size];
        }
    };

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Decodes the stored string again on every call, since no Bitmap is kept.
     */
    public Bitmap getSignatureAsBitmap() {
        return ImageUtils.getImage(signature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id before the string; the Parcel constructor reads them in this same order,
        // so both must change together.
        dest.writeLong(_id);
        dest.writeString(signature);
    }
}
