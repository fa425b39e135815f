package p0;

/** Stand-in for the Kotlin runtime's Function2, minified. */
public interface p_2 {
    Object g(Object first, Object second);
}
