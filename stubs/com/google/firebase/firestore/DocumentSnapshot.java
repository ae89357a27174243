// Stand-in for Firestore's DocumentSnapshot: one document's fields as they were when it was read.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    /** A copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return (Map<String, Object>) ClassMapper.convert(data, Map.class);
    }

    /**
     * The name is looked up as one top-level key, while Firestore reads a dotted name as a path
     * into nested maps.
     */
    public Object get(String field) {
        return data == null ? null : ClassMapper.convert(data.get(field), Object.class);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : ClassMapper.toObject(data, type);
    }

    Object state() {
        return Arrays.asList(reference.getPath(), data);
    }
}
