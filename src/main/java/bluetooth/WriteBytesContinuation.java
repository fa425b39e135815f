/*
 * Coroutine body that writes one byte array to a BluetoothConnection's output stream. invoke
 * builds a fresh instance through create and runs it. invokeSuspend writes the whole array in one
 * call; on an IOException it reports the failure on connectionEvents and then disconnects.
 */
package bluetooth;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class WriteBytesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] bytes;
    public final BluetoothConnection connection;

    public WriteBytesContinuation(BluetoothConnection connection, byte[] bytes, Continuation completion) {
        super(2, completion);
        this.connection = connection;
        this.bytes = bytes;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new WriteBytesContinuation(this.connection, this.bytes, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WriteBytesContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            // With no output stream the bytes are dropped, no event is sent, and the body still
            // returns Unit.
            if (connection.outputStream != null) {
                OutputStream outputStream = connection.outputStream;
                if (outputStream != null) {
                    outputStream.write(bytes);
                }
            }
        } catch (IOException e) {
            // The status is WRITE_ERROR: followed by the exception message. The event also carries
            // isConnected false and the device address, and it is sent before disconnect is
            // called.
            String status = "WRITE_ERROR: " + e.getMessage();
            Map map = MapsKt.mapOf(new Pair[]{new Pair("isConnected", Boolean.FALSE), new Pair("deviceAddress", connection.device.getAddress()), new Pair("status", status)});
            connection.connectionEvents.sendEvent(map);
            connection.disconnect();
        }
        return Unit.INSTANCE;
    }
}
