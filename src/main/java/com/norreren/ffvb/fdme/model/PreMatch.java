/*
 * Holds the pre-match record of a match: one PreMatchTeam for each side plus the Toss, with an _id
 * that stays -1 until set_id is called. It crosses Android components as a Parcelable.
 * writeToParcel flattens the _id and then the three nested objects. CREATOR rebuilds an instance
 * through the protected Parcel constructor, which must read the same fields in the same order.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PreMatch implements Parcelable {

    public static final Parcelable.Creator<PreMatch> CREATOR = new Parcelable.Creator<PreMatch>() {
        @Override
        public PreMatch createFromParcel(Parcel source) {
            return new PreMatch(source);
        }

        @Override
        public PreMatch[] newArray(int size) {
            return new PreMatch[size];
        }
    };

    public PreMatch() {
    }

    /**
     * Reads _id, local, visitor and toss in exactly the order writeToParcel writes them;
     * reordering either side misaligns every later value. Each nested object is rebuilt by its own
     * CREATOR, found through the class loader given.
     */
    protected PreMatch(Parcel in) {
        this._id = in.readLong();
        this.local = in.readParcelable(PreMatchTeam.class.getClassLoader());
        this.visitor = in.readParcelable(PreMatchTeam.class.getClassLoader());
        this.toss = in.readParcelable(Toss.class.getClassLoader());
    }

    // region "Constructors"
    public PreMatch(PreMatchTeam local, PreMatchTeam visitor, Toss toss) {
        // _id is left at -1 here, and the given objects are stored by reference, not copied.
        this.local = local;
        this.visitor = visitor;
        this.toss = toss;
    }
    // endregion

    private long _id = -1;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    // region "Local"
    private PreMatchTeam local = new PreMatchTeam();

    public PreMatchTeam getLocal() {
        return local;
    }

    public void setLocal(PreMatchTeam local) {
        this.local = local;
    }
    // endregion

    // region "Visitor"
    private PreMatchTeam visitor = new PreMatchTeam();

    public PreMatchTeam getVisitor() {
        return visitor;
    }

    public void setVisitor(PreMatchTeam visitor) {
        this.visitor = visitor;
    }
    // endregion

    // region "Toss"
    private Toss toss = new Toss();

    public Toss getToss() {
        return toss;
    }

    public void setToss(Toss toss) {
        this.toss = toss;
    }
    // endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeParcelable(this.local, flags);
        dest.writeParcelable(this.visitor, flags);
        dest.writeParcelable(this.toss, flags);
    }
}
