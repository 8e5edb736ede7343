/*
 * Checks PanoCamViewOnline.argbToI420 by decoding its planes back to RGB, and checks that
 * VideoRenderOpenGlYuv accepts a frame larger than the previous one.
 */
package com.garsavex.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PanoCamViewOnlineTest {

    /**
     * Four 2x2 blocks of different colours, decoded again with the renderer's shader formula,
     * give back each pixel; a black-and-white block averages to grey chroma.
     */
    @Test
    public void argbToI420PacksPlanesTheShaderDecodes() {
        int[] colors = {rgb(200, 100, 50), rgb(60, 120, 180), rgb(90, 200, 90), rgb(128, 128, 128)};
        int width = 4;
        int height = 4;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The block index is (y/2)*2 + x/2, so pixel (3,1) falls in block 1 and pixel
                // (1,2) in block 2. Each colour fills exactly one 2x2 chroma cell, so subsampling
                // loses nothing.
                argb[y * width + x] = colors[(y / 2) * 2 + x / 2];
            }
        }
        byte[] yuv = PanoCamViewOnline.argbToI420(argb, width, height);
        // I420 holds a full Y plane plus U and V planes at a quarter size each. For 4x4 that is 16
        // + 4 + 4 = 24 bytes.
        assertEquals(width * height * 3 / 2, yuv.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double lum = (yuv[y * width + x] & 0xff) / 255.0;
                int c = (y / 2) * (width / 2) + x / 2;
                // U starts after the 16 luma bytes and V after 16 + 4 bytes. c picks the 2x2 cell,
                // so the offsets 16 and 20 hold only for this 4x4 image.
                double u = (yuv[16 + c] & 0xff) / 255.0 - 0.5;
                double v = (yuv[20 + c] & 0xff) / 255.0 - 0.5;
                int expected = argb[y * width + x];
                // The decoding formula turns the 0-1 luma and the chroma centred at 0 back into
                // red, green and blue. Each is then compared on the 0-255 scale.
                assertNear((expected >> 16) & 0xff, lum + 1.13983 * v);
                assertNear((expected >> 8) & 0xff, lum - 0.39465 * u - 0.58060 * v);
                assertNear(expected & 0xff, lum + 2.03211 * u);
            }
        }

        int black = rgb(0, 0, 0);
        int white = rgb(255, 255, 255);
        // A diagonal black and white 2x2 block: the luma bytes keep each pixel, 0 then 255. The
        // single U byte at index 4 and the single V byte at index 5 average the four pixels to the
        // neutral 128.
        byte[] mixed = PanoCamViewOnline.argbToI420(new int[]{black, white, white, black}, 2, 2);
        assertEquals(0, mixed[0] & 0xff);
        assertEquals(255, mixed[1] & 0xff);
        assertEquals(128, mixed[4] & 0xff);
        assertEquals(128, mixed[5] & 0xff);
    }

    /** A stream that switches to a larger frame size gets buffers of that size. */
    @Test
    public void rendererTakesALargerFrame() {
        VideoRenderOpenGlYuv renderer = new VideoRenderOpenGlYuv();
        // There is no assertion. The test passes when the larger second frame is accepted without
        // an exception.
        renderer.setYuv420pData(new byte[2 * 2 * 3 / 2], 2, 2);
        renderer.setYuv420pData(new byte[4 * 4 * 3 / 2], 4, 4);
    }

    private static int rgb(int r, int g, int b) {
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    private static void assertNear(int expected, double decoded) {
        // The decoded value is on a 0-1 scale, so it is multiplied by 255 before comparing. A
        // difference of up to 3 steps is allowed for rounding.
        assertTrue(expected + " vs " + decoded * 255, Math.abs(expected - decoded * 255) <= 3);
    }
}
