/*
 * Continues a Bluetooth call after its permission request, with the action picked by kind. Kind 0
 * asks the user to enable Bluetooth, kind 1 lists bonded devices, kind 2 starts discovery and any
 * other kind stops it. When the received Boolean is false, every kind passes PERMISSION_DENIED to
 * result's a; otherwise the outcome goes to result's d. The start path registers
 * plugin.discoveryReceiver for found-device broadcasts and the stop path unregisters it.
 */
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

public final class PermissionResultHandler implements Function1 {
    public final int kind;
    public final BluetoothPlugin plugin;
    public final W.l_2 result;

    public PermissionResultHandler(BluetoothPlugin plugin, W.l_2 result, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public final Object invoke(Object obj) {
        Iterable<BluetoothDevice> bondedDevices = null;

        switch (this.kind) {
            case 0: {
                boolean granted = ((Boolean) obj).booleanValue();
                if (granted) {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    Activity activity = plugin.activity;
                    if (activity != null) {
                        // The request is started under plugin.enableRequestCode so its answer can
                        // be matched in the activity result. TRUE goes to d even when no activity
                        // is attached and nothing is launched.
                        activity.startActivityForResult(intent, plugin.enableRequestCode);
                    }
                    result.d(Boolean.TRUE);
                } else {
                    result.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean granted = ((Boolean) obj).booleanValue();
                if (granted) {
                    BluetoothAdapter adapter = plugin.bluetoothAdapter;
                    if (adapter != null) {
                        // A null adapter leaves bondedDevices null, which yields an empty list
                        // rather than an error.
                        bondedDevices = adapter.getBondedDevices();
                    }
                    ArrayList list = new ArrayList();
                    if (bondedDevices != null) {
                        for (BluetoothDevice bluetoothDevice : bondedDevices) {
                            HashMap map = new HashMap();
                            String name = bluetoothDevice.getName();
                            if (name == null) {
                                name = "Unknown";
                            }
                            map.put("name", name);
                            map.put("address", bluetoothDevice.getAddress());
                            // paired is always TRUE here because each entry comes from the bonded
                            // set, unlike discovery maps, which read the bond state.
                            map.put("paired", Boolean.TRUE);
                            list.add(map);
                        }
                    }
                    result.d(list);
                } else {
                    result.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                boolean granted = ((Boolean) obj).booleanValue();
                if (granted) {
                    // Clearing first means discoveredDevices holds only devices found by this
                    // scan.
                    plugin.discoveredDevices.clear();
                    IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
                    Context context = plugin.context;
                    if (context == null) {
                        // An uninitialized context throws UninitializedPropertyAccessException
                        // instead. The receiver is registered before startDiscovery, so found
                        // broadcasts from the start of the scan reach it.
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    context.registerReceiver(plugin.discoveryReceiver, intentFilter);
                    BluetoothAdapter adapter = plugin.bluetoothAdapter;
                    // d receives the Boolean from startDiscovery, or false when there is no
                    // adapter. The receiver stays registered even when startDiscovery returns
                    // false.
                    result.d(Boolean.valueOf(adapter != null ? adapter.startDiscovery() : false));
                } else {
                    result.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
            default: {
                boolean granted = ((Boolean) obj).booleanValue();
                if (granted) {
                    try {
                        Context context = plugin.context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered, for example when stopping twice. That case is ignored,
                        // so cancelDiscovery still runs.
                        context.unregisterReceiver(plugin.discoveryReceiver);
                    } catch (IllegalArgumentException ignored) {
                    }
                    BluetoothAdapter adapter = plugin.bluetoothAdapter;
                    result.d(Boolean.valueOf(adapter != null ? adapter.cancelDiscovery() : false));
                } else {
                    result.a("PERMISSION_DENIED", "Bluetooth permissions not granted", null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
