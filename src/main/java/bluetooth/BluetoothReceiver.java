/*
 * Turns two kinds of Bluetooth broadcasts into maps and posts them on the plugin's adapterEvents
 * stream, choosing the kind given at construction. Kind 0 handles adapter state changes and
 * reports whether the adapter is on, plus a status word. Any other kind handles device-found
 * broadcasts during discovery: it keeps plugin.discoveredDevices free of duplicate addresses and
 * reports each found device. Both paths share one stream, so listeners tell them apart by keys.
 * State events carry isEnabled and status, and discovery events carry event set to deviceFound
 * plus a device map.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothReceiver extends BroadcastReceiver {
    public final BluetoothPlugin plugin;
    /**
     * 0 selects the adapter-state path; every other value selects the discovery path.
     */
    public final int kind;

    public BluetoothReceiver(BluetoothPlugin plugin, int kind) {
        super();
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                // Intents with any other action return without sending anything.
                if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // A missing extra yields Integer.MIN_VALUE and is reported as UNKNOWN with
                    // isEnabled false.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    // Only STATE_ON counts as enabled, so the transitional states report false:
                    // STATE_TURNING_ON gives isEnabled false with status TURNING_ON, while
                    // STATE_ON gives true with ON.
                    boolean enabled = state == BluetoothAdapter.STATE_ON;
                    String status = "UNKNOWN";
                    if (state != BluetoothAdapter.STATE_OFF) {
                        if (state == BluetoothAdapter.STATE_TURNING_ON) {
                            status = "TURNING_ON";
                        } else {
                            if (state == BluetoothAdapter.STATE_ON) {
                                status = "ON";
                            } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                                status = "TURNING_OFF";
                            }
                        }
                    } else {
                        status = "OFF";
                    }
                    // Every state event carries both keys, even when the status stays UNKNOWN.
                    Map event = MapsKt.mapOf(new Pair[]{new Pair("isEnabled", Boolean.valueOf(enabled)), new Pair("status", status)});
                    this.plugin.adapterEvents.sendEvent(event);
                    return;
                }
                return;
            }
            default: {
                // The plugin's list is changed in place. The start-discovery path in
                // PermissionResultHandler clears it first, so it holds only devices from the
                // current scan.
                ArrayList discoveredDevices = plugin.discoveredDevices;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                if ("android.bluetooth.device.action.FOUND".equals(intent.getAction())) {
                    BluetoothDevice device;

                    // From API 33 the typed getParcelableExtra overload is called through
                    // SdkCompat; older releases use the untyped overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        device = (BluetoothDevice) compat.SdkCompat.getBluetoothDeviceExtra(intent);
                    } else {
                        device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    }

                    // A broadcast without a device extra is dropped and sends no event.
                    if (device != null) {
                        String name = device.getName();
                        if (name == null) {
                            name = "Unknown";
                        }
                        String address = device.getAddress();
                        // A bond still in progress reports paired false.
                        boolean paired = device.getBondState() == BluetoothDevice.BOND_BONDED;
                        Map deviceMap = MapsKt.mapOf(new Pair[]{new Pair("name", name), new Pair("address", address), new Pair("paired", Boolean.valueOf(paired))});

                        // Linear search by address. With listed addresses A and B and B found
                        // again, the loop stops at i = 1 and that entry is replaced, so a changed
                        // name or bond state updates the existing entry instead of adding a second
                        // one.
                        Iterator it = discoveredDevices.iterator();

                        // Index of an already listed device with the same address, or -1
                        int i = 0;
                        while (true) {
                            if (it.hasNext()) {
                                Object next = it.next();
                                if (Intrinsics.areEqual(((Map) next).get("address"), address)) {
                                    break;
                                }
                                i++;
                            } else {
                                i = -1;
                                break;
                            }
                        }

                        // A known address is replaced in place, which keeps list order; a new
                        // address is appended at the end.
                        if (i >= 0) {
                            discoveredDevices.set(i, deviceMap);
                        } else {
                            discoveredDevices.add(deviceMap);
                        }

                        // The event is sent for every found broadcast, including repeats of an
                        // already listed address.
                        Map event = MapsKt.mapOf(new Pair[]{new Pair("event", "deviceFound"), new Pair("device", deviceMap)});
                        plugin.adapterEvents.sendEvent(event);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
