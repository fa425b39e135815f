/*
 * Holds the sink for one event stream and delivers events to it on the main thread. a stores the
 * sink and onCancel clears it. sendEvent may be called from any thread because it posts a
 * DispatchTask to the main looper, and that task reads eventSink only when it runs.
 */
package bluetooth;

import android.os.Handler;
import android.os.Looper;

public final class EventStreamHandler implements X.h_2 {
    public final int kind;
    public X.g_2 eventSink;

    public EventStreamHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void a(X.g_2 sink) {
        switch (this.kind) {
            case 0:
                this.eventSink = sink;
                return;
            case 1:
                this.eventSink = sink;
                return;
            default:
                this.eventSink = sink;
                return;
        }
    }

    /**
     * Kind 0 posts DispatchTask kind 0 and every other kind posts kind 2; both are delivered the
     * same way. Each call creates a new Handler on the main looper.
     */
    public void sendEvent(Object event) {
        switch (this.kind) {
            case 0: {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new DispatchTask(0, this, event));
                return;
            }
            default: {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new DispatchTask(2, this, event));
                return;
            }
        }
    }

    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 0:
                this.eventSink = null;
                return;
            case 1:
                this.eventSink = null;
                return;
            default:
                this.eventSink = null;
                return;
        }
    }
}
