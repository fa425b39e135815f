/*
 * Runnable, posted to the main looper, that delivers one payload chosen by kind. Kinds 0, 1 and 2
 * read the target EventStreamHandler's eventSink when the task runs and pass the payload to its a
 * method, skipping delivery when no sink is set. Any other kind treats target as s_2 and payload
 * as a String and forwards both over a channel named for JavaScriptChannel.postMessage.
 */
package bluetooth;

import K.A_2;
import K.H_2;

import d0.s_2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // eventSink is read when the task runs, not when it was posted, so an onCancel in
                // between drops the event.
                X.g_2 eventSink = ((EventStreamHandler) this.target).eventSink;
                if (eventSink != null) {
                    eventSink.a(payload);
                }
                return;
            }
            case 1: {
                X.g_2 eventSink = ((EventStreamHandler) this.target).eventSink;
                if (eventSink != null) {
                    eventSink.a(payload);
                }
                return;
            }
            case 2: {
                X.g_2 eventSink = ((EventStreamHandler) this.target).eventSink;
                if (eventSink != null) {
                    eventSink.a(payload);
                }
                return;
            }
            default: {
                final s_2 channel = (s_2) this.target;
                String message = (String) payload;
                final d0.h_2 api = channel.b;
                final H_2 reply = new H_2(3);
                Intrinsics.checkNotNullParameter(message, "messageArg");
                I.c_2 registrar = api.a;
                registrar.getClass();
                // When registrar.b.d(channel) is false, the missing-instance-error code goes to
                // A0.a_2.k and nothing is sent. Otherwise channel and message go out as a
                // two-element list, with reply wrapped in A_2.
                if (!registrar.b.d(channel)) {
                    A0.a_2.k("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", "");
                } else {
                    J.c_2 messageChannel = new J.c_2(registrar.a, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", registrar.c(), null);
                    messageChannel.g(CollectionsKt.listOf(channel, message), new A_2(7, reply));
                }
                return;
            }
        }
    }
}
