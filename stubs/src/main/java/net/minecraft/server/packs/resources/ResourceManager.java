// Stand-in for Minecraft (not served here): the resource manager handed to reload listeners.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
