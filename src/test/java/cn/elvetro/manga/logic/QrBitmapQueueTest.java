/*
 * Queues a QR request, waits for the listener to hand back its bitmap and decodes that bitmap with
 * ZXing, expecting the text that was queued.
 */
package cn.elvetro.manga.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A QR request becomes a bitmap that reads back as its text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrBitmapQueueTest {
    @Test
    public void bitmapDecodesBackToText() throws Exception {
        QrBitmapQueue queue = new QrBitmapQueue();
        Bitmap[] ready = new Bitmap[1];
        // The lambda can only write into an effectively final variable, so the bitmap goes into a
        // one-element array.
        queue.setListener((id, bitmap) -> ready[0] = bitmap);
        // Request id 7, size 200, drawn in opaque black ARGB.
        queue.enqueue(7, "http://example.invalid/manga/12", 200, 0xff000000);
        // Up to 200 rounds of a 20 ms sleep for other threads plus 20 ms of main-looper time,
        // about 4 seconds at most, ending as soon as the listener has run.
        for (int i = 0; i < 200 && ready[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Bitmap bitmap = ready[0];
        assertNotNull(bitmap);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // unset modules are transparent: read them as the white they are shown on
            pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i];
        }
        // ZXing reads the pixels as luminance, binarizes them and decodes the QR code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("http://example.invalid/manga/12", text);
    }
}
