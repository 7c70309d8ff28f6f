// Stand-in for Minecraft (not served here): the server's advancements (none are loaded here).
package net.minecraft.server;

public class ServerAdvancementManager {
}
