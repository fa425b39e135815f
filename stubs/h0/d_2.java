package h0;

/** Stand-in for the Kotlin runtime's Continuation, minified: where a suspended call goes on. */
public interface d_2 {
    /** Goes on with the result of the call, a value or a G0.a_2.Failure. */
    void resumeWith(Object result);
}
