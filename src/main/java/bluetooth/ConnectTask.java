package bluetooth;

import p0.p_2;

import y0.r_2;

import j0.b_2;
import j0.f_2;

import h0.d_2;

import f0.g_2;

/**
 * Coroutine body that ConnectPermissionHandler launches on the IO dispatcher: it runs
 * connectAndListen until the connection ends.
 */
public final class ConnectTask extends f_2 implements p_2 {
    public final BluetoothConnection connection;
    public int label;

    public ConnectTask(BluetoothConnection connection, d_2 completion) {
        super(completion);
        this.connection = connection;
    }

    @Override
    public final d_2 a(d_2 completion, Object obj) {
        return new ConnectTask(this.connection, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        r_2 scope = (r_2) obj;
        return ((ConnectTask) a((d_2) obj2, scope)).i(g_2.a);
    }

    @Override
    public final Object i(Object obj) {
        G0.a_2.H(obj);
        if (this.label == 0) {
            this.label = 1;
            if (BluetoothConnection.connectAndListen(this.connection, this) == b_2.SUSPENDED) {
                return b_2.SUSPENDED;
            }
        }
        return g_2.a;
    }
}
