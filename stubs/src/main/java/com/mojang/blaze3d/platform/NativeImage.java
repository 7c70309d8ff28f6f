// Stand-in for Minecraft (not served here): an RGBA image in memory; PNG decoded with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels; // ARGB, row by row; null once closed

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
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

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return y * width + x;
    }

    public int getPixel(int x, int y) { return pixels[index(x, y)]; }
    public void setPixel(int x, int y, int argb) { pixels[index(x, y)] = argb; }
    public int[] getPixels() { return pixels.clone(); }

    /** Copies a w x h block of this image from (x, y) to (x + dx, y + dy), optionally mirrored. */
    public void copyRect(int x, int y, int dx, int dy, int w, int h, boolean flipX, boolean flipY) {
        int[] block = new int[w * h];
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) block[j * w + i] = getPixel(x + i, y + j);
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++)
            setPixel(x + dx + (flipX ? w - 1 - i : i), y + dy + (flipY ? h - 1 - j : j), block[j * w + i]);
    }

    public void fillRect(int x, int y, int w, int h, int argb) {
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) setPixel(x + i, y + j, argb);
    }

    @Override public void close() { pixels = null; }
}
