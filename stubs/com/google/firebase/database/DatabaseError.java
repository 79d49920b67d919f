// Stand-in for Firebase Realtime Database (not served here): the in-memory tree never fails, so none is made.
package com.google.firebase.database;

/**
 * No members here, unlike Firebase's getMessage and toException.
 */
public class DatabaseError {
}
