package net.minecraft.client.renderer.texture;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** The stand-in's PNG decoding and its 64x32 to 64x64 skin conversion (J3). */
class LegacySkinTest {
    @Test
    void legacySkinGetsMirroredLeftLimbs() throws Exception {
        BufferedImage b = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        b.setRGB(4, 20, 0xFF112233); // right leg, front
        b.setRGB(0, 20, 0xFF445566); // right leg, outer side
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(b, "png", png);
        Method m = SkinTextureDownloader.class.getDeclaredMethod("processLegacySkin", NativeImage.class, String.class);
        m.setAccessible(true);
        NativeImage out = (NativeImage) m.invoke(null, NativeImage.read(png.toByteArray()), "test");
        assertEquals(64, out.getHeight());
        assertEquals(0xFF112233, out.getPixel(23, 52)); // left leg front, mirrored
        assertEquals(0xFF445566, out.getPixel(27, 52)); // the outer side became the inner one
        assertThrows(java.io.IOException.class, () -> NativeImage.read(new byte[] {1, 2, 3}));
    }
}
