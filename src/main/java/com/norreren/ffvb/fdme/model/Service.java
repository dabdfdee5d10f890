/*
 * Snapshot of the serving side stored with each set event: which team serves and its player
 * number, and Android can pass it in a Parcel.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable serving side, team "local" or "visitor", and the serving player's number, -1 when
 * unknown; _id stays -1 until stored.
 */
public class Service implements Parcelable {
    /**
     * -1 until stored.
     */
    private long _id = -1;
    /**
     * Empty until set; set events store "local" or "visitor" here.
     */
    private String team = "";
    /**
     * -1 means no player is known, as in a match-level event built with the no-argument
     * constructor.
     */
    private int player = -1;

    // Constructeur
    public Service(String team, int player) {
        this.team = team;
        this.player = player;
    }

    public Service() {
    }

    // Getter and Setter

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    // PARCELABLE CONF
    protected Service(Parcel in) {
        // Reads id, team and player in the order writeToParcel writes them.
        _id = in.readLong();
        team = in.readString();
        player = in.readInt();
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(team);
        dest.writeInt(player);
    }
}
