package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import g0.s_2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import y0.t_2;
import y0.z_2;

import j0.b_2;

import h0.d_2;

import f0.g_2;

/**
 * One RFCOMM connection to a remote device. Connection state goes to connectionEvents, bytes read
 * go to dataEvents.
 */
public final class BluetoothConnection {
    public final BluetoothDevice device;
    public final UUID uuid;
    public final EventStreamHandler connectionEvents;
    public final EventStreamHandler dataEvents;
    public BluetoothSocket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    public volatile boolean active;

    public BluetoothConnection(BluetoothDevice device, UUID uuid, EventStreamHandler connectionEvents, EventStreamHandler dataEvents) {
        this.device = device;
        this.uuid = uuid;
        this.connectionEvents = connectionEvents;
        this.dataEvents = dataEvents;
    }

    /**
     * Suspend function: connects, sends CONNECTED, then forwards each chunk read while active.
     * resultState is the label: 0 connect, 1 after CONNECTED was sent, 2 after a chunk was sent.
     */
    public static Object connectAndListen(BluetoothConnection connection, d_2 completion) {
        ConnectContinuation continuation;
        if (completion instanceof ConnectContinuation && (((ConnectContinuation) completion).resultState & Integer.MIN_VALUE) != 0) {
            continuation = (ConnectContinuation) completion;
            continuation.resultState -= Integer.MIN_VALUE;
        } else {
            continuation = new ConnectContinuation(connection, (b_2) completion);
        }
        G0.a_2.H(continuation.result);
        String address = connection.device.getAddress();
        switch (continuation.resultState) {
            case 0: {
                try {
                    BluetoothSocket socket = connection.device.createRfcommSocketToServiceRecord(connection.uuid);
                    connection.socket = socket;
                    socket.connect();
                    connection.inputStream = socket.getInputStream();
                    connection.outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    connection.fail("CONNECT_ERROR: " + e.getMessage());
                    return g_2.a;
                }
                continuation.buffer = new byte[1024];
                continuation.resultState = 1;
                Map map = s_2.C(new f0.b_2[]{new f0.b_2("isConnected", Boolean.TRUE), new f0.b_2("deviceAddress", address), new f0.b_2("status", "CONNECTED")});
                if (t_2.withContext(z_2.main, new SendEventContinuation(connection, map, null), continuation) == b_2.SUSPENDED) {
                    return b_2.SUSPENDED;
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
                return g_2.a;
            }
            int count;
            try {
                count = inputStream.read(continuation.buffer);
            } catch (IOException e) {
                connection.fail("READ_ERROR: " + e.getMessage());
                return g_2.a;
            }
            if (count < 0) {
                connection.fail("DISCONNECTED");
                return g_2.a;
            }
            Map map = s_2.C(new f0.b_2[]{new f0.b_2("deviceAddress", address), new f0.b_2("data", Arrays.copyOf(continuation.buffer, count))});
            continuation.resultState = 2;
            if (t_2.withContext(z_2.main, new ForwardStateContinuation(connection, map, null), continuation) == b_2.SUSPENDED) {
                return b_2.SUSPENDED;
            }
        }
        return g_2.a;
    }

    /** Reports a connection that ended on its own, then closes it. Nothing is sent after disconnect(). */
    private void fail(String status) {
        if (this.active) {
            Map map = s_2.C(new f0.b_2[]{new f0.b_2("isConnected", Boolean.FALSE), new f0.b_2("deviceAddress", this.device.getAddress()), new f0.b_2("status", status)});
            this.connectionEvents.sendEvent(map);
            disconnect();
        }
    }

    public final void write(byte[] bytes) {
        t_2.g(t_2.a(z_2.b), null, new WriteBytesContinuation(this, bytes, null), 3);
    }

    public final void disconnect() {
        this.active = false;
        closeQuietly(this.inputStream);
        closeQuietly(this.outputStream);
        closeQuietly(this.socket);
        this.inputStream = null;
        this.outputStream = null;
        this.socket = null;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
