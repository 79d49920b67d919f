// Stand-in for Firebase Realtime Database (not served here): a path into FirebaseDatabase's tree.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    /** Stores a String, Boolean or number, or an object's public fields as children; null removes the node. */
    public void setValue(Object value) {
        // Returns nothing here, where Firebase returns a Task, and no key is checked for
        // characters Firebase forbids, such as '.' or '#'.
        database.write(path, value);
    }

    /** Reports the current value now and again after every change under this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.watch(path, listener, false);
    }

    /** Reports each existing child as added, in key order, then children as they appear, change or go. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.watch(path, listener, true);
        return listener;
    }

    /** Stops reporting to a listener that was added at this path. */
    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unwatch(path, listener);
    }
}
