package f0;

/** Stand-in for the Kotlin runtime's Unit, minified: the one value of a call that returns nothing. */
public final class g_2 {
    public static final g_2 a = new g_2();

    private g_2() {
    }
}
