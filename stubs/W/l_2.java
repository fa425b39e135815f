package W;

/** Stand-in for the Flutter engine's MethodChannel.Result, minified: the one reply to a method call. */
public interface l_2 {
    /** success */
    void d(Object result);

    /** error */
    void a(String code, String message, Object details);

    void notImplemented();
}
