/*
 * Holds one licensed person (identity, club link, role, shirt number, photo path and the Licence
 * entries they hold) and moves it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor write and read the same thirteen values in the same order. Fields outside
 * that sequence (club, PI, localCreation, signature, dateSignature) come back with the defaults
 * set by the no-argument constructor. The rule-set helpers take an authorised-licence list and
 * look each type up with getLicenceWithType, then either return the matching types or take the
 * shirt number from the matching Licence.
 */
package com.norreren.ffvb.fdme.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norreren.ffvb.fdme.rules.add.managers.ManagersAutorisedLicence;
import com.norreren.ffvb.fdme.rules.add.officials.OfficialsAutorisedLicence;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Licensee implements Parcelable {

    /**
     * -1 means no stored id yet; the no-argument constructor sets it and the other public
     * constructors keep it.
     */
    private long _id;
    private long _id_club;

    private String licence ;
    private String sexe;
    private String firstName;
    private String lastName;
    private Date birthdayDate;
    private String category;
    private String nationality;
    private String role;
    private List<Licence> licences;

    /**
     * -1 means no number assigned; getNumberFromAutorisedLicences only searches for a number while
     * it still holds that value.
     */
    private int number;

    private Club club;

    private Boolean PI;

    private Boolean localCreation;

    private Signature signature;

    private Date dateSignature;
    /**
     * Image location handed to ImageUtils.getImageFile; no constructor but the Parcel one assigns
     * it, so it is null until set or read from a parcel.
     */
    private String photoPicture;

    /**
     * Gives every other field a non-null default (empty strings, an empty licence list, a fresh
     * Club and Signature, both dates at creation time) so the other constructors and the Parcel
     * path only overwrite what they know.
     */
    public Licensee() {
        _id = -1L;
        _id_club = -1L;
        licence = "";
        sexe = "";
        firstName = "";
        lastName = "";
        birthdayDate = new Date();
        category = "";
        nationality = "";
        role = "";
        licences = new ArrayList<>();
        number = -1;
        club = new Club();
        PI = false;
        localCreation = false;
        signature = new Signature();
        dateSignature = new Date();
    }


    /**
     * Calls this() first so fields absent from the parcel keep usable defaults; the reads then
     * follow writeToParcel exactly, and changing one order without the other shifts every later
     * value.
     */
    protected Licensee(Parcel in) {
        this();
        _id = in.readLong();
        _id_club = in.readLong();
        licence = in.readString();
        category = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        nationality = in.readString();
        licences = in.createTypedArrayList(Licence.CREATOR);
        sexe= in.readString();
        long tmpBirthdayDate = in.readLong();
        // -1 is the marker writeToParcel writes for a null birthday, so it maps back to null here.
        birthdayDate = tmpBirthdayDate == -1 ? null : new Date(tmpBirthdayDate);
        number = in.readInt();
        role = in.readString();
        photoPicture = in.readString();
    }

    /**
     * Android uses this to rebuild instances, including each element of typed lists of licensees
     * such as a match's officials.
     */
    public static final Creator<Licensee> CREATOR = new Creator<Licensee>() {
        @Override
        public Licensee createFromParcel(Parcel in) {
            return new Licensee(in);
        }

        @Override
        public Licensee[] newArray(int size) {
            return new Licensee[size];
        }
    };

    /**
     * Builds a club player entry; role, category, nationality and licences keep the empty
     * defaults.
     */
    public Licensee(Club club, String licence, String firstName, String lastName, Date birthdayDate,
                    int number, String sexe) {
        this();
        this.club = club;
        this.licence = licence;
        this.firstName = firstName;
        this.lastName = lastName;
        this.number = number;
        this.birthdayDate = birthdayDate;
        this.sexe = sexe;
    }

    /**
     * Builds an entry with a role but no club or birthday, so club is a new Club and birthdayDate
     * is the creation time.
     */
    public Licensee(String licence, String firstName, String lastName, int number, String role) {
        this();
        this.licence = licence;
        this.firstName = firstName;
        this.lastName = lastName;
        this.number = number;
        this.role = role;
    }

    public void setPI(Boolean PI) {
        this.PI = PI;
    }

    public void setLocalCreation(Boolean localCreation) {
        this.localCreation = localCreation;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    public void setDateSignature(Date dateSignature) {
        this.dateSignature = dateSignature;
    }

    public Boolean getPI() {
        return PI;
    }

    public Boolean getLocalCreation() {
        return localCreation;
    }

    public Signature getSignature() {
        return signature;
    }

    public Date getDateSignature() {
        return dateSignature;
    }

    public void set_id_club(long _id_club) {
        this._id_club = _id_club;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getFirstName() {
        return this.firstName;
    }

    /**
     * Puts the last name first: last name B and first name A give "B A". The char is appended to a
     * String, so it joins as text, not as a number.
     */
    public String getFirstNameLastName() {
        return this.lastName + ' ' + this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Searches only when number is still -1 and an authorised list is given; otherwise it returns
     * the stored number unchanged. Each authorised type the licensee holds overwrites number, so
     * the last match in authorised-list order wins. With types X then Y held with numbers 4 and 7,
     * number becomes 7. The result stays in the field, so later calls skip the search; if nothing
     * matches it stays -1.
     */
    public int getNumberFromAutorisedLicences(PlayersAutorisedLicence autorisedLicence){
        if (number == -1 && autorisedLicence != null){
            for (String lic : autorisedLicence.getAutorisedLicence()){
                Licence licence = getLicenceWithType(lic);
                if (licence != null){
                    number = licence.getNumber();
                }
            }
        }
        return number;
    }

    /**
     * Linear search over getLicences() that returns the first Licence whose type equals the
     * argument, or null when none matches or the list is empty.
     */
    public Licence getLicenceWithType(String type){
        for (Licence licence : getLicences()){
            if (licence.getLicenceType().equals(type)){
                return licence;
            }
        }
        return null;
    }

    /**
     * Keeps the order of the authorised list, not of the held licences. An authorised type listed
     * twice and held once appears twice, and a null authorised object gives an empty list.
     */
    public List<String> getPlayerLicenceType(PlayersAutorisedLicence autorisedLicence){
        List<String> licenceType = new ArrayList<>();
        if (autorisedLicence != null) {
            for (String lic : autorisedLicence.getAutorisedLicence()) {
                Licence licence = getLicenceWithType(lic);
                if (licence != null) {
                    licenceType.add(licence.getLicenceType());
                }
            }
        }
        return licenceType;
    }

    /**
     * Same lookup as getPlayerLicenceType, run against the officials' authorised list.
     */
    public List<String> getOfficialLicenceType(OfficialsAutorisedLicence autorisedLicence){
        List<String> licenceType = new ArrayList<>();
        if (autorisedLicence != null) {
            for (String lic : autorisedLicence.getAutorisedLicence()) {
                Licence licence = getLicenceWithType(lic);
                if (licence != null) {
                    licenceType.add(licence.getLicenceType());
                }
            }
        }
        return licenceType;
    }

    /**
     * Same lookup as getPlayerLicenceType, run against the managers' authorised list.
     */
    public List<String> getManagerLicenceType(ManagersAutorisedLicence autorisedLicence){
        List<String> licenceType = new ArrayList<>();
        if (autorisedLicence != null) {
            for (String lic : autorisedLicence.getAutorisedLicence()) {
                Licence licence = getLicenceWithType(lic);
                if (licence != null) {
                    licenceType.add(licence.getLicenceType());
                }
            }
        }
        return licenceType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Date getBirthdayDate() {
        return birthdayDate;
    }

    public void setBirthdayDate(Date birthdayDate) {
        this.birthdayDate = birthdayDate;
    }

    public String getPhotoPicture() {
        return photoPicture;
    }

    public void setPhotoPicture(String photoPicture) {
        this.photoPicture = photoPicture;
    }

    /**
     * Loads the image again through ImageUtils from the stored photoPicture on every call; nothing
     * is cached here.
     */
    public Bitmap getPhotoPictureAsBitmap(){
        return ImageUtils.getImageFile(photoPicture);
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this licensee.
     */
    public List<Licence> getLicences() {
        return licences;
    }

    public void setLicences(List<Licence> licences) {
        this.licences = licences;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; a null birthday goes out as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(_id_club);
        dest.writeString(licence);
        dest.writeString(category);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(nationality);
        dest.writeTypedList(licences);
        dest.writeString(sexe);
        dest.writeLong(birthdayDate != null ? birthdayDate.getTime() : -1L);
        dest.writeInt(number);
        dest.writeString(role);
        dest.writeString(photoPicture);
    }

    public String getLicenceDemande() {
        return "";
    }
}
