// Stand-in for Firebase Realtime Database (not served here): one in-memory tree for the process.
// Values are Strings, Booleans, Longs, Doubles and TreeMaps of children. Every listener callback is
// posted to the main looper, never run inside the caller.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        // No FirebaseApp need be initialized here, unlike Firebase, whose getInstance throws
        // without one.
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** A listener and the path it watches, with the value it last reported. */
    private static class Watch {
        final String path;
        final Object listener;
        Object seen;

        Watch(String path, Object listener, Object seen) {
            this.path = path;
            this.listener = listener;
            this.seen = seen;
        }
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    synchronized void write(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = parent.get(keys[i]);
            if (!(child instanceof TreeMap)) {
                if (value == null) return;
                child = new TreeMap<String, Object>();
                parent.put(keys[i], child);
            }
            parent = cast(child);
        }
        Object tree = toTree(value);
        if (tree == null) parent.remove(keys[keys.length - 1]);
        else parent.put(keys[keys.length - 1], tree);
        prune(root);
        for (Watch watch : watches) {
            Object now = read(watch.path);
            if (!Objects.equals(now, watch.seen)) {
                report(watch.path, watch.listener, watch.seen, now);
                watch.seen = now;
            }
        }
    }

    synchronized void watch(String path, Object listener, boolean keep) {
        Object now = read(path);
        if (keep) watches.add(new Watch(path, listener, now));
        report(path, listener, null, now);
    }

    synchronized void unwatch(String path, Object listener) {
        for (Iterator<Watch> i = watches.iterator(); i.hasNext(); ) {
            Watch watch = i.next();
            if (watch.path.equals(path) && watch.listener == listener) i.remove();
        }
    }

    private void report(String path, Object watcher, Object before, Object now) {
        if (watcher instanceof ValueEventListener) {
            final ValueEventListener listener = (ValueEventListener) watcher;
            final DataSnapshot snapshot = new DataSnapshot(path, now);
            main.post(new Runnable() {
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
            return;
        }
        final ChildEventListener listener = (ChildEventListener) watcher;
        Map<String, Object> old = children(before);
        Map<String, Object> current = children(now);
        for (final String key : old.keySet()) {
            if (!current.containsKey(key)) {
                final DataSnapshot snapshot = new DataSnapshot(path + "/" + key, old.get(key));
                main.post(new Runnable() {
                    public void run() {
                        listener.onChildRemoved(snapshot);
                    }
                });
            }
        }
        String previous = null;
        for (final String key : current.keySet()) {
            final DataSnapshot snapshot = new DataSnapshot(path + "/" + key, current.get(key));
            final String after = previous;
            if (!old.containsKey(key)) {
                main.post(new Runnable() {
                    public void run() {
                        listener.onChildAdded(snapshot, after);
                    }
                });
            } else if (!old.get(key).equals(current.get(key))) {
                main.post(new Runnable() {
                    public void run() {
                        listener.onChildChanged(snapshot, after);
                    }
                });
            }
            previous = key;
        }
    }

    private static Map<String, Object> children(Object node) {
        return node instanceof TreeMap ? FirebaseDatabase.<String, Object>cast(node) : new TreeMap<String, Object>();
    }

    /** Drops maps left empty, since a node with no children does not exist. */
    private static boolean prune(Map<String, Object> node) {
        for (Iterator<Object> children = node.values().iterator(); children.hasNext(); ) {
            Object child = children.next();
            if (child instanceof TreeMap && prune(FirebaseDatabase.<String, Object>cast(child))) {
                children.remove();
            }
        }
        return node.isEmpty();
    }

    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> child : FirebaseDatabase.<String, Object>cast(node).entrySet()) {
            copy.put(child.getKey(), copy(child.getValue()));
        }
        return copy;
    }

    /** Turns a value into tree form: leaves stay, an object's public fields become children. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // A Map or List has no public fields to copy, so it becomes an empty node that prune
        // removes, unlike Firebase, which stores its entries as children.
        TreeMap<String, Object> tree = new TreeMap<>();
        for (java.lang.reflect.Field field : value.getClass().getFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.setAccessible(true);
                Object child = toTree(field.get(value));
                if (child != null) tree.put(field.getName(), child);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    static <K, V> Map<K, V> cast(Object map) {
        return (Map<K, V>) map;
    }
}
