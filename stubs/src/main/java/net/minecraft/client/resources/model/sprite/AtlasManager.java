// Stand-in for Minecraft (not served here): only passed along to entity renderers.
package net.minecraft.client.resources.model.sprite;

public class AtlasManager {}
