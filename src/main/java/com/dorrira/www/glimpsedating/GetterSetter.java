/*
 * Holds process-wide shared state as statics: the Facebook profile, the Firebase database and
 * storage handles, and references to the users, interacts, version and news nodes that the
 * services and fragments listen on, plus mutable counters and lists.
 */
package com.dorrira.www.glimpsedating;

import com.facebook.Profile;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

class GetterSetter {
    /**
     * Read once when the class is first loaded, so it keeps whatever profile was current at that
     * moment.
     */
    public static final Profile profile = Profile.getCurrentProfile();
    public static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private static final FirebaseStorage storage = FirebaseStorage.getInstance();
    public static final StorageReference storageReference = storage.getReference();
    public static final DatabaseReference users = database.getReference("users");
    public static final DatabaseReference interacts = database.getReference("interacts");
    public static final DatabaseReference version = database.getReference("version");
    public static final DatabaseReference news = database.getReference("news");
    public static int adCounter = 1;
    public static ArrayList<String> notifyList = new ArrayList<>();
    public static final ArrayList<String> messageList = new ArrayList<>();
}
