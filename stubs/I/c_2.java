package I;

/** Stand-in for the webview plug-in's API registrar, minified: messenger, instance manager, codec. */
public final class c_2 {
    public final X.f_2 a;
    public final d0.c_2 b;

    public c_2(X.f_2 messenger, d0.c_2 instanceManager) {
        this.a = messenger;
        this.b = instanceManager;
    }

    /** The codec: none, since X.f_2 here carries messages as objects. */
    public Object c() {
        return null;
    }
}
