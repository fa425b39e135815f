package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Handles the permission result for connecting to address, where obj is a Boolean meaning granted.
 * Each call sends result exactly one reply.
 */
public final class ConnectPermissionHandler implements Function1 {
    public final BluetoothPlugin plugin;
    public final String address;
    public final W.l_2 result;

    public ConnectPermissionHandler(BluetoothPlugin pluginVar, String str, W.l_2 resultVar) {
        this.plugin = pluginVar;
        this.address = str;
        this.result = resultVar;
    }

    @Override
    public final Object invoke(Object obj) {
        BluetoothPlugin pluginVar = this.plugin;
        boolean z = ((Boolean) obj).booleanValue();
        W.l_2 resultVar = this.result;
        if (z) {
            try {
                BluetoothAdapter adapter = pluginVar.bluetoothAdapter;
                if (adapter != null) {
                    // An ongoing discovery slows a socket connect, so it is cancelled first.
                    adapter.cancelDiscovery();
                }
                BluetoothConnection connectionHolder = pluginVar.connection;
                if (connectionHolder != null) {
                    // Only one connection is kept: the previous one is closed before the field is
                    // replaced.
                    connectionHolder.disconnect();
                }

                BluetoothDevice device = null;
                BluetoothAdapter adapter2 = pluginVar.bluetoothAdapter;
                String str = this.address;
                try {
                    if (adapter2 != null) {
                        // getRemoteDevice throws on a malformed address, which is reported as
                        // CONNECTION_FAILED. device stays null only when there is no adapter.
                        device = adapter2.getRemoteDevice(str);
                    }
                    if (device == null) {
                        resultVar.a("DEVICE_NOT_FOUND", "Device with address " + str + " not found", null);
                    } else {
                        UUID sppUuid = pluginVar.SPP_UUID;
                        Intrinsics.checkNotNullExpressionValue(sppUuid, "SPP_UUID");
                        EventStreamHandler sink = pluginVar.connectionEvents;
                        EventStreamHandler eventSink = pluginVar.dataEvents;

                        BluetoothConnection conn = new BluetoothConnection(device, sppUuid, sink, eventSink);

                        pluginVar.connection = conn;

                        // active is set before the connect task is launched.
                        conn.active = true;
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectTask(conn, null));

                        // The reply is sent before the background connect finishes. It does not
                        // report whether the socket connected.
                        resultVar.d(Boolean.TRUE);
                    }

                } catch (Exception e) {
                    resultVar.a("CONNECTION_FAILED", "Failed to connect to device: " + e.getMessage(), null);
                }
            } catch (Exception e) {
                resultVar.a("CONNECTION_FAILED", "Failed to connect to device: " + e.getMessage(), null);
            }
        } else {
            resultVar.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
        }
        return Unit.INSTANCE;
    }
}
