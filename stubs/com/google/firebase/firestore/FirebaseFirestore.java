// Stand-in for Cloud Firestore: the app's server, a small document database kept in memory.
//
// Its starting content is the class-path file firestore-data.json (stubs/firestore-data.json):
// {
//   "remoteConfig": { "<key>": "<value>", ... },          read by the Remote Config stand-in, not here
//   "documents": {
//     "<collection>/<docId>[/<sub>/<docId>...]": { "<field>": <value>, ... },   one entry per document
//     ...
//   }
// }
// Values are JSON strings, numbers, booleans, null, arrays and objects (maps); {"$ref": "<doc path>"}
// is a DocumentReference. Whole numbers are kept as Long and the others as Double, as Firestore does.
// Documents of a collection are listed in document id order. Writes replace the stored map, so a
// snapshot keeps the data it was taken with. Snapshot listeners are called on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

@SuppressWarnings("unchecked")
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Document path to its fields; replaced as a whole on each write. */
    volatile TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Registration> listeners = new CopyOnWriteArrayList<>();

    /**
     * No FirebaseApp is needed here, while Firestore's getInstance throws when the default app is
     * not initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.load();
        }
        return instance;
    }

    /** Puts the data file's content back and drops every listener (for tests). */
    public static void reset() {
        getInstance().load();
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, checkPath(path, 1));
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, checkPath(path, 0));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    private static String checkPath(String path, int parity) {
        String[] parts = path.split("/", -1);
        for (String part : parts) {
            if (part.isEmpty()) throw new IllegalArgumentException("Invalid path: " + path);
        }
        if (parts.length % 2 != parity) throw new IllegalArgumentException("Invalid path: " + path);
        return path;
    }

    private synchronized void load() {
        listeners.clear();
        TreeMap<String, Map<String, Object>> loaded = new TreeMap<>();
        try (InputStream in = FirebaseFirestore.class.getClassLoader().getResourceAsStream("firestore-data.json")) {
            JSONObject documents = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("documents");
            for (Iterator<String> it = documents.keys(); it.hasNext(); ) {
                String path = it.next();
                loaded.put(checkPath(path, 0), (Map<String, Object>) fromJson(documents.get(path)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read firestore-data.json", e);
        }
        docs = loaded;
    }

    private Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.has("$ref")) return document(object.getString("$ref"));
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : ClassMapper.normalize(json);
    }

    /** Applies all writes of a batch or none; each is {path, fields or null to delete, merge?}. */
    synchronized Task<Void> write(List<Object[]> writes) {
        TreeMap<String, Map<String, Object>> next = new TreeMap<>(docs);
        for (Object[] w : writes) {
            String path = (String) w[0];
            Map<String, Object> fields = (Map<String, Object>) w[1];
            if (fields == null) {
                next.remove(path);
            } else if ((Boolean) w[2]) {
                Map<String, Object> old = next.get(path);
                if (old == null) {
                    return Tasks.forException(new FirebaseFirestoreException(
                            "No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
                }
                Map<String, Object> merged = new LinkedHashMap<>(old);
                merged.putAll(fields);
                next.put(path, merged);
            } else {
                next.put(path, fields);
            }
        }
        docs = next;
        for (Registration r : listeners) post(r);
        return Tasks.forResult(null);
    }

    <T> ListenerRegistration listen(Supplier<T> source, EventListener<T> listener) {
        Registration r = new Registration((Supplier<Object>) source, (EventListener<Object>) listener);
        listeners.add(r);
        post(r);
        return r;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Calls its listener with a fresh snapshot whenever the snapshot's content differs from the last one. */
    private final class Registration implements ListenerRegistration, Runnable {
        private final Supplier<Object> source;
        private final EventListener<Object> listener;
        private Object last;
        private boolean called;

        Registration(Supplier<Object> source, EventListener<Object> listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!listeners.contains(this)) return;
            Object snapshot = source.get();
            Object state = snapshot instanceof QuerySnapshot ? ((QuerySnapshot) snapshot).state() : ((DocumentSnapshot) snapshot).state();
            if (called && Objects.equals(state, last)) return;
            called = true;
            last = state;
            // The error argument is always null here, while Firestore passes an exception, with a
            // null value, when a listen fails.
            listener.onEvent(snapshot, null);
        }

        @Override
        public void remove() {
            listeners.remove(this);
        }
    }
}
