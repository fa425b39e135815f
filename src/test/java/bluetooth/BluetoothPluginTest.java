/*
 * Unit tests that drive BluetoothPlugin under Robolectric. attach() wires the plug-in to the
 * application and an activity, records the three event streams into lists and grants the scan and
 * connect permissions in advance, so most calls answer without a dialog. Synchronous replies are
 * read after call() idles the main looper once; anything produced by IO coroutines is waited for
 * with await(). The shadow socket's input feeder and output sink play the remote device's two
 * directions.
 */
package bluetooth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import kotlin.Pair;
import kotlin.collections.MapsKt;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPluginTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final BluetoothPlugin plugin = new BluetoothPlugin();
    final List<Object> adapterEvents = new ArrayList<>();
    final List<Object> connectionEvents = new ArrayList<>();
    final List<Object> dataEvents = new ArrayList<>();
    BluetoothDevice remote;

    /** The one reply to a method call. */
    static final class Reply implements W.l_2 {
        int count;
        Object value;
        String error;

        public void d(Object result) {
            count++;
            value = result;
        }

        public void a(String code, String message, Object details) {
            count++;
            error = code;
        }

        public void notImplemented() {
            count++;
            error = "notImplemented";
        }
    }

    @Before
    public void attach() {
        plugin.onAttachedToEngine(app);
        plugin.onAttachedToActivity(activity);
        plugin.adapterEvents.a(adapterEvents::add);
        plugin.connectionEvents.a(connectionEvents::add);
        plugin.dataEvents.a(dataEvents::add);
        // With both granted, the API level S path of withPermissions passes without a dialog;
        // permissionsAreAskedForAndAnswered relies on that path by expecting a request for
        // BLUETOOTH_SCAN alone.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        remote = plugin.bluetoothAdapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(remote).setName("HC-05");
    }

    Reply call(String method, Map arguments) {
        Reply reply = new Reply();
        plugin.onMethodCall(method, arguments, reply);
        // One idle runs whatever the call posted to the main looper; work on IO threads needs
        // await().
        shadowOf(getMainLooper()).idle();
        return reply;
    }

    /** Runs the main looper until done holds, while the IO threads work. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds, after which the final assert fails the
        // test if done still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static Map event(Object... keysAndValues) {
        // Integer division drops a trailing key that has no value: five arguments give two pairs.
        Pair[] pairs = new Pair[keysAndValues.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new Pair(keysAndValues[2 * i], keysAndValues[2 * i + 1]);
        }
        // Built with MapsKt like the plug-in's events, though assertEquals compares maps by their
        // entries, so the implementation class does not matter.
        return MapsKt.mapOf(pairs);
    }

    void found(BluetoothDevice device) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
    }

    BluetoothSocket connect() throws InterruptedException {
        // Waits for the first connection event, CONNECTED or CONNECT_ERROR, so connectAndListen
        // has run its connect step before the socket is read.
        assertEquals(Boolean.TRUE, call("connect", Map.of("address", remote.getAddress())).value);
        await(() -> !connectionEvents.isEmpty());
        return plugin.connection.socket;
    }

    @Test
    public void adapterStateBroadcastsBecomeEvents() {
        // Three broadcasts carry a state and a fourth has no EXTRA_STATE, all delivered by a
        // single idle; the last one maps to UNKNOWN.
        for (int state : new int[]{BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_OFF}) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(event("isEnabled", true, "status", "ON"), event("isEnabled", false, "status", "TURNING_ON"),
                event("isEnabled", false, "status", "OFF"), event("isEnabled", false, "status", "UNKNOWN")), adapterEvents);
    }

    @Test
    public void enableBluetoothAsksTheActivity() {
        assertEquals(Boolean.TRUE, call("enableBluetooth", null).value);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void bondedDevicesAreListed() {
        BluetoothDevice unnamed = plugin.bluetoothAdapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(plugin.bluetoothAdapter).setBondedDevices(Set.of(unnamed));
        // The device was never given a name or a bond state, yet its entry reads 'Unknown' with
        // paired true.
        assertEquals(List.of(Map.of("name", "Unknown", "address", "66:77:88:99:AA:BB", "paired", true)), call("getBondedDevices", null).value);
    }

    @Test
    public void discoveryKeepsOneEntryPerAddress() {
        BluetoothDevice other = plugin.bluetoothAdapter.getRemoteDevice("66:77:88:99:AA:BB");
        // remote is found first with no name and later found again, named and bonded. The list
        // keeps one entry for it, in its first position, and the third adapter event carries the
        // new data.
        shadowOf(remote).setName(null);
        assertEquals(Boolean.TRUE, call("startDiscovery", null).value);
        found(remote);
        found(other);
        shadowOf(remote).setName("HC-05");
        shadowOf(remote).setBondState(BluetoothDevice.BOND_BONDED);
        found(remote);

        Map named = event("name", "HC-05", "address", remote.getAddress(), "paired", true);
        assertEquals(3, adapterEvents.size());
        assertEquals(event("event", "deviceFound", "device", named), adapterEvents.get(2));
        assertEquals(List.of(named, event("name", "Unknown", "address", other.getAddress(), "paired", false)), call("getDiscoveredDevices", null).value);
        // A second startDiscovery empties the list.
        call("startDiscovery", null);
        assertEquals(List.of(), call("getDiscoveredDevices", null).value);
    }

    @Test
    public void stopDiscoveryUnregistersAndToleratesNoStart() {
        // Stopping before any start still replies true.
        assertEquals(Boolean.TRUE, call("stopDiscovery", null).value);
        call("startDiscovery", null);
        assertEquals(Boolean.TRUE, call("stopDiscovery", null).value);
        found(remote);
        // After stopDiscovery a found broadcast gives no event, and starting and stopping give
        // none either.
        assertTrue(adapterEvents.isEmpty());
    }

    @Test
    public void connectSendsConnectedEvent() throws InterruptedException {
        BluetoothSocket socket = connect();
        assertTrue(socket.isConnected());
        assertEquals(List.of(event("isConnected", true, "deviceAddress", remote.getAddress(), "status", "CONNECTED")), connectionEvents);
    }

    @Test
    public void remoteBytesBecomeDataEvents() throws Exception {
        BluetoothSocket socket = connect();
        // Bytes written to the feeder become readable on the socket's input, where the read loop
        // turns them into a data event on the main looper.
        shadowOf(socket).getInputStreamFeeder().write("hello".getBytes());
        shadowOf(socket).getInputStreamFeeder().flush();
        await(() -> !dataEvents.isEmpty());
        Map data = (Map) dataEvents.get(0);
        assertEquals(remote.getAddress(), data.get("deviceAddress"));
        assertArrayEquals("hello".getBytes(), (byte[]) data.get("data"));
    }

    @Test
    public void writeReachesTheRemoteDevice() throws Exception {
        BluetoothSocket socket = connect();
        assertEquals(Boolean.TRUE, call("write", Map.of("data", "ping".getBytes())).value);
        // readNBytes(4) blocks until the IO write has delivered all four bytes, so it also serves
        // as the wait.
        assertArrayEquals("ping".getBytes(), shadowOf(socket).getOutputStreamSink().readNBytes(4));
    }

    @Test
    public void failedWriteIsWriteError() throws Exception {
        BluetoothSocket socket = connect();
        // Closing the sink makes the IO write fail with 'Pipe closed'. The reply is already true,
        // so the failure is the second connection event, and the connection is left inactive.
        shadowOf(socket).getOutputStreamSink().close();
        call("write", Map.of("data", "ping".getBytes()));
        await(() -> connectionEvents.size() == 2);
        assertEquals(event("isConnected", false, "deviceAddress", remote.getAddress(), "status", "WRITE_ERROR: Pipe closed"), connectionEvents.get(1));
        assertFalse(plugin.connection.active);
    }

    @Test
    public void connectionEndsAreReported() throws Exception {
        BluetoothSocket socket = connect();
        // Closing the feeder ends the remote's stream, so the read returns -1 and DISCONNECTED is
        // reported.
        shadowOf(socket).getInputStreamFeeder().close();
        await(() -> connectionEvents.size() == 2);
        assertEquals("DISCONNECTED", ((Map) connectionEvents.get(1)).get("status"));

        connectionEvents.clear();
        // The second connect still replies true; the refused attempt shows up only as the first
        // connection event, carrying the exception's text.
        shadowOf(socket).setConnectException(new IOException("refused"));
        connect();
        assertEquals(event("isConnected", false, "deviceAddress", remote.getAddress(), "status", "CONNECT_ERROR: refused"), connectionEvents.get(0));
    }

    @Test
    public void disconnectClosesWithoutEvent() throws Exception {
        BluetoothSocket socket = connect();
        assertEquals(Boolean.TRUE, call("disconnect", null).value);
        assertNull(plugin.connection);
        assertFalse(socket.isConnected());
        assertEquals("NOT_CONNECTED", call("write", Map.of("data", "ping".getBytes())).error);
        // The sleep and the idle give a late event time to appear, and only the original CONNECTED
        // remains.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, connectionEvents.size());
    }

    @Test
    public void permissionsAreAskedForAndAnswered() {
        // With SCAN denied, both gated calls ask for it alone under consecutive request codes, and
        // neither has replied yet.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        Reply denied = call("getBondedDevices", null);
        Reply granted = call("stopDiscovery", null);
        assertEquals(0, denied.count + granted.count);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN}, request.requestedPermissions);
        // The later request is answered first, with a grant, and the earlier one second, with a
        // denial, so answers are matched by code and not by order; answering a code a second time
        // returns false.
        assertTrue(plugin.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertTrue(plugin.onRequestPermissionsResult(request.requestCode - 1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED}));
        assertFalse(plugin.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals("PERMISSION_DENIED", denied.error);
        assertEquals(Boolean.TRUE, granted.value);

        // Without an activity the denial comes at once instead of through a dialog.
        plugin.onDetachedFromActivity();
        assertEquals("PERMISSION_DENIED", call("connect", Map.of("address", remote.getAddress())).error);
    }

    @Test
    public void malformedAddressIsConnectionFailed() {
        // A malformed address gives CONNECTION_FAILED, and an unknown method gives notImplemented.
        assertEquals("CONNECTION_FAILED", call("connect", Map.of("address", "not an address")).error);
        assertEquals("notImplemented", call("pair", null).error);
    }
}
