/*
 * Runs one RFCOMM link. connectAndListen opens the socket on an IO coroutine, reports CONNECTED
 * through connectionEvents on the main dispatcher, and then loops reading into a reused buffer,
 * handing each chunk to dataEvents. That loop, write() coroutines and disconnect() share the
 * socket, its two streams and the volatile active flag; disconnect() clears active first and then
 * closes and nulls all three. Connect and read failures go through fail(), which reports and
 * closes only while active is true.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * One RFCOMM connection to a remote device. Connection state goes to connectionEvents, bytes read
 * go to dataEvents.
 */
public final class BluetoothConnection {
    public final BluetoothDevice device;
    public final UUID uuid;
    public final EventStreamHandler connectionEvents;
    public final EventStreamHandler dataEvents;
    /**
     * These are null until the connect step stores them and null again after disconnect(); the
     * read loop checks inputStream for null on every pass.
     */
    public BluetoothSocket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Volatile because the read loop on an IO thread polls it while disconnect() clears it from
     * another thread.
     */
    public volatile boolean active;

    public BluetoothConnection(BluetoothDevice device, UUID uuid, EventStreamHandler connectionEvents, EventStreamHandler dataEvents) {
        this.device = device;
        this.uuid = uuid;
        this.connectionEvents = connectionEvents;
        this.dataEvents = dataEvents;
    }

    /**
     * Suspend function: connects, sends CONNECTED, then forwards each chunk read while active.
     * The continuation's label: 0 connect, 1 after CONNECTED was sent, 2 after a chunk was sent.
     */
    public static Object connectAndListen(BluetoothConnection connection, Continuation completion) {
        ConnectContinuation continuation;
        // A ConnectContinuation whose label has the sign bit set is a resume of this same frame:
        // subtracting MIN_VALUE clears the bit and keeps the saved label, buffer and result. Any
        // other completion gets a fresh frame that wraps it and starts at label 0.
        if (completion instanceof ConnectContinuation && (((ConnectContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (ConnectContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new ConnectContinuation(connection, (ContinuationImpl) completion);
        }
        // Rethrows if the frame was resumed with a failure, such as an exception from the event
        // coroutine.
        ResultKt.throwOnFailure(continuation.result);
        String address = connection.device.getAddress();
        switch (continuation.label) {
            case 0: {
                try {
                    // The socket is stored before connect() blocks, so a disconnect() during the
                    // attempt has it to close.
                    BluetoothSocket socket = connection.device.createRfcommSocketToServiceRecord(connection.uuid);
                    connection.socket = socket;
                    socket.connect();
                    connection.inputStream = socket.getInputStream();
                    connection.outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    // Sends the IOException's text, for example 'CONNECT_ERROR: refused', and only
                    // while active is true.
                    connection.fail("CONNECT_ERROR: " + e.getMessage());
                    return Unit.INSTANCE;
                }
                // Each read fills at most 1024 bytes, so a 3000-byte burst arrives as three or
                // more data events.
                continuation.buffer = new byte[1024];
                // Label 1 is set before the main-thread send. If the send suspends, the resume
                // enters case 1 and falls through to the read loop without reconnecting.
                continuation.label = 1;
                Map map = MapsKt.mapOf(new Pair[]{new Pair("isConnected", Boolean.TRUE), new Pair("deviceAddress", address), new Pair("status", "CONNECTED")});
                if (BuildersKt.withContext(Dispatchers.getMain(), new SendEventContinuation(connection, map, null), continuation) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            }
            case 1:
            case 2:
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (connection.active) {
            InputStream inputStream = connection.inputStream;
            if (inputStream == null) {
                // disconnect() ran since the last read.
                return Unit.INSTANCE;
            }
            int count;
            try {
                count = inputStream.read(continuation.buffer);
            } catch (IOException e) {
                // When disconnect() closed the stream under a blocked read, active is already
                // false, so this ends the loop without an event.
                connection.fail("READ_ERROR: " + e.getMessage());
                return Unit.INSTANCE;
            }
            // A read of -1 means the remote end closed its stream.
            if (count < 0) {
                connection.fail("DISCONNECTED");
                return Unit.INSTANCE;
            }
            // The next read reuses the buffer, so the event gets its own copy of the first count
            // bytes; reading 'hello' gives a 5-byte array.
            Map map = MapsKt.mapOf(new Pair[]{new Pair("deviceAddress", address), new Pair("data", Arrays.copyOf(continuation.buffer, count))});
            // Label 2 makes a resumed frame skip the connect step and go on with the loop.
            continuation.label = 2;
            if (BuildersKt.withContext(Dispatchers.getMain(), new ForwardDataContinuation(connection, map, null), continuation) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return Unit.INSTANCE;
    }

    /** Reports a connection that ended on its own, then closes it. Nothing is sent after disconnect(). */
    private void fail(String status) {
        if (this.active) {
            Map map = MapsKt.mapOf(new Pair[]{new Pair("isConnected", Boolean.FALSE), new Pair("deviceAddress", this.device.getAddress()), new Pair("status", status)});
            this.connectionEvents.sendEvent(map);
            disconnect();
        }
    }

    public final void write(byte[] bytes) {
        // Launches the write on a new IO scope and returns at once, so the caller learns nothing
        // of failure here; a failed write appears later as a connection event, as
        // failedWriteIsWriteError expects.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WriteBytesContinuation(this, bytes, null));
    }

    public final void disconnect() {
        // active goes false before anything is closed, so a read that fails because of the close
        // finds fail() silent. A second call does no harm, because closeQuietly skips the nulls
        // the first call left.
        this.active = false;
        closeQuietly(this.inputStream);
        closeQuietly(this.outputStream);
        closeQuietly(this.socket);
        this.inputStream = null;
        this.outputStream = null;
        this.socket = null;
    }

    /**
     * Null is skipped and an IOException from close() is dropped, so one failing close never stops
     * the others.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
