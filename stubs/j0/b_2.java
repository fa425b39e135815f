package j0;

import h0.d_2;

/**
 * Stand-in for the Kotlin runtime's ContinuationImpl, minified: the continuation of a suspend
 * function, whose i(Object) goes on from the last suspension.
 */
public abstract class b_2 implements d_2 {
    /** Returned by a suspend function that will go on later through its continuation. */
    public static final Object SUSPENDED = new Object();

    public final d_2 completion;

    public b_2(d_2 completion) {
        this.completion = completion;
    }

    public abstract Object i(Object result);

    /** Runs i with the result; unless it suspends again, its outcome resumes the completion. */
    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = i(result);
            if (outcome == SUSPENDED) {
                return;
            }
        } catch (Throwable e) {
            outcome = new G0.a_2.Failure(e);
        }
        completion.resumeWith(outcome);
    }
}
