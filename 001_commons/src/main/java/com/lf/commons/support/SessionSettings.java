package com.lf.commons.support;

/**
 * What a session of a network connection is opened with: the user and the password given for
 * it, which are not kept with the connection.
 */
public class SessionSettings {

    /** The user, or an empty string for none. */
    protected String user;

    /** The password, or an empty string for none. */
    protected String password;

    /**
     * Creates the settings.
     * @param user the user, or an empty string for none
     * @param password the password, or an empty string for none
     */
    public SessionSettings(String user, String password) {

        // The values are kept as given, with no check. After creation only the password can
        // change.
        this.user = user;
        this.password = password;
    }

    /**
     * Gets the user.
     * @return the user, or an empty string for none
     */
    public String getUser() {

        return user;
    }

    /**
     * Gets the password.
     * @return the password, or an empty string for none
     */
    public String getPassword() {

        return password;
    }

    /**
     * Sets the password.
     * @param password the password
     */
    public void setPassword(String password) {

        this.password = password;
    }
}
