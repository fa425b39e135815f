package bluetooth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectContinuation extends ContinuationImpl {
    public final BluetoothConnection connection;
    public Object result;
    public int label;
    public byte[] buffer;
    public int state;

    public ConnectContinuation(BluetoothConnection connection, ContinuationImpl completion) {
        super(completion);
        this.connection = connection;
    }

    /**
     * Resume path: stores the result, sets the sign bit of label to mark resumption, then
     * re-enters connectAndListen with this state.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BluetoothConnection.connectAndListen(this.connection, this);
    }
}
