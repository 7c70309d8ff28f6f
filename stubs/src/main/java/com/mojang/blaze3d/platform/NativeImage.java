// Stand-in for Minecraft (not served here): an ARGB image in memory; PNG decoded with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels; // row by row; null once closed

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public static NativeImage read(byte[] bytes) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixel(int x, int y) { return pixels[y * width + x]; }
    public void setPixel(int x, int y, int argb) { pixels[y * width + x] = argb; }

    /** Copies a w x h block from (x, y) to (x + dx, y + dy), optionally mirrored. */
    public void copyRect(int x, int y, int dx, int dy, int w, int h, boolean flipX, boolean flipY) {
        int[] b = new int[w * h];
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) b[j * w + i] = getPixel(x + i, y + j);
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++)
            setPixel(x + dx + (flipX ? w - 1 - i : i), y + dy + (flipY ? h - 1 - j : j), b[j * w + i]);
    }

    @Override public void close() { pixels = null; }
}
