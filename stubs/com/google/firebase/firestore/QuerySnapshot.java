// Stand-in for Firestore's QuerySnapshot: the documents a query found, in document id order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<DocumentSnapshot> {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> objects = new ArrayList<>();
        for (DocumentSnapshot d : documents) objects.add(d.toObject(type));
        return objects;
    }

    /**
     * Has no counterpart in Firestore's QuerySnapshot; gathers each document's state() in snapshot
     * order.
     */
    Object state() {
        List<Object> state = new ArrayList<>();
        for (DocumentSnapshot d : documents) state.add(d.state());
        return state;
    }
}
