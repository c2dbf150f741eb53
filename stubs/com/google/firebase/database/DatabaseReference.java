// Stand-in for Firebase Realtime Database: a path into the in-process tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] keys;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.keys = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", keys) + "/" + path);
    }

    /** Replaces the node with the value and its children, by public field names; null removes it. */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject parent = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement next = parent.get(keys[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    parent.add(keys[i], next);
                }
                parent = next.getAsJsonObject();
            }
            if (value == null) {
                parent.remove(keys[keys.length - 1]);
            } else {
                parent.add(keys[keys.length - 1], new Gson().toJsonTree(value));
            }
        }
    }

    /** Hands the listener a snapshot of what is stored at this path now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node = database.root;
        synchronized (database) {
            for (String key : keys) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            }
            node = node == null ? null : node.deepCopy();
        }
        listener.onDataChange(new DataSnapshot(node));
    }
}
