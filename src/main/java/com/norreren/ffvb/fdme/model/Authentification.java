package com.norreren.ffvb.fdme.model;

/**
 * Login request body, sent as JSON with the keys login and password.
 */
public class Authentification {

    private String login;
    private String password;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
