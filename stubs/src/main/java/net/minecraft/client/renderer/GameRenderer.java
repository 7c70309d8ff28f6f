// Stand-in for Minecraft (not served here): the game's renderer; here only its lighting.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

public class GameRenderer {
    private final Lighting lighting = new Lighting();

    public Lighting lighting() { return lighting; }
}
