// Stand-in for the Firebase Realtime Database client (not served by any registry here): the local
// database never cancels a listener, so no error is ever made.
package com.google.firebase.database;

/**
 * The real class's getMessage and toException are absent.
 */
public class DatabaseError {
}
