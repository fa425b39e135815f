/*
 * Dispatches the engine's method calls for a Bluetooth serial plug-in. Calls that touch the
 * adapter go through withPermissions. It either hands its handler an answer at once or parks the
 * handler under a fresh request code until the activity reports the dialog result through
 * onRequestPermissionsResult, so those calls return without replying themselves. A single
 * connection field holds the current BluetoothConnection, and disconnect clears it so later writes
 * get NOT_CONNECTED. onAttachedToEngine must run first: it sets context, the adapter and the state
 * receiver, and several methods throw without context.
 */
package bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The plug-in that the Flutter engine calls: method calls, the adapter, connection and data event
 * streams, and the activity's permission results.
 */
public final class BluetoothPlugin {
    public final EventStreamHandler adapterEvents = new EventStreamHandler(0);
    public final EventStreamHandler dataEvents = new EventStreamHandler(1);
    public final EventStreamHandler connectionEvents = new EventStreamHandler(2);
    public final BluetoothReceiver stateReceiver = new BluetoothReceiver(this, 0);
    public final BluetoothReceiver discoveryReceiver = new BluetoothReceiver(this, 1);
    /**
     * The tests show this list keeping one entry per address and being emptied by a new
     * startDiscovery.
     */
    public final ArrayList discoveredDevices = new ArrayList();
    public final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Permission request codes start at 2 and only count up, so they never equal this code.
     */
    public final int enableRequestCode = 1;
    /** Handlers waiting for a permission answer, by request code. */
    private final HashMap<Integer, Function1> permissionHandlers = new HashMap<>();
    private int nextPermissionRequestCode = 2;
    public Context context;
    public Activity activity;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothConnection connection;

    public final void onAttachedToEngine(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager leaves bluetoothAdapter null.
        this.bluetoothAdapter = manager != null ? manager.getAdapter() : null;
        // The action string is the value of BluetoothAdapter.ACTION_STATE_CHANGED; this receiver
        // stays registered until onDetachedFromEngine.
        context.registerReceiver(this.stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
    }

    public final void onDetachedFromEngine() {
        Context context = this.context;
        if (context == null) {
            // Without an earlier onAttachedToEngine this throws
            // UninitializedPropertyAccessException, and withPermissions does the same.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        context.unregisterReceiver(this.stateReceiver);
        try {
            // Registered only while discovery runs.
            context.unregisterReceiver(this.discoveryReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        disconnect();
    }

    public final void onAttachedToActivity(Activity activity) {
        this.activity = activity;
    }

    public final void onDetachedFromActivity() {
        this.activity = null;
    }

    public final void onMethodCall(String method, Object arguments, W.l_2 result) {
        // arguments is null for calls that take none, so only connect and write read from args.
        Map args = (Map) arguments;
        switch (method) {
            case "enableBluetooth":
                // The four gated methods differ only in the kind passed to
                // PermissionResultHandler. No reply is sent here;
                // permissionsAreAskedForAndAnswered shows the reply arriving only after the
                // permission answer.
                withPermissions(new PermissionResultHandler(this, result, 0));
                return;
            case "getBondedDevices":
                withPermissions(new PermissionResultHandler(this, result, 1));
                return;
            case "startDiscovery":
                withPermissions(new PermissionResultHandler(this, result, 2));
                return;
            case "stopDiscovery":
                withPermissions(new PermissionResultHandler(this, result, 3));
                return;
            case "connect":
                // A malformed address ends in a CONNECTION_FAILED error, as the tests expect.
                withPermissions(new ConnectPermissionHandler(this, (String) args.get("address"), result));
                return;
            case "getDiscoveredDevices":
                // A copy, so later discovery updates do not change the list the caller holds.
                result.d(new ArrayList(this.discoveredDevices));
                return;
            case "write":
                if (this.connection == null) {
                    result.a("NOT_CONNECTED", "Not connected to any device", null);
                } else {
                    // True is replied once the write is launched, before any byte is sent; write
                    // errors arrive later as connection events.
                    this.connection.write((byte[]) args.get("data"));
                    result.d(Boolean.TRUE);
                }
                return;
            case "disconnect":
                disconnect();
                // Replies true even when nothing was connected.
                result.d(Boolean.TRUE);
                return;
            default:
                result.notImplemented();
        }
    }

    private void disconnect() {
        // Clearing the field after closing makes the next write reply NOT_CONNECTED instead of
        // reaching a closed connection.
        if (this.connection != null) {
            this.connection.disconnect();
            this.connection = null;
        }
    }

    /**
     * Hands handler true when the runtime permissions are held. Otherwise asks the activity for the
     * missing ones and hands it the answer later, or false when there is no activity.
     */
    private void withPermissions(Function1 handler) {
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // From API level S (31) on, the scan and connect permissions are needed; earlier levels
        // need fine location instead.
        String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        ArrayList<String> missing = new ArrayList<>();
        // Only permissions not yet granted are requested: with CONNECT held and SCAN denied, the
        // dialog asks for SCAN alone.
        for (String permission : needed) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.invoke(Boolean.TRUE);
        } else if (this.activity == null) {
            // With no activity there is no dialog to show, so the answer is false at once; connect
            // after onDetachedFromActivity gets PERMISSION_DENIED this way.
            handler.invoke(Boolean.FALSE);
        } else {
            // Each request gets its own code. Two gated calls made before either is answered wait
            // under codes n and n+1, and they can be answered in any order.
            int requestCode = this.nextPermissionRequestCode++;
            this.permissionHandlers.put(requestCode, handler);
            this.activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** The activity's answer to a permission request. Returns whether the request was this plug-in's. */
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the handler lets each code be answered once; a repeated or foreign code returns
        // false.
        Function1 handler = this.permissionHandlers.remove(requestCode);
        if (handler == null) {
            return false;
        }
        // Every result must be granted and at least one must be present. {GRANTED, DENIED} gives
        // false, and so does an empty array, such as a cancelled dialog returns.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        handler.invoke(Boolean.valueOf(granted));
        return true;
    }
}
