package bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles a permission request result, where obj is a Boolean meaning granted. kind selects the
 * action: 0 asks to enable Bluetooth, 1 lists bonded devices, 2 starts discovery, any other stops
 * discovery. Each kind sends result exactly one reply, and PERMISSION_DENIED when not granted.
 */
public final class PermissionResultHandler implements Function1 {
    public final int kind;
    public final BluetoothPlugin plugin;
    public final W.l_2 result;

    public PermissionResultHandler(BluetoothPlugin pluginVar, W.l_2 resultVar, int kind) {
        this.kind = kind;
        this.plugin = pluginVar;
        this.result = resultVar;
    }

    @Override
    public final Object invoke(Object obj) {
        Iterable<BluetoothDevice> iterable = null;

        switch (this.kind) {
            case 0: {
                BluetoothPlugin pluginVar = this.plugin;
                boolean z = ((Boolean) obj).booleanValue();
                W.l_2 resultVar = this.result;
                if (z) {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    Activity executor = pluginVar.activity;
                    if (executor != null) {
                        executor.startActivityForResult(intent, pluginVar.enableRequestCode);
                    }
                    // TRUE is sent even when no activity exists and no request was started. It
                    // does not mean Bluetooth is now on.
                    resultVar.d(Boolean.TRUE);
                } else {
                    resultVar.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                BluetoothPlugin pluginVar = this.plugin;
                boolean z = ((Boolean) obj).booleanValue();
                W.l_2 resultVar = this.result;
                if (z) {
                    BluetoothAdapter adapter = pluginVar.bluetoothAdapter;
                    if (adapter != null) {
                        iterable = adapter.getBondedDevices();
                    }
                    // With no adapter, the reply is an empty list rather than an error.
                    ArrayList list = new ArrayList();
                    if (iterable != null) {
                        for (BluetoothDevice bluetoothDevice : iterable) {
                            HashMap map = new HashMap();
                            String name = bluetoothDevice.getName();
                            if (name == null) {
                                // Devices with no name are listed as Unknown.
                                name = "Unknown";
                            }
                            map.put("name", name);
                            map.put("address", bluetoothDevice.getAddress());
                            map.put("paired", Boolean.TRUE);
                            list.add(map);
                        }
                    }
                    resultVar.d(list);
                } else {
                    resultVar.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                BluetoothPlugin pluginVar = this.plugin;
                boolean z = ((Boolean) obj).booleanValue();
                W.l_2 resultVar = this.result;
                if (z) {
                    // Earlier results are cleared so each scan starts empty. The receiver is
                    // registered before discovery starts so early FOUND broadcasts are not missed.
                    pluginVar.discoveredDevices.clear();
                    IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
                    Context context = pluginVar.context;
                    // A null context ends in a throw, and result gets no reply.
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    context.registerReceiver(pluginVar.discoveryReceiver, intentFilter);
                    BluetoothAdapter adapter = pluginVar.bluetoothAdapter;
                    // Replies with startDiscovery's own result, or false with no adapter. The
                    // receiver stays registered in both cases.
                    resultVar.d(Boolean.valueOf(adapter != null ? adapter.startDiscovery() : false));
                } else {
                    resultVar.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
            default: {
                BluetoothPlugin pluginVar = this.plugin;
                boolean z = ((Boolean) obj).booleanValue();
                W.l_2 resultVar = this.result;
                if (z) {
                    try {
                        Context context = pluginVar.context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered, for example on stop without start. That is ignored so
                        // cancelDiscovery still runs.
                        context.unregisterReceiver(pluginVar.discoveryReceiver);
                    } catch (IllegalArgumentException ignored) {
                    }
                    BluetoothAdapter adapter = pluginVar.bluetoothAdapter;
                    resultVar.d(Boolean.valueOf(adapter != null ? adapter.cancelDiscovery() : false));
                } else {
                    resultVar.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
