package G0;

/** Stand-in for the Kotlin runtime's Result helpers, minified: a result is a value or a Failure. */
public final class a_2 {
    /** The result of a call that threw. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    /** throwOnFailure: throws the exception of a failed result. */
    public static void H(Object result) {
        if (result instanceof Failure) {
            a_2.<RuntimeException>rethrow(((Failure) result).exception);
        }
    }

    private static <T extends Throwable> void rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
