// Stand-in for Minecraft (not served here): only passed along to entity renderers.
package net.minecraft.client.renderer;

public class MapRenderer {}
