package bluetooth;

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

/**
 * kind 0 handles adapter state changes. Any other kind handles devices found during discovery.
 * Both send their events to plugin.adapterEvents.
 */
public final class BluetoothReceiver extends BroadcastReceiver {
    public final BluetoothPlugin plugin;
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
                if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // A missing extra yields Integer.MIN_VALUE and is reported as UNKNOWN with
                    // isEnabled false. Values 10 to 13 are the BluetoothAdapter states OFF,
                    // TURNING_ON, ON and TURNING_OFF.
                    int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    // Only the fully ON state counts as enabled. TURNING_ON gives false.
                    boolean z = intExtra == 12;
                    String str = "UNKNOWN";
                    if (intExtra != 10) {
                        if (intExtra == 11) {
                            str = "TURNING_ON";
                        } else {
                            if (intExtra == 12) {
                                str = "ON";
                            } else if (intExtra == 13) {
                                str = "TURNING_OFF";
                            }
                        }
                    } else {
                        str = "OFF";
                    }
                    Map status = MapsKt.mapOf(new Pair[]{new Pair("isEnabled", Boolean.valueOf(z)), new Pair("status", str)});
                    this.plugin.adapterEvents.sendEvent(status);
                    return;
                }
                return;
            }
            default: {
                BluetoothPlugin executor = this.plugin;
                ArrayList eventSink = executor.discoveredDevices;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                if ("android.bluetooth.device.action.FOUND".equals(intent.getAction())) {
                    BluetoothDevice device;

                    // Uses the typed getter on API 33 and later, and the untyped getter on older
                    // levels.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        device = (BluetoothDevice) compat.SdkCompat.getBluetoothDeviceExtra(intent);
                    } else {
                        device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    }

                    if (device != null) {
                        String str2 = device.getName();
                        if (str2 == null) {
                            // Devices with no name are reported as Unknown.
                            str2 = "Unknown";
                        }
                        String address = device.getAddress();
                        Pair pair = new Pair("name", str2);
                        Pair pair2 = new Pair("address", address);
                        // 12 is BOND_BONDED, so a bond still in progress reports paired false.
                        boolean z2 = device.getBondState() == 12;
                        Pair pair3 = new Pair("paired", Boolean.valueOf(z2));
                        Map deviceMap = MapsKt.mapOf(new Pair[]{pair, pair2, pair3});

                        Iterator it = eventSink.iterator();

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

                        // A repeated address replaces the earlier entry in place, keeping list
                        // order and one entry per address. For example, a device first seen
                        // unnamed is updated when it is found again with its name.
                        if (i >= 0) {
                            eventSink.set(i, deviceMap);
                        } else {
                            eventSink.add(deviceMap);
                        }

                        // The event wraps the device map under "device" with event "deviceFound".
                        // It is sent for repeats too, not only new devices.
                        Map event = MapsKt.mapOf(new Pair[]{new Pair("event", "deviceFound"), new Pair("device", deviceMap)});
                        executor.adapterEvents.sendEvent(event);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
