package y0;

import java.util.concurrent.Executor;

/** Stand-in for kotlinx.coroutines' CoroutineScope, minified: the dispatcher that bodies run on. */
public final class r_2 {
    public final Executor dispatcher;

    public r_2(Executor dispatcher) {
        this.dispatcher = dispatcher;
    }
}
