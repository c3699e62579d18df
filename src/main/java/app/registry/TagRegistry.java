/*
 * Keeps one string label per object in a weak map, so an entry can drop once its object is
 * otherwise unreachable; register and getValues lock on the class so these two never touch the map
 * at once.
 */
package app.registry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class TagRegistry {
    public static final WeakHashMap<Object, String> labels = new WeakHashMap<>();

    /**
     * Builds a fresh set, so equal labels on different objects collapse into one value.
     */
    public static Set<String> getValues() {
        synchronized (TagRegistry.class) {
            Set<String> ret = new HashSet<>();
            for (Map.Entry<Object, String> entry : labels.entrySet()) {
                ret.add(entry.getValue());
            }
            return ret;
        }
    }

    public static void register(Object object, String value) {
        // Null objects are ignored rather than stored.
        if (object == null) {
            return;
        }
        synchronized (TagRegistry.class) {
            labels.put(object, value);
        }
    }

    public static void unregister(Object object) {
    }
}
