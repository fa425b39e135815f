/*
 * Static wrappers around Android APIs from newer platform levels, each a single call with fixed
 * arguments, so callers keep these calls behind their own SDK checks. BluetoothReceiver, for
 * instance, calls getBluetoothDeviceExtra only from API 33.
 */
package compat;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class SdkCompat {
    public static void awaitFence(SyncFence fence) {
        fence.awaitForever();
    }

    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        // The package info flags request the permissions section, while the resolve info flags
        // below use 0, which adds no match flags.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static void setSurfaceVisible(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void setImageUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void setPrivateImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    /**
     * The two max-image setters differ only in buffer count, 4 or 7, and apply to builders made by
     * newImageReaderBuilder.
     */
    public static void setMaxImagesFour(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static void setMaxImagesSeven(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static Object getBluetoothDeviceExtra(Intent intent) {
        // Typed lookup of the device extra, which returns null when the intent carries no such
        // extra.
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
    }

    public static void doNothing() {

    }
}
