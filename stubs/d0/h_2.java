package d0;

/** Stand-in for the webview plug-in's JavaScript channel API, minified: holds the registrar. */
public final class h_2 {
    public final I.c_2 a;

    public h_2(I.c_2 registrar) {
        this.a = registrar;
    }
}
