package p0;

/** Stand-in for the Kotlin runtime's Function1, minified. */
public interface l_2 {
    Object h(Object argument);
}
