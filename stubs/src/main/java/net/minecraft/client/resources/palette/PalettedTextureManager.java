// Stand-in for Minecraft (not served here): only passed along to entity renderers.
package net.minecraft.client.resources.palette;

public class PalettedTextureManager {}
