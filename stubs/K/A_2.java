package K;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for a webview plug-in lambda, minified: kind 7 turns the Dart side's reply to
 * postMessage into a result for callback. [code, message, details] is an error, a shorter list
 * is success, anything else means the channel could not be reached.
 */
public final class A_2 implements Function1 {
    public final int kind;
    public final Function1 callback;

    public A_2(int kind, Object callback) {
        this.kind = kind;
        this.callback = (Function1) callback;
    }

    @Override
    public Object invoke(Object reply) {
        Object result = Unit.INSTANCE;
        if (!(reply instanceof List)) {
            result = ResultKt.createFailure(A0.a_2.k("channel-error", "Unable to establish connection on channel.", ""));
        } else if (((List) reply).size() > 1) {
            List error = (List) reply;
            result = ResultKt.createFailure(A0.a_2.k((String) error.get(0), (String) error.get(1), String.valueOf(error.get(2))));
        }
        return callback.invoke(result);
    }
}
