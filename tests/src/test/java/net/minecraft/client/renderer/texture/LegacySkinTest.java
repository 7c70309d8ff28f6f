package net.minecraft.client.renderer.texture;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** The stand-in's PNG decoding and 64x32 to 64x64 skin conversion. */
class LegacySkinTest {
    private static NativeImage convert(int w, int h) throws Exception {
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        b.setRGB(4, 20, 0xFF112233); // right leg, front face
        b.setRGB(0, 20, 0xFF445566); // right leg, outer side
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(b, "png", png);
        NativeImage image = NativeImage.read(png.toByteArray());
        Method m = SkinTextureDownloader.class.getDeclaredMethod("processLegacySkin", NativeImage.class, String.class);
        m.setAccessible(true);
        try {
            return (NativeImage) m.invoke(null, image, "test");
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    void legacySkinGetsMirroredLeftLimbs() throws Exception {
        NativeImage out = convert(64, 32);
        assertEquals(64, out.getHeight());
        assertEquals(0xFF112233, out.getPixel(23, 52)); // left leg front, mirrored
        assertEquals(0xFF445566, out.getPixel(27, 52)); // outer side became the inner side
        assertEquals(64, convert(64, 64).getHeight());
    }

    @Test
    void wrongSizeIsRefused() {
        assertThrows(IllegalStateException.class, () -> convert(32, 32));
        assertThrows(java.io.IOException.class, () -> NativeImage.read(new byte[] {1, 2, 3}));
    }
}
