/*
 * Records one set of a match: its number, start and end times, each team's SetTeam state, the list
 * of Events and the interruption duration, linked to its match through _id_match. It is
 * Parcelable, and writeToParcel and the protected Parcel constructor walk the same nine values in
 * the same order. A field added to one must be added to the other at the same position.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Set implements Parcelable {

    public static final Parcelable.Creator<Set> CREATOR = new Parcelable.Creator<Set>() {
        @Override
        public Set createFromParcel(Parcel source) {
            return new Set(source);
        }

        @Override
        public Set[] newArray(int size) {
            return new Set[size];
        }
    };

    public Set() {
    }

    // region "Constructors"
    public Set(int set, Date start, Date end, SetTeam local, SetTeam visitor, List<Event> events) {
        // _id and _id_match stay -1 and interruptionDuration stays 0. The teams and the event list
        // are stored by reference, not copied.
        this.set = set;
        this.start = start;
        this.end = end;
        this.local = local;
        this.visitor = visitor;
        this.events = events;
    }

    protected Set(Parcel in) {
        this._id = in.readLong();
        // The owning match's id comes straight after the set's own _id; both are -1 until
        // assigned.
        this._id_match = in.readLong();
        this.set = in.readInt();
        long tmpStart = in.readLong();
        // -1 marks a null date, the same encoding writeToParcel uses.
        this.start = tmpStart == -1 ? null : new Date(tmpStart);
        long tmpEnd = in.readLong();
        this.end = tmpEnd == -1 ? null : new Date(tmpEnd);
        this.local = in.readParcelable(SetTeam.class.getClassLoader());
        this.visitor = in.readParcelable(SetTeam.class.getClassLoader());
        // Events are rebuilt directly with Event.CREATOR, which pairs with writeTypedList below.
        // No class name is stored for each element, so every element must be an Event, and a null
        // list comes back as null.
        this.events = in.createTypedArrayList(Event.CREATOR);
        this.interruptionDuration = in.readLong();
    }
    // endregion

    private long _id = -1;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    private long _id_match = -1;

    public long get_id_match() {
        return _id_match;
    }

    public void set_id_match(long _id_match) {
        this._id_match = _id_match;
    }

    // region "Set"
    private int set = 1;

    /**
     * Defaults to 1 for a new Set.
     */
    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }
    // endregion

    // region "Start"
    private Date start = new Date();

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }
    // endregion

    // region "End"
    private Date end = new Date();

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
    // endregion

    // region "Local"
    private SetTeam local = new SetTeam();

    public SetTeam getLocal() {
        return local;
    }

    public void setLocal(SetTeam local) {
        this.local = local;
    }
    // endregion

    // region "Visitor"
    private SetTeam visitor = new SetTeam();

    public SetTeam getVisitor() {
        return visitor;
    }

    public void setVisitor(SetTeam visitor) {
        this.visitor = visitor;
    }
    // endregion

    private long interruptionDuration = 0;

    /**
     * Starts at 0. Nothing here converts the value, so it keeps whatever unit callers store.
     */
    public long getInterruptionDuration() {
        return interruptionDuration;
    }

    public void setInterruptionDuration(long interruptionDuration) {
        this.interruptionDuration = interruptionDuration;
    }

    // region "Events"
    private List<Event> events = new ArrayList<>();

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
    // endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeLong(this._id_match);
        dest.writeInt(this.set);
        dest.writeLong(this.start != null ? this.start.getTime() : -1);
        dest.writeLong(this.end != null ? this.end.getTime() : -1);
        dest.writeParcelable(this.local, flags);
        dest.writeParcelable(this.visitor, flags);
        dest.writeTypedList(this.events);
        // Written last, after the events, so the reader must also read it last.
        dest.writeLong(this.interruptionDuration);
    }
}
