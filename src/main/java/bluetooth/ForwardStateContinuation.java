package bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import p0.p_2;

import y0.r_2;

import j0.f_2;

import h0.d_2;

import f0.g_2;

/**
 * Coroutine body that posts the events map to connection.dataEvents on the main thread.
 */
public final class ForwardStateContinuation extends f_2 implements p_2 {
    public final BluetoothConnection connection;
    public final Object events;

    public ForwardStateContinuation(BluetoothConnection connection, Map map, d_2 completion) {
        super(completion);
        this.connection = connection;
        this.events = map;
    }

    @Override
    public final d_2 a(d_2 completion, Object obj) {
        return new ForwardStateContinuation(this.connection, (Map) this.events, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        r_2 scope = (r_2) obj;
        return ((ForwardStateContinuation) a((d_2) obj2, scope)).i(g_2.a);
    }

    @Override
    public final Object i(Object obj) {
        G0.a_2.H(obj);
        EventStreamHandler stateChannel = (EventStreamHandler) this.connection.dataEvents;
        stateChannel.getClass();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posts a kind 1 DispatchTask directly instead of calling sendEvent. Delivery to the sink
        // is the same.
        mainHandler.post(new DispatchTask(1, stateChannel, events));
        return g_2.a;
    }
}
