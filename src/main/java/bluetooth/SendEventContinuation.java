/*
 * Coroutine body that sends one map on the connection's connectionEvents stream. create makes a
 * fresh instance bound to a new completion, and invoke runs it at once with Unit. invokeSuspend
 * rethrows a failure result before sending, then finishes without suspending.
 */
package bluetooth;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendEventContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BluetoothConnection connection;
    public final Map events;

    public SendEventContinuation(BluetoothConnection connection, Map map, Continuation completion) {
        super(2, completion);
        this.connection = connection;
        this.events = map;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SendEventContinuation(this.connection, this.events, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendEventContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        this.connection.connectionEvents.sendEvent(this.events);
        return Unit.INSTANCE;
    }
}
