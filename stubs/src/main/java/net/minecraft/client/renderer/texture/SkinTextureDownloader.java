// Stand-in for Minecraft (not served here): fetches skins; here only its legacy-skin conversion.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class SkinTextureDownloader {
    /** A 64x32 skin becomes 64x64, its left limbs mirrored from the right ones; a 64x64 one passes. */
    private static NativeImage processLegacySkin(NativeImage image, String url) {
        int w = image.getWidth(), h = image.getHeight();
        if (w != 64 || (h != 32 && h != 64)) {
            image.close();
            throw new IllegalStateException("Discarding skin of size " + w + "x" + h + " from " + url);
        }
        NativeImage out = image;
        if (h == 32) {
            out = new NativeImage(64, 64, true);
            for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) out.setPixel(x, y, image.getPixel(x, y));
            image.close();
            mirrorLimb(out, 0, 16, 16, 48);  // right leg to left leg
            mirrorLimb(out, 40, 16, 32, 48); // right arm to left arm
        }
        opaque(out, 0, 0, 32, 16);   // head
        opaque(out, 0, 16, 64, 16);  // body, right limbs
        opaque(out, 16, 48, 32, 16); // left limbs
        return out;
    }

    /** Each face of a 4x12x4 limb at (u, v) mirrored to (tu, tv); the outer and inner sides swap. */
    private static void mirrorLimb(NativeImage img, int u, int v, int tu, int tv) {
        int[][] faces = {{4, 0, 4, 4, 4}, {8, 0, 8, 4, 4}, {0, 4, 8, 4, 12}, {8, 4, 0, 4, 12}, {4, 4, 4, 4, 12}, {12, 4, 12, 4, 12}};
        for (int[] f : faces) img.copyRect(u + f[0], v + f[1], tu + f[2] - u - f[0], tv - v, f[3], f[4], true, false);
    }

    private static void opaque(NativeImage img, int x, int y, int w, int h) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) img.setPixel(i, j, img.getPixel(i, j) | 0xFF000000);
    }
}
