/*
 * Static helpers that set up SurfaceControl surfaces, their transactions and ImageReaders with
 * fixed settings, plus two WindowInsets helpers. A caller builds a surface with newSurfaceBuilder
 * and the set methods, then shows, hides or layers it through a transaction from
 * newSurfaceTransaction. Changes recorded on a Transaction take effect only once the caller
 * applies it.
 */
package compat;

import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class SurfaceCompat {
    public static void setSurfaceTransparent(SurfaceControl.Builder builder) {
        builder.setOpaque(false);
    }

    public static void setOverlayName(SurfaceControl.Builder builder) {
        builder.setName("Flutter Overlay Surface");
    }

    public static void setRgbaFormat(SurfaceControl.Builder builder) {
        builder.setFormat(PixelFormat.RGBA_8888);
    }

    public static void setBufferDimensions(SurfaceControl.Builder builder, int width, int height) {
        builder.setBufferSize(width, height);
    }

    /**
     * The RGBA reader holds up to 3 images, and its buffers can be rendered into by the GPU and
     * later sampled as textures.
     */
    public static ImageReader createRgbaImageReader(int width, int height) {
        return ImageReader.newInstance(
                width,
                height,
                PixelFormat.RGBA_8888,
                3,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE |
                        HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    /**
     * PRIVATE-format readers allow only GPU sampling; this one and the pool below differ only in
     * max images, 4 versus 7.
     */
    public static ImageReader createPrivateImageReader(int width, int height) {
        return ImageReader.newInstance(
                width,
                height,
                ImageFormat.PRIVATE,
                4,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader createPrivateImageReaderPool(int width, int height) {
        return ImageReader.newInstance(
                width,
                height,
                ImageFormat.PRIVATE,
                7,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static SurfaceControl.Transaction newSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static void setOverlayLayer(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        // Sets layer 1000; layers order siblings, so higher values draw above lower ones.
        transaction.setLayer(surfaceControl, 1000);
    }

    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static Surface surfaceFrom(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static SurfaceControl.Builder newSurfaceBuilder() {
        return new SurfaceControl.Builder();
    }

    public static WindowInsets.Builder newWindowInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    /**
     * Insets with only a bottom edge; the other three sides are 0.
     */
    public static Insets bottomInsets(int bottom) {
        return Insets.of(0, 0, 0, bottom);
    }

    public static void doNothing() {

    }
}
