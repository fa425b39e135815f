package j0;

import h0.d_2;

/** Stand-in for the Kotlin runtime's SuspendLambda, minified: a coroutine body. */
public abstract class f_2 extends b_2 {
    public f_2(d_2 completion) {
        super(completion);
    }

    /** create: a fresh copy of the body that ends in completion. */
    public abstract d_2 a(d_2 completion, Object receiver);
}
