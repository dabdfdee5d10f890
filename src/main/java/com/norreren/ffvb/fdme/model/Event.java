/*
 * A Parcelable record for one timed match event. It holds a row id, a set id and a match id, a
 * date, a score, a service, a type, a signature, a status, both teams' position lists and a
 * free-form data map. Score, Service and Signature are written as nested Parcelables. The position
 * lists go through writeList, and the map goes through Java serialization. Reading back must
 * follow the same order that writeToParcel uses.
 */
package com.norreren.ffvb.fdme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Event implements Parcelable {
    private long _id = -1;
    /**
     * Both links default to -1 until a setter assigns them; the full constructor leaves them at
     * that value.
     */
    private long _id_set = -1;
    private long _id_match = -1;
    private Date date = new Date();
    private Score score = new Score();
    private Service service = new Service();
    private String type = "";
    private Signature signature = new Signature();
    /**
     * These four fields have no access modifier, so other classes in the model package can read
     * and write them directly, without the getters.
     */
    String status = "";
    List<Integer> localPosition = new ArrayList<>();
    List<Integer> visitorPosition = new ArrayList<>();
    /**
     * A value put in this map must be Serializable, because writeToParcel serializes the whole
     * map.
     */
    HashMap<String, Object> data = new HashMap<>();

    // Constructeur
    public Event(Date date, Score score, Service service, String type, HashMap<String, Object> data, List<Integer> localPosition, List<Integer> visitorPosition,
                 String status) {
        // Signature and the three ids are not parameters here, so they keep their defaults: a new
        // Signature and -1.
        this.date = date;
        this.score = score;
        this.service = service;
        this.type = type;
        this.data = data;
        this.localPosition = localPosition;
        this.visitorPosition = visitorPosition;
        this.status = status;
    }

    public Event() {
    }

    // Getter and Setter


    public long get_id_match() {
        return _id_match;
    }

    public void set_id_match(long _id_match) {
        this._id_match = _id_match;
    }

    public long get_id_set() {
        return _id_set;
    }

    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    public void set_id_set(long _id_set) {
        this._id_set = _id_set;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public List<Integer> getVisitorPosition() {
        return visitorPosition;
    }

    public void setVisitorPosition(List<Integer> visitorPosition) {
        this.visitorPosition = visitorPosition;
    }

    public List<Integer> getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(List<Integer> localPosition) {
        this.localPosition = localPosition;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Builds an H:MM string in the device's default time zone. Only the minutes are padded: an
     * event at 09:05 gives "9:05", and one at 14:30 gives "14:30". A null date makes cal.setTime
     * throw.
     */
    public String getEventTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String hours = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        String minutes = Integer.toString(cal.get(Calendar.MINUTE));

        // A one-digit minute gets a leading zero, so 7 becomes "07".
        if (minutes.length() < 2) {
            minutes = "0" + minutes;
        }

        return hours + ":" + minutes;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    // PARCELABLE CONF
    protected Event(Parcel in) {
        _id = in.readLong();
        _id_set = in.readLong();
        _id_match = in.readLong();
        long dateLong = in.readLong();
        // -1 is the null marker written by writeToParcel.
        date = (dateLong == -1 ? null : new Date(dateLong));
        // Each nested object is rebuilt by its own CREATOR. The class loader is passed so that the
        // Parcel can find that class.
        score = in.readParcelable(Score.class.getClassLoader());
        service = in.readParcelable(Service.class.getClassLoader());
        type = in.readString();
        signature = in.readParcelable(Signature.class.getClassLoader());
        status = in.readString();
        // readList adds to the list it is given, so a new list is created first. The raw type is
        // accepted because the elements are read back as Integer objects.
        localPosition = new ArrayList();
        in.readList(localPosition, Integer.class.getClassLoader());
        visitorPosition = new ArrayList();
        in.readList(visitorPosition, Integer.class.getClassLoader());
        // The stream result is cast to HashMap without a check. If the map was written as null,
        // data ends up null here.
        data = (HashMap) in.readSerializable();

    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(_id_set);
        dest.writeLong(_id_match);
        // A null date is written as -1 so that the matching read can restore it as null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeParcelable(score, flags);
        dest.writeParcelable(service, flags);
        dest.writeString(type);
        dest.writeParcelable(signature, flags);
        dest.writeString(status);
        dest.writeList(localPosition);
        dest.writeList(visitorPosition);
        // This throws at run time if any map value is not Serializable.
        dest.writeSerializable(data);
    }

}
