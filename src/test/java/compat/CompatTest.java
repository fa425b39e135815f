/*
 * Runs the SurfaceCompat and SdkCompat helpers under Robolectric and checks what they produce:
 * surface builders and transactions, image readers, window insets, package flags, back callbacks,
 * handwriting and Bluetooth intent extras. Results are checked through platform getters, through a
 * dispatcher that records its arguments, or by reading private builder fields with reflection
 * where the platform has no getter.
 */
package compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.WindowInsets;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    static final long GPU_BOTH = HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT;

    /**
     * Checks format, image count and usage, then closes the reader, so every call must pass a
     * reader it owns and won't use again.
     */
    static void assertReader(ImageReader reader, int format, int maxImages, long usage) {
        assertEquals(format, reader.getImageFormat());
        assertEquals(maxImages, reader.getMaxImages());
        assertEquals(usage, reader.getUsage());
        reader.close();
    }

    @Test
    public void overlaySurface() {
        SurfaceControl.Builder builder = SurfaceCompat.newSurfaceBuilder().setOpaque(true).setHidden(true);
        SurfaceCompat.setOverlayName(builder);
        SurfaceCompat.setBufferDimensions(builder, 640, 480);
        SurfaceCompat.setRgbaFormat(builder);
        SurfaceCompat.setSurfaceTransparent(builder);
        SdkCompat.setSurfaceVisible(builder);
        // SurfaceControl.Builder has no getters, so width, height and format are read from its
        // private fields by name.
        assertEquals(640, (int) ReflectionHelpers.getField(builder, "mWidth"));
        assertEquals(480, (int) ReflectionHelpers.getField(builder, "mHeight"));
        assertEquals(PixelFormat.RGBA_8888, (int) ReflectionHelpers.getField(builder, "mFormat"));
        // setOpaque and setHidden set flags above; zero means setSurfaceTransparent and
        // setSurfaceVisible cleared both again.
        assertEquals(0, (int) ReflectionHelpers.getField(builder, "mFlags"));

        SurfaceControl surfaceControl = builder.build();
        // Only the text before the first slash is compared, which holds the name set by
        // setOverlayName.
        assertEquals("Surface(name=Flutter Overlay Surface)", surfaceControl.toString().split("/")[0]);
        SurfaceControl.Transaction transaction = SurfaceCompat.newSurfaceTransaction();
        SurfaceCompat.setOverlayLayer(transaction, surfaceControl);
        // Show and hide are queued on one transaction and take effect together at apply.
        SurfaceCompat.showSurface(transaction, surfaceControl);
        SurfaceCompat.hideSurface(transaction, surfaceControl);
        transaction.apply();
        Surface surface = SurfaceCompat.surfaceFrom(surfaceControl);
        assertTrue(surface.isValid());
        surface.release();
        surfaceControl.release();
    }

    @Test
    public void imageReaders() {
        // Expected image counts are 3 for RGBA, 4 for a private reader and 7 for the pool; only
        // RGBA asks for both GPU usage bits.
        assertReader(SurfaceCompat.createRgbaImageReader(64, 32), PixelFormat.RGBA_8888, 3, GPU_BOTH);
        assertReader(SurfaceCompat.createPrivateImageReader(64, 32), ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
        assertReader(SurfaceCompat.createPrivateImageReaderPool(64, 32), ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);

        ImageReader.Builder builder = SdkCompat.newImageReaderBuilder(64, 32);
        SdkCompat.setImageUsage(builder);
        SdkCompat.setPrivateImageFormat(builder);
        SdkCompat.setMaxImagesFour(builder);
        assertReader(builder.build(), ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
        // The same builder is built again: format and usage set earlier carry over and only the
        // count changes from 4 to 7.
        SdkCompat.setMaxImagesSeven(builder);
        assertReader(builder.build(), ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    @Test
    public void bottomInsets() {
        WindowInsets base = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build();
        // The base has insets 1, 2, 3, 4; the copy's system insets are replaced, not added to, so
        // the result is 0, 0, 0, 48.
        WindowInsets insets = SurfaceCompat.newWindowInsetsBuilder(base).setSystemWindowInsets(SurfaceCompat.bottomInsets(48)).build();
        assertEquals(Insets.of(0, 0, 0, 48), insets.getSystemWindowInsets());
    }

    @Test
    public void platformFlagsAndCallbacks() {
        assertEquals(PackageManager.GET_PERMISSIONS, SdkCompat.getPackageInfoFlags().getValue());
        assertEquals(0, SdkCompat.getResolveInfoFlags().getValue());

        // Slot 0 takes the priority and slot 1 the callback, since the anonymous dispatcher can
        // only write into an array the test holds.
        Object[] registered = new Object[2];
        OnBackInvokedCallback callback = () -> { };
        SdkCompat.registerBackCallback(new OnBackInvokedDispatcher() {
            public void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback registeredCallback) {
                registered[0] = priority;
                registered[1] = registeredCallback;
            }

            public void unregisterOnBackInvokedCallback(OnBackInvokedCallback registeredCallback) {
            }
        }, callback);
        assertEquals(OnBackInvokedDispatcher.PRIORITY_DEFAULT, registered[0]);
        assertSame(callback, registered[1]);

        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        // Enabled first, so the false below shows the helper turned it off.
        view.setAutoHandwritingEnabled(true);
        SdkCompat.disableAutoHandwriting(view);
        assertFalse(view.isAutoHandwritingEnabled());

        // An empty fence; the test only checks that awaiting it returns without throwing.
        SdkCompat.awaitFence(SyncFence.createEmpty());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        assertEquals(device, SdkCompat.getBluetoothDeviceExtra(new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, device)));
    }
}
