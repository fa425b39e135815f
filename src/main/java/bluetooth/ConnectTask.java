/*
 * Wraps connectAndListen as a coroutine body and passes itself as the completion, so a suspended
 * connect or send resumes here. Label 0 makes the call. Label 1 is set before that call and marks
 * a resume after suspension, which finishes with Unit once connectAndListen's frame completes and
 * resumes this one.
 */
package bluetooth;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that ConnectPermissionHandler launches on the IO dispatcher: it runs
 * connectAndListen until the connection ends.
 */
public final class ConnectTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BluetoothConnection connection;
    public int label;

    public ConnectTask(BluetoothConnection connection, Continuation completion) {
        super(2, completion);
        this.connection = connection;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ConnectTask(this.connection, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConnectTask) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.label == 0) {
            this.label = 1;
            if (BluetoothConnection.connectAndListen(this.connection, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return Unit.INSTANCE;
    }
}
