package q0;

/** Stand-in for the Kotlin runtime's Intrinsics, minified: the null checks that compiled Kotlin calls. */
public final class g_2 {
    /** A non-null parameter is null. */
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    /** Null-safe equals. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** A platform call's value that must not be null is null. */
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** A lateinit property is read before it is set. */
    public static void g(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
