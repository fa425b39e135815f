package g0;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Kotlin runtime's list builders, minified. */
public final class i_2 {
    /** listOf: the items in their order. */
    public static List N(Object... items) {
        return Arrays.asList(items);
    }
}
