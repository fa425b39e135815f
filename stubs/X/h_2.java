package X;

/** Stand-in for the Flutter engine's EventChannel.StreamHandler, minified. */
public interface h_2 {
    /** onListen: the Dart side listens through sink. */
    void a(g_2 sink);

    void onCancel();
}
