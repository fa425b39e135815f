package bluetooth;

import j0.b_2;

public final class ConnectContinuation extends b_2 {
    public final BluetoothConnection connection;
    public Object result;
    public int resultState;
    public byte[] buffer;
    public int state;

    public ConnectContinuation(BluetoothConnection connection, b_2 completion) {
        super(completion);
        this.connection = connection;
    }

    /**
     * Resume path: stores the result, sets the sign bit of resultState to mark resumption, then
     * re-enters connectAndListen with this state.
     */
    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return BluetoothConnection.connectAndListen(this.connection, this);
    }
}
