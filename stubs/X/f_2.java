package X;

import kotlin.jvm.functions.Function1;

/** Stand-in for the Flutter engine's BinaryMessenger, minified: carries messages to the Dart side. */
public interface f_2 {
    /** Sends message on channel; the Dart side's answer goes to reply. */
    void send(String channel, Object message, Function1 reply);
}
