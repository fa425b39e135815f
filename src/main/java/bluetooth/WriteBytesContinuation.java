package bluetooth;

import android.bluetooth.BluetoothDevice;

import g0.s_2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import p0.p_2;

import y0.r_2;

import j0.f_2;

import h0.d_2;

import f0.g_2;

/**
 * Writes the whole byte array to the connection's output stream. It does nothing when the stream
 * is null, meaning no connection is open.
 */
public final class WriteBytesContinuation extends f_2 implements p_2 {
    public final byte[] bytes;
    public final BluetoothConnection connection;

    public WriteBytesContinuation(BluetoothConnection connection, byte[] bytes, d_2 completion) {
        super(completion);
        this.connection = connection;
        this.bytes = bytes;
    }

    @Override
    public final d_2 a(d_2 completion, Object obj) {
        return new WriteBytesContinuation(this.connection, this.bytes, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        r_2 scope = (r_2) obj;
        return ((WriteBytesContinuation) a((d_2) obj2, scope)).i(g_2.a);
    }

    @Override
    public final Object i(Object obj) {
        final byte[] bArr = this.bytes;
        final BluetoothConnection connection = this.connection;
        G0.a_2.H(obj);
        try {
            if (connection.outputStream != null) {
                OutputStream outputStream = (OutputStream) connection.outputStream;
                // The field is read a second time above, so this check covers it being cleared
                // between the two reads.
                if (outputStream != null) {
                    outputStream.write(bArr);
                }
            }
        } catch (IOException e) {
            // Example status: "WRITE_ERROR: Broken pipe". The disconnected event is sent before
            // disconnect() runs.
            String str = "WRITE_ERROR: " + e.getMessage();
            Map map = s_2.C(new f0.b_2[]{new f0.b_2("isConnected", Boolean.FALSE), new f0.b_2("deviceAddress", ((BluetoothDevice) connection.device).getAddress()), new f0.b_2("status", str)});
            ((EventStreamHandler) connection.connectionEvents).sendEvent(map);
            connection.disconnect();
        }
        // Returns the unit value whether or not the write succeeded.
        return g_2.a;
    }
}
