/*
 * Coroutine body that connectAndListen runs through withContext on the main dispatcher to deliver
 * one data event. It builds a Handler on the main looper, posts a DispatchTask for the events map,
 * and returns Unit at once, so the read loop resumes without waiting for the sink to get the
 * bytes.
 */
package bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that posts the events map to connection.dataEvents on the main thread.
 */
public final class ForwardDataContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BluetoothConnection connection;
    public final Map events;

    public ForwardDataContinuation(BluetoothConnection connection, Map map, Continuation completion) {
        super(2, completion);
        this.connection = connection;
        this.events = map;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ForwardDataContinuation(this.connection, this.events, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ForwardDataContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        EventStreamHandler dataEvents = this.connection.dataEvents;
        // getClass() throws NullPointerException here if dataEvents is null, before anything is
        // posted.
        dataEvents.getClass();
        // A new Handler is made for each event. The posted task runs on a later turn of the main
        // looper, which is why the tests idle the looper before checking data events.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posts a kind 1 DispatchTask directly instead of calling sendEvent. Delivery to the sink
        // is the same.
        mainHandler.post(new DispatchTask(1, dataEvents, events));
        return Unit.INSTANCE;
    }
}
