package f0;

/** Stand-in for the Kotlin runtime's Pair, minified: two values. */
public final class b_2 {
    public final Object first;
    public final Object second;

    public b_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
