// Stand-in for Firestore's WriteBatch: writes gathered and then applied together, all or none.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<Object[]> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** Replaces the document with the fields of data (a map or a model object). */
    public WriteBatch set(DocumentReference reference, Object data) {
        writes.add(new Object[]{reference.getPath(), ClassMapper.normalize(data), false});
        return this;
    }

    /** Changes the given fields of an existing document; the commit fails if it does not exist. */
    public WriteBatch update(DocumentReference reference, Map<String, Object> data) {
        writes.add(new Object[]{reference.getPath(), ClassMapper.normalize(data), true});
        return this;
    }

    public WriteBatch delete(DocumentReference reference) {
        writes.add(new Object[]{reference.getPath(), null, false});
        return this;
    }

    /**
     * The batch stays usable after commit, and committing again reapplies its writes, while
     * Firestore throws once a batch is committed.
     */
    public Task<Void> commit() {
        return firestore.write(writes);
    }
}
