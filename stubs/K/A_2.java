package K;

import G0.a_2;

import java.util.List;

/**
 * Stand-in for a webview plug-in lambda, minified: kind 7 turns the Dart side's reply to
 * postMessage into a result for callback. [code, message, details] is an error, a shorter list
 * is success, anything else means the channel could not be reached.
 */
public final class A_2 implements p0.l_2 {
    public final int kind;
    public final p0.l_2 callback;

    public A_2(int kind, Object callback) {
        this.kind = kind;
        this.callback = (p0.l_2) callback;
    }

    @Override
    public Object h(Object reply) {
        Object result = f0.g_2.a;
        if (!(reply instanceof List)) {
            result = new a_2.Failure(A0.a_2.k("channel-error", "Unable to establish connection on channel.", ""));
        } else if (((List) reply).size() > 1) {
            List error = (List) reply;
            result = new a_2.Failure(A0.a_2.k((String) error.get(0), (String) error.get(1), String.valueOf(error.get(2))));
        }
        return callback.h(result);
    }
}
