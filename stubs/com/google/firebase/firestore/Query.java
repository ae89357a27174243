// Stand-in for Firestore's Query: the documents of one collection, optionally filtered by field values.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, ClassMapper.normalize(value)});
        return new Query(firestore, path, Collections.unmodifiableList(more));
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public Task<QuerySnapshot> get(Source source) {
        return get();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this::run, listener);
    }

    QuerySnapshot run() {
        String prefix = path + "/";
        List<DocumentSnapshot> found = new ArrayList<>();
        docs:
        for (Map.Entry<String, Map<String, Object>> e : firestore.docs.subMap(prefix, prefix + '\uffff').entrySet()) {
            if (e.getKey().indexOf('/', prefix.length()) >= 0) continue;
            for (Object[] filter : filters) {
                // Values match only when equal as stored, so a Long never matches a Double, while
                // Firestore compares numbers by value.
                if (!Objects.equals(e.getValue().get((String) filter[0]), filter[1])) continue docs;
            }
            found.add(new DocumentSnapshot(new DocumentReference(firestore, e.getKey()), e.getValue()));
        }
        return new QuerySnapshot(found);
    }
}
