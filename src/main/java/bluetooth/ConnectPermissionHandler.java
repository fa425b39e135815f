/*
 * Continues a connect call after its permission request. When the Boolean it receives is true, it
 * replaces any current connection with a new one to the given address. It stops discovery,
 * disconnects the plugin's previous connection and resolves the device. It then builds a
 * BluetoothConnection on the plugin's SPP UUID and its connection and data event streams, stores
 * it as plugin.connection and starts ConnectTask on an IO coroutine scope. Each outcome goes to
 * result, either through a with an error code or through d with TRUE.
 */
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

public final class ConnectPermissionHandler implements Function1 {
    public final BluetoothPlugin plugin;
    public final String address;
    public final W.l_2 result;

    public ConnectPermissionHandler(BluetoothPlugin plugin, String address, W.l_2 result) {
        this.plugin = plugin;
        this.address = address;
        this.result = result;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean granted = ((Boolean) obj).booleanValue();
        if (granted) {
            try {
                BluetoothAdapter adapter = plugin.bluetoothAdapter;
                if (adapter != null) {
                    // Discovery is cancelled before connecting, and the old connection is closed
                    // before the new one replaces it in plugin.connection.
                    adapter.cancelDiscovery();
                }
                BluetoothConnection connection = plugin.connection;
                if (connection != null) {
                    connection.disconnect();
                }

                BluetoothDevice device = null;
                BluetoothAdapter adapter2 = plugin.bluetoothAdapter;
                try {
                    if (adapter2 != null) {
                        // getRemoteDevice throws IllegalArgumentException for a malformed address,
                        // which the inner catch turns into CONNECTION_FAILED. A null adapter
                        // leaves device null and gives DEVICE_NOT_FOUND.
                        device = adapter2.getRemoteDevice(address);
                    }
                    if (device == null) {
                        result.a("DEVICE_NOT_FOUND", "Device with address " + address + " not found", null);
                    } else {
                        UUID sppUuid = plugin.SPP_UUID;
                        Intrinsics.checkNotNullExpressionValue(sppUuid, "SPP_UUID");

                        BluetoothConnection conn = new BluetoothConnection(device, sppUuid, plugin.connectionEvents, plugin.dataEvents);

                        // The connection is stored and marked active before the task is launched,
                        // so plugin.connection already points at it while ConnectTask runs.
                        plugin.connection = conn;

                        conn.active = true;
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectTask(conn, null));

                        // launch returns without waiting for ConnectTask, so TRUE is passed before
                        // the connect attempt finishes.
                        result.d(Boolean.TRUE);
                    }

                } catch (Exception e) {
                    result.a("CONNECTION_FAILED", "Failed to connect to device: " + e.getMessage(), null);
                }
            } catch (Exception e) {
                result.a("CONNECTION_FAILED", "Failed to connect to device: " + e.getMessage(), null);
            }
        } else {
            result.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
        }
        return Unit.INSTANCE;
    }
}
