/*
 * Holds a string-keyed map of values and exposes a SavedStateProvider that writes the map into a
 * Bundle as two parallel lists. The map constructor copies its argument into a new HashMap, so
 * later changes to the source map are not reflected here.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class BundleMap {

    public static final int DEFAULT_FLAG = 0;


    public final Map<String, Object> values;

    public BundleMap() {
        new HashMap<>();
        values = new HashMap<>();
    }

    public BundleMap(Map<String, Object> map) {
        new HashMap<>();
        values = new HashMap<>(map);
    }

    // Saves the map as two parallel lists of keys and values.
    public final SavedStateRegistry.SavedStateProvider bundler = new SavedStateRegistry.SavedStateProvider() {
        @Override
        public Bundle saveState() {
            Set<String> keySet = BundleMap.this.values.keySet();
            ArrayList keys = new ArrayList<>(keySet.size());
            ArrayList values = new ArrayList<>(keys.size());
            // Each key and its value are appended in the same iteration, so position i in "values"
            // belongs to position i in "keys". Whoever restores the map must pair them back up by
            // index.
            for (String key : keySet) {
                keys.add(key);
                values.add(BundleMap.this.values.get(key));
            }

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("keys", keys);
            bundle.putParcelableArrayList("values", values);
            return bundle;
        }
    };


}
