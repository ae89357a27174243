// Stand-in for Firestore's CollectionReference: a collection path, whose documents it queries and names.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Random;

public class CollectionReference extends Query {
    private static final Random random = new Random();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, Collections.emptyList());
    }

    public String getPath() {
        return path;
    }

    /** A reference to a new document with a random 20-character id. */
    public DocumentReference document() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return document(id.toString());
    }

    public DocumentReference document(String id) {
        return firestore.document(path + "/" + id);
    }
}
