package K;

/** Stand-in for a webview plug-in lambda, minified: kind 3, postMessage's callback, ignores its result. */
public final class H_2 implements p0.l_2 {
    public final int kind;

    public H_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object h(Object result) {
        return f0.g_2.a;
    }
}
