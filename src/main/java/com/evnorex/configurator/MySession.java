package com.evnorex.configurator;

/**
 * State kept for the life of the process.
 */
public class MySession {

    /**
     * The post AddPostActivity edits.
     */
    public static Post post;

    /**
     * Set once the admin login of AdminActivity succeeded.
     */
    public static boolean loggedIn;
}
