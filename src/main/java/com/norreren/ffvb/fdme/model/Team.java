/*
 * Models one side of a match and passes it between Android components as a Parcelable. It holds
 * number and name strings, a colour, three lists of licensees, a list of penalities and a list of
 * injured numbers. writeToParcel and the Parcel constructor must keep the same order of all nine
 * values. getAllPlayerNumbers builds a list of numbers from the teammates list, using the licence
 * mode it is given.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;

import java.util.ArrayList;
import java.util.List;

public class Team implements Parcelable {

    private long _id = -1;
    private String number = "";
    private String name = "";
    /**
     * Stays "blue" for teams built by either public constructor, because neither one sets it.
     */
    private String color = "blue";
    private List<Licensee> teammates = new ArrayList<>();
    private List<Licensee> managers = new ArrayList<>();
    private List<Licensee> collectif = new ArrayList<>();
    private List<Penality> penalities = new ArrayList<>();
    private List<Integer> injuried = new ArrayList<>();

    public Team() {
    }

    /**
     * Stores the given lists themselves, not copies, so the caller's later changes show in the
     * team. Colour, collectif, penalities and injuried keep their defaults.
     */
    public Team(String number, String name, List<Licensee> teammates, List<Licensee> managers) {
        this.number = number;
        this.name = name;
        this.teammates = teammates;
        this.managers = managers;
    }

    protected Team(Parcel in) {
        _id = in.readLong();
        number = in.readString();
        name = in.readString();
        color = in.readString();
        teammates = in.createTypedArrayList(Licensee.CREATOR);
        managers = in.createTypedArrayList(Licensee.CREATOR);
        collectif = in.createTypedArrayList(Licensee.CREATOR);
        penalities = in.createTypedArrayList(Penality.CREATOR);
        // readList appends into an existing list, so a fresh one is made first. The Integer class
        // loader is enough to rebuild the boxed values.
        injuried = new ArrayList<>();
        in.readList(injuried, Integer.class.getClassLoader());
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    public List<Penality> getPenalities() {
        return penalities;
    }

    public void setPenalities(List<Penality> penalities) {
        this.penalities = penalities;
    }

    public List<Integer> getInjuried() {
        return injuried;
    }

    /**
     * Returns one entry per teammate, in list order, each taken from that licensee for the given
     * mode. Managers and collectif are not included, and an empty teammates list gives an empty
     * result.
     */
    public List<Integer> getAllPlayerNumbers(PlayersAutorisedLicence matchPlayersMode) {
        List<Integer> allNumbers = new ArrayList<>();

        for (Licensee licencee : teammates) {
            allNumbers.add(licencee.getNumberFromAutorisedLicences(matchPlayersMode));
        }

        return allNumbers;
    }

    public void setInjuried(List<Integer> injuried) {
        this.injuried = injuried;
    }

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<Licensee> getTeammates() {
        return teammates;
    }

    public void setTeammates(List<Licensee> teammates) {
        this.teammates = teammates;
    }

    public List<Licensee> getCollectif() {
        return collectif;
    }

    public void setCollectif(List<Licensee> collectif) {
        this.collectif = collectif;
    }

    public List<Licensee> getManagers() {
        return managers;
    }

    public void setManagers(List<Licensee> managers) {
        this.managers = managers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(color);
        // Typed lists are written without class names, so the constructor must pass each element
        // type's CREATOR to read them back. writeList, used for injuried, writes each value with
        // its type.
        dest.writeTypedList(teammates);
        dest.writeTypedList(managers);
        dest.writeTypedList(collectif);
        dest.writeTypedList(penalities);
        dest.writeList(injuried);
    }
}
