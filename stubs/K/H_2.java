package K;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stand-in for a webview plug-in lambda, minified: kind 3, postMessage's callback, ignores its result. */
public final class H_2 implements Function1 {
    public final int kind;

    public H_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        return Unit.INSTANCE;
    }
}
