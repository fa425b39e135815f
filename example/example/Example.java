/*
 * Drives BluetoothPlugin the way the engine and the Dart side would, and prints each reply and
 * event instead of asserting. bluetoothSession walks one session in order: an adapter state
 * broadcast, permission dialogs answered by hand, the bonded listing, discovery with a repeated
 * device, connect, bytes in both directions, a write after the remote end closes, disconnect, and
 * the error paths. Every call and broadcast is followed by settle(), which idles the main looper
 * while the IO coroutines run, so work started by one step has time to print before the next step
 * begins. The other two tests only call the d0 types and the compat helpers, and print what comes
 * back.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.WindowInsets;

import bluetooth.BluetoothPlugin;

import compat.SdkCompat;
import compat.SurfaceCompat;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Plays the Flutter engine and the Dart side, under Robolectric, the Android host; Robolectric's
 * Bluetooth shadows are the device and the remote device. Prints every reply and event.
 */
@RunWith(RobolectricTestRunner.class)
public final class Example {
    /**
     * The activity is built and set up for each test instance; answer() reads its shadow's
     * permission requests, and the enable request started for result is read from it as well.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final BluetoothPlugin plugin = new BluetoothPlugin();

    static void print(String line) {
        System.out.println(line);
    }

    /** Events and replies as the Dart side sees them: byte arrays as their text. */
    static String show(Object value) {
        // Byte arrays are decoded with the platform default charset, so "hello".getBytes() prints
        // as 'hello'; any other value, null included, goes through String.valueOf.
        if (value instanceof byte[]) {
            return "'" + new String((byte[]) value) + "'";
        }
        return String.valueOf(value);
    }

    /** Runs the main looper while the IO threads work. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idling plus a 20 ms sleep give the IO threads about 400 ms to finish
        // and post back; slower work may print after the next step.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void call(String method, Map arguments) throws InterruptedException {
        // Only the key set and the first value are shown, which suits the one-entry maps used
        // here; an empty map would make next() throw.
        print("> " + method + (arguments == null ? "" : " " + arguments.keySet() + " " + show(arguments.values().iterator().next())));
        // The anonymous reply prints whichever of its three methods the plug-in calls; for
        // permission-gated methods that can happen later, inside answer().
        plugin.onMethodCall(method, arguments, new W.l_2() {
            public void d(Object result) {
                print("  reply: " + show(result));
            }

            public void a(String code, String message, Object details) {
                print("  error: " + code + " (" + message + ")");
            }

            public void notImplemented() {
                print("  not implemented");
            }
        });
        settle();
    }

    /** The user answers the permission dialog, if one is open. */
    void answer(boolean grant) {
        // Takes the latest request recorded by the activity's shadow, so it must follow the call
        // that opened the dialog.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        print("  dialog asks " + Arrays.toString(request.requestedPermissions) + ", user " + (grant ? "grants" : "denies"));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The permissions are granted in the shadow application before the result is delivered, so
        // a handler acting on the answer finds them already held; a denial leaves them missing,
        // and the next gated call asks again.
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        plugin.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    void broadcast(Intent intent) throws InterruptedException {
        print("~ broadcast " + intent.getAction());
        // Delivery to the plug-in's receivers runs on the main looper, which settle() then drives.
        app.sendBroadcast(intent);
        settle();
    }

    @Test
    public void bluetoothSession() throws Exception {
        plugin.onAttachedToEngine(app);
        plugin.onAttachedToActivity(activity);
        // Each lambda handed to a prints one event stream; data events show their bytes as text.
        plugin.adapterEvents.a(event -> print("  adapter event: " + event));
        plugin.connectionEvents.a(event -> print("  connection event: " + event));
        plugin.dataEvents.a(event -> print("  data event: " + show(((Map) event).get("data")) + " from " + ((Map) event).get("deviceAddress")));

        // This is the adapter that onAttachedToEngine fetched, so the shadow settings below are
        // what the plug-in sees.
        BluetoothAdapter adapter = plugin.bluetoothAdapter;
        BluetoothDevice remote = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(remote).setName("HC-05");
        shadowOf(remote).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(remote));

        // Sent before any method call, so this adapter event prints first.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));

        // No permissions are held yet, so this opens a dialog and the reply comes only when
        // answer(false) passes the denial on.
        call("getBondedDevices", null);
        answer(false);
        // The dialog opens again because the denial granted nothing; answer(true) grants, and the
        // enable request printed below is then started.
        call("enableBluetooth", null);
        answer(true);
        print("  activity started " + shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The permissions are now held, so the reply comes without a dialog.
        call("getBondedDevices", null);

        call("startDiscovery", null);
        // found has no name at the first broadcast and gets one before the second, so the second
        // broadcast is for the same address with updated data.
        BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(found).setName("Sensor");
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        call("getDiscoveredDevices", null);
        call("stopDiscovery", null);

        call("connect", Map.of("address", remote.getAddress()));
        // Read after the connect call's settle(), by which time connectAndListen has stored the
        // socket.
        BluetoothSocket socket = plugin.connection.socket;
        print("~ remote device sends 'hello'");
        // Bytes written to the feeder become readable on the socket's input stream, where the read
        // loop picks them up; flush and settle() let the data event print.
        shadowOf(socket).getInputStreamFeeder().write("hello".getBytes());
        shadowOf(socket).getInputStreamFeeder().flush();
        settle();
        call("write", Map.of("data", "ping".getBytes()));
        InputStream remoteIn = shadowOf(socket).getOutputStreamSink();
        // available() sizes the array to what the IO write has delivered so far, which is four
        // bytes for 'ping' once settle() has run.
        byte[] received = new byte[remoteIn.available()];
        remoteIn.read(received);
        print("~ remote device received " + show(received) + ", then closes its end");
        // Closing the sink makes the next write fail on the IO thread. Because write replies true
        // at once, that failure shows up as a WRITE_ERROR connection event and not in the reply.
        remoteIn.close();
        call("write", Map.of("data", "lost".getBytes()));
        call("disconnect", null);
        // After disconnect the plug-in holds no connection, so this write gets the NOT_CONNECTED
        // error.
        call("write", Map.of("data", "late".getBytes()));
        // A malformed address ends in a CONNECTION_FAILED error, as the unit tests expect.
        call("connect", Map.of("address", "not an address"));
        call("unknownMethod", null);
        // The engine is detached last, which unregisters the receivers and closes any connection
        // still open.
        plugin.onDetachedFromActivity();
        plugin.onDetachedFromEngine();
    }

    @Test
    public void javaScriptChannel() {
        d0.c_2 instanceManager = new d0.c_2();
        // The Dart side is a lambda that prints each message and answers every one with an empty
        // list.
        X.f_2 dart = (channel, message, reply) -> {
            print("  Dart side got on " + channel + ": " + message);
            reply.invoke(List.of());
        };
        d0.h_2 api = new d0.h_2(new I.c_2(dart, instanceManager));
        // held is added to instanceManager. The second channel below uses the same api but is
        // never added, and that is the only difference between the two posts.
        d0.s_2 held = new d0.s_2(api);
        instanceManager.add(held);
        print("~ page posts 'hello' on a channel that the instance manager holds");
        held.postMessage("hello");
        // Idling the main looper runs whatever the post queued there before the next line prints.
        shadowOf(getMainLooper()).idle();
        print("~ page posts 'lost' on a channel that it does not hold");
        new d0.s_2(api).postMessage("lost");
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void compat() {
        // Configures a SurfaceControl.Builder through the helpers, builds it, and applies one
        // transaction that carries three helper calls; the Surface is released before the
        // SurfaceControl it came from.
        SurfaceControl.Builder builder = SurfaceCompat.newSurfaceBuilder();
        SurfaceCompat.setOverlayName(builder);
        SurfaceCompat.setBufferDimensions(builder, 640, 480);
        SurfaceCompat.setRgbaFormat(builder);
        SurfaceCompat.setSurfaceTransparent(builder);
        SdkCompat.setSurfaceVisible(builder);
        SurfaceControl surfaceControl = builder.build();
        SurfaceControl.Transaction transaction = SurfaceCompat.newSurfaceTransaction();
        SurfaceCompat.setOverlayLayer(transaction, surfaceControl);
        SurfaceCompat.showSurface(transaction, surfaceControl);
        SurfaceCompat.hideSurface(transaction, surfaceControl);
        transaction.apply();
        Surface surface = SurfaceCompat.surfaceFrom(surfaceControl);
        print("overlay: " + surfaceControl + ", surface valid " + surface.isValid());
        surface.release();
        surfaceControl.release();
        for (ImageReader reader : List.of(SurfaceCompat.createRgbaImageReader(64, 32), SurfaceCompat.createPrivateImageReader(64, 32), SurfaceCompat.createPrivateImageReaderPool(64, 32))) {
            print("image reader: format " + reader.getImageFormat() + ", max images " + reader.getMaxImages() + ", usage " + reader.getUsage());
        }
        ImageReader.Builder readerBuilder = SdkCompat.newImageReaderBuilder(64, 32);
        SdkCompat.setImageUsage(readerBuilder);
        SdkCompat.setPrivateImageFormat(readerBuilder);
        SdkCompat.setMaxImagesFour(readerBuilder);
        // four is built before setMaxImagesSeven, so the print shows its count followed by the
        // count of a second build from the same builder.
        ImageReader four = readerBuilder.build();
        SdkCompat.setMaxImagesSeven(readerBuilder);
        print("built reader: format " + four.getImageFormat() + ", usage " + four.getUsage() + ", max images " + four.getMaxImages() + " then " + readerBuilder.build().getMaxImages());
        WindowInsets insets = SurfaceCompat.newWindowInsetsBuilder(new WindowInsets.Builder().build()).setSystemWindowInsets(SurfaceCompat.bottomInsets(48)).build();
        print("insets: " + insets.getSystemWindowInsets());
        print("flags: package info " + SdkCompat.getPackageInfoFlags().getValue() + ", resolve info " + SdkCompat.getResolveInfoFlags().getValue());
        SdkCompat.registerBackCallback(activity.getOnBackInvokedDispatcher(), () -> print("back"));
        View view = new View(activity);
        view.setAutoHandwritingEnabled(true);
        SdkCompat.disableAutoHandwriting(view);
        print("back callback registered; auto handwriting " + view.isAutoHandwritingEnabled());
        // The fence comes from SyncFence.createEmpty, not from any rendering.
        SdkCompat.awaitFence(SyncFence.createEmpty());
        print("empty fence awaited");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        print("typed device extra: " + ((BluetoothDevice) SdkCompat.getBluetoothDeviceExtra(new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, device))).getAddress());
    }
}
