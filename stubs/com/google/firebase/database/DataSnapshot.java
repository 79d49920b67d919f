// Stand-in for Firebase Realtime Database (not served here): the value at a path when it was read.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.key = path.substring(path.lastIndexOf('/') + 1);
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A String, Boolean, Long or Double, a Map of children, or null where nothing is stored. */
    public Object getValue() {
        return value;
    }

    /** A new instance whose public fields are filled from the children; missing ones keep their defaults. */
    public <T> T getValue(Class<T> type) {
        // Any non-map value, even a String asked for as String.class, gives null here, unlike
        // Firebase, which converts it.
        if (!(value instanceof Map)) return null;
        Map<String, Object> children = FirebaseDatabase.cast(value);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Only public fields are filled here; Firebase also uses setters.
            for (Field field : type.getFields()) {
                Object child = children.get(field.getName());
                if (child == null || Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                if (field.getType() == int.class) field.setInt(object, ((Number) child).intValue());
                else if (field.getType() == long.class) field.setLong(object, ((Number) child).longValue());
                else if (field.getType() == String.class) field.set(object, child.toString());
                else field.set(object, child);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
