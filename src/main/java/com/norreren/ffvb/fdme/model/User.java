/*
 * Holds a user's number, name, login, two club API key strings and a disconnected-mode flag, with
 * plain getters and setters. It does not implement Parcelable, so unlike the other model classes
 * it cannot be written into a Parcel as it is.
 */
package com.norreren.ffvb.fdme.model;

public class User {

    private String number;
    private String name;
    private String clubApiKey;
    private String privateClubApiKey;
    private String login;
    /**
     * False unless setDisconnectMode(true) is called, while every string field starts as null.
     */
    private boolean disconnectMode = false;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClubApiKey(String clubApiKey) {
        this.clubApiKey = clubApiKey;
    }

    public void setPrivateClubApiKey(String privateClubApiKey) {
        this.privateClubApiKey = privateClubApiKey;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setDisconnectMode(boolean disconnectMode) {
        this.disconnectMode = disconnectMode;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getClubApiKey() {
        return clubApiKey;
    }

    public String getPrivateClubApiKey() {
        return privateClubApiKey;
    }

    public String getLogin() {
        return login;
    }

    public boolean isDisconnectMode() {
        return disconnectMode;
    }

}
