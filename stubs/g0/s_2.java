package g0;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Kotlin runtime's map builders, minified. */
public final class s_2 {
    /** mapOf: the pairs in their order, a later key replacing an earlier one. */
    public static Map C(f0.b_2[] pairs) {
        Map map = new LinkedHashMap();
        for (f0.b_2 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
