package d0;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** Stand-in for the webview plug-in's instance manager, minified: the native instances that Dart knows. */
public final class c_2 {
    private final Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<>());

    public void add(Object instance) {
        instances.add(instance);
    }

    /** containsInstance */
    public boolean d(Object instance) {
        return instances.contains(instance);
    }
}
