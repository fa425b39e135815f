package X;

/** Stand-in for the Flutter engine's EventChannel.EventSink, minified: hands events to the Dart side. */
public interface g_2 {
    /** success */
    void a(Object event);
}
