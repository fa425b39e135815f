package y0;

import G0.a_2;
import h0.d_2;
import j0.b_2;
import p0.p_2;

import java.util.concurrent.Executor;

/** Stand-in for kotlinx.coroutines' builders, minified: scope, launch and withContext. */
public final class t_2 {
    /** CoroutineScope(dispatcher). */
    public static r_2 a(Executor dispatcher) {
        return new r_2(dispatcher);
    }

    /** launch: runs body on the scope's dispatcher. A failure is thrown on the thread that ends it. */
    public static void g(r_2 scope, Object context, p_2 body, int defaults) {
        scope.dispatcher.execute(() -> body.g(scope, (d_2) a_2::H));
    }

    /**
     * withContext: suspends caller, runs body on dispatcher, then resumes caller with the body's
     * result on the IO dispatcher.
     */
    public static Object withContext(Executor dispatcher, p_2 body, d_2 caller) {
        d_2 back = result -> z_2.b.execute(() -> caller.resumeWith(result));
        dispatcher.execute(() -> {
            Object result;
            try {
                result = body.g(new r_2(dispatcher), back);
            } catch (Throwable e) {
                result = new a_2.Failure(e);
            }
            if (result != b_2.SUSPENDED) {
                back.resumeWith(result);
            }
        });
        return b_2.SUSPENDED;
    }
}
