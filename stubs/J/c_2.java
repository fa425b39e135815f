package J;

import kotlin.jvm.functions.Function1;

/** Stand-in for the Flutter engine's BasicMessageChannel, minified: messages on one named channel. */
public final class c_2 {
    public final X.f_2 messenger;
    public final String name;

    /** codec and taskQueue are not used: X.f_2 here carries objects on the caller's thread. */
    public c_2(X.f_2 messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
    }

    public void g(Object message, Function1 reply) {
        messenger.send(name, message, reply);
    }
}
