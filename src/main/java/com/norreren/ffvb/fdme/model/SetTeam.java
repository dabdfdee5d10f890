/*
 * Holds one team's state within a set: name and side, whether it serves, the designated captain,
 * its Field lineup, starting reserve and replacement lists, score, the winner and reclamation
 * flags, and counts of timeouts, replacements and penalties. It is Parcelable, and writeToParcel
 * and the protected Parcel constructor handle the same fourteen values in the same order. The
 * Boolean fields are boxed, so they may be null, and they are carried with writeValue and
 * readValue.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SetTeam implements Parcelable {

    public static final Parcelable.Creator<SetTeam> CREATOR = new Parcelable.Creator<SetTeam>() {
        @Override
        public SetTeam createFromParcel(Parcel source) {
            return new SetTeam(source);
        }

        @Override
        public SetTeam[] newArray(int size) {
            return new SetTeam[size];
        }
    };

    public SetTeam() {
    }

    protected SetTeam(Parcel in) {
        this._id = in.readLong();
        this.name = in.readString();
        this.side = in.readString();
        // readValue returns the object written by writeValue, including null, so the cast keeps a
        // null service as null rather than false.
        this.service = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.designatedCaptain = in.readInt();
        this.field = in.readParcelable(Field.class.getClassLoader());
        // readList fills the list it is given, so an empty list is made first for each of the two
        // Integer lists, read in the order reserve then replacements.
        this.initialReserve = new ArrayList<>();
        in.readList(this.initialReserve, Integer.class.getClassLoader());
        this.replacements = new ArrayList<>();
        in.readList(this.replacements, Integer.class.getClassLoader());
        this.score = in.readInt();
        this.winner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.nbTimeout = in.readInt();
        this.nbReplacement = in.readInt();
        this.nbPenality = in.readInt();
        this.reclamation = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    // region "Constructor"
    public SetTeam(String name, String side, Boolean service, Field field, List<Integer> replacements, int score, Boolean winner, int nbTimeout, int nbReplacement, int nbPenality) {
        // designatedCaptain, initialReserve and _id keep their defaults (-1, empty, -1) because
        // none of them is a parameter. The Field and the replacement list are stored by reference.
        this.name = name;
        this.side = side;
        this.service = service;
        this.field = field;
        this.replacements = replacements;
        this.score = score;
        this.winner = winner;
        this.nbTimeout = nbTimeout;
        this.nbReplacement = nbReplacement;
        this.nbPenality = nbPenality;
    }
    // endregion

    private long _id = -1;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    // region "Name"
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    // endregion

    // region "Side"
    private String side = "";

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }
    // endregion

    // region "Service"
    private Boolean service = false;

    public Boolean getService() {
        return service;
    }

    public void setService(Boolean service) {
        this.service = service;
    }
    // endregion

    // region "Field"
    private int designatedCaptain = -1;

    /**
     * Returns -1 until set through setDesignatedCaptain or read from a parcel.
     */
    public int getDesignatedCaptain() {
        return designatedCaptain;
    }

    public void setDesignatedCaptain(int designatedCaptain) {
        this.designatedCaptain = designatedCaptain;
    }

    private Field field = new Field();

    public Field getField() {
        return field;
    }

    public List<Integer> getFields(Match match) {
        // Delegates to the Field, passing the match's players mode, so the list returned depends
        // on that mode. match must not be null.
        return this.field.getFields(match.getMatchPlayersMode());
    }

    public void setField(Field field) {
        this.field = field;
    }
    // endregion

    private List<Integer> initialReserve = new ArrayList<>();

    /**
     * Starts empty and the list itself is returned, so callers may fill it in place.
     */
    public List<Integer> getInitialReserve() {
        return initialReserve;
    }

    public void setInitialReserve(List<Integer> initialReserve) {
        this.initialReserve = initialReserve;
    }

    // region "Replacements"
    private List<Integer> replacements = new ArrayList<>();

    public List<Integer> getReplacements() {
        return replacements;
    }

    public void setReplacements(List<Integer> replacements) {
        this.replacements = replacements;
    }
    // endregion

    // region "Score"
    private int score = 0;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
    // endregion

    // region "Winner"
    private Boolean winner = false;

    /**
     * Boxed, so besides true and false it can hold null, either set directly or read from a
     * parcel.
     */
    public Boolean getWinner() {
        return winner;
    }

    public void setWinner(Boolean winner) {
        this.winner = winner;
    }
    // endregion

    // region "Nb Timeout"
    private int nbTimeout = 0;

    public int getNbTimeout() {
        return nbTimeout;
    }

    public void setNbTimeout(int nbTimeout) {
        this.nbTimeout = nbTimeout;
    }
    // endregion

    // region "Nb Replacement"
    private int nbReplacement = 0;

    public int getNbReplacement() {
        return nbReplacement;
    }

    public void setNbReplacement(int nbReplacement) {
        this.nbReplacement = nbReplacement;
    }
    // endregion

    // region "Nb Penality"
    private int nbPenality = 0;

    public int getNbPenality() {
        return nbPenality;
    }

    public void setNbPenality(int nbPenality) {
        this.nbPenality = nbPenality;
    }
    // endregion

    // region "Reclamation"
    private Boolean reclamation = false;

    public Boolean getReclamation() {
        return reclamation;
    }

    public void setReclamation(Boolean reclamation) {
        this.reclamation = reclamation;
    }
    // endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.name);
        dest.writeString(this.side);
        // writeValue tags the type before the value, so a null Boolean is written and read back as
        // null.
        dest.writeValue(this.service);
        dest.writeInt(this.designatedCaptain);
        dest.writeParcelable(this.field, flags);
        // writeList writes each Integer with its type tag, and the reader fills fresh lists in
        // this same order.
        dest.writeList(this.initialReserve);
        dest.writeList(this.replacements);
        dest.writeInt(this.score);
        dest.writeValue(this.winner);
        dest.writeInt(this.nbTimeout);
        dest.writeInt(this.nbReplacement);
        dest.writeInt(this.nbPenality);
        dest.writeValue(this.reclamation);
    }
}
